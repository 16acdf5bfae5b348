package androidx.cardview;

public final class R {
    public static final class color {
        public static int cardview_dark_background = 2131034161;
        public static int cardview_light_background = 2131034162;
    }
}
