package har.mon.ix;

public final class R {
    public static final class anim {
        public static final int cycle_7=0x7f040000;
        public static final int shake=0x7f040001;
        public static final int zoom_enter=0x7f040002;
        public static final int zoom_exit=0x7f040003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int circuitry=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int MD5=0x7f060005;
        public static final int SHA1=0x7f060006;
        public static final int lost=0x7f060000;
        public static final int root=0x7f060001;
        public static final int trimmer=0x7f060003;
        public static final int trimmer_setting=0x7f060002;
        public static final int phrase_entry=0x7f060004;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int about=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int characters=0x7f050004;
        public static final int prompt=0x7f050002;
        public static final int toast_prompt=0x7f050006;
        public static final int trim_disabled=0x7f050005;
        public static final int trim_prompt=0x7f050003;
    }
}
