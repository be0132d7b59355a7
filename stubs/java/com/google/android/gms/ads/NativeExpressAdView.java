package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' NativeExpressAdView (ads are a service not rebuilt): an empty
 * frame; loadAd keeps the request and shows no ad.
 */
public class NativeExpressAdView extends FrameLayout {
    private AdRequest lastRequest;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }
}
