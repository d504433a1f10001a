// Stand-in for Samsung's IAP library: the outcome of a request (0 is success).
package com.sec.android.iap.lib.vo;

public class ErrorVo {

	private final int mErrorCode;
	private final String mErrorString;

	public ErrorVo(int errorCode, String errorString) {
		mErrorCode = errorCode;
		mErrorString = errorString;
	}

	public int getErrorCode() { return mErrorCode; }

	public String dump() {
		return "ErrorCode : " + mErrorCode + "\nErrorString : " + mErrorString;
	}
}
