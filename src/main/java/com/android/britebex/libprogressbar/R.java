package com.android.britebex.libprogressbar;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int spinner = 2130772008;

        private anim() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099743;
        public static final int activity_vertical_margin = 2131099744;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int custom_progress_bg = 2131165316;
        public static final int spinner_0 = 2131165409;
        public static final int spinner_1 = 2131165410;
        public static final int spinner_10 = 2131165411;
        public static final int spinner_11 = 2131165412;
        public static final int spinner_2 = 2131165413;
        public static final int spinner_3 = 2131165414;
        public static final int spinner_4 = 2131165415;
        public static final int spinner_5 = 2131165416;
        public static final int spinner_6 = 2131165417;
        public static final int spinner_7 = 2131165418;
        public static final int spinner_8 = 2131165419;
        public static final int spinner_9 = 2131165420;

        private drawable() {
        }
    }

    public static final class id {
        public static final int message = 2131230943;
        public static final int spinnerImageView = 2131231047;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427363;
        public static final int custom_progress = 2131427374;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755054;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820551;
        public static final int AppTheme = 2131820553;
        public static final int CustomProgress = 2131820768;

        private style() {
        }
    }
}
