package com.igaworks.displayad.banner;

import android.content.Context;
import android.os.Build;

import com.igaworks.displayad.common.SdkHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Builds the ad server's query strings (before IgawBase64): the spot, the app and this device;
 * with deviceInfo also the device's model, Android version and language.
 */
public class AdRequestBuilder {

	/** A campaign request; extraQuery, when not empty, is appended. */
	public String buildCampaignQuery(Context context, String extraQuery, String spotKey, boolean deviceInfo) {
		String query = base(context, spotKey, deviceInfo);
		if (extraQuery != null && extraQuery.length() > 0)
			query += "&" + extraQuery;
		return query;
	}

	public String buildEndingScreenQuery(Context context, String extraQuery, String spotKey, boolean deviceInfo) {
		return buildCampaignQuery(context, extraQuery, spotKey, deviceInfo) + "&adType=ending";
	}

	/** Tracking parameters for one network of the spot. */
	public String buildParams(Context context, String networkName, String spotKey, boolean deviceInfo) {
		return base(context, spotKey, deviceInfo) + "&network=" + encode(networkName);
	}

	private String base(Context context, String spotKey, boolean deviceInfo) {
		String query = "spotKey=" + encode(spotKey) + "&appPackage=" + encode(context.getPackageName())
				+ "&deviceId=" + encode(SdkHelper.getDeviceId(context));
		if (deviceInfo)
			query += "&model=" + encode(Build.MODEL) + "&os=" + Build.VERSION.SDK_INT
					+ "&language=" + encode(Locale.getDefault().getLanguage());
		return query;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
