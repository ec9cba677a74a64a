package com.ellelin.mobile.api.facebook;

public final class R {
    private R() {
    }

    public static final class string {
        public static int facebook_app_id = 2132017673;
        public static int facebook_client_token = 2132017674;

        private string() {
        }
    }
}
