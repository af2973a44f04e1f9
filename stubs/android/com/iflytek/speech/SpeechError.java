// Stand-in for the iFlytek SDK's SpeechError: why a recognition session failed.
package com.iflytek.speech;

public class SpeechError {
	private final int errorCode;
	private final String errorDescription;

	public SpeechError(int errorCode, String errorDescription) {
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
