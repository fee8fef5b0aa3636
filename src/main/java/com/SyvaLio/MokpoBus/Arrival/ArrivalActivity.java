/*
 * Shows live bus arrivals for the one station passed in the launching intent, and lets the user
 * bookmark that station, open its map, pick a sort order, or tap a bus to open its route. Every
 * reload, whether from a swipe, the refresh button, a sort choice or the first call in onCreate,
 * goes through refresh. refresh sets isLoading, waits one second on a Timer thread and then calls
 * requestArrivalList1, which turns the city API's JSON into Arrival rows and sorts them locally.
 * If that request fails or yields no rows, requestArrivalList2 asks a second server instead and
 * sends it the saved sort choice. Both requests and the adapter share the list field, and
 * isLoading stays true until the request that ends the chain clears it, while isDestroyed makes
 * late timer runs and responses return early.
 */
package com.SyvaLio.MokpoBus.Arrival;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyvaLio.MokpoBus.Common.AD;
import com.SyvaLio.MokpoBus.Common.ApiService;
import com.SyvaLio.MokpoBus.Common.DBManager;
import com.SyvaLio.MokpoBus.Common.InsetsUtil;
import com.SyvaLio.MokpoBus.Common.UseLogManager;
import com.SyvaLio.MokpoBus.MainActivity;
import com.SyvaLio.MokpoBus.Map.StationMapActivity;
import com.SyvaLio.MokpoBus.R;
import com.SyvaLio.MokpoBus.Route.Route;
import com.SyvaLio.MokpoBus.Station.Station;
import com.SyvaLio.MokpoBus.Stop.StopActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 버스 도착 정보를 보여주는 화면
 */
