package com.igaworks.displayad.common;

import android.content.Context;

/**
 * Banner size: banners are 640 x 100 and shown at the screen's full width, so their height is 100
 * times this factor.
 */
public class BannerSize {

	public static double getScale(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels / 640.0;
	}
}
