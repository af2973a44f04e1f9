/*
 * Checks a server for a newer app version and, if the user agrees, downloads and opens the new
 * APK. The constructor reads the installed versionCode and versionName. checkVersion asks
 * PublicBiz on the calling thread, then either shows the update dialog or invokes the caller's
 * named method by reflection. Choosing update shows a spinner and downloads on a worker thread,
 * which posts percent text to the UI thread. down then posts the final step to m_handler, which
 * launches the installer or shows a failure toast.
 */
package com.syremex.hotelduoduo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.syremex.hotelduoduo.bean.ResultOfHotelVersion;
import com.syremex.hotelduoduo.bizlayer.PublicBiz;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 版本更新 AndroidManifest.xml 权限 <uses-permission android:name="android.permission.MOUNT_UNMOUNT_FILESYSTEMS"></uses-permission>
 * <uses-permission android:name="android.permission.INTERNET"></uses-permission>
 * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"></uses-permission>
 * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
 * 
 */
public class UpdateApk {

	private String m_tag = "Update";

	private ProgressDialog m_progress;

	private Context m_context;

	/**
	 * new Handler() binds to the constructing thread's Looper, so this object must be built on a
	 * thread that has one; down runs its work on that thread.
	 */
	private Handler m_handler = new Handler();

	/** 自定义apk在手机上保存的名称 */
	private String UPDATE_SAVENAME = "hotelduoduo.apk";

	/** 需要更新的应用包名 */
	private String UPDATE_PACKAGENAME = "com.syremex.hotelduoduo";

	private ResultOfHotelVersion m_version;

	/** 当前versionCode */
	private int m_versionCode;

	/** 当前版本号名称 */
	private String m_versionName;

	private String m_methodName;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            UI句柄
	 * @param methodName
	 *            方法名，取消更新后执行的方法
	 */
	public UpdateApk(Context context, String methodName) {
		m_context = context;
		m_methodName = methodName;
		// If the package is not found, both fields keep their defaults of 0 and null, so any
		// server Version above 0 prompts an update.
		getVersionCode();
	}

	/** 检测版本 */
	public void checkVersion() {
		m_version = new PublicBiz().checkHotelVersion(m_versionCode);
		if (m_version != null) {
			// 如果强制更新，则直接提示更新
			if (m_version.UpdateFlag) {
				alertNewVersion();
				// 如果普通更新，则比较版本号
			} else if (m_version.Version > m_versionCode) {
				// Example: with 12 installed, a server version of 13 without the force flag
				// prompts, while a server version of 12 goes straight to the named method.
				alertNewVersion();
				// 否则，不需要更新
			} else {
				startActivityMethod();
			}
		} else {
			// A null reply counts as no update.
			startActivityMethod();
		}
	}

	/** 弹出版本更新对话框 */
	public void alertNewVersion() {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(m_versionName);
		sb.append(", 发现新版本:" + m_version.VersionName);
		sb.append("\n更新内容：\n" + m_version.Description);
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context).setTitle("软件更新").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 更新进度框
								m_progress = new ProgressDialog(m_context);
								m_progress.setTitle("正在下载");
								m_progress.setMessage("请稍候...");
								m_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								// 开始下载
								downloadFile(m_version.DownLoadURL);
							}
						});
		// A forced update gets no cancel button, so the user can only update or press back, which
		// exits the app.
		if (!m_version.UpdateFlag) {
			builder.setNegativeButton("暂不更新",// 设置取消按钮
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							startActivityMethod();
						}
					});
		}
		Dialog dialog = builder.create();

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// A repeat count of 0 makes a held key act only once. Returning false still lets
				// the dialog handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					ExitApplication.getInstance().realExit();
				}
				return false;
			}
		});
		// 显示对话框
		dialog.show();
	}

	private void startActivityMethod() {
		if (m_methodName != null && !m_methodName.equals("")) {
			try {
				// Looks up a public no-argument method on the context's class; failures are
				// printed and otherwise ignored.
				m_context.getClass().getMethod(m_methodName).invoke(m_context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载apk，使用get方式请求
	 * 
	 * @param url
	 */
	private void downloadFile(final String url) {
		m_progress.show();
				new Thread() {
					public void run() {
						try {
							long downSize = 0;
							// 取得inputStream，并进行读取
							// 使用HttpGet方式请求数据
							HttpClient client = new DefaultHttpClient();
							HttpGet get = new HttpGet(url);
							HttpResponse response;

							response = client.execute(get);

							HttpEntity entity = response.getEntity();
							// This is negative when the server sends no length, and in that case
							// no percentage is shown.
							long length = entity.getContentLength();
							InputStream is = entity.getContent();
							FileOutputStream fs = null;
							if (is != null) {
								// The file is saved at the root of external storage under a fixed
								// name, replacing any earlier download.
								File file = new File(Environment.getExternalStorageDirectory(), UPDATE_SAVENAME);
								fs = new FileOutputStream(file);
								byte[] buf = new byte[1024];
								int ch = -1;
								while ((ch = is.read(buf)) != -1) {
									fs.write(buf, 0, ch);
									downSize += ch;
									if (length > 0) {
										// Computed in floating point and then truncated, so
										// 1023999 of 2048000 bytes is 49.99, shown as 49.
										int percent = (int)(downSize * 100.0/ length);
										// The cast requires m_context to be an Activity. Each
										// chunk posts a new snapshot because the dialog must be
										// changed on the UI thread.
										PercentDisplayText pt = new PercentDisplayText(percent);
										((Activity) m_context).runOnUiThread(pt);
									}
								}
							}
							fs.flush();
							if (fs != null) {
								fs.close();
							} // 下载成功
							down(true);
						} catch (Exception e) {
							// 下载失败
							e.printStackTrace();
							down(false);
						}
					}

				}.start();

	}

	class PercentDisplayText implements Runnable {
		int percent;

		public PercentDisplayText(int percent) {
			this.percent = percent;
		}
		@Override
		public void run() {
			m_progress.setMessage("请稍候... " + percent + "%");
		}

	}

	/**
	 * 更新UI线程，进行安装
	 */
	private void down(final boolean downloadResult) {
		// Posts back to the thread that m_handler was created on before touching the dialog or
		// starting the installer.
		m_handler.post(new Runnable() {
			public void run() {
				m_progress.cancel();
				try {
					if (downloadResult) {
						// An ACTION_VIEW intent with the APK MIME type hands the file to the
						// system package installer.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(), UPDATE_SAVENAME)),
								"application/vnd.android.package-archive");
						m_context.startActivity(intent);
					} else {
						Toast.makeText(m_context, "更新失败", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取手机当前版本号信息
	 */
	private void getVersionCode() {
		try {
			// Flags 0 request only basic package info, and both fields come from the same package.
			m_versionCode = m_context.getPackageManager().getPackageInfo(UPDATE_PACKAGENAME, 0).versionCode;
			m_versionName = m_context.getPackageManager().getPackageInfo(UPDATE_PACKAGENAME, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(m_tag, e.getMessage());
		}
	}
}
