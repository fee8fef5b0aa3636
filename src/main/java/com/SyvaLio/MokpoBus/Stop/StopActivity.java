/*
 * Shows the stops of one bus route, passed in through the launching Intent, with live bus
 * positions and links to arrival, map, timetable and bookmark screens. Loading is a chain of
 * asynchronous calls. refresh() waits one second and then requests the stop list: the BIS endpoint
 * first, and the API endpoint if that yields nothing. Once stops exist, it requests bus positions
 * in the same two-step way. The last step maps the buses onto the stops and scrolls. All steps
 * share list, busList and the isLoading/isDestroyed flags, and each path ends by clearing
 * isLoading so another refresh can start.
 */
package com.SyvaLio.MokpoBus.Stop;

import android.content.DialogInterface;
import android.content.Intent;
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

import com.SyvaLio.MokpoBus.Arrival.ArrivalActivity;
import com.SyvaLio.MokpoBus.Common.AD;
import com.SyvaLio.MokpoBus.Common.ApiService;
import com.SyvaLio.MokpoBus.Common.InsetsUtil;
import com.SyvaLio.MokpoBus.Common.UseLogManager;
import com.SyvaLio.MokpoBus.Common.WebViewActivity;
import com.SyvaLio.MokpoBus.MainActivity;
import com.SyvaLio.MokpoBus.Map.StopMapActivity;
import com.SyvaLio.MokpoBus.R;
import com.SyvaLio.MokpoBus.Route.Route;
import com.SyvaLio.MokpoBus.Station.Station;

import java.io.IOException;
import java.util.ArrayList;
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

public class StopActivity extends AppCompatActivity{
	private TextView homeButton;
	private TextView bookmarkButton;
	private TextView mapButton;
	private TextView routeTimeButton;
	private TextView routeDirectionTextView;
	private ImageView refreshButton;
	private ListView listView;

	/**
	 * Ordered stops of the route, filled once by a stop-list request and then only updated in
	 * place by setBusLocation, so later refreshes reuse it.
	 */
	private ArrayList<Stop> list;
	/**
	 * Bus positions from the latest bus request, cleared at the start of each bus response and
	 * matched to stops by station_id.
	 */
	private ArrayList<Bus> busList;
	private Route route;
	/**
	 * Station the user came from, or null; used to highlight it in the adapter and to pick the
	 * initial scroll position.
	 */
	private Station beforeStation;
	private StopAdapter adapter;

	private SwipeRefreshLayout swipeRefreshLayout;

	private boolean isScrolled = false; 					//리스트 자동 스크롤 여부
	private boolean isLoading = false;					//로딩중 여부
	private boolean isDestroyed = false;				//Activity 종료 여부

