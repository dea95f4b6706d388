/*
 * Parses the reply string afresh on every call and caches nothing, so each call takes the whole
 * reply. Required keys throw JSONException when absent: Result, ResultCode, Spot, Networks, each
 * network's Name and each popup's TrackingUrl. Every other key falls back to an empty string, 0,
 * false or an empty list.
 */
package com.igaworks.displayad.common;

import com.igaworks.displayad.model.NetworkItem;
import com.igaworks.displayad.model.PopupInfo;
import com.igaworks.displayad.model.SpotInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ad server's campaign reply:
 * {"Result": true, "ResultCode": 1, "ResultMsg": "...", "Spot": {"SpotKey", "RefreshSeconds",
 * "AutoRefresh", "Networks": [{"Name", "AdUnitId", "ExtraKey", "Param1", "Param2"}],
 * "LoadedNetworks": [names shown through IGAW's adapter], "IgawNetworks": [names IGAW has an ad
 * for], "Popups": [{"Title", "Message", "TrackingUrl"}]}}.
 */
public class JsonParser {

	public static boolean isSuccess(String json) throws JSONException {
		return new JSONObject(json).getBoolean("Result");
	}

	public static int getErrorCode(String json) throws JSONException {
		return new JSONObject(json).getInt("ResultCode");
	}

	/**
	 * Returns only the Spot object, serialised again as a string; its key order may differ from
	 * the reply's.
	 */
	public static String getSpotJson(String json) throws JSONException {
		return spot(json).toString();
	}

	public static SpotInfo parseSpotInfo(String json) throws JSONException {
		JSONObject spot = spot(json);
		JSONArray networks = spot.getJSONArray("Networks");
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<NetworkItem> items = new ArrayList<NetworkItem>();
		// Names and items are added in the same order, so index i of the names list matches index
		// i of the items list; duplicate names are kept.
		for (int i = 0; i < networks.length(); i++) {
			JSONObject network = networks.getJSONObject(i);
			names.add(network.getString("Name"));
			items.add(new NetworkItem(network.getString("Name"), network.optString("AdUnitId"),
					network.optString("ExtraKey"), network.optString("Param1"), network.optString("Param2")));
		}
		// A missing RefreshSeconds gives 0, and a missing AutoRefresh gives false.
		return new SpotInfo(names, strings(spot.optJSONArray("LoadedNetworks")), items,
				spot.optInt("RefreshSeconds"), spot.optBoolean("AutoRefresh"));
	}

	public static ArrayList<String> parseIgawNetworkNames(String json) throws JSONException {
		return strings(spot(json).optJSONArray("IgawNetworks"));
	}

	public static ArrayList<PopupInfo> parsePopupInfos(String json) throws JSONException {
		ArrayList<PopupInfo> popups = new ArrayList<PopupInfo>();
		JSONArray array = spot(json).optJSONArray("Popups");
		// A missing Popups array yields an empty list, but a single popup without TrackingUrl
		// makes the whole call throw.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject popup = array.getJSONObject(i);
			popups.add(new PopupInfo(popup.optString("Title"), popup.optString("Message"), popup.getString("TrackingUrl")));
		}
		return popups;
	}

	private static JSONObject spot(String json) throws JSONException {
		return new JSONObject(json).getJSONObject("Spot");
	}

	/**
	 * A null array gives an empty list, so the optional arrays never come back as null.
	 */
	private static ArrayList<String> strings(JSONArray array) throws JSONException {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++)
			list.add(array.getString(i));
		return list;
	}
}
