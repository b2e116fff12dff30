package com.zentalia.mqtt;

public final class R {

    public static final class id {
        private id() {
        }

        public static final int text = 0x7f07009d;
        public static final int et_unique = 0x7f07003f;
        public static final int button = 0x7f070027;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0c002c;
    }

    public static final class layout {
        private layout() {
        }

        public static final int unique_layout = 0x7f090039;
        public static final int mqtt_layout = 0x7f090022;
    }
}
