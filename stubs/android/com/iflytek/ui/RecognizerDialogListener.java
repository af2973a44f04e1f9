// Stand-in for the iFlytek SDK's RecognizerDialogListener: receives what a RecognizerDialog recognised.
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {
	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	/** The session is over; error is null on success. */
	void onEnd(SpeechError error);
}
