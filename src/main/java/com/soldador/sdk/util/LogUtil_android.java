package com.soldador.sdk.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.soldador.sdk.constants.Constants_Soldador;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试日志服务: while Constants_Soldador.DEBUG, it runs the device's logcat, which writes the log
 * to a file of the day under Constants_Soldador.LogFileName, and stops it when destroyed.
 */
public class LogUtil_android extends Service {

	private Process logcat;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (!Constants_Soldador.DEBUG) {
			return;
		}
		File dir = new File(Constants_Soldador.LogFileName);
		dir.mkdirs();
		File logFile = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log");
		try {
			logcat = Runtime.getRuntime().exec(
					new String[] { "logcat", "-v", "time", "-f", logFile.getPath() });
		} catch (IOException e) {
			Log.e("cj", "logcat not started: " + e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		if (logcat != null) {
			logcat.destroy();
		}
		super.onDestroy();
	}
}
