package com.apkfuns.xprogressdialog;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int heartColor = 2130968781;
    }

    public static final class dimen {
        private dimen() {}

        public static final int padding_dialog_bg = 2131165399;
        public static final int spot_progress_margin = 2131165400;
        public static final int spot_progress_spot_size = 2131165401;
        public static final int spot_progress_width = 2131165402;
    }

    public static final class drawable {
        private drawable() {}

        public static final int bg_dialog = 2131230817;
        public static final int spot = 2131230917;
    }

    public static final class id {
        private id() {}

        public static final int message = 2131297007;
        public static final int progress = 2131297061;
    }

    public static final class layout {
        private layout() {}

        public static final int view_xprogressdialog_circle_progress = 2131427583;
        public static final int view_xprogressdialog_heart_progress = 2131427584;
        public static final int view_xprogressdialog_spot = 2131427585;
    }

    public static final class style {
        private style() {}

        public static final int dialog_msg_text = 2131689865;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] HeartProgressView = { 0x7f0400cd };
        public static final int HeartProgressView_heartColor = 0;
    }
}
