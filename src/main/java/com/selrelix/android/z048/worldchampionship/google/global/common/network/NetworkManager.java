/*
 * Shared singleton that turns calls into NetworkEntity requests and runs them as background tasks,
 * passing itself and the entity as the task's two parameters. apiCall records which object should
 * receive results for a request type, then networkExecutor picks a GET or a POST task.
 * connectionDidSuccess and connectionDidFail take a result by request type, parse the JSON reply
 * into a string map and forward it to the recorded receiver. That receiver is one shared field, so
 * each apiCall of a listed type replaces the receiver of any request still running.
 */
package com.selrelix.android.z048.worldchampionship.google.global.common.network;

import android.content.Context;

import com.selrelix.android.z048.worldchampionship.google.global.common.util.ComUtil;
import com.selrelix.android.z048.worldchampionship.google.global.common.util.WLog;
import com.selrelix.android.z048.worldchampionship.google.global.deluxe;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {

	private static NetworkManager networkManager = null;

	public Object fileDelegate;

	public Object mObjectDelegate;

	public Object introDelegate;

	private Context shareContext;

	private ArrayList<String> cookieList;

	/**
	 * Synchronized so two threads calling at once cannot create two instances; the first call
	 * creates it and every later call returns the same one.
	 */
	public static synchronized NetworkManager getInstance() {
		if (networkManager == null) {
			networkManager = new NetworkManager();
		}
		return networkManager;
	}

	private final String START = "##### START #####";
	private final String END = "##### END #####";

	/**
	 * The URL is parsed before the task is made, so a malformed URL is caught here and no download
	 * starts; fMap becomes the post data that FileDownloadTask reads the file name from.
	 */
	public void downloadVideo(Context context, String downloadUrl, HashMap<String, String> fMap, int type) {
		NetworkEntity rUrl = new NetworkEntity();
		try {
			

			rUrl.type = type;
			rUrl.postData = fMap;
			rUrl.fileData = null;
			rUrl.url = new URL(downloadUrl);
			FileDownloadTask downloadTask = new FileDownloadTask(context);
			downloadTask.execute(this, rUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void apiCall(Object activity, String url, int _type, Method method, HashMap<String, String> param, ArrayList<FileEntity> flist) {
		// Only these three types set the receiver; heart sends check the type first, while the
		// other two cast directly, and any other type leaves the previous receiver in place.
		switch (_type) {
		case NetworkRequest.REQ_HEART_SEND:
			if (activity != null && activity instanceof deluxe)
				mObjectDelegate = (deluxe) activity;
			break;
		case NetworkRequest.UPDATE_PURCHASE_GOLD:
			mObjectDelegate = (deluxe) activity;
			break;

		case NetworkRequest.GET_APPINFO:
			mObjectDelegate = (deluxe) activity;
			break;


		}
		NetworkEntity rUrl = new NetworkEntity();
		try {
			rUrl.type = _type;
			rUrl.postData = param;
			rUrl.fileData = flist;
			rUrl.url = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		networkExecutor(rUrl, method);
	}

	/**
	 * Only UPDATE_PURCHASE_GOLD and GET_APPINFO results are parsed and forwarded. Other types, and
	 * results that could not be parsed, are not forwarded.
	 */
	public void connectionDidSuccess(int _type, String connectionData) {
		Object resultObject = null;
		switch (_type) {
		case NetworkRequest.UPDATE_PURCHASE_GOLD:
			resultObject = parseGold(_type, connectionData);
			if (mObjectDelegate != null && resultObject != null)
				((deluxe) mObjectDelegate).connectionDidSuccess(_type, resultObject);
			break;
		case NetworkRequest.GET_APPINFO:
			resultObject = parseAppInfo(_type, connectionData);
			if (mObjectDelegate != null && resultObject != null)
				((deluxe) mObjectDelegate).connectionDidSuccess(_type, resultObject);
			break;	
		default:
			break;
		}

	}

	/**
	 * Failures are forwarded only for heart sends and app info, and only when the receiver is set
	 * and is a deluxe; other types are dropped.
	 */
	public void connectionDidFail(int initType, String errorMsg) {
		switch (initType) {
		case NetworkRequest.REQ_HEART_SEND:
			if (mObjectDelegate != null && mObjectDelegate instanceof deluxe)
				((deluxe) mObjectDelegate).connectionDidFail(initType, errorMsg);
			break;
		
		case NetworkRequest.GET_APPINFO:
			if (mObjectDelegate != null && mObjectDelegate instanceof deluxe)
				((deluxe) mObjectDelegate).connectionDidFail(initType, errorMsg);
			break;
		
		}
	}

	public void networkExecutor(NetworkEntity rUrl, Method method) {
		try {
			// Only GET and POST start a task; COOKIE and GOOGLE_GET reach default and nothing is
			// sent.
			switch (method) {
			case GET:
				AsyncNetworkExecutorGet aneGet = new AsyncNetworkExecutorGet();
				aneGet.execute(this, rUrl);
				break;
			case POST:
				AsyncNetworkExecutorPost anePost = new AsyncNetworkExecutorPost();
				anePost.execute(this, rUrl);
				break;

			default:

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public enum Method {
		GET, POST, COOKIE, GOOGLE_GET
	}

	/**
	 * Unlike parseGold, a JSON error here is reported as a failure, yet the map is still returned,
	 * holding whichever keys were read before the error.
	 */
	private Object parseHeart(int type, String result) {
		if (checkEmpty(result))
			return null;
		HashMap<String, String> resultMap = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(result);
			resultMap.put("resultcode", obj.getString("resultcode"));
			resultMap.put("resultmsg", obj.getString("resultmsg"));
			resultMap.put("heart", obj.getString("heart"));

		} catch (JSONException e) {
			e.printStackTrace();
			WLog.e("NetworkManager.parseHeart()", e.toString());
			e.printStackTrace();
			connectionDidFail(type, "통신중 오류가 발생했습니다. 잠시후에 이용해주세요.");
		}
		return resultMap;
	}

	/**
	 * A JSON error is reported as a failure and gives null, so the caller forwards no success.
	 */
	private Object parseGold(int type, String result) {
		if (checkEmpty(result))
			return null;
		HashMap<String, String> resultMap = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(result);
			resultMap.put("resultcode", obj.getString("resultcode"));
			resultMap.put("resultmsg", obj.getString("resultmsg"));

			JSONObject obj2 = obj.getJSONObject("resultdata");
			resultMap.put("gold", obj2.getString("gold"));

		} catch (JSONException e) {
			e.printStackTrace();
			WLog.e("NetworkManager.parseCoin()", e.toString());
			e.printStackTrace();
			connectionDidFail(type, "통신중 오류가 발생했습니다. 잠시후에 이용해주세요.");
			return null;
		}
		return resultMap;
	}
	
	/**
	 * Reads resultcode and resultmsg from the top level and forcegbn and url from resultdata;
	 * forcegbn true is stored as "Y" and false as "N", and url is stored under marketurl.
	 */
	private Object parseAppInfo(int type, String result) {
		if (checkEmpty(result))
			return null;
		HashMap<String, String> resultMap = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(result);
			resultMap.put("resultcode", obj.getString("resultcode"));
			resultMap.put("resultmsg", obj.getString("resultmsg"));

			JSONObject obj2 = obj.getJSONObject("resultdata");
			boolean isforce = obj2.getBoolean("forcegbn");
			resultMap.put("forcegbn", isforce?"Y":"N");
			resultMap.put("marketurl", obj2.getString("url"));

		} catch (JSONException e) {
			e.printStackTrace();
			WLog.e("NetworkManager.parseCoin()", e.toString());
			e.printStackTrace();
			connectionDidFail(type, "통신중 오류가 발생했습니다. 잠시후에 이용해주세요.");
			return null;
		}
		return resultMap;
	}

	/**
	 * Returns null for an empty reply and the result_code text when present. It returns an empty
	 * string when the key is missing, when it is null in the JSON, or when the reply is not valid
	 * JSON; that last case is also reported as a failure.
	 */
	private Object parseResultOk(int type, String result) {
		String code = "";
		if (checkEmpty(result))
			return null;
		try {
			JSONObject obj = new JSONObject(result);
			if ((!obj.isNull("result_code"))) {
				code = obj.getString("result_code");

			}
		} catch (JSONException e) {
			e.printStackTrace();
			WLog.e("NetworkManager.parseResultOk()", e.toString());
			e.printStackTrace();
			connectionDidFail(type, "통신중 오류가 발생했습니다. 잠시후에 이용해주세요.");
		}
		return code;
	}

	/**
	 * Returns the pid inside the result object, or an empty string when result is absent or null;
	 * any parse or other exception is reported as a failure and also yields the empty string.
	 */
	private Object parseDeviceRegistration(int _type, String result) {
		String key = "";
		if (checkEmpty(result))
			return null;
		try {
			JSONObject json = new JSONObject(result);
			if (!json.isNull("result")) {
				JSONObject obj = json.getJSONObject("result");
				key = obj.getString("pid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			connectionDidFail(_type, "통신중 오류가 발생했습니다. 잠시후에 이용해주세요.");
		} catch (Exception e) {
			WLog.e("NetworkManager.parseDeviceRegistration()", e.toString());
			e.printStackTrace();
			connectionDidFail(_type, "통신중 오류가 발생했습니다. 잠시후에 이용해주세요.");
		}
		return key;
	}

	private String getTag(String methodName) {
		return ComUtil.getTag(getClass(), methodName);
	}

	/**
	 * True for null or the empty string; whitespace alone counts as not empty.
	 */
	public boolean checkEmpty(String str) {
		return (str == null || "".equals(str)) ? true : false;
	}

}
