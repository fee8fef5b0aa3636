/*
 * Start screen with three tabs, each a fragment swapped into one container. onCreate builds the
 * tabs and shows the first, asks for location permission, sets the DB path, then starts two
 * asynchronous requests on one Retrofit service. One request loads the ad settings and shows the
 * first ad slot whether or not it succeeds. The other compares the server's DB version with the
 * stored one and starts a download only when the server's version is newer.
 */
package com.SyvaLio.MokpoBus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.SyvaLio.MokpoBus.Bookmark.BookmarkFragment;
import com.SyvaLio.MokpoBus.Common.AD;
import com.SyvaLio.MokpoBus.Common.ApiService;
import com.SyvaLio.MokpoBus.Common.DBManager;
import com.SyvaLio.MokpoBus.Common.DBdownloader;
import com.SyvaLio.MokpoBus.Common.InsetsUtil;
import com.SyvaLio.MokpoBus.Route.RouteFragment;
import com.SyvaLio.MokpoBus.Station.StationFragment;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 첫 화면: 정류장, 노선, 관심 탭
 * - 시작 시 DB 경로 설정, 광고 설정, DB 버전 확인 후 새 DB 다운로드
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tab buttons in tab order. Array index i matches the index showTab takes.
     */
    private TextView[] tabButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        InsetsUtil.applySystemBarInsets(findViewById(R.id.rootLayout));

        //== 탭
        tabButtons = new TextView[]{findViewById(R.id.stationTabButton), findViewById(R.id.routeTabButton), findViewById(R.id.bookmarkTabButton)};
        for (int i = 0; i < tabButtons.length; i++) {
            // The loop index is copied into a final local so each lambda keeps its own tab number.
            final int index = i;
            tabButtons[i].setOnClickListener(v -> showTab(index));
        }
        showTab(0);

        //== 위치 권한 (주변 정류장)
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 is passed, and no result handler appears in this class.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }

        // The DB path is set before any network call is made.
        DBManager.setDBPath(this);

        ApiService apiService = new Retrofit.Builder().baseUrl(ApiService.API_URL).build().create(ApiService.class);

        //== 광고 설정 (받지 못하면 기본 설정으로 표시)
        LinearLayout adLayout = findViewById(R.id.adLayout);
        apiService.getAD().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // If the body is null or is not valid JSON, the exception is swallowed and
                    // setAD1 below still runs with whatever settings AD already holds.
                    AD.getInstance().set(new JSONObject(response.body().string()));
                }
                catch (Exception e) {}
                // Posts the ad setup to the UI thread, since it adds views to adLayout.
                runOnUiThread(() -> AD.getInstance().setAD1(MainActivity.this, adLayout));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                runOnUiThread(() -> AD.getInstance().setAD1(MainActivity.this, adLayout));
            }
        });

        //== DB 버전 확인: 서버의 버전이 저장된 버전보다 높으면 새 DB 다운로드
        apiService.getDBVersion().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Example: the server says 3. DBVersion defaults to 0 when it was never
                    // written, so 3 > 0 starts a download. With 3 stored, nothing happens.
                    int version = new JSONObject(response.body().string()).getInt("version");
                    int current = getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("DBVersion", 0);
                    if (version > current) {
                        runOnUiThread(() -> new DBdownloader(MainActivity.this, version).start());
                    }
                }
                catch (Exception e) {}
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {}
        });
    }

    private void showTab(int index) {
        // A new fragment is built on every tap, so a tab does not keep its earlier state. Any
        // index other than 0 or 1 shows the bookmark tab.
        Fragment fragment = index == 0 ? new StationFragment() : index == 1 ? new RouteFragment() : new BookmarkFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        for (int i = 0; i < tabButtons.length; i++) {
            // Every button is reset, so only the chosen tab keeps the active border.
            tabButtons[i].setBackgroundResource(i == index ? R.drawable.blue_border_2_active : R.drawable.blue_border_2);
        }
    }
}
