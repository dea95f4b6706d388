/*
 * Integer constants for HTTP request kinds and for request types, with getRequestName turning a
 * value back into its constant's name by reflection.
 */
package com.selrelix.android.z048.worldchampionship.google.global.common.network;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 통신을 위한 Types
 * 
  */
public class NetworkRequest {

	// HTTP request를 위한 상수
	public static final int REQUEST_POST = 1;
	public static final int REQUEST_GET = 2;
	public static final int REQUEST_PUT = 3;

	// 1000대로 시작
	/** 디바이스 등록 */
	public static final int REGISTER_DEVICE = 1000;
	/** 로그인 */
	public static final int LOGIN = 1001;
	/** 로그아웃 */
	public static final int LOGOUT = 1002;
	/** 버전 체크 */
	public static final int APPVERSION = 1003;

	public static final int REQ_HEART_SEND = 2001;

	/** 인앱-하트구매에 따른 하트동기화 */
	public static final int UPDATE_PURCHASE_HEART = 4250;
	
	/** 인앱-코인구매에 따른 코인동기화 */
	public static final int UPDATE_PURCHASE_GOLD = 4253;
	
	/** 버전체크및 강제업데이트 */
	public static final int GET_APPINFO = 4254;
	
    private static Map<Integer, String> constantNames = null;
    
    public static String getRequestName(int constVal) {
        // The map is built on the first call and reused after, keyed by value, so
        // getRequestName(4254) returns "GET_APPINFO" and an unknown value returns null.
        if (constantNames == null) {
            Map<Integer, String> cNames = new HashMap<Integer, String>();
            Field[] classFields = NetworkRequest.class.getDeclaredFields();
            for (Field field : classFields) {
                // The bit test passes a field carrying either modifier; the int type test then
                // drops constantNames, whose type is Map.
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0
                        && int.class == field.getType()) {
                    try {
                        // get(null) reads the static value; if two fields shared a value, the one
                        // seen last would win.
                        cNames.put((Integer) field.get(null), field.getName());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }                    
                }
            }
            constantNames = cNames;
        }

        return constantNames.get(constVal);
    }	
	
}
