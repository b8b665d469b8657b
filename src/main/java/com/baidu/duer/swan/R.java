package com.baidu.duer.swan;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int frame_autoPlay = 2130968970;
        public static final int frame_finish_gone = 2130968971;
        public static final int frame_finish_or_gone_duration = 2130968972;
        public static final int frame_loop = 2130968973;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int ic_loading = 2131231004;
        public static final int icon_en = 2131231026;
        public static final int icon_gcoding = 2131231029;
        public static final int icon_st = 2131231044;
        public static final int lp_00000 = 2131231078;
        public static final int lp_00001 = 2131231079;
        public static final int lp_00002 = 2131231080;
        public static final int lp_00003 = 2131231081;
        public static final int lp_00004 = 2131231082;
        public static final int lp_00005 = 2131231083;
        public static final int lp_00006 = 2131231084;
        public static final int lp_00007 = 2131231085;
        public static final int lp_00008 = 2131231086;
        public static final int lp_00009 = 2131231087;
        public static final int lp_00010 = 2131231088;
        public static final int lp_00011 = 2131231089;
        public static final int lp_00012 = 2131231090;
        public static final int lp_00013 = 2131231091;
        public static final int lp_00014 = 2131231092;
        public static final int lp_00015 = 2131231093;
        public static final int lp_00016 = 2131231094;
        public static final int lp_00017 = 2131231095;
        public static final int lp_00018 = 2131231096;
        public static final int lp_00019 = 2131231097;
        public static final int lp_00020 = 2131231098;
        public static final int lp_00021 = 2131231099;
        public static final int lp_00022 = 2131231100;
        public static final int lp_00023 = 2131231101;
        public static final int lp_00024 = 2131231102;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_loading = 2131296843;

        private id() {
        }
    }

    public static final class integer {
        public static final int loading_duration = 2131361802;

        private integer() {
        }
    }

    public static final class layout {
        public static final int layout_loading_wrapper = 2131493054;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755043;

        private string() {
        }
    }

    public static final class styleable {
        public static final int AutoFrameAnimationView_frame_autoPlay = 0;
        public static final int AutoFrameAnimationView_frame_finish_gone = 1;
        public static final int AutoFrameAnimationView_frame_finish_or_gone_duration = 2;
        public static final int AutoFrameAnimationView_frame_loop = 3;
        public static final int[] AutoFrameAnimationView = new int[]{
                R.attr.frame_autoPlay,
                R.attr.frame_finish_gone,
                R.attr.frame_finish_or_gone_duration,
                R.attr.frame_loop
        };

        private styleable() {
        }
    }
    
}
