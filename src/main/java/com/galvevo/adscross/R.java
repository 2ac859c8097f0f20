package com.galvevo.adscross;

public final class R {
    public static final class drawable {
        public static final int blocks = 0x7f020001;
        public static final int lines = 0x7f020028;
        public static final int plunger = 0x7f02002a;
        public static final int sg3d = 0x7f02002d;
        public static final int snow = 0x7f020096;
        public static final int sr = 0x7f020097;
        public static final int terra=0x7f020098;
    }

    public static final class id {
        public static final int detail = 0x7f0a0007;
        public static final int img = 0x7f0a0005;
        public static final int title = 0x7f0a0006;
    }

    public static final class layout {
        public static final int crosspromoter_list = 0x7f030000;
        public static final int crosspromoter_main = 0x7f030001;
    }
}
