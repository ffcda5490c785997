package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2131230812;
        public static final int cardCornerRadius = 2131230813;
        public static final int cardElevation = 2131230814;
        public static final int cardMaxElevation = 2131230815;
        public static final int cardPreventCornerOverlap = 2131230816;
        public static final int cardUseCompatPadding = 2131230817;
        public static final int cardViewStyle = 2131230818;
        public static final int contentPadding = 2131230886;
        public static final int contentPaddingBottom = 2131230887;
        public static final int contentPaddingLeft = 2131230888;
        public static final int contentPaddingRight = 2131230889;
        public static final int contentPaddingTop = 2131230890;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131034189;
        public static final int cardview_light_background = 2131034190;
        public static final int cardview_shadow_end_color = 2131034191;
        public static final int cardview_shadow_start_color = 2131034192;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131361889;
        public static final int cardview_default_elevation = 2131361890;
        public static final int cardview_default_radius = 2131361891;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131099663;
        public static final int CardView = 2131099815;
        public static final int CardView_Dark = 2131099816;
        public static final int CardView_Light = 2131099817;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        public static final int[] CardView = {16843071, 16843072, 2131230812, 2131230813, 2131230814, 2131230815, 2131230816, 2131230817, 2131230886, 2131230887, 2131230888, 2131230889, 2131230890};

        private styleable() {
        }
    }
}
