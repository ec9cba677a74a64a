package com.ellelin.mobile;

import com.ellelin.mobile.android.Log;

/**
 * Gives each class its logger, tagged with the class's simple name.
 */
public final class AndroidLog {

    private AndroidLog() {
    }

    public static Log forClass(Class<?> type) {
        return Log.forTag(type.getSimpleName());
    }
}
