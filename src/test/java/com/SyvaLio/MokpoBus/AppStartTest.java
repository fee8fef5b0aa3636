/*
 * Drives MainActivity under Robolectric against the local BusServer. The first test checks a whole
 * start: the DB file is downloaded and version 3 is recorded, the ad slot moves from the first
 * configured ad to the second, and a route search reads the new DB. It also checks that the slot
 * is left alone once the activity is destroyed. The second test blocks the DB file and checks that
 * a failed download shows a toast and leaves DBVersion at 0. It then checks that the next start
 * downloads the file.
 */
package com.SyvaLio.MokpoBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.SyvaLio.MokpoBus.Common.AD;
import com.SyvaLio.MokpoBus.Common.DBManager;
import com.google.android.gms.ads.AdView;
import com.kakao.adfit.ads.ba.BannerAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.BusServer;

public class AppStartTest extends AppTestBase {

    @Test
    public void startDownloadsTheDbKeepsItsVersionAndShowsTheAdsFromTheSettings() {
        // setup() runs create, start and resume, which sends both network requests.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        waitUntil(() -> context().getSharedPreferences("preferences", 0).getInt("DBVersion", 0) == 3);
        assertTrue(new File(DBManager.DB_PATH).length() > 0);

        // ad1 is admob in the settings; no ad service answers, so ad2 (adfit) follows
        assertEquals("admob", AD.getInstance().getProperty("ad1"));
        LinearLayout adLayout = activity.findViewById(R.id.adLayout);
        // The AdView appears first. With no ad answer, it is later replaced by a BannerAdView.
        waitUntil(() -> adLayout.getChildCount() == 1 && adLayout.getChildAt(0) instanceof AdView);
        waitUntil(() -> adLayout.getChildAt(0) instanceof BannerAdView);

        // the route search reads the downloaded DB
        activity.findViewById(R.id.routeTabButton).performClick();
        waitUntil(() -> activity.findViewById(R.id.editText) != null);
        ((EditText) activity.findViewById(R.id.editText)).setText("15");
        // The typed "15" matches a single route, 15-1, and its row texts join with "|".
        assertEquals("[지선|15-1|삼학도 - 대양동]", rows(activity.findViewById(R.id.listView)).toString());

        // once the screen is destroyed, its ads are tried no more
        app.pause().stop().destroy();
        View last = adLayout.getChildAt(0);
        // Waits 2.5 seconds while the looper keeps running, long enough for any further ad swap to
        // have happened.
        long end = System.currentTimeMillis() + 2500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertSame(last, adLayout.getChildAt(0));
    }

    @Test
    public void aFailedDbDownloadIsNotAppliedAndIsTriedAgainAtTheNextStart() {
        // BusServer then fails requests for the DB file path, so the download fails.
        BusServer.down.add("/MokpoBus/MokpoBus.sqlite");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the download's progress dialog exists and has been dismissed, which marks
        // the end of the failed attempt.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("DB 다운로드에 실패했습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, context().getSharedPreferences("preferences", 0).getInt("DBVersion", 0));

        BusServer.down.clear();
        // A second start sees the server version above the stored 0 and downloads again.
        startApp();
        assertTrue(new File(DBManager.DB_PATH).length() > 0);
    }
}
