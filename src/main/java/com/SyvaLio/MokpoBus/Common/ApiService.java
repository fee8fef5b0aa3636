package com.SyvaLio.MokpoBus.Common;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * API 서비스 인터페이스
 */
public interface ApiService {

    // 시스템 프로퍼티 mokpobus.api_url, mokpobus.bis_url이 있으면 그 주소를 사용
    String API_URL = System.getProperty("mokpobus.api_url", "http://syvalio.example/MokpoBus/");
    String BIS_URL = System.getProperty("mokpobus.bis_url", "https://its.mokpo.go.kr/");

    /**
     * BIS 서버 정류장 리스트 정보
     */
    @POST("bis/showBusRouteList.do")
    Call<ResponseBody> getStopList1(@Query("route_id") String route_id, @Query("local") String local);

    /**
     * BIS 서버 노선 정보
     */
    @POST("bis/selectBusRouteListDetail.do")
    Call<ResponseBody> getBusList1(@Query("route_id") String route_id, @Query("local") String local);

    /**
     * BIS 서버 버스 도착 정보
     */
    @POST("provide/queryBusArrivalInfo.do")
    Call<ResponseBody> getArrivalList1(@Query("stop_id") String stop_id);


    /**
     * 기본 서버 광고 정보
     */
    @GET("api/ad.php")
    Call<ResponseBody> getAD();

    /**
     * 기본 서버 DB 버전 체크
     */
    @GET("api/db_version.php")
    Call<ResponseBody> getDBVersion();

    /**
     * 기본 서버 버스 노선 정보
     */
    @POST("api/bus_list.php")
    Call<ResponseBody> getBusList2(@Query("route_id") String route_id);

    /**
     * 기본 서버 도착 정보
     */
    @POST("api/arrival_list.php")
    Call<ResponseBody> getArrivalList2(@Query("station_id") String station_id, @Query("sort") String sort);

    /**
     * 기본 서버 경유지 정보
     */
    @POST("api/pass_station_list.php")
    Call<ResponseBody> getStopList2(@Query("route_id") String route_id);




}
