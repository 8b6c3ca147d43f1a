package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view: it keeps the last request and serves no ad.
 */
public class AdView extends View {
    private AdRequest _request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        _request = request;
    }

    public AdRequest getAdRequest() {
        return _request;
    }
}
