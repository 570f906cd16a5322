/*
 * Keeps a copy of the current section's header drawn over the top rows. After every scroll step,
 * layout or size change, refreshPinnedSection picks the header, builds and measures its view from
 * the adapter and works out pinnedOffset; dispatchDraw then paints it after the rows.
 * clearPinnedSection drops the copy on adapter swaps and size changes, so the next refresh builds
 * it again.
 */
package com.transsion.mi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the topmost visible section pinned at its top, pushed
 * up by the next header as that one arrives. The adapter tells header rows by their view type
 * (PinnedListAdapter).
 */
public class PinnedSectionListView extends ListView {

    /**
     * The listener set with setOnScrollListener; the list's own scroll listener calls it first.
     */
    AbsListView.OnScrollListener delegateOnScrollListener;
    /**
     * setAdapter moves this observer from the old adapter to the new one, so only the current
     * adapter reports to this list.
     */
    private final PinnedSectionDataObserver dataObserver = new PinnedSectionDataObserver(this);
    /**
     * Holds the pinned header's view, position and id; null means nothing is drawn. Its view is
     * handed back to getView as the view to reuse.
     */
    private ItemViewHolder pinnedSection;
    /**
     * How far the pinned header is pushed up by the next header (0 or negative).
     */
    private int pinnedOffset;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called directly because this class's own setOnScrollListener only stores the
        // delegate and would never install the internal listener.
        super.setOnScrollListener(new PinnedSectionScrollListener(this));
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        delegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // The pinned view came from the old adapter, so it is dropped before the new adapter's
        // rows are laid out.
        clearPinnedSection();
        super.setAdapter(adapter);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The list calls this after every scroll step and layout, right after the scroll listener.
        super.onScrollChanged(l, t, oldl, oldt);
        refreshPinnedSection();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pinned view was measured for the old width; it is made again once the rows are laid
        // out at the new size.
        clearPinnedSection();
        // Posting runs the refresh after the pending layout, when the children have their new
        // positions.
        post(new PinnedSectionRefreshTask(this));
    }

    /**
     * Pins the header of the section that holds the first visible row, or pins nothing when that
     * header is itself fully in view at the top or there is no section above the row.
     */
    void refreshPinnedSection() {
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        if (adapter == null || getChildCount() == 0 || first >= adapter.getCount()) {
            clearPinnedSection();
            return;
        }
        int sectionPosition = findSectionPosition(first);
        // Example: with headers at rows 0 and 5 and row 3 first visible, header 0 is pinned. When
        // row 5 is first and its top is at or below the top padding, it is fully in view and
        // nothing is pinned.
        if (sectionPosition <= -1 || (sectionPosition == first && getChildAt(0).getTop() >= getPaddingTop())) {
            clearPinnedSection();
            return;
        }
        View recycled = pinnedSection == null ? null : pinnedSection.view;
        View view = adapter.getView(sectionPosition, recycled, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The width is fixed to the list's inner width, and the height is left unspecified so the
        // header takes its natural height.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        if (pinnedSection == null) {
            pinnedSection = new ItemViewHolder();
        }
        pinnedSection.view = view;
        pinnedSection.position = sectionPosition;
        pinnedSection.id = adapter.getItemId(sectionPosition);

        // The next visible header pushes the pinned one up once it reaches its bottom.
        pinnedOffset = 0;
        for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
            if (isItemViewTypePinned(adapter, adapter.getItemViewType(first + i))) {
                int nextTop = getChildAt(i).getTop() - getPaddingTop();
                if (nextTop < view.getHeight()) {
                    // Example: a 40 px header with the next header's top at 25 px gives -15, so
                    // the pinned header is drawn 15 px higher.
                    pinnedOffset = nextTop - view.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    void clearPinnedSection() {
        if (pinnedSection != null) {
            pinnedSection = null;
            invalidate();
        }
    }

    /**
     * The position of the nearest header row at or above the given position, or -1 if none.
     */
    int findSectionPosition(int position) {
        ListAdapter adapter = getAdapter();
        // Starting at min(position, count - 1) keeps the scan inside the adapter. It walks up one
        // row at a time, so its cost grows with the length of the section.
        for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
            if (isItemViewTypePinned(adapter, adapter.getItemViewType(i))) {
                return i;
            }
        }
        return -1;
    }

    static boolean isItemViewTypePinned(ListAdapter adapter, int viewType) {
        // Header and footer views added to the list wrap the adapter, so the wrapped adapter is
        // asked. An adapter that is not a PinnedListAdapter has no pinned types.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedListAdapter && ((PinnedListAdapter) adapter).isItemViewTypePinned(viewType);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedSection != null) {
            View view = pinnedSection.view;
            canvas.save();
            // The clip is the header's unshifted rectangle, so a negative pinnedOffset cuts off
            // the part pushed above the top padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + view.getWidth(),
                    getPaddingTop() + view.getHeight());
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            view.draw(canvas);
            canvas.restore();
        }
    }
}
