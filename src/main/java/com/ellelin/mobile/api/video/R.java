package com.ellelin.mobile.api.video;

public final class R {

    private R() {/*Empty*/}

    public static final class attr {

        private attr() {/*Empty*/}

        public static int metaButtonBarButtonStyle = 2130969479;
        public static int metaButtonBarStyle = 2130969480;

    }

    public static final class color {

        private color() {/*Empty*/}

        public static int black_overlay = 2131099712;
    }

    public static final class dimen {

        private dimen() {/*Empty*/}

        public static int fab_margin = 2131165438;
    }

    public static final class drawable {

        private drawable() {/*Empty*/}

        public static int ic_close_player = 2131231228;
        public static int ic_muted = 2131231255;
        public static int ic_unmuted = 2131231296;
    }

    public static final class id {

        private id() {/*Empty*/}

        public static int close_button = 2131362062;
        public static int toggle_sound_button = 2131362977;
        public static int video_player = 2131363091;
    }

    public static final class layout {

        private layout() {/*Empty*/}

        public static int activity_fullscreen_player = 2131558433;
    }

    public static final class styleable {

        private styleable() {/*Empty*/}

        public static int ButtonBarContainerTheme_metaButtonBarButtonStyle;
        public static int ButtonBarContainerTheme_metaButtonBarStyle;
        public static int[] ButtonBarContainerTheme = {2130969479, 2130969480};

        static {
            ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
            ButtonBarContainerTheme_metaButtonBarStyle = 1;
        }
    }
}
