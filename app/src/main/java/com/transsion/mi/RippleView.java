/*
 * Plays a timed ripple on click and holds back the completion listener until it ends. performClick
 * or animateRipple call startRipple, which records the point and start time and posts endTask
 * after RIPPLE_DURATION. draw paints the shape scaled by the elapsed time and reposts a redraw
 * every FRAME_RATE ms until full size. A long press, flagged through setLongPressed, holds
 * endRipple back until release.
 */
package com.transsion.mi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A button declared in layouts around its label or icon. A click (a tap, or a long press once the
 * finger is lifted) draws a ripple over the content; when the ripple ends, the listener set with
 * setOnRippleCompleteListener hears onClick(this). A View.OnClickListener is called at once, as on
 * any view.
 */
public class RippleView extends RelativeLayout {

    /**
     * Delay in milliseconds between redraws while the ripple grows, about 100 frames a second.
     */
    private static final int FRAME_RATE = 10;
    /**
     * Ripple length in milliseconds, used both for endTask's delay and for the growth fraction in
     * draw.
     */
    private static final int RIPPLE_DURATION = 400;
    private static final int RIPPLE_ALPHA = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final Runnable invalidateTask = new RippleInvalidateRunnable(this);
    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            endRipple();
        }
    };
    private ShapeType rippleType = ShapeType.SIMPLE;
    private RippleClickListener onRippleCompleteListener;
    private boolean animationRunning = false;
    /**
     * Set after a long press: the grown ripple stays until the finger is lifted.
     */
    private boolean longPressed = false;
    private long startTime;
    private float x = -1;
    private float y = -1;
    private float radiusMax;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own drawing by default; clearing the flag lets draw run and paint
        // the ripple.
        setWillNotDraw(false);
        setClickable(true);
        paint.setColor(Color.BLACK);
        gestureDetector = new GestureDetector(context, new RippleGestureListener(this));
    }

    public void setOnRippleCompleteListener(RippleClickListener listener) {
        this.onRippleCompleteListener = listener;
    }

    void setLongPressed(boolean longPressed) {
        this.longPressed = longPressed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The down point is kept because performClick gets no event and ripples from it.
            x = event.getX();
            y = event.getY();
        }
        gestureDetector.onTouchEvent(event);
        if (longPressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longPressed = false;
            if (action == MotionEvent.ACTION_CANCEL) {
                // The press was taken away, so the ripple goes without a click.
                removeCallbacks(endTask);
                animationRunning = false;
                invalidate();
            } else if (SystemClock.uptimeMillis() - startTime >= RIPPLE_DURATION) {
                endRipple();
            }
        }
        // The view's own handling turns a tap into performClick.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // A click during a running ripple still reaches the OnClickListener, but it starts no new
        // ripple and gives no second completion call.
        if (!animationRunning) {
            startRipple(x, y);
        }
        return handled;
    }

    /**
     * Starts a ripple from the event's point, unless one is already running.
     */
    public void animateRipple(MotionEvent event) {
        startRipple(event.getX(), event.getY());
    }

    private void startRipple(float fromX, float fromY) {
        if (animationRunning) {
            return;
        }
        // A click without a touch point (keyboard, accessibility) ripples from the centre.
        x = fromX < 0 ? getWidth() / 2f : fromX;
        y = fromY < 0 ? getHeight() / 2f : fromY;
        // Example: a 300 × 120 view grows its circle to a radius of 300 px.
        radiusMax = Math.max(getWidth(), getHeight());
        animationRunning = true;
        startTime = SystemClock.uptimeMillis();
        postDelayed(endTask, RIPPLE_DURATION);
        invalidate();
    }

    private void endRipple() {
        // A long press keeps the full ripple on screen; the release in onTouchEvent calls this
        // again once longPressed is cleared.
        if (!animationRunning || longPressed) {
            return;
        }
        animationRunning = false;
        x = -1;
        y = -1;
        invalidate();
        if (onRippleCompleteListener != null) {
            onRippleCompleteListener.onClick(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!animationRunning) {
            return;
        }
        // Example: 100 ms in gives 0.25, a quarter of radiusMax; past 400 ms the fraction stays at
        // 1.
        float fraction = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) RIPPLE_DURATION);
        if (rippleType == ShapeType.RECTANGLE) {
            paint.setAlpha((int) (RIPPLE_ALPHA * fraction));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else {
            paint.setAlpha(RIPPLE_ALPHA);
            canvas.drawCircle(x, y, radiusMax * fraction, paint);
            if (rippleType == ShapeType.DOUBLE) {
                canvas.drawCircle(x, y, radiusMax * fraction / 2, paint);
            }
        }
        // The redraw loop stops at full size, and the shape stays drawn until endRipple clears
        // animationRunning.
        if (fraction < 1f) {
            postDelayed(invalidateTask, FRAME_RATE);
        }
    }
}
