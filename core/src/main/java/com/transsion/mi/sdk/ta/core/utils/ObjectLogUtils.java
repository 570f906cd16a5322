/*
 * The Builder collects a global tag and three switches, and create copies them into an immutable
 * instance. All four d and e methods route through log, which formats the content and writes it
 * with Log.println at the given priority. The tagged overloads log under "globalTag-tag" and join
 * their varargs with spaces. A fresh Builder has an empty tag and every switch on.
 */
package com.transsion.mi.sdk.ta.core.utils;

import android.util.Log;

/**
 * Writes objects to logcat under a global tag, when its switch is on.
 */
public class ObjectLogUtils {

    private final String globalTag;
    private final boolean logSwitch;
    private final boolean logHeadSwitch;
    private final boolean borderSwitch;

    private ObjectLogUtils(Builder builder) {
        globalTag = builder.globalTag;
        logSwitch = builder.logSwitch;
        logHeadSwitch = builder.logHeadSwitch;
        borderSwitch = builder.borderSwitch;
    }

    public void d(Object contents) {
        log(Log.DEBUG, globalTag, contents);
    }

    /**
     * d("x") binds to d(Object), because Java tries overloads without varargs first; only two or
     * more arguments reach this one.
     */
    public void d(String tag, Object... contents) {
        log(Log.DEBUG, globalTag + "-" + tag, join(contents));
    }

    public void e(Object contents) {
        log(Log.ERROR, globalTag, contents);
    }

    public void e(String tag, Object... contents) {
        log(Log.ERROR, globalTag + "-" + tag, join(contents));
    }

    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            // A separator is added only once the builder holds text: "a", null, 3 gives "a null
            // 3", but "", "b" gives "b" with no leading space.
            sb.append(sb.length() == 0 ? "" : " ").append(content);
        }
        return sb.toString();
    }

    private void log(int priority, String tag, Object contents) {
        // With the switch off nothing is formatted, so stack traces are never built.
        if (!logSwitch) {
            return;
        }
        // A Throwable is written as its full stack trace; anything else goes through
        // String.valueOf, so null prints "null".
        String text = contents instanceof Throwable
                ? Log.getStackTraceString((Throwable) contents) : String.valueOf(contents);
        if (logHeadSwitch) {
            text = "[" + Thread.currentThread().getName() + "] " + text;
        }
        // The border is added last, so it wraps the thread-name prefix as well.
        if (borderSwitch) {
            text = "────────\n" + text + "\n────────";
        }
        Log.println(priority, tag, text);
    }

    public static class Builder {
        private String globalTag = "";
        private boolean logSwitch = true;
        private boolean logHeadSwitch = true;
        private boolean borderSwitch = true;

        public Builder setGlobalTag(String globalTag) {
            this.globalTag = globalTag;
            return this;
        }

        public Builder setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Builder setLogHeadSwitch(boolean logHeadSwitch) {
            this.logHeadSwitch = logHeadSwitch;
            return this;
        }

        public Builder setBorderSwitch(boolean borderSwitch) {
            this.borderSwitch = borderSwitch;
            return this;
        }

        public ObjectLogUtils create() {
            return new ObjectLogUtils(this);
        }
    }
}
