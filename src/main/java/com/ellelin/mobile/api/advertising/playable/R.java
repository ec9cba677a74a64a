package com.ellelin.mobile.api.advertising.playable;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class R {
    private R() {
    }

    public static final class id {
        public static int progress_bar = 2131362784;
        public static int root_layout = 2131362813;
        public static int web_view = 2131363103;

        private id() {
        }
    }

    public static final class layout {
        public static int layout = 2131558548;

        private layout() {
        }
    }
}
