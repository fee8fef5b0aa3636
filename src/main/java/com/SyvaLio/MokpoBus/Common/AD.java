package com.SyvaLio.MokpoBus.Common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 광고를 관리하는 클래스
 * - ADFIT, AdMob 광고를 표시하며 로드 실패 시 다른 광고 영역 설정으로 재시도
 */
public class AD extends Obj {

    // 싱글톤 인스턴스
    private static AD instance;

    // 광고 키 값
    private static final String ADFIT_KEY = "YOUR_ADFIT_CLIENT_ID";    // 카카오 애드핏 클라이언트 ID
    private static final String ADMOB_KEY = "YOUR_ADMOB_AD_UNIT_ID";  // AdMob 광고 유닛 ID

    // 광고 로드 실패 시 재시도 딜레이 (ms)
    private static final int RETRY_DELAY = 1000;  // 1초

    private BannerAdView adfit;   // 카카오 애드핏 뷰
    private AdView admob;         // Google AdMob 뷰

    private static final AtomicBoolean sdkInitialized = new AtomicBoolean(false);  // AdMob SDK 초기화 여부

    private AD() {}

    /**
     * 싱글톤 인스턴스 반환
     */
    public static AD getInstance() {
        if (instance == null) {
            synchronized (AD.class) {
                if (instance == null) {
                    instance = new AD();
                }
            }
        }
        return instance;
    }

    /**
     * AdMob SDK 초기화 (백그라운드 스레드에서 실행)
     * @param context 애플리케이션 컨텍스트
     */
    public void initMobileAds(Context context) {
        if (sdkInitialized.compareAndSet(false, true)) {
            Executors.newSingleThreadExecutor().execute(() ->
                    MobileAds.initialize(context, initializationStatus -> {})
            );
        }
    }

    /**
     * JSON 데이터를 Property로 설정
     * @param _property JSON 광고 설정 데이터
     */
    public void set(JSONObject _property) {
        property = Common.JSONToHashMap(_property);
    }

    /**
     * 첫 번째 광고 영역 설정
     * - 설정("ad1")에 따라 ADFIT 또는 AdMob 표시
     * @param activity 광고를 표시할 Activity
     * @param linearLayout 광고가 추가될 레이아웃
     */
    public void setAD1(Activity activity, LinearLayout linearLayout) {
        initMobileAds(activity.getApplicationContext());  // SDK 초기화
        linearLayout.removeAllViews();  // 기존 광고 제거

        String adType = getProperty("ad1");
        if (adType.equals("admob")) {
            showAdMob(activity, linearLayout, true);   // AdMob 표시
        } else {
            showAdFit(activity, linearLayout, true);   // ADFIT 표시
        }
    }

    /**
     * 두 번째 광고 영역 설정
     * - 첫 번째 광고 실패 시 호출됨
     * - 설정("ad2")에 따라 ADFIT 또는 AdMob 표시
     * @param activity 광고를 표시할 Activity
     * @param linearLayout 광고가 추가될 레이아웃
     */
    private void setAD2(Activity activity, LinearLayout linearLayout) {
        initMobileAds(activity.getApplicationContext());  // SDK 초기화
        linearLayout.removeAllViews();  // 기존 광고 제거

        String adType = getProperty("ad2");
        if (adType.equals("admob")) {
            showAdMob(activity, linearLayout, false);   // AdMob 표시
        } else {
            showAdFit(activity, linearLayout, false);   // ADFIT 표시
        }
    }

    /**
     * 카카오 애드핏 광고 표시
     * @param activity 광고를 표시할 Activity
     * @param linearLayout 광고가 추가될 레이아웃
     * @param isAD1 첫 번째 광고 영역 여부 (true: 실패 시 ad2 호출, false: 실패 시 ad1 호출)
     */
    private void showAdFit(final Activity activity, LinearLayout linearLayout, final boolean isAD1) {
        initMobileAds(activity.getApplicationContext());  // SDK 초기화

        // 애드핏 뷰 생성 및 설정
        adfit = new BannerAdView(activity);
        adfit.setClientId(ADFIT_KEY);
        adfit.setVisibility(View.VISIBLE);

        // 애드핏 이벤트 리스너 등록
        adfit.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // 광고 로드 성공 시 별도 처리 없음
            }

            @Override
            public void onAdFailed(int i) {
                // 광고 로드 실패 시 재시도
                retryAd(activity, linearLayout, isAD1);
            }

            @Override
            public void onAdClicked() {
                // 광고 클릭 시 별도 처리 없음
            }
        });

        adfit.loadAd();  // 광고 로드 시작
        linearLayout.addView(adfit);  // 레이아웃에 광고 추가
    }

    /**
     * 구글 AdMob 광고 표시
     * @param activity 광고를 표시할 Activity
     * @param linearLayout 광고가 추가될 레이아웃
     * @param isAD1 첫 번째 광고 영역 여부 (true: 실패 시 ad2 호출, false: 실패 시 ad1 호출)
     */
    private void showAdMob(final Activity activity, LinearLayout linearLayout, final boolean isAD1) {
        initMobileAds(activity.getApplicationContext());  // SDK 초기화

        // AdMob 뷰 생성 및 설정
        admob = new AdView(activity);
        admob.setAdSize(AdSize.BANNER);              // 배너 크기 설정
        admob.setAdUnitId(ADMOB_KEY);

        // AdMob 이벤트 리스너 등록
        admob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // 광고 로드 실패 시 재시도
                retryAd(activity, linearLayout, isAD1);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        admob.loadAd(adRequest);      // 광고 로드 시작
        linearLayout.addView(admob);  // 레이아웃에 광고 추가
    }

    /**
     * 광고 로드 실패 시 재시도 로직
     * - 딜레이 후 다른 광고 영역 설정으로 다시 시도
     * - Activity가 종료(destroy)되면 더 이상 시도하지 않음
     * @param activity 현재 Activity
     * @param linearLayout 광고가 추가될 레이아웃
     * @param isAD1 첫 번째 광고 영역 여부
     */
    private void retryAd(final Activity activity, final LinearLayout linearLayout, final boolean isAD1) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();  // 한 번만 실행하고 타이머 스레드 종료
                // UI 스레드에서 실행
                activity.runOnUiThread(() -> {
                    if (activity.isDestroyed()) {
                        return;
                    }
                    if (isAD1) {
                        setAD2(activity, linearLayout);    // 첫 번째 광고 실패 → ad2 시도
                    } else {
                        setAD1(activity, linearLayout);    // 두 번째 광고 실패 → ad1 시도
                    }
                });
            }
        }, RETRY_DELAY);  // 1초 후 실행
    }
}
