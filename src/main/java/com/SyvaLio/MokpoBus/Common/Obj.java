package com.SyvaLio.MokpoBus.Common;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 기본 객체 클래스
 * - Serializable 구현
 * - 키-값 형태로 데이터를 저장하고 JSON으로 변환
 */
public class Obj implements Serializable {

    // 프로퍼티 저장용 해시맵 (키-값 쌍으로 저장)
    protected HashMap<String, String> property;

    /**
     * 기본 생성자
     * 빈 해시맵으로 초기화
     */
    public Obj() {
        property = new HashMap<>();
    }

    /**
     * JSON 데이터로 초기화하는 생성자
     * @param obj JSON 객체 (키-값 쌍으로 프로퍼티 설정)
     */
    public Obj(JSONObject obj) {
        // JSON 객체를 해시맵으로 변경
        property = Common.JSONToHashMap(obj);
    }

    /**
     * 프로퍼티 설정
     * @param key 키 값
     * @param value 값 (null인 경우 빈 문자열로 변환)
     */
    public void setProperty(String key, String value) {
        // null인 값을 빈 문자열로 설정
        value = value == null ? "" : value;
        property.put(key, value);
    }

    /**
     * 프로퍼티 조회
     * @param key 조회할 키
     * @return 해당 키의 값 (없거나 null인 경우 빈 문자열)
     */
    public String getProperty(String key) {
        String value = "";

        // property 존재 체크
        if (property.containsKey(key)) {
            if (property.get(key) != null) {
                if (!property.get(key).equals("null")) {
                    // value가 null이 아닌 경우
                    value = property.get(key);
                    // 값이 null인 경우
                    if (value == null || value.equals("null")) {
                        value = "";
                    }
                }
            }
        }

        return value;
    }

    /**
     * HashMap을 JSON 객체로 변환하여 반환
     * @return 현재 프로퍼티를 포함하는 JSON 객체
     */
    public JSONObject getJSON() {
        // 해시맵 객체를 JSON 객체로 변경
        return Common.hashMapToJSON(property);
    }

    /**
     * 지정한 키의 프로퍼티를 다른 객체로 복사
     * @param target 복사받을 객체
     * @param keys 복사할 키 목록
     * @return target
     */
    protected <T extends Obj> T copyTo(T target, String... keys) {
        for (String key : keys) {
            target.setProperty(key, getProperty(key));
        }
        return target;
    }
}
