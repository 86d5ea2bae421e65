package com.ixsaria.common;

public final class R {
    private R() {}

    public static final class color {
        public static int color_999999 = 2131099706;
        public static int color_F3EFE2 = 2131099712;
        public static int transparent = 2131099965;

        private color() {}
    }
}
