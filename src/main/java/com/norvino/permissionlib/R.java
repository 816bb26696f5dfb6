package com.norvino.permissionlib;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131623969;
        public static final int cancel = 2131623985;
        public static final int confirm = 2131623988;

    }
}
