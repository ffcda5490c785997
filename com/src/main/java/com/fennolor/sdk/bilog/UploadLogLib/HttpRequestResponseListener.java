package com.fennolor.sdk.bilog.UploadLogLib;

/**
 * Answer of one background log request: onResponse on status 200 with the body, onError with
 * HttpRequestUtil.eNetworkError or eNetworkTimeout.
 */
public interface HttpRequestResponseListener {
	void onResponse(String data, MsgInfo msgInfo);

	void onError(String msg, MsgInfo msgInfo);
}
