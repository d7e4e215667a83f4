package com.quarotec.sanguo;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int b=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int ss=0x7f020002;
    }
    public static final class id {
        public static final int background=0x7f070000;
        public static final int progress=0x7f070001;
        public static final int version_info=0x7f070002;
    }
    public static final class layout {
        public static final int initres=0x7f030000;
    }
    public static final class raw {
        public static final int readme=0x7f040000;
    }
    public static final class string {
        public static final int apk_name=0x7f050003;
        public static final int app_name=0x7f050000;
        public static final int btn_ok=0x7f050001;
        public static final int firstRun=0x7f050002;
        public static final int port=0x7f050006;
        public static final int server=0x7f050005;
        public static final int webpath=0x7f050004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
