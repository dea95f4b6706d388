/*
 * Plain holder of one request's settings, filled field by field by NetworkManager and read by the
 * background tasks it starts.
 */
package com.selrelix.android.z048.worldchampionship.google.global.common.network;

import java.net.URL;

/**
 * 네트워크 연결 
 *
 */
public class NetworkEntity{
	
	public int type;
	public URL url;
	public Object postData;
	public Object postArrayData;
	public int method;
	public Object cookieList;
	public Object fileData;
}
