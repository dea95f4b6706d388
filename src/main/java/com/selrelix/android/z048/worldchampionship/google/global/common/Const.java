/*
 * Constants shared across the app: server and XMPP names, preference and setting keys, ad spot
 * keys, a database name, request codes and a base64 public key.
 */
package com.selrelix.android.z048.worldchampionship.google.global.common;

public class Const {
	public static final String API_URL = "https://api.game.example/";
	public static final String XMPP_DOMAIN1 = "chat.game.example";
	/**
	 * XMPP_DOMAIN2 is the host that XMPPClient.disconnect passes to its task, along with port
	 * 5222.
	 */
	public static final String XMPP_DOMAIN2 = "chat.game.example";
	public static final String XMPP_SERVICE = "@2048.chat.game.example";
	public static final String XMPP_SERVER_URL = "chat.game.example";
	/**
	 * XMPPClient.login passes this as the resource when logging in.
	 */
	public static final String XMPP_LOGIN_SERVICE = "2048";

	// PACKAGE_NAME
	public static final String PACKAGE_NAME = "com.selrelix.android.z048.worldchampionship.google.global";

	// 광고
	public static final String IGAW_RESULT_BANNER_AD_SPOTKEY = "YOUR_RESULT_BANNER_AD_SPOTKEY";
	public static final String IGAW_ENDING_AD_SPOTKEY = "YOUR_ENDING_AD_SPOTKEY";
	public static final String IGAW_NATIVE_AD_SPOTKEY = "YOUR_NATIVE_AD_SPOTKEY";
	public static final String IGAW_BANNER_AD_SPOTKEY = "YOUR_BANNER_AD_SPOTKEY";	
	// GCM
	public static final String PREFS_GCM_REGID = "PREFS_GCM_REGID";
	public static final String PREFS_USER_INFO = "PREFS_USER_INFO";
	public static final String PREFS_ISLOGIN = "PREFS_ISLOGIN";
	

	public final static String SETTING_NOTICEONOFF = "SETTING_NOTICEONOFF";
	public static final String SETTING_NOTICE_VIBRATION = "SETTING_NOTICE_VIBRATION";
	public final static String SETTING_NOTICE_SOUND = "SETTING_NOTICE_SOUND";
	
	//데이타베이스 명
	public static final String DATABASE_NAME = "touchpang.sqlite";
	
	public static final int REQUEST_ACHIEVEMENTS = 100;
	public static final int RC_REQUEST = 10001;
	
	//PUBLIC KEY
	public static final String BASE64_ENCODE_PUBLIC_KEY = "pkG0eHPySKb/zNcB3ia6zv2w4O1yTYDcFU11JLJG7ZON/O8G3Tvv8LECxYDvWdHQIWgDmq9Rw35QArCukMhd28/4vfCiUN6XFpBUvwZEUdN2huwMLg3RzakzfbMAO5T7LH8fJvIleO/T4+Ut+/zkMg/y4YufDZFY04lV6qVZzN7uEXp0vu+wjAPY1921eSkMjB5lWWc8VKWd+cqXY/3yVB/BhEdCZxrkYETClyEHXCGbyHuKOaJucVYSJ+JkGT2JHSQEnet0CiI5P+Lbh8N/mDfKrK28HVps56x07VfEg9BNYI1+55HF4VE7TlRceg6aYm24Klmxs/wx7+hyFJp2UtipygYAqwTP0oI90adABbX53X/unZRqZnplVsHMx6YbV4Qdy0U49HK3HZYfLi9vwKxv3qdS8WRp0NC+/EqB7DXPOjwf7Ji7fM7mUwkv3aLqzzZExhbo+spJ9kSs7e1mII3Z53yFZRvkweLim63SXg0ReFK8zFcP52NoRD988G+7/RZ5v3RXpIUK5Oke+M6Stg==";
	
}
