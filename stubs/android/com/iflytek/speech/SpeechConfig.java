// Stand-in for the iFlytek SDK's SpeechConfig: recording settings.
package com.iflytek.speech;

public class SpeechConfig {
	/** Recording sample rate. */
	public enum RATE {
		rate8k
	}
}