public class ArrivalActivity extends AppCompatActivity
{
    /**
     * Station read from the intent's "station" extra; its "station_id" property keys both arrival
     * requests, and it is also handed on to the route, map and bookmark code.
     */
    private Station station;
    /**
     * Rows for the current result, refilled in place by each request; the item click handler
     * indexes it by the tapped position, so it must match what the adapter shows.
     */
    private ArrayList<Arrival> list;
    private ArrivalAdapter adapter;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Guard that lets only one refresh chain run at a time; set in refresh and cleared only on the
     * UI thread at the end of the second request, or of the first when it returns rows.
     */
    private boolean isLoading = false;
    /**
     * Set in onDestroy and checked by the timer task and all four network callbacks, so nothing
     * touches the list or views of a finished screen.
     */
    private boolean isDestroyed = false;
    private TextView homeButton;
    private TextView bookmarkButton;
    private TextView mapButton;
    private TextView sortButton;
    private ImageView refreshButton;
    /**
     * Holds the bookmark dialog returned by builder.show(), so its own cancel and OK buttons can
     * dismiss it; it is assigned before the dialog can receive any click.
     */
    private DialogInterface dialogInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_arrival);
        station = (Station)getIntent().getSerializableExtra("station");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(station.getStationName());
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        InsetsUtil.applySystemBarInsets(findViewById(R.id.rootLayout));

        list = new ArrayList<Arrival>();
        adapter = new ArrivalAdapter(this);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // 버스 클릭 => 노선안내
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position i indexes the shared list directly, so the tapped row's Route is sent
                // to StopActivity together with this station.
                Route route = list.get(i).getRoute();
                Intent intent = new Intent(ArrivalActivity.this, StopActivity.class);
                intent.putExtra("route", route);
                intent.putExtra("station", station);
                startActivity(intent);
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refresh();
            }
        });

        // 홈 버튼
        homeButton = findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ArrivalActivity.this, MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it, this one included, are removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // 관심 버튼
        bookmarkButton = findViewById(R.id.bookmarkButton);
        bookmarkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button toggles: a bookmarked station is removed at once without asking,
                // while an unbookmarked one first opens a dialog for an optional memo.
                if (UseLogManager.isBookmarkStation(getApplicationContext(), station))
                {
                    // 관심 해제
                    bookmarkButton.setText("관심등록");
                    UseLogManager.deleteBookmarkStation(getApplicationContext(), station);

                    Toast toast = Toast.makeText(getApplicationContext(), "관심이 해제되었습니다.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else
                {
                    // 관심 등록
                    LinearLayout dialogLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_bookmark, null);
                    EditText memoEditText = dialogLayout.findViewById(R.id.memoEditText);

                    TextView cancelButton = dialogLayout.findViewById(R.id.cancelButton);
                    cancelButton.setText("취소");
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogInterface.dismiss();
                        }
                    });

                    TextView okButton = dialogLayout.findViewById(R.id.okButton);
                    okButton.setText("확인");
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String memo = memoEditText.getText().toString();
                            // An empty memo falls back to the station name, so a saved bookmark
                            // always carries a non-empty "memo" property.
                            if (memo.length() == 0)
                            {
                                memo = station.getStationName();
                            }
                            station.setProperty("memo", memo);
                            UseLogManager.addBookmarkStation(getApplicationContext(), station);
                            bookmarkButton.setText("관심해제");

                            Toast toast = Toast.makeText(getApplicationContext(), "관심에 등록되었습니다.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            dialogInterface.dismiss();
                        }
                    });

                    AlertDialog.Builder builder = new AlertDialog.Builder(ArrivalActivity.this);
                    // Not cancelable, so the dialog closes only through its two buttons, each of
                    // which dismisses it through dialogInterface.
                    builder.setCancelable(false);
                    builder.setView(dialogLayout);
                    dialogInterface = builder.show();
                }
            }
        });
        // Sets the initial label to match the saved state; otherwise the button keeps the text
        // given in the layout.
        if (UseLogManager.isBookmarkStation(getApplicationContext(), station))
        {
            // 이미 관심 등록된 정류장
            bookmarkButton.setText("관심해제");
        }

        // 맵 버튼
        mapButton = findViewById(R.id.mapButton);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ArrivalActivity.this, StationMapActivity.class);
                intent.putExtra("station", station);
                startActivity(intent);
            }
        });

        // 정렬 버튼
        sortButton = findViewById(R.id.sortButton);
        sortButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final SharedPreferences prefs = getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
                String sortValue = prefs.getString("arrivalSort", "time");
                // Any saved value other than "route", including the default "time", preselects the
                // first choice, arrival time.
                int radioIndex = sortValue.equals("route") ? 1 : 0;
                CharSequence[] values = { "도착시간순", "노선번호순" };
                AlertDialog.Builder alert = new AlertDialog.Builder(ArrivalActivity.this);
                alert.setTitle("정렬");
                alert.setSingleChoiceItems(values, radioIndex, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Choice 0 saves "time" and choice 1 saves "route", the two values the
                        // request code reads back.
                        String sortValue = which == 0 ? "time" : "route";
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("arrivalSort", sortValue);
                        // commit writes before it returns, so the refresh started just below reads
                        // the new choice when its response arrives.
                        editor.commit();

                        Toast toast = Toast.makeText(getApplicationContext(), "설정되었습니다.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        // If a refresh is already running this call returns at once, and the
                        // running request sorts with whatever value it reads when its response
                        // comes.
                        refresh();
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });

        // 새로고침 버튼
        refreshButton = findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                refresh();
            }
        });

        //-------------------------------------------------------------------------
        // AD 설정
        //-------------------------------------------------------------------------
        LinearLayout adLayout = findViewById(R.id.adLayout);
        // Loads the banner into adLayout through the shared AD singleton.
        AD.getInstance().setAD1(this, adLayout);

        // First load, so arrivals appear without any user action.
        refresh();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the toolbar's up arrow is handled, closing this screen; every item returns true
        // whether or not it matched.
        switch (item.getItemId())
        {
            case android.R.id.home:

                finish();
                break;
        }

        return true;
    }

    /**
     * 최신 버스 도착 정보를 가져오는 기능
     */
    private void refresh()
    {
        // A second call while a chain is running is simply dropped; the running chain will end the
        // spinner.
        if (isLoading)
        {
            return;
        }

        isLoading = true;
        // Posting to the view's queue runs the spinner on the UI thread after the view is ready,
        // which also covers the first call made from onCreate.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing(true);

                // A fresh one-shot Timer per refresh: it waits 1000 ms, then calls
                // requestArrivalList1 on the timer's own thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // 한 번만 실행하고 타이머 스레드 종료
                        timer.cancel();

                        // A screen closed during the one-second wait sends no request, and
                        // isLoading is never reset since nothing on this screen will use it again.
                        if (isDestroyed)
                        {
                            return;
                        }

                        requestArrivalList1();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 버스 도착 정보를 가져오기 (목포시 api 이용)
     */
    private void requestArrivalList1()
    {
        System.out.println("=== requestArrivalList1");
        // Shorter connect timeout than the second server gets, so a slow city API hands over to
        // the fallback sooner.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiService.BIS_URL)
                .client(okHttpClient)
                .build();
        ApiService service = retrofit.create(ApiService.class);
        Call<ResponseBody> call = service.getArrivalList1(station.getProperty("station_id"));
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // 액티비티 종료 후 도착한 응답은 무시
                if (isDestroyed)
                {
                    return;
                }

                // The list object is shared with the adapter through setList, so clearing it also
                // empties what the adapter holds. The adapter is told at once, so no earlier row
                // stays on screen to be tapped while the fallback runs or after it fails.
                list.clear();
                adapter.notifyDataSetChanged();

                // A null body leaves the list empty, which leads straight to the fallback below.
                if (response.body() != null)
                {
                    // Parse and read errors are swallowed; rows added before an exception stay in
                    // the list, and an empty list still triggers the fallback.
                    try {
                        String json = response.body().string();
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONArray array = object.getJSONArray("resultList");
                            int count = array.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject data = array.getJSONObject(i);
                                String routeId = data.optString("ROUTE_ID", "");
                                // Strips the "번" suffix from route names, so "15번" becomes "15",
                                // which the route sorter and the display then use.
                                String routeNumber = data.optString("ROUTE_NAME", "").replace("번", "");
                                String startStopName = data.optString("ST_STOP_NAME", "");
                                String endStopName = data.optString("ED_STOP_NAME", "");
                                String routeDirection = "";
                                String routeType = "-";
                                String routeColor = "#777777";
                                // Direction is filled only when both end stops are present, and it
                                // is also stored as the destination.
                                if (startStopName.equals("") == false
                                        && endStopName.equals("") == false) {
                                    routeDirection = startStopName + " - " + endStopName;
                                }
                                // Type and color come from the local route table; a route it does
                                // not know keeps "-" and "#777777".
                                Route route = DBManager.getRoute(routeId);
                                if (route != null) {
                                    routeType = route.getProperty("route_type");
                                    routeColor = route.getProperty("route_color");
                                }
                                String remainStationCount = data.optString("RSTOP_VAL", "");
                                // A stop count such as "3" becomes "3번째전"; an empty value stays
                                // empty.
                                if (remainStationCount.equals("") == false) {
                                    remainStationCount = remainStationCount + "번째전";
                                }
                                String currentLocation = data.optString("LAST_STOP_NAME", "");
                                String rsecCode = data.optString("RSEC_CODE", "");
                                String remainTime = data.optString("RSEC_VAL", "");
                                String isArrival = "0"; // 1: 도착, 0: 도착 아님
                                String isStartTime = "0"; // 1: 출발예정 시간 표시, 0: 표시 안 함
                                String startTime = ""; // 출발예정 시간일 때 사용
                                // Code "2" means the bus is on its way: a value of "1" becomes "곧
                                // 도착", and a bare number like "5" becomes "5분", which
                                // AscendingTime turns back into 5.
                                if ("2".equals(rsecCode) == true) {
                                    // 도착
                                    isArrival = "1";
                                    if (remainTime.equals("1")) {
                                        remainTime = "곧 도착";
                                    }
                                    else if (remainTime.contains("분") == false) {
                                        remainTime = remainTime + "분";
                                    }
                                }
                                else if (remainTime == null || remainTime.equals("") || remainTime.equals("null")) {
                                    // 도착 정보 없음
                                    remainTime = "9999";
                                }
                                else {
                                    // 출발예정 (RSEC_VAL = HHMM)
                                    isStartTime = "1";
                                    // Left-pads the HHMM value to four digits, so "930" becomes "
                                    // 930", then "0930", which gives "09시 30분 출발예정"; remain_time
                                    // keeps the raw digits, so the time sort treats this row as
                                    // 930.
                                    String departureTime = String.format("%4s", remainTime).replace(' ', '0');
                                    startTime = departureTime.substring(0,2) + "시 " + departureTime.substring(2,4) + "분 출발예정";
                                    // When RSTOP_CODE is "0", the shown location becomes the
                                    // route's starting stop instead of the last stop reported.
                                    currentLocation = data.optString("RSTOP_CODE", "").equals("0")
                                        ? data.optString("ST_STOP_NAME", "")
                                        : currentLocation;
                                }

                                Arrival arrival = new Arrival();
                                arrival.setProperty("route_id", routeId);
                                arrival.setProperty("route_number", routeNumber);
                                arrival.setProperty("route_direction", routeDirection);
                                arrival.setProperty("route_type", routeType);
                                arrival.setProperty("route_color", routeColor);
                                arrival.setProperty("destination", routeDirection);
                                arrival.setProperty("is_arrival", isArrival);
                                arrival.setProperty("remain_time", remainTime);
                                arrival.setProperty("current_location", currentLocation);
                                arrival.setProperty("remain_station_count", remainStationCount);
                                arrival.setProperty("is_start_time", isStartTime);
                                arrival.setProperty("start_time", startTime);
                                list.add(arrival);
                            }
                        } catch (JSONException e) {
                        }
                    } catch (IOException e) {
                    }
                }

                // Rows are sorted here, off the UI thread, before the UI update is posted; the
                // comparator depends on the saved "arrivalSort" value.
                if (list.size() > 0)
                {
                    // 정렬
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
                    String sortValue = prefs.getString("arrivalSort", "time");
                    if (sortValue.equals("time")) {
                        Collections.sort(list, new AscendingTime());
                    } else {
                        Collections.sort(list, new AscendingRoute());
                    }

                    runOnUiThread(() -> {

                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                        // A successful first request ends the chain here, so the second server is
                        // not asked.
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    });
                }
                else
                {
                    // 0건이면 대체 서버에서 도착정보 가져오기
                    requestArrivalList2();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                if (isDestroyed)
                {
                    return;
                }

                // 오류가 발생하면 대체 기능을 실행
                requestArrivalList2();
            }
        });
    }

    /**
     * 버스 도착 정보를 가져오기 (대체 서버 이용)
     */
    private void requestArrivalList2()
    {
        System.out.println("=== requestArrivalList2");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiService.API_URL)
                .client(okHttpClient)
                .build();
        ApiService service = retrofit.create(ApiService.class);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String sortValue = prefs.getString("arrivalSort", "time");
        // The saved sort choice goes to this server, and its rows are not sorted again here, so
        // their order is whatever the server returns.
        Call<ResponseBody> call = service.getArrivalList2(station.getProperty("station_id"), sortValue);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // 액티비티 종료 후 도착한 응답은 무시
                if (isDestroyed)
                {
                    return;
                }

                // Clears the shared list without notifying; the adapter is told only in the posted
                // block below, once the new rows are in.
                list.clear();

                if (response.body() != null)
                {
                    try
                    {
                        String json = response.body().string();
                        try
                        {
                            JSONArray array = new JSONArray(json);
                            int count = array.length();
                            for (int i=0; i<count; i++)
                            {
                                JSONObject object = array.getJSONObject(i);
                                // Each JSON object is turned into an Arrival by its own
                                // constructor, unlike the field-by-field mapping done for the
                                // first server.
                                Arrival arrival = new Arrival(object);
                                list.add(arrival);
                            }
                        }
                        catch (JSONException e)
                        {
                        }
                    }
                    catch (IOException e)
                    {
                    }
                }

                runOnUiThread(() -> {

                    adapter.setList(list);
                    adapter.notifyDataSetChanged();

                    // This is the last source, so an empty result, including a null body or a
                    // parse error, is reported to the user.
                    if (list.size() == 0)
                    {
                        Toast toast = Toast.makeText(getApplicationContext(), "도착 예정 버스가 없습니다.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    // Ends the chain: the spinner stops and the next refresh is allowed.
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                if (isDestroyed)
                {
                    return;
                }

                // 오류가 발생하면 새로고침 중지
                runOnUiThread(() -> {

                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                });
            }
        });
    }

    //---------------------------------------------------------------------------------------------
    // 정렬기준 = 노선번호
    //---------------------------------------------------------------------------------------------
    class AscendingRoute implements Comparator<Arrival>
    {
        @Override
        public int compare(Arrival a1, Arrival a2)
        {
            // A route number that yields no digits keeps 9999, so for example "순환" sorts after
            // every numbered route.
            int val1 = 9999;
            int val2 = 9999;

            String routeNumber1 = a1.getProperty("route_number");
            // Only the part before the first "-" counts, so "1-2" compares as 1, and letters are
            // then removed, so "1A" also becomes 1.
            if (routeNumber1.contains("-") == true)
            {
                String[] temp = routeNumber1.split("-");
                routeNumber1 = temp[0];
            }
            routeNumber1 = routeNumber1.replaceAll("[^0-9]", "");
            try {
                val1 = Integer.parseInt(routeNumber1);
            }
            catch (NumberFormatException e) {
            }

            String routeNumber2 = a2.getProperty("route_number");
            if (routeNumber2.contains("-") == true)
            {
                String[] temp = routeNumber2.split("-");
                routeNumber2 = temp[0];
            }
            routeNumber2 = routeNumber2.replaceAll("[^0-9]", "");
            try {
                val2 = Integer.parseInt(routeNumber2);
            }
            catch (NumberFormatException e) {
            }

            // Plain subtraction is used; the parsed numbers come from short route names, and equal
            // numbers such as "1-1" and "1-2" compare as equal.
            return val1 - val2;
        }
    }

    //---------------------------------------------------------------------------------------------
    // 정렬기준 = 도착시간
    //---------------------------------------------------------------------------------------------
    class AscendingTime implements Comparator<Arrival>
    {
        @Override
        public int compare(Arrival a1, Arrival a2)
        {
            // A remain_time with no digits keeps 9999, the same value that rows with no arrival
            // information are given.
            int val1 = 9999;
            int val2 = 9999;

            String remainTime1 = a1.getProperty("remain_time");
            // "곧 도착" has no digits, so it is mapped to 0 to place it before every bus with a
            // minute count.
            if (remainTime1.equals("곧 도착") == true)
            {
                val1 = 0;
            }
            else {
                // Non-digits are stripped, so "5분" parses as 5; a departure row's raw HHMM such as
                // "0930" parses as 930.
                remainTime1 = remainTime1.replaceAll("[^0-9]", "");
                try {
                    val1 = Integer.parseInt(remainTime1);
                }
                catch (NumberFormatException e) {
                }
            }

            String remainTime2 = a2.getProperty("remain_time");
            if (remainTime2.equals("곧 도착") == true)
            {
                val2 = 0;
            }
            else {
                remainTime2 = remainTime2.replaceAll("[^0-9]", "");
                try {
                    val2 = Integer.parseInt(remainTime2);
                }
                catch (NumberFormatException e) {
                }
            }

            // Ascending order: 0 for "곧 도착", then minute counts, and 9999 for rows without a time.
            return val1 - val2;
        }
    }
}
