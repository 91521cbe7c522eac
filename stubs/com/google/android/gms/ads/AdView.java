// Stand-in for AdMob's banner AdView (see MobileAds): a view that stays empty, as no ad is ever filled here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** No ad is filled: the banner shows nothing. */
    public void loadAd(AdRequest request) {
        // Unlike AdMob's, loads without ad size or unit ID set.
        removeAllViews();
    }
}
