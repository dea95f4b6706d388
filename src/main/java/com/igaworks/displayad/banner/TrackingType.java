package com.igaworks.displayad.banner;

/**
 * What a tracking report counts; its ordinal is the reported trackingTypeCode.
 */
public enum TrackingType {
	REQEUST, IMPRESSION, IMPRESSION_FAIL, CLICK
}
