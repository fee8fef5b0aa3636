/*
 * Stand-in for the Kakao AdFit SDK (com.kakao.adfit.ads), which no registry here serves: only the
 * members that the app calls. No ad service is reachable here.
 */
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
