// Stand-in for the iFlytek SDK's RecognizerResult: one chunk of recognised text.
package com.iflytek.speech;

public class RecognizerResult {
	public final String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
