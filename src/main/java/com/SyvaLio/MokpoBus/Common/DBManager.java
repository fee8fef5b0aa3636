package com.SyvaLio.MokpoBus.Common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SyvaLio.MokpoBus.Route.Route;
import com.SyvaLio.MokpoBus.Station.Station;

import java.util.ArrayList;

/**
 * SQLite 데이터베이스를 관리하는 유틸리티 클래스
 * - 'MokpoBus.sqlite' 파일을 읽고 검색 기능 제공
 * - DB 위치 : 앱의 데이터베이스 경로
 */
public class DBManager {

    // SQLite 데이터베이스 파일의 전체 경로 (초기값: 빈 문자열)
    public static String DB_PATH = "";
    
    // 데이터베이스 파일 이름
    public static final String DB_NAME = "MokpoBus.sqlite";

    /**
     * 데이터베이스 파일의 전체 경로 설정
     * 앱의 내부 저장소에 있는 DB 파일 경로를 설정
     */
    public static void setDBPath(Context context) {
        DB_PATH = context.getDatabasePath(DB_NAME).getPath();
    }

    /**
     * 정류장 이름 또는 번호에 검색어가 포함된 정류장을 조회하여 리스트로 반환
     *
     * @param filter 검색어
     * @return 검색어에 맞는 정류장 목록
     */
    public static ArrayList<Station> getStationList(String filter) {

        ArrayList<Station> stationList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        String query = "SELECT * FROM station WHERE station_name LIKE ? OR station_number LIKE ? ORDER BY station_name ASC";

        try {
            // 지역화 정렬 없이 DB 열기 (SQLiteDatabase.NO_LOCALIZED_COLLATORS)
            db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            // 쿼리 실행
            cursor = db.rawQuery(query, new String[]{"%" + filter + "%", "%" + filter + "%"});

            // 쿼리 결과를 Station 객체로 변환
            while (cursor.moveToNext()) {
                Station station = new Station();

                // 모든 컬럼 데이터를 Station 객체에 매핑
                for (String column : cursor.getColumnNames()) {
                    int columnIndex = cursor.getColumnIndex(column);
                    if (columnIndex != -1) {
                        station.setProperty(column, cursor.getString(columnIndex));
                    }
                }

                stationList.add(station);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // 리소스 정리
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }

        return stationList;
    }


    /**
     * 노선 번호에 검색어가 포함된 노선을 조회하여 반환
     *
     * @param filter 검색어
     * @return 검색어에 맞는 노선 목록
     *
     * 사용법
     * ArrayList<Route> routeList = DBManager.getRouteList("");
     */
    public static ArrayList<Route> getRouteList(String filter) {

        ArrayList<Route> routeList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        // SQL 쿼리 문자열 생성
        String query = "SELECT * FROM route WHERE route_number LIKE ? ORDER BY route_number ASC, route_direction ASC";

        try {
            // 지역화 정렬 없이 DB 열기 (SQLiteDatabase.NO_LOCALIZED_COLLATORS)
            db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            // 쿼리 실행 (매개변수 바인딩 사용)
            cursor = db.rawQuery(query, new String[]{"%" + filter + "%"});

            // 쿼리 결과를 Route 객체로 변환
            while (cursor.moveToNext()) {
                Route route = new Route();

                // 모든 컬럼 데이터를 Route 객체에 매핑
                for (String column : cursor.getColumnNames()) {
                    int columnIndex = cursor.getColumnIndex(column);
                    if (columnIndex != -1) {
                        route.setProperty(column, cursor.getString(columnIndex));
                    }
                }

                routeList.add(route);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // 리소스 정리
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }

        return routeList;
    }


    /**
     * ID로 노선 정보 조회
     *
     * @param route_id 조회할 노선의 ID
     * @return 조회된 노선 정보 (Route 객체) 또는 null (조회 실패 시)
     */
    public static Route getRoute(String route_id) {
        Route route = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // 지역화 정렬 없이 DB 열기 (SQLiteDatabase.NO_LOCALIZED_COLLATORS)
            db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            // 쿼리 실행 (매개변수 바인딩 사용)
            String query = "SELECT * FROM route WHERE route_id = ?";
            cursor = db.rawQuery(query, new String[]{route_id});

            // 결과가 있으면 첫 번째 행 처리
            if (cursor.moveToNext()) {
                route = new Route();

                // 모든 컬럼 데이터를 Route 객체에 설정
                for (String column : cursor.getColumnNames()) {
                    int columnIndex = cursor.getColumnIndex(column);
                    if (columnIndex >= 0) {
                        route.setProperty(column, cursor.getString(columnIndex));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // 리소스 정리
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }

        return route;
    }

    /**
     * 좌표가 있는 모든 정류장 리스트를 반환
     * @return 전체 정류장 리스트
     * 사용법
     * ArrayList<Station> station_list = DBManager.getAllStationList();
     */
    public static ArrayList<Station> getAllStationList() {
        ArrayList<Station> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = db.query("station", null, "latitude > 0 AND longitude > 0", null, null, null, null);

            while (cursor.moveToNext()) {
                Station station = new Station();
                for (String column : cursor.getColumnNames()) {
                    int index = cursor.getColumnIndex(column);
                    if (index >= 0) {
                        station.setProperty(column, cursor.getString(index));
                    }
                }
                list.add(station);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }

        return list;
    }
}
