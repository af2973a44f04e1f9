// Stand-in for the iFlytek SDK's RecognizerDialog: a plain Dialog that records nothing itself; a
// caller or test hands it the recognised text through deliverResult (or a failure through
// deliverError), and it passes that on to its RecognizerDialogListener.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;
	private String engine;
	private SpeechConfig.RATE sampleRate;

	public RecognizerDialog(Context context, String params) {
		super(context);
	}

	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
	}

	public String getEngine() {
		return engine;
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
		sampleRate = rate;
	}

	public SpeechConfig.RATE getSampleRate() {
		return sampleRate;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Ends the session with text as its one, final result: the listener gets onResults([text],
	 * true), the dialog is dismissed, then the listener gets onEnd(null).
	 */
	public void deliverResult(String text) {
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		results.add(new RecognizerResult(text));
		if (listener != null) {
			listener.onResults(results, true);
		}
		dismiss();
		if (listener != null) {
			listener.onEnd(null);
		}
	}

	/** Ends the session with a failure: the dialog is dismissed and the listener gets onEnd(error). */
	public void deliverError(SpeechError error) {
		dismiss();
		if (listener != null) {
			listener.onEnd(error);
		}
	}
}
