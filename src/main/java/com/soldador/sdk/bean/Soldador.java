/*
 * Sends the SDK's usage reports: init, login, payStep, startPlay, stopGame and userOnline each
 * queue a task on one shared pool that builds parameters with ParamsUtil and sends them to a
 * single endpoint. Every task except userOnline reads the static isTest flag and either calls
 * SoldadorHttpsUtil.connect on the HTTPS address or SoldadorHttpsUtil.post on the test address.
 * init stores the caller's id and key in Constants_Soldador and starts the online and log
 * services. login, startPlay and stopGame change UserOnlineService's shared state, and stopGame
 * also stops that service.
 */
package com.soldador.sdk.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.soldador.sdk.constants.Constants_Soldador;
import com.soldador.sdk.util.SoldadorHttpsUtil;
import com.soldador.sdk.util.LogUtil_android;
import com.soldador.sdk.util.ParamsUtil;
import com.soldador.sdk.util.ServiceUtil;
import com.soldador.sdk.util.UserOnlineService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出剑sdk对外接口类
 */
public class Soldador {
	private static Soldador soldador = new Soldador();
	/**
	 * Every task shares these ten threads, so at most ten reports are in flight at once and the
	 * rest wait in the queue; reports may finish in a different order from the calls.
	 */
	static ExecutorService pool= Executors.newFixedThreadPool(10);
	/**
	 * Each task reads this when it runs, not when it is queued, so changing it also affects tasks
	 * still waiting in the pool.
	 */
	public static boolean isTest=false;
	
	private Soldador(){}
	
	/**
	 * 获取sdk实例
	 * @return
	 */
	public static Soldador getInstance(){
		if(soldador==null){
			soldador=new Soldador();
		}
		
		return soldador;
	}
	
	
	/**
	 * 初始化sdk
	 * 应该在启动游戏页面初始化
	 * @param activity
	 * @param channelName
	 * @param comId
	 * @param comKey
	 */
	public void init(final Activity activity,final String channelName,String comId,String comKey){

		// These are shared static fields, so a later init with other values replaces them for
		// every report sent afterwards.
		Constants_Soldador.APP_ID=comId;
		Constants_Soldador.Appkey=comKey;
		
		try {
			// The flag keeps the online service from being started twice in one process; only init
			// sets it, and nothing shown resets it, so an init after stopGame does not start the
			// service again.
			if(!serviceisStart){
				UserOnlineService.userOnlineState=UserOnlineService.userOnlineState_initString;
				Intent intent = new Intent(activity, UserOnlineService.class);
				activity.startService(intent);
				serviceisStart=true;
			}
			
			// Unlike the online service, the log service is checked against the running-services
			// list on every init and is started whenever it is not found there.
			boolean logserviceisRunning=serviceIsRunning(activity,LogUtil_android.class.getName());
			if(!logserviceisRunning){
				Log.e("maomao", "log service start");
				Intent intent = new Intent(activity, LogUtil_android.class);
				activity.startService(intent);
			}
		
			// The request runs off the calling thread, so init returns before it completes and no
			// result comes back to the caller.
			pool.execute(new Runnable() {
				@Override
				public void run() {

					if(!isTest){
						SoldadorHttpsUtil.connect(activity,
								Constants_Soldador.HTTPS_SERVER_ADDRESS+Constants_Soldador.URL_NEW_INIT, ParamsUtil.getInitParams(
										activity, channelName));
					}else {
						SoldadorHttpsUtil.post(activity,
								Constants_Soldador.SERVER_ADDRESS_HP_STRING+Constants_Soldador.URL_NEW_INIT, ParamsUtil.getInitParams(
										activity, channelName));
					}
				}
			});

		} catch (Exception e) {
		}
	}
	
