/*
 * Wraps android.util.Log under one fixed tag and fills the "{}" placeholders in order. The subTag
 * overloads take a plain array and put "[subTag] " before the message.
 */
package com.ellelin.mobile.android;

/**
 * A logger for one class. Messages take "{}" placeholders, filled from the arguments in order.
 */
public final class Log {

    private final String tag;

    private Log(String tag) {
        this.tag = tag;
    }

    public void debug(String format, Object... args) {
        android.util.Log.d(tag, format(format, args));
    }

    public void info(String format, Object... args) {
        android.util.Log.i(tag, format(format, args));
    }

    public void info(String subTag, String format, Object[] args) {
        android.util.Log.i(tag, "[" + subTag + "] " + format(format, args));
    }

    public void warning(String format, Object... args) {
        android.util.Log.w(tag, format(format, args));
    }

    public void error(String format, Object... args) {
        android.util.Log.e(tag, format(format, args));
    }

    public void error(String subTag, String format, Object[] args) {
        android.util.Log.e(tag, "[" + subTag + "] " + format(format, args));
    }

    public static Log forTag(String tag) {
        return new Log(tag);
    }

    /**
     * Each argument replaces the next "{}" in turn. Arguments left over once no "{}" remains are
     * dropped, and placeholders past the last argument stay as they are. For example,
     * format("a{}b{}", [1]) gives "a1b{}", and format("a{}b{}", [1, 2, 3]) gives "a1b2".
     */
    static String format(String format, Object[] args) {
        StringBuilder result = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", start);
            if (at < 0) {
                break;
            }
            result.append(format, start, at).append(arg);
            start = at + 2;
        }
        return result.append(format.substring(start)).toString();
    }
}
