package com.igaworks.displayad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the banner that the current network's adapter shows.
 */
public class BannerContainerView extends FrameLayout {

	public BannerContainerView(Context context) {
		super(context);
	}

	public BannerContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
