package com.igaworks.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 for the ad server's qrstr: URL-safe and on one line, so that it can follow "?qrstr=" as is.
 */
public class IgawBase64 {

	public static String encodeString(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
