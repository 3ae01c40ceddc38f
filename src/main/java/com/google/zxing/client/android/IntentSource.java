package com.google.zxing.client.android;

/**
 * Where a scan request came from. ScanComponent decides by it whether the decoded
 * text is sent on or the decoded image is drawn.
 */
public enum IntentSource {

	NATIVE_APP_INTENT,
	PRODUCT_SEARCH_LINK,
	ZXING_LINK,
	NONE

}
