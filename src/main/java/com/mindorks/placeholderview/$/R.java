package com.mindorks.placeholderview.$;

public final class R {
    private R() {}

    public static final class id {

        public static final int cardFlipView=2131296421;

        private id() {}

        public static final int frame=2131296591;
        public static final int cover=2131296510;
        public static final int loadingLayout=2131296719;
        public static final int tvprofileUserDesc=2131297041;
        public static final int tvProfileUserName=2131297042;
        public static final int btnRegPrfile=2131296394;
        public static final int userRegText=2131297076;
        public static final int ivUserThumb=2131296666;
        public static final int moreInfo=2131296685;
        public static final int viewPrev=2131297084;
        public static final int viewNext=2131297080;

        public static final int llRegProfile=2131296715;
        public static final int llSubImageIndicator = 2131296716;
        public static final int llSubImageIndicatorBg = 2131296717;

        public static final int coverImage = 2131296511;
        public static final int viewUserCard = 2131297089;


    }

    public static final class layout {

        public static final int FlipCard = 2131492992;
        public static final int ViewMatchingAdCard = 2131492999;
        public static final int ViewMatchingUserCard = 2131493000;

        private layout() {}

    }
}
