package com.soldador.sdk.constants;

import android.os.Environment;

import java.io.File;

public class Constants_Soldador {
	/**
	 * 是否启用log
	 */
	public static final boolean DEBUG=true;
	
	public static final String REQUEST_METHOD = "POST";
	public static final int CONNECT_TIMEOUT = 15000;
	public static final int SOCKET_TIMEOUT = 15000;
	
	
	public static final String SERVER_ADDRESS = "http://sdk.service.example:8080/";
	public static final String HTTPS_SERVER_ADDRESS = "https://sdk.service.example:8443/";
	public static final String SERVER_ADDRESS_TEST = "http://sdk.service.example:8180/";
	public static final String HTTPS_SERVER_ADDRESS_TEST = "https://sdk.service.example:8543/";
	/**
	 * Soldador sends every report except userOnline here when isTest is true. It is plain HTTP on a
	 * local network address, unless the system property soldador.test.address names another.
	 */
	public static final String SERVER_ADDRESS_HP_STRING = System.getProperty("soldador.test.address",
			"http://192.168.1.51:8080/soldador-platform-web/");
	
	
	/**
	 * Every base address ends in "/", so the relative paths below must not start with one.
	 */
	public static String USE_HTTP_SERVER_ADDRESS=HTTPS_SERVER_ADDRESS;
	//接口
	public static final String URL_INIT="itfc/activate.page";//初始化
	public static final String URL_SIGNIN="itfc/reg.page";//注册
	public static final String URL_LOGININ="itfc/login.page";//登陆
	public static final String URL_GETUSERINFO="itfc/getuserinfo.page";//查询用户信息
	public static final String URL_NOTIFYUSERINFO="itfc/regu.page";//用户成长记录
	public static final String URL_PAYMENT="itfc/cut-payment.page";//用户支付接口
	public static final String URL_USER_ONLINE="itfc/useronline.page"; // make user onLine status
	public static final String URL_ENTRYGAME="itfc/startplay.page";//submit the user entry game time
	public static final String URL_REQUEST_MONEY="itfc/consume-userab.page";//请求rmb与游戏币的比率
	public static final String URL_GETSIGNNAME="itfc/getusername.page";//获取签名
	public static final String URL_SENDMESSAGE_STR="itfc/smsreg.page";//发送短信
	public static final String URL_GETYEEPAY_STR="itfc-payment/yee-url.page";//易宝支付
	public static final String URL_GETALIPAY_STR="itfc-payment/ali-url.page";//支付宝支付
	public static final String URL_GETMO9URL="itfc-payment/mo9-url.page";//魔易天下支付
	
	/**
	 * This stays empty until Soldador.init stores the caller's key.
	 */
	public static String Appkey="";//需要用到的私密流
	public static boolean needAutoLogin=true;
	public static String[] askStrings=new String[]{"我最喜欢的人是","我出生的城市","我最喜欢的演员","我梦想的职业是","我喜欢的玩的游戏"};//密保问题
	
	/**
	 * This stays empty until Soldador.init stores the caller's id.
	 */
	public static String APP_ID="";
	
	
	/**
	 * URL_NEW
	 */
	
	public static String URL_NEW_INIT="sdk/v1/act.page";
	/**
	 * These are relative to a base address, for example HTTPS_SERVER_ADDRESS +
	 * "sdk/v1/login.page".
	 */
	public static String URL_NEW_LOGIN="sdk/v1/login.page";
	public static String URL_NEW_PAY="sdk/v1/consumer.page";
	public static String URL_NEW_STARTPLAY="sdk/v1/startg.page";
	public static String URL_NEW_EXITGAME="sdk/v1/stopg.page";
	public static String URL_NEW_ONLINE="sdk/v1/online.page";
	
	
	public static final String KEY_PASSWORD = "KEY_PASSWORD_PLACEHOLDER";//证书密钥
	public static String ENCRYPTED_CERT_FILENAME="en_cer_fil";//证书文件名称
	/**
	 * This is evaluated once, when the class loads. It ends with a separator, so a file name can
	 * be appended directly.
	 */
	public static String LogFileName = Environment.getExternalStorageDirectory()
			+ File.separator + "cj" + File.separator;
}
