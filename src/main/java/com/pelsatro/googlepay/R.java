package com.pelsatro.googlepay;

public final class R {

    public final static class array {
        public final static int list_sku_inapp = 0x7f020007;
        public final static int list_sku_sub = 0x7f020008;

        private array() {}
    }

    public final static class string {
        public final static int tips_notsupport_googlepay = 0x7f0d00a4;

        private string() {}
    }
}
