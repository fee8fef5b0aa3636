package com.SyvaLio.MokpoBus.Common;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * GPS를 통해 현재 위치를 추적하는 Service 클래스
 * - GPS와 네트워크 위치 공급자를 모두 활용
 * - 최소 30초 간격, 100미터 이상 이동 시 위치 업데이트
 */
public class GPSTracker extends Service implements LocationListener {

    private final Context context;            // 컨텍스트
    private boolean isGPSEnabled = false;     // GPS 활성화 여부
    private boolean isNetworkEnabled = false; // 네트워크(Wi-Fi/모바일) 위치 기능 상태
    private boolean canGetLocation = false;   // 위치를 받아올 수 있는 상태인지 여부

    private Location location;                // 현재 위치 정보 객체
    private double latitude;                  // 위도 (마지막으로 받은 위도)
    private double longitude;                 // 경도 (마지막으로 받은 경도)

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 100; // 최소 이동 거리(m), 이동 시 위치 콜백 호출
    private static final long MIN_TIME_BW_UPDATES = 30000L;           // 최소 위치 갱신 간격(ms), 30초

    private LocationManager locationManager;  // LocationManager 인스턴스

    public GPSTracker(Context context) {
        this.context = context;
    }

    /**
     * 위치 추적 시작
     * - 위치 권한 확인
     * - 위치 공급자 활성화 상태 확인
     * - GPS 및 네트워크 기반으로 위치 업데이트 요청
     */
    public Location startGPS() {
        // 위치 권한 확인
        if (!hasLocationPermission()) {
            this.canGetLocation = false;
            return null;
        }

        try {
            // LocationManager 초기화
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            // LocationManager가 없으면 위치 추적 불가
            if (locationManager == null) {
                return null;
            }

            // GPS, 네트워크 위치 추적 가능 여부 확인
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // 위치 공급자 활성화 상태 체크
            if (!isGPSEnabled && !isNetworkEnabled) {
                this.canGetLocation = false;
                return null;
            }

            // 위치 권한 및 활성화 상태 유효
            this.canGetLocation = true;

            // GPS 기반 위치 추적
            if (isGPSEnabled) {
                requestLocationUpdates(LocationManager.GPS_PROVIDER);
                location = getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            // 네트워크 기반 위치 추적 (GPS 미사용 또는 최초 위치 미확보 상태)
            if (location == null && isNetworkEnabled) {
                requestLocationUpdates(LocationManager.NETWORK_PROVIDER);
                location = getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // 마지막으로 받은 위치가 있으면 위도, 경도 설정
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

        } catch (Exception e) {
            Log.e("GPSTracker", "Error getting location", e);
        }

        return location;
    }

    /**
     * 위치 권한을 가지고 있는지 여부 확인
     * @return 권한이 있으면 true, 없으면 false
     */
    private boolean hasLocationPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 지정된 위치 공급자에 대해 주기적 위치 업데이트 요청
     * @param provider 위치 공급자 (GPS 또는 NETWORK)
     */
    private void requestLocationUpdates(String provider) {
        if (locationManager != null) {
            locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
        }
    }

    /**
     * 위치 공급자의 마지막으로 알려진 좌표
     * @param provider 위치 공급자 (GPS 또는 NETWORK)
     * @return 마지막으로 알려진 위치 객체 또는 null
     */
    private Location getLastKnownLocation(String provider) {
        if (locationManager != null) {
            return locationManager.getLastKnownLocation(provider);
        }
        return null;
    }

    /**
     * GPS 사용 중지
     */
    public void stopGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * 위도 값 반환
     * @return 위도 값 (없으면 마지막 저장된 값)
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    /**
     * 경도 값 반환
     * @return 경도 값 (없으면 마지막 저장된 값)
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    /**
     * 현재 위치를 받아올 수 있는 상태인지 여부 반환
     * @return 가능한 경우 true, 불가능한 경우 false
     */
    public boolean getIsCanGetLocation() {
        return this.canGetLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    @Deprecated
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
