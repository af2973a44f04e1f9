/*
 * Shows an optional ProgressDialog while a background thread does work, then notifies a Handler.
 * startProgress(methodName, handler) stores the name, shows the dialog and starts the worker.
 * activityOnCreate does the same, but it can skip the dialog and it reuses whatever name was
 * stored earlier. The worker reflectively calls that public no-argument method on the context,
 * sleeps m_delayTime milliseconds, sends message 0 and dismisses the dialog.
 */
package com.syremex.hotelduoduo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class AlertProgress {
	private Context m_context;

	private ProgressDialog m_proDialog;

	public String m_info;

	public int m_delayTime;

	private String m_methodName;

	/**
	 * 
	 * @param context
	 */
	public AlertProgress(Context context) {
		this.m_context = context;
		m_info = "加载中...";
		m_delayTime = 100;
	}

	/**
	 * 
	 * @param context
	 * @param info
	 */
	public AlertProgress(Context context, String info) {
		this.m_context = context;
		m_info = info;
		m_delayTime = 100;
	}

	/**
	 * 
	 * @param methodName
	 *            生成上下文实例后，调用该界面的方法名称
	 * @param updateUIHandler
	 *            上下文的Handler
	 */
	public void startProgress(String methodName, Handler updateUIHandler) {
		m_methodName = methodName;
		startProgress();
		startRunnable(updateUIHandler);
	}

	/**
	 * onCreate
	 * 
	 * @param showProgress
	 * @param onCreateHandler
	 */
	public void activityOnCreate(boolean showProgress,Handler onCreateHandler) {
		if (showProgress) {
			startProgress();
		}
		startRunnable(onCreateHandler);
	}

	private void startRunnable(final Handler updateUIHandler) {

		class ProgressRunnable implements Runnable {
			public void run() {
				if (m_methodName != null && !m_methodName.equals("")) {
					try {
						// getMethod finds only public methods, and the call runs on the worker
						// thread; if it throws, the handler is still notified.
						m_context.getClass().getMethod(m_methodName).invoke(m_context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(m_delayTime);
					updateUIHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block dismisses the dialog even when the sleep is interrupted.
					stopProgress();
				}
			}
		}

		Thread thread = new Thread(new ProgressRunnable());
		thread.start();
	}

	private void startProgress() {
		m_proDialog = new ProgressDialog(m_context);
		m_proDialog.setMessage(m_info);
		m_proDialog.show();
	}

	private void stopProgress() {
		if (m_proDialog != null) {
			m_proDialog.dismiss();
		}
	}
}