	/**
	 * Handle of the bookmark memo dialog, kept in a field so the dialog's own cancel and ok
	 * buttons can dismiss it.
	 */
	private DialogInterface dialogInterface;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop);

        //== init Data
		route = (Route)getIntent().getSerializableExtra("route");
		// The route extra must be present, because the toolbar title and every request read it
		// straight away; the station extra may be absent.
		beforeStation = (Station)getIntent().getSerializableExtra("station");
		
        //== init Toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(route.getRouteTypeNumber());
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		InsetsUtil.applySystemBarInsets(findViewById(R.id.rootLayout));

		//== init other Views
		list = new ArrayList<Stop>();
		busList = new ArrayList<Bus>();
		adapter = new StopAdapter(getApplicationContext());
		adapter.setBeforeStation(beforeStation);

		listView = findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Station station = list.get(position).getStation();

				//== 도착정보 보기
				Intent intent = new Intent(StopActivity.this, ArrivalActivity.class);
				intent.putExtra("station", station);
				startActivity(intent);
			}
		});

		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {	//당겨서 새로고침 called
				refresh();
			}
		});

		//== 메인
		homeButton = findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StopActivity.this, MainActivity.class);
				// CLEAR_TOP finishes the activities above an existing main screen instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		//== 즐겨찾기
		bookmarkButton = findViewById(R.id.bookmarkButton);
		bookmarkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the bookmark: an existing bookmark is removed at once, otherwise a memo
				// dialog collects a note before it is added.
				if(UseLogManager.isBookmarkRoute(getApplicationContext(), route)){
					//== 이전에 등록된 경우 관심에서 삭제된다
					bookmarkButton.setText("관심등록");
					UseLogManager.deleteBookmarkRoute(getApplicationContext(), route);
					Toast toast = Toast.makeText(getApplicationContext(), "관심이 해제되었습니다.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else{
					//== 메모 입력 Dialog (custom layout)
					LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_bookmark, null);
					
					final EditText memoEditText = layout.findViewById(R.id.memoEditText);
					TextView cancelButton = layout.findViewById(R.id.cancelButton);
					cancelButton.setText("취소");
					cancelButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogInterface.dismiss();	//취소
						}
					});
					TextView okButton = layout.findViewById(R.id.okButton);
					okButton.setText("확인");
					okButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							//memo설정
							String memo = memoEditText.getText().toString();
							if(memo.length() == 0){		//입력이 없으면 set default
								memo = route.getRouteTypeNumber();
							}
							// The memo is stored on the shared route object itself, so it travels
							// with the route into the bookmark store.
							route.setProperty("memo", memo);
							
							UseLogManager.addBookmarkRoute(getApplicationContext(), route);
							bookmarkButton.setText("관심해제");
							Toast toast = Toast.makeText(getApplicationContext(), "관심에 등록되었습니다.", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							dialogInterface.dismiss();
						}
					});
					
			    	AlertDialog.Builder builder = new AlertDialog.Builder(StopActivity.this);
			    	// With cancelling disabled, back presses and outside taps do not close the
			    	// dialog; only the two buttons dismiss it.
			    	builder.setCancelable(false);
			    	builder.setView(layout);
			    	
			    	dialogInterface = builder.show();
				}
			}
        });
        // Sets the initial label from the saved bookmark state, so it matches what the toggle
        // above will do on the first tap.
        if(UseLogManager.isBookmarkRoute(getApplicationContext(), route)){
        	bookmarkButton.setText("관심해제");
		}
        //== 정류장 지도
		mapButton = findViewById(R.id.mapButton);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map needs the full stop list, so it is refused while a request chain runs or
				// when no stops were loaded.
				if(isLoading){
					Toast toast = Toast.makeText(getApplicationContext(), "정보를 가져오는 중입니다.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else if(list.size() == 0){
					Toast toast = Toast.makeText(getApplicationContext(), "정보를 가져올 수 없습니다.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else{
					//== 노선 지도 보기
					Intent intent = new Intent(StopActivity.this, StopMapActivity.class);
					intent.putExtra("stopList", list);
					startActivity(intent);
				}
			}
		});

		//== 시간표
		routeTimeButton = findViewById(R.id.routeTimeButton);
		routeTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The route_id property becomes a query parameter of the timetable page URL, which
				// is then shown in a web view.
				String url = ApiService.API_URL + "api/route_time.php?route_id=" + route.getProperty("route_id");
				Intent intent = new Intent(StopActivity.this, WebViewActivity.class);
				intent.putExtra("title", "시간표");
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

		//== 주행 방향
		routeDirectionTextView = findViewById(R.id.routeDirectionTextView);
		routeDirectionTextView.setText(route.getProperty("route_direction"));
		
		//== 새로고침
        refreshButton = findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                refresh();
            }
        });
		
		//== 광고
		LinearLayout adLayout = findViewById(R.id.adLayout);
		AD.getInstance().setAD1(this, adLayout);

		//== 데이터 받기
		refresh();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Checked first in every timer and network callback, so responses that arrive after the
		// screen closes do nothing.
		isDestroyed = true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int buttonId = item.getItemId();
		if(buttonId == android.R.id.home){	//뒤로가기(액티비티 닫기)
			finish();
		}
		
		// Returns true for every item, including ones other than home.
		return true;
	}

	private void refresh() {
		if(isLoading){
			return;
		}
		
		// Set before the delayed work starts and cleared only at the end of a request chain, so
		// pull-to-refresh and the refresh button cannot start overlapping chains.
		isLoading = true;

		//== list새로고침
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				//RefreshLayout목록 새로고침
				swipeRefreshLayout.setRefreshing(true);

				//1. 1초 후 요청 실행
				Timer timer = new Timer();
				// The one-second delay runs on the Timer's own thread. The stop list is requested
				// only while it is still empty, so after a successful load a refresh fetches bus
				// positions only.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();	// 한 번만 실행하고 타이머 스레드 종료
						// Skips the request if the activity was destroyed during the one-second
						// wait.
						if(isDestroyed){return;}

						//2. 정류장 목록이 없으면 정류장부터 요청
						if(list.size() == 0){
							requestStopList1();
						}
						else{
							requestBusList1();
						}
					}
				}, 1000);
			}
		});

	}

	//== 루트정류장(stopList) 가져오기 v1
	private void requestStopList1(){
		System.out.println("=== requestStopList1");

		// A new client with a 5-second connect timeout is built per call, so an unreachable
		// primary server falls through to the fallback quickly.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(5, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.build();
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(ApiService.BIS_URL)
				.client(okHttpClient)
				.build();

		ApiService apiService = retrofit.create(ApiService.class);
		// The second argument selects Korean-language results from the BIS stop endpoint.
		Call<ResponseBody> call = apiService.getStopList1(route.getProperty("route_id"), "ko");
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if(isDestroyed){return;}

				// Clearing first means a failed parse leaves an empty list, which triggers the
				// fallback request below.
				list.clear();
				ResponseBody body = response.body();
				if(body != null){
					try {
						String str = body.string();

						try {
							JSONObject json = new JSONObject(str);
							JSONArray jsonArray = json.getJSONArray("resultList");

							// The direction starts as 1 and switches to 2 at the first stop marked
							// red. The stop just before that first red stop is set to 0. For stops
							// A, B, C(red), D the directions are 1, 0, 2, 2.
							boolean isDirTurned = false;
							String direction = "1";

							int count = jsonArray.length();
							for(int i=0; i<count; i++){
								JSONObject jsonObj = jsonArray.getJSONObject(i);

								String stopOrd = jsonObj.optString("STOP_ORD", "");
								String stopId = jsonObj.optString("STOP_ID", "");
								String serviceId = jsonObj.optString("SERVICE_ID", "");		//정류소 번호
								String stopName = jsonObj.optString("STOP_NAME", "");

								// The last stop has no successor and keeps "-". Every other stop
								// gets the next stop's name followed by a direction suffix.
								String nextStopName = "-";
								if(i < count-1){
									JSONObject nextJsonObject = jsonArray.optJSONObject(i + 1);
									nextStopName = nextJsonObject.optString("STOP_NAME", "");
									nextStopName = nextStopName + " 방향";
								}
								String latitude = jsonObj.optString("LAT", "0");
								String longitude = jsonObj.optString("LNG", "0");

								String turnCon = jsonObj.optString("TURN_CON", "");
								if(turnCon.equals("red")){			//turn정류장
									//젤 첫 turn정류장에 도달했을 때는 그 앞 list에 등록되어 있던 정류장 방향을 변경해줘야 한다
									if(isDirTurned == false){
										isDirTurned = true;
										// Index i-1 in list is the previous stop because exactly
										// one stop has been added per loop step since the clear. A
										// red first stop has no predecessor to mark.
										if(i > 0){
											Stop beforeStop = list.get(i - 1);		//이전 정류장
											beforeStop.setProperty("run_direction", "0");
											list.set(i - 1, beforeStop);
										}
									}
									direction = "2";	//turn정류장 이후 방향
								}

								Stop stop = new Stop();
								stop.setProperty("stop_seq", stopOrd);
								stop.setProperty("station_id", stopId);
								stop.setProperty("station_number", serviceId);	//정류장번호
								stop.setProperty("station_name", stopName);
								stop.setProperty("next_station_name", nextStopName);
								stop.setProperty("latitude", latitude);
								stop.setProperty("longitude", longitude);
								stop.setProperty("run_direction", direction);

								// Every stop starts with no bus; setBusLocation overwrites these
								// two fields later.
								stop.setProperty("is_exist_bus", "0");
								stop.setProperty("car_number", "");

								list.add(stop);
							}
						}
						catch (JSONException e){}
					}
					catch(IOException e){}
				}

				//== 결과
				if(list.size() > 0){
					// Stops parsed, so the chain continues to bus positions; an empty result, like
					// a failed call, tries the API server's stop list instead.
					requestBusList1();
				}
				else{
					requestStopList2();		// 2nd 호출
				}
			}
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if(isDestroyed){return;}
				requestStopList2();		// 2nd 호출
			}
		});
	}
	//== 루트정류장(stopList) 가져오기 v2
	private void requestStopList2(){
		System.out.println("requestStopList2");

		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.build();
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(ApiService.API_URL)
				.client(okHttpClient)
				.build();

		ApiService apiService = retrofit.create(ApiService.class);
		// The fallback endpoint returns a bare JSON array whose objects the Stop constructor
		// parses directly.
		Call<ResponseBody> call = apiService.getStopList2(route.getProperty("route_id"));
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if(isDestroyed){return;}

				list.clear();
				ResponseBody body = response.body();
				if(body != null){
					try {
						String str = body.string();

						try {
							JSONArray jsonArray = new JSONArray(str);
							int count = jsonArray.length();
							for(int i=0; i<count; i++){
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								Stop stop = new Stop(jsonObj);
								list.add(stop);
							}
						}
						catch (JSONException e){}
					}
					catch(IOException e){}
				}

				//== 결과
				if(list.size() > 0){
					requestBusList1();		// 1st 호출
				}
				else{
					// Both stop sources failed or were empty, so the chain ends here without
					// requesting buses, and the list stays empty.
					isLoading = false;
					swipeRefreshLayout.setRefreshing(false);
				}
			}
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if(isDestroyed){return;}

				isLoading = false;
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}
	
	//== 버스위치(busList) 가져오기 v1
	private void requestBusList1(){
		System.out.println("=== requestBusList1");

		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(5, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.build();
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(ApiService.BIS_URL)
				.client(okHttpClient)
				.build();

		ApiService apiService = retrofit.create(ApiService.class);
		Call<ResponseBody> call = apiService.getBusList1(route.getProperty("route_id"), "ko");
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if(isDestroyed){return;}

				// Replaces the previous bus positions. If parsing fails the list stays empty, and
				// the empty case below then moves on to the fallback.
				busList.clear();
				ResponseBody body = response.body();
				if(body != null){
					try {
						String str = body.string();

						try {
							JSONObject json = new JSONObject(str);
							JSONArray jsonArray = json.getJSONArray("resultList");

							int count = jsonArray.length();
							for(int i=0; i<count; i++){
								JSONObject jsonObj = jsonArray.optJSONObject(i);

								String stopId = jsonObj.optString("STOP_ID", "");
								String lowFlag = jsonObj.optString("LOW_FLAG", "0");      //0:일반, 1:저상버스
								String plateNo = jsonObj.optString("PLATE_NO", "");      //차량번호

								// A LOW_FLAG of "1" appends a low-floor label to the plate number
								// shown for that bus.
								if(lowFlag.equals("1")){
									plateNo = plateNo + " (저상버스)";
								}

								Bus bus = new Bus();
								bus.setProperty("station_id", stopId);
								bus.setProperty("car_number", plateNo);

								busList.add(bus);
							}
						} catch (JSONException e){}
					}
					catch(IOException e){}
				}

				//== 결과
				if(busList.size() > 0){
					// The list view and refresh indicator are touched only on the UI thread; this
					// path ends the chain when the primary source reported at least one bus.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setBusLocation();
							scrollToBeforeStation();
							isLoading = false;
							swipeRefreshLayout.setRefreshing(false);
						}
					});
				}
				else{     //busList에 아무 버스가 없는 경우 v2확인
					// Zero buses from the primary source is not trusted as final, so the fallback
					// source is asked before the stops are redrawn.
					requestBusList2();
				}
			}
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if(isDestroyed){return;}
				requestBusList2();		// 2nd 호출
			}
		});
	}
	//== 버스위치(busList) 가져오기 v2
	private void requestBusList2(){
		System.out.println("=== requestBusList2");

		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.build();
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(ApiService.API_URL)
				.client(okHttpClient)
				.build();

		ApiService apiService = retrofit.create(ApiService.class);
		Call<ResponseBody> call = apiService.getBusList2(route.getProperty("route_id"));
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if(isDestroyed){return;}

				busList.clear();
				ResponseBody body = response.body();
				if(body != null){
					try {
						String str = body.string();

						try {
							JSONArray jsonArray = new JSONArray(str);

							int count = jsonArray.length();
							for(int i=0; i<count; i++){
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								Bus bus = new Bus(jsonObj);
								busList.add(bus);
							}
						}
						catch (JSONException e){}
					}
					catch(IOException e){}
				}

				//== 결과(버스가 없을 때도 실행됨)
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs even with an empty busList, so stale bus markers from a previous
						// refresh are cleared and the count shows 0.
						setBusLocation();
						scrollToBeforeStation();
						isLoading = false;
						swipeRefreshLayout.setRefreshing(false);
					}
				});
			}
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if(isDestroyed){return;}

				// On failure the old markers stay as they were; only the loading state is reset so
				// another refresh can run.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isLoading = false;
						swipeRefreshLayout.setRefreshing(false);
					}
				});
			}
		});
	}
	
	//== 이전정류장 보여주기
	private void scrollToBeforeStation() {
		// Runs at most once per activity, so later refreshes do not jump the list back to the
		// original station.
		if(beforeStation != null && isScrolled == false){
			isScrolled = true;
			
			int firstPos = 0, secondPos = 0;
			int count = 0;
			int count2 = list.size();
			// Records the first index whose station_id matches the origin station, and in
			// secondPos the last later match. With three or more matches, the last one wins.
			for(int i=0; i<count2; i++){
				if(list.get(i).getProperty("station_id").equals(beforeStation.getProperty("station_id"))){
					if(count == 0){
						count++;
						firstPos = i;
					}
					else{		//동일한 정류소가 있는 경우 알림
						secondPos = i;
					}
				}
			}
			
			// A second match can never be at index 0, so a nonzero secondPos means the station
			// appears at least twice on the route.
			if(secondPos > 0){
				Toast toast = Toast.makeText(getApplicationContext(), "동일한 정류소가 1개 더 있습니다.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
			int pos = 0;
			// Prefers the later occurrence. With matches at 3 and 20, pos is 20 - 7 = 13, so seven
			// stops before the station are visible above it.
			pos = secondPos == 0 ? firstPos : secondPos;
			pos -= 7;		//7개 앞 정류장부터 보기

			// Clamps to the top. A single match at index 5 gives 5 - 7 = -2, which becomes 0, and
			// so does a station that is not found at all.
			if(pos < 0){pos = 0;}
			// Puts the row at index pos at the very top of the list view.
			listView.setSelectionFromTop(pos, 0);		//일정 위치에서 표시
		}
	}

	//== 버스 위치 mapping
	private void setBusLocation() {
		int count = list.size();
		for(int i=0; i<count; i++){
			Stop stop = list.get(i);

			// Each stop is reset before matching, so a stop whose bus has left loses its marker.
			stop.setProperty("is_exist_bus", "0");
			stop.setProperty("car_number", "");

			// Linear scan per stop. If several buses report the same station_id, only the first
			// one in busList is shown on that stop.
			for(Bus bus : busList){
				if(stop.getProperty("station_id").equals(bus.getProperty("station_id"))){
					stop.setProperty("is_exist_bus", "1");
					stop.setProperty("car_number", bus.getProperty("car_number"));
					list.set(i, stop);
					break;
				}
			}
		}

		String direction = route.getProperty("route_direction");
		// The label appends the number of running buses to the route direction; for example, three
		// buses give the direction text followed by " (운행 중 3)".
		direction = direction + " (운행 중 " + busList.size() + ")";
		routeDirectionTextView.setText(direction);

		// Hands the shared list to the adapter and redraws it, so the adapter sees the stops and
		// bus fields set above.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
	
}
