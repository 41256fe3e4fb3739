/*
 * Runs a background loop that reports the user's online status every two minutes while the service
 * is alive. onStartCommand starts one onlineStateUpdata thread. On each pass with a network
 * available, the thread sets the static userOnlineState to 6 or 7, depending on whether the app's
 * process is in the foreground, then posts ParamsUtil.getOnlineParams, which reads that static
 * state. onDestroy clears the static isRunning flag, and the loop ends at its next check, after
 * the current sleep. The other public state constants are values other code can assign to
 * userOnlineState before a report.
 */
package com.soldador.sdk.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.soldador.sdk.constants.Constants_Soldador;

import java.util.List;

public class UserOnlineService extends Service {

	/**
	 * isRunning标志位向服务内的线程提供信息。 服务销毁时设置该值为false来关闭该线程。
	 */
	public static boolean isRunning = true;
	/**
	 * Static, so a later start of the service finds the thread still alive and reuses it instead
	 * of starting a second loop.
	 */
	private static Thread daStateUpdata;

	// 系统状态
	public static String userOnlineState = "0";
	public static String userOnlineState_initString = "0";		
	public static String userOnlineState_signup = "1";				// 用户注册	1
	public static String userOnlineState_signupSuccess = "1.1";		// 用户注册成功
	public static String userOnlineState_signupFail = "1.2";		// 注册失败
	public static String userOnlineState_signupFail_net = "1.2";	// 注册失败_网络异常
	public static String userOnlineState_signupFail_username = "1.3";// 注册失败_用户名已存在
	public static String userOnlineState_signupFail_other = "1.4";	// 注册失败_其他
	public static String userOnlineState_login = "2";				// 用户登录
	public static String userOnlineState_loginSuccess = "3.1";		// 用户登录成功
	public static String userOnlineState_loginFail = "3.2";			// 用户登录失败
	public static String userOnlineState_startPlay = "4.1";			// 用户 前台 开始游玩
	public static String userOnlineState_startPlay_back = "4.2";	// 用户 后台 开始游玩
	public static String userOnlineState_exitGame = "5";			// 用户退出游戏
	
	/**
	 * Only the update thread assigns these two: 6 when the process is not foreground, 7 when it
	 * is; each pass overwrites any state other code set since the last report.
	 */
	private static final String userOnlineState_runningBack = "6";
	private static final String userOnlineState_running = "7";

	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 设置线程运行标志位为true。
	 */
	public void onCreate() {
		// Set again on every creation, so a service recreated after onDestroy lets a new or
		// still-sleeping thread keep looping.
		isRunning = true;

		super.onCreate();
	}

	/**
	 * 启动在线状态更新线程
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 启动消息处理线程. One thread serves every start; one still sleeping after a stop goes on
		// once isRunning is true again.
		if (daStateUpdata == null || !daStateUpdata.isAlive()) {
			daStateUpdata = new onlineStateUpdata();
			daStateUpdata.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * onDestroy方法用于将isRunning标志位设置为false,在此情况下while循环将跳出并结束消息线程。
	 */
	@Override
	public void onDestroy() {
		// The thread sees this only when its current sleep ends, so it can linger up to two
		// minutes; once the loop check fails, no further report is sent.
		isRunning = false;
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * 判断service是运行在前台还是后台
	 */
	private boolean isRunningForeground() {
		String packageName = getPackageName();
		String topActivityClassName = getTopActivityName();
		System.out.println("packageName=" + packageName
				+ ",topActivityClassName=" + topActivityClassName);
		// A null package name or a null top activity counts as background.
		if (packageName != null && topActivityClassName != null
				&& topActivityClassName.startsWith(packageName)) {
			System.out.println("---> 前台运行");
			return true;
		} else {
			System.out.println("---> 后台运行");
			return false;
		}
	}

	/**
	 * 获取正在前台的栈顶activity
	 */
	private String getTopActivityName() {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		// getRunningTasks(1) asks for at most one task; get(0) is read only when the list is
		// non-null.
		if (runningTaskInfos != null) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			// Package and class are joined with no separator, so for package p.q and class
			// p.q.Main the result "p.qp.q.Main" starts with the package name.
			topActivityClassName = topActivity.getPackageName() + topActivity.getClassName();
		}
		return topActivityClassName;
	}

	/**
	 * 停止服务
	 */
	public static void stopOnline(Context context) {
		Intent updateIntent = new Intent();
		updateIntent.setClass(context, UserOnlineService.class);
		context.stopService(updateIntent);
	}

	/**
	 * 当前程序进程是否在前台运行
	 * 
	 * @return 进程在前台运行时返回true
	 */
	public static boolean isForeground(Context context) {
		boolean isForeground = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am
				.getRunningAppProcesses();
		// Takes the first process whose name equals the package name; only IMPORTANCE_FOREGROUND
		// yields true, and any other importance, or no matching process, yields false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.i("cj", "qiantao:" + appProcess.processName);
					// 前台运行
					isForeground = true;
				} else {
					Log.i("cj", "hou台:" + appProcess.processName);
				}
				break;
			}

		}
		return isForeground;
	}

	/**
	 * 获取网络状态
	 */
	public static boolean isNetworkConnected(Context context) {
		// True only for a non-null context with an active network that reports itself available;
		// no active network gives false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;

	}
	
	/**
	 * 用于修改在线状态的线程
	 * 
	 */
	class onlineStateUpdata extends Thread {
	
	   public void run() {
	    	super.run();
			// Each pass sends an optional report, then sleeps two minutes; the state is assigned
			// before getOnlineParams runs, so the report carries it.
			while (isRunning) {
				// 如果网络可用则进行更新
				if (isNetworkConnected(getApplicationContext())) {
					
						if(!isForeground(UserOnlineService.this)){
							userOnlineState = userOnlineState_runningBack;
						}else{
							userOnlineState = userOnlineState_running;
						}

						// The channel name is passed as "", so these online reports always send an
						// empty channel.
						SoldadorHttpsUtil.connect(getApplicationContext(),
								Constants_Soldador.USE_HTTP_SERVER_ADDRESS
										+ Constants_Soldador.URL_NEW_ONLINE,
								ParamsUtil.getOnlineParams(getApplicationContext(),""));
					
				}
				// 等待两分钟后再发消息
				try {
					// 1000 * 60 * 2 = 120000 ms; an interruption only prints the trace, and the
					// loop then re-checks isRunning.
					Thread.sleep(1000 * 60 * 2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
