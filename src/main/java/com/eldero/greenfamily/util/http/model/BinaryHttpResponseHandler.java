/*
 * Hands the raw response bytes to onSuccess, and on failure the error body, or null for a network
 * error, to onFailure(Throwable, byte[]); bodies are read by the base class's in-memory
 * readResponse.
 */
package com.eldero.greenfamily.util.http.model;

/**
 * 以字节数组交出响应体的回调。
 */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

	public BinaryHttpResponseHandler() {
	}

	public void onSuccess(byte[] binaryData) {
	}

	/** binaryData 为错误响应体，网络错误时为 null；默认转给 onFailure(Throwable) */
	public void onFailure(Throwable error, byte[] binaryData) {
		onFailure(error);
	}

	@Override
	protected void handleSuccess(int statusCode, byte[] responseBody) {
		onSuccess(responseBody);
	}

	@Override
	protected void handleFailure(Throwable error, byte[] responseBody) {
		onFailure(error, responseBody);
	}
}
