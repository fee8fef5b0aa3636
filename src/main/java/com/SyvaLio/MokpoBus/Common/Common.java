package com.SyvaLio.MokpoBus.Common;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 앱 전체에서 공통으로 사용하는 유틸리티 클래스
 * - 서버 URL 정의
 * - JSON <-> HashMap 변환
 * - 거리 계산 (구면 코사인 법칙)
 */
public class Common {

    // 서버 URL
    public final static String SERVER_URL = ApiService.API_URL.replaceAll("/$", "");


    /**
     * JSONObject를 HashMap으로 변환
     * @param obj 변환할 JSONObject
     * @return 키-값 쌍으로 이루어진 HashMap
     */
    public static HashMap<String, String> JSONToHashMap(JSONObject obj) {
        // JSON 객체를 해시맵으로 변경
        HashMap<String, String> content = new HashMap<>();
        Iterator<String> ir = obj.keys();
        String key ;
        String value;
        while(ir.hasNext())
        {
            try
            {
                key = ir.next();
                value = obj.get(key).toString();
                if (value == null) {
                    value = "";
                }
                content.put(key, value);
            }
            catch (Exception e){
                // key가 없는 경우 무시
            }
        }
        return content;
    }
    
    /**
     * HashMap을 JSONObject로 변환
     * @param hashMap 변환할 HashMap
     * @return JSON 객체
     */
    public static JSONObject hashMapToJSON(HashMap<String, String> hashMap) {
        // 해시맵 객체를 JSON 객체로
        JSONObject obj = new JSONObject();
        String key;
        String value;
        for (Iterator<String> e = hashMap.keySet().iterator(); e.hasNext(); ) {
            key = e.next();
            value = hashMap.get(key);
            if (value == null) {
                value = "";
            }
            try {
                obj.put(key, value);
            }
            catch (JSONException err) {
                // JSON 변환에 실패한 항목은 무시
            }
        }
        return obj;
    }

    /**
     * 두 좌표 간의 거리 계산 (구면 코사인 법칙 사용)
     * GPS 좌표를 이용해 실제 지상 거리(미터)를 계산
     *
     * @param lat1 첫 번째 지점의 위도
     * @param lon1 첫 번째 지점의 경도
     * @param lat2 두 번째 지점의 위도
     * @param lon2 두 번째 지점의 경도
     * @return 두 지점 간 거리 (미터)
     */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        // 라디안 변환
        double rad_lat1 = Math.toRadians(lat1);
        double rad_lat2 = Math.toRadians(lat2);
        double rad_lon1 = Math.toRadians(lon1);
        double rad_lon2 = Math.toRadians(lon2);

        // 구면 코사인 법칙 적용
        double c1 = Math.sin(rad_lat1);
        double c2 = Math.sin(rad_lat2);
        double c3 = Math.cos(rad_lat1);
        double c4 = Math.cos(rad_lat2);
        double c5 = Math.cos(rad_lon2 - rad_lon1);
        // 반올림 오차로 1을 넘으면 acos가 NaN이 되므로 1로 제한 (같은 지점 = 0m)
        double distance = Math.acos(Math.min(1.0, c1 * c2 + c3 * c4 * c5));

        // 라디안을 도로 변환하고, 마일 단위로 거리 계산
        distance = Math.toDegrees(distance) * 60 * 1.1515;

        // 마일을 미터 단위로 변환 (1마일 = 1609.344미터)
        distance *= 1609.344;

        return distance;
    }
}
