/*
 * Stand-in for the Kakao AdFit banner, which no registry here serves. No ad service is reachable
 * here, so a load shows nothing and reports a failed load on the main thread, as the SDK does
 * without a network.
 */
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends View {
    /** The SDK's error code for a failed request. */
    public static final int NO_AD = 302;

    private String clientId;
    private AdListener adListener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailed(NO_AD);
            }
        });
    }

    /** Without an ad there is nothing to show, so the view takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
