/*
 * Keeps the registered activities and turns two exit calls into a double-back exit. The first call
 * shows a toast and arms a 2000 ms timer that clears m_isExit. A second call before the timer
 * fires finishes every registered activity and ends the process. getInstance creates the shared
 * instance on first use.
 */
package com.syremex.hotelduoduo.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 要监听退出时才用这个类
 * <p>
 * 继承Application, 用单例模式，那么就会只有一个实例去管理我的activity全局变量，动态添加删除activity
 */

public class ExitApplication extends Application {

	private static ExitApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private Boolean m_isExit = false;

	private TimerTask m_timerTask;

	private ExitApplication() {
	}

	// 单例模式中获取唯一的ExitApplication实例
	public static ExitApplication getInstance() {
		if (null == instance) {
			instance = new ExitApplication();
		}
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 主要Activity退出
	public void exit(Context context) {
		// Example: calls at 0 ms and 1500 ms exit the app, while calls at 0 ms and 2500 ms show
		// the toast twice.
		if (!m_isExit) {
			m_isExit = true;
			Toast.makeText(context, "再按一次后退键退出", Toast.LENGTH_LONG).show();
			final Timer timer = new Timer();
			m_timerTask = new TimerTask() {
				public void run() {
					m_isExit = false;
					// Ends the timer's thread once its one task has run.
					timer.cancel();
				}
			};
			timer.schedule(m_timerTask, 2000);
		} else {
			realExit();
		}
	}

	public void realExit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}
}