	/**
	 * 用户登录
	 * @param context
	 * @param userId
	 * 用户ID
	 * @param userName
	 * 用户姓名
	 * @param extend
	 * 扩展字段
	 */
	public void login(final Context context,final String channelName,String userId,String userName,String extend){
		try {
			// The state is set before the request is queued, so it changes even if the send is
			// delayed or fails.
			UserOnlineService.userOnlineState=UserOnlineService.userOnlineState_login;
			SoldadorUser user = SoldadorUser.getInstance();
			user.setUserId(userId);
			user.setUserName(userName);

			pool.execute(new Runnable() {
				@Override
				public void run() {
					if(!isTest){
						SoldadorHttpsUtil.connect(context, Constants_Soldador.HTTPS_SERVER_ADDRESS+Constants_Soldador.URL_NEW_LOGIN,
								ParamsUtil.getLoginDataParams(context, channelName, userId, userName, extend));
					}else {
						SoldadorHttpsUtil.post(context, Constants_Soldador.SERVER_ADDRESS_HP_STRING+Constants_Soldador.URL_NEW_LOGIN,
								ParamsUtil.getLoginDataParams(context, channelName, userId, userName, extend));
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * 点券兑换流水接口
	 */
	public void payStep(final Context context,final String channelName,final String amount,final String productName,final String productId,final int count,final String orderid,final Date date,final String state,final String extend){
		try {
			pool.execute(new Runnable() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void run() {
					// A new formatter is built inside each task because SimpleDateFormat instances
					// are not thread-safe; with the 24-hour pattern, 3:05:09 pm appears as
					// 15:05:09. A null date would throw here on the pool thread, outside the
					// surrounding catch.
					String tradeTime = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(date);
					if(!isTest){
						SoldadorHttpsUtil.connect(context, Constants_Soldador.HTTPS_SERVER_ADDRESS+Constants_Soldador.URL_NEW_PAY,
								ParamsUtil.getPayParams(context, channelName, amount, productName, productId, count, orderid, tradeTime, state, extend));
					}else {
						SoldadorHttpsUtil.post(context, Constants_Soldador.SERVER_ADDRESS_HP_STRING+Constants_Soldador.URL_NEW_PAY,
								ParamsUtil.getPayParams(context, channelName, amount, productName, productId, count, orderid, tradeTime, state, extend));
					}

				}
			});
		} catch (Exception e) {
		}
	}
	
	
	
	/**
	 * 游戏启动。
	 */
	public void startPlay(final Context context,final String channelName,final String extend){
		try {
			UserOnlineService.userOnlineState=UserOnlineService.userOnlineState_startPlay;
			pool.execute(new Runnable() {
				@Override
				public void run() {
					if(!isTest){
						SoldadorHttpsUtil.connect(context, Constants_Soldador.HTTPS_SERVER_ADDRESS+Constants_Soldador.URL_NEW_STARTPLAY, 
								ParamsUtil.getStartPlayParams(context, channelName, extend));
					}else {
						SoldadorHttpsUtil.post(context, Constants_Soldador.SERVER_ADDRESS_HP_STRING+Constants_Soldador.URL_NEW_STARTPLAY, 
								ParamsUtil.getStartPlayParams(context, channelName, extend));
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * 游戏退出。
	 * @Title: stopGame
	 * @param context
	 * @param channelName
	 * @param extend
	 */
	public void stopGame(final Context context, final String channelName,final String extend) {
		try {
			// State change, service stop and request queueing run in this order, so the exit
			// report is queued only after the service has been asked to stop.
			UserOnlineService.userOnlineState=UserOnlineService.userOnlineState_exitGame;
			/**
			 * stop loop thread
			 */
			Intent intent = new Intent(context, UserOnlineService.class);
			context.stopService(intent);
			
			pool.execute(new Runnable() {
				@Override
				public void run() {
					if(!isTest){
						SoldadorHttpsUtil.connect(context, Constants_Soldador.HTTPS_SERVER_ADDRESS+Constants_Soldador.URL_NEW_EXITGAME, ParamsUtil.getStopgParams(context, channelName, extend));
					}else {
						SoldadorHttpsUtil.post(context, Constants_Soldador.SERVER_ADDRESS_HP_STRING+Constants_Soldador.URL_NEW_EXITGAME, ParamsUtil.getStopgParams(context, channelName, extend));
					}
				}
			});

		} catch (Exception e) {
		}
	}
	
	
	/**
	 * send user online info
	 * @Title: userOnline
	 * @param context
	 * @param channelName
	 */
	public static void userOnline(final Context context,final String channelName) {
		// This static method has no try block and ignores isTest: it always calls connect on the
		// HTTPS address.
		pool.execute(new Runnable() {
			@Override
			public void run() {
				SoldadorHttpsUtil.connect(context, Constants_Soldador.HTTPS_SERVER_ADDRESS+Constants_Soldador.URL_NEW_ONLINE, ParamsUtil.getOnlineParams(context, channelName));
			}
		});
	}

	
	/**
	 * Set only by init, once it has started UserOnlineService.
	 */
	static boolean serviceisStart=false;
	
	/**
	 * 解析返回数据
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	private static boolean getState(JSONObject obj)
			throws JSONException {
		String data = "";
		// If the key is missing, data stays empty and the method returns false instead of
		// throwing; only the exact text success gives true.
		if (obj.has("exe-status")) {
			data = obj.getString("exe-status");
		}
		return data.equals("success");
	}

	/**
	 * 解析返回数据
	 * 是否请求成功
	 * @param data
	 * @return
	 */
	private static boolean getState(String data) {
		// The brace check turns null, and any text without a brace, into false before parsing;
		// malformed JSON is logged and also gives false.
		if (data != null && data.contains("{")) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(data);
				// The parameter is reused for the status value and cleared first, so a missing key
				// compares as empty.
				data = "";
				if (obj.has("exe-status")) {
					data = obj.getString("exe-status");
				}
				return data.equals("success");
			} catch (JSONException e) {
				log(e);
			}
		}
		return false;
	}
	
	
	/**
	 * 
	 * @Methods Name serviceIsRunning
	 * @param context
	 * @param className
	 *            fully qualified service class name
	 * @return true or false
	 */
	private boolean serviceIsRunning(Context context, String className) {
		// 获取Activity所在的服务
		final ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 30 services are returned, so when more are running the log service may be left
		// off the list and started again.
		List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager
				.getRunningServices(30);
		// This name is only logged; the answer comes from someServiceIsStart.
		String serviceClassName=ServiceUtil.getServiceClassName(mServiceList);
		Log.d("maomao", serviceClassName);
		return ServiceUtil.someServiceIsStart(mServiceList, className);
	}
	
	
	private static void log(String message) {
		if (message != null) {
			Log.d("cj", message);
		}
	}
	
	private static void log(Throwable throwable) {
		if (throwable != null) {
			// Message and cause are joined by two dashes, so an exception that has neither logs
			// null--null.
			Log.e("cj", throwable.getMessage() + "--"
					+ throwable.getCause());
		}
	}
}
