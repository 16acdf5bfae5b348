package androidx.core;

public final class R {
    public static final class color {
        public static int call_notification_answer_color = 2131034159;
        public static int call_notification_decline_color = 2131034160;
    }
}
