/*
 * Builds the form parameter lists the SDK sends for init, login, payment, play start, stop and
 * periodic online reports, each ending with a sign pair. For every report, a public get...Params
 * method assembles the name/value pairs, and a private get...Pstr twin rebuilds the same fields as
 * an ampersand-joined string. getSign appends the app key to that string and MD5-hashes it. Device
 * fields come from getMacAddress and getPhoneInfo, user fields from the SoldadorUser singleton,
 * and the online state from UserOnlineService.userOnlineState. The sign is computed from the
 * string, not the list, so any field change in a Params method has to be mirrored in its Pstr
 * twin.
 */
package com.soldador.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.soldador.sdk.bean.SoldadorUser;
import com.soldador.sdk.bean.ValuePair;
import com.soldador.sdk.constants.Constants_Soldador;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 功能描述：网络通信所需的所有请求参数
 * 
 */
@SuppressLint("DefaultLocale")
public class ParamsUtil {

	/**
	 * Holds the MAC text last read by getMacAddress, before upper-casing; each call overwrites it,
	 * and it stays null until the first call.
	 */
	static String address = null;

	// 获取mac地址
	private static String getMacAddress(Context context) {
		// Called anew for every report, so each report carries the reading from the current Wi-Fi
		// connection info, taken through the application context.
		WifiManager wifiManager = (WifiManager) context
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		address = wifiInfo.getMacAddress();
		// Returns "" instead of null, so callers can concatenate it into a signed string and a
		// pair without a check; a reading such as 0a:1b:... is sent as 0A:1B:....
		return address == null ? "" : address.toUpperCase();
	}

	// 获取系统信息
	@SuppressLint("MissingPermission")
	private static String getPhoneInfo(Context context) {

		// Builds one comma-separated "key:value" string, with six Build fields first and the
		// telephony fields after; it goes out both as the sysinfo pair and inside the signed
		// string.
		String phoneInfo = "product:" + Build.PRODUCT;

		phoneInfo += ",model:" + Build.MODEL;

		phoneInfo += ",version:" + Build.VERSION.RELEASE;

		phoneInfo += ",display:" + Build.DISPLAY;

		phoneInfo += ",id:" + Build.ID;

		phoneInfo += ",user:" + Build.USER;

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The device ID is appended even when null, and string concatenation then writes the text
		// null; the four fields after it are appended only when the telephony manager returns a
		// value.
		String imei = tm.getDeviceId();
		phoneInfo += ",(imei/meid):" + imei;

		String networkName = tm.getNetworkOperatorName();
		if (networkName != null)
			phoneInfo += ",networkName:" + networkName;

		String sn = tm.getSimSerialNumber();
		if (sn != null)
			phoneInfo += ",sn:" + sn;

		String imsi = tm.getSubscriberId();
		if (imsi != null)
			phoneInfo += ",imsi：" + imsi;

		String sim = tm.getLine1Number();
		if (sim != null)
			phoneInfo += ",sim:" + sim;

		return phoneInfo;
	}

	// MD5
	@SuppressLint("DefaultLocale")
	private static String Md5(String pstr) throws NoSuchAlgorithmException {
		// MessageDigest 类为应用程序提供信息摘要算法的功能，如 MD5 或 SHA 算法。
		MessageDigest digest = MessageDigest.getInstance("MD5");
		// getBytes() uses the platform default charset, so non-ASCII values such as a Chinese
		// company name are hashed as that charset's bytes.
		digest.update(pstr.getBytes());

		// BigInteger一个不可变的任意精度的整数。一个 BigInteger中的所有操作都与Java的基本算术操作，
		// int 和 long原语，这样的语义相同。
		// 参数为正负号和一个包含大端序无符号整数的大小，返回32位十六进制字符串，保留开头的0
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}

	// sign
	private static String getSign(String pstr) {

		Log.e("cj", pstr);
		// The sign is the MD5 of the exact request string plus "&appkey=" and the key, e.g.
		// "chname=x&pgid=1" is hashed as "chname=x&pgid=1&appkey=" followed by the key; the key
		// itself never enters the pair list.
		String sign = pstr + "&appkey=" + Constants_Soldador.Appkey;
		String result = "";
		// If MD5 is unavailable, the stack trace is printed and an empty sign is returned instead
		// of an exception.
		try {
			result = Md5(sign);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * Joins comname, user.game_id and up.macaddr with ampersands; getBasicParams holds the same
	 * three fields, in the same order, as pairs.
	 */
	private static String getBasicPstr(Context context, String comName) {
		StringBuffer basicString = new StringBuffer();
		basicString.append("comname=");
		basicString.append(comName); // 公司名称或游戏名称
		basicString.append("&user.game_id="); // 游戏唯一ID
		basicString.append(Constants_Soldador.APP_ID);
		basicString.append("&up.macaddr=");
		basicString.append(getMacAddress(context));
		return basicString.toString();
	}

	private static ArrayList<NameValuePair> getBasicParams(Context context,
			String comName) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("comname", comName));
		params.add(new BasicNameValuePair("user.game_id",
				Constants_Soldador.APP_ID));
		params.add(new BasicNameValuePair("up.macaddr", getMacAddress(context)));
		return params;
	}

	// 初始化
	private static String getInitPstr(Context context, String comName) {

		// The field order chname, pgid, mac, sysinfo matches the pairs built in getInitParams.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("chname=" + comName); // 公司名称或游戏名称
		stringBuffer.append("&pgid=" + Constants_Soldador.APP_ID); // 游戏唯一ID
		stringBuffer.append("&mac=" + getMacAddress(context)); // MAC地址
		stringBuffer.append("&sysinfo="); // 系统信息
		stringBuffer.append(getPhoneInfo(context));
		// Signing for this log line hashes the string once; the returned string is unsigned, and
		// getInitParams hashes it again.
		Log.d("cj1", stringBuffer.toString()+"&sign="+getSign(stringBuffer.toString()));
		return stringBuffer.toString();
	}

	public static ArrayList<NameValuePair> getInitParams(Context context,
			String comName) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// These four pairs mirror getInitPstr; the sign pair is appended last and comes from the
		// string form, not from these pairs.
		params.add(new ValuePair("chname", comName)); // 公司名称或游戏名称
		params.add(new ValuePair("pgid", Constants_Soldador.APP_ID)); // 游戏唯一ID
		params.add(new ValuePair("mac", getMacAddress(context))); // MAC地址
		params.add(new ValuePair("sysinfo", getPhoneInfo(context))); // 系统信息
		// getPhoneInfo runs again just for this log line, reading the telephony values a second
		// time.
		Log.d("cj1", "system:"+getPhoneInfo(context));
		params.add(new ValuePair("sign", getSign(getInitPstr(context,
				comName))));
		return params;
	}

	// 用户登录数据采集接口
	@SuppressLint("DefaultLocale")
	private static String getLoginDataPstr(Context context, String comName,
			String userid, String username, String extend) {

		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("chname=" + comName); // 公司名称或游戏名称
		sBuffer.append("&uid=" + userid); // 自定义的用户ID
		// A null username becomes "" in both this string and the uname pair, and extend goes
		// through formatString the same way; userid is appended unchanged.
		sBuffer.append("&uname=" + (username==null?"":username)); // 自定义的用户昵称
		sBuffer.append("&pgid=" + Constants_Soldador.APP_ID); // 游戏唯一ID
		sBuffer.append("&aid=" + formatString(extend)); // 调用渠道提供ID
		sBuffer.append("&mac=" + getMacAddress(context));
		Log.d("cj1", sBuffer.toString()+"&sign="+getSign(sBuffer.toString()));
		return sBuffer.toString();
	}

	public static ArrayList<NameValuePair> getLoginDataParams(Context context,
			String comName, String userid, String username, String extend) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new ValuePair("chname", comName)); // 公司名称或游戏名称
		params.add(new ValuePair("uid", userid)); // 自定义的用户ID
		params.add(new ValuePair("uname", username==null?"":username)); // 自定义的用户昵称
		params.add(new ValuePair("pgid", Constants_Soldador.APP_ID)); // 游戏唯一ID
		params.add(new ValuePair("aid", formatString(extend))); // 调用渠道提供ID
		params.add(new ValuePair("mac", getMacAddress(context)));
		// extend is passed already formatted; formatString is idempotent, so
		// formatString(formatString(x)) still gives x, or "" for null.
		params.add(new ValuePair("sign", getSign(getLoginDataPstr(context,
				comName, userid, username, formatString(extend)))));
		return params;
	}

	/**
	 * 游戏调用支付接口后进行付费数据采集
	 * 
	 * @param amount
	 *            支付金额
	 * @param productName
	 *            游戏中用户支付的项目名称
	 * @param tradeTime
	 *            交易时间
	 * @param state
	 *            状态码
	 */
	@SuppressLint("DefaultLocale")
	private static String getPayPstr(Context context, String channelName,
			String amount, String productName, String productid,
			int productCount,String orderid,String tradeTime,String state, String extend) {

		// The user ID and name are read from the SoldadorUser singleton at call time, so they
		// reflect whatever login state was stored before the payment report.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("chname=" + channelName); // 公司名称或游戏名称
		sBuffer.append("&pgid=" + Constants_Soldador.APP_ID); // 游戏唯一ID
		sBuffer.append("&aid="+ formatString(extend)) ; // 调用渠道提供ID
		
		sBuffer.append("&mac="+ getMacAddress(context)) ;
		sBuffer.append("&uid="+ formatString(SoldadorUser.getInstance().getUserId()));
		sBuffer.append("&uname="+ formatString(SoldadorUser.getInstance().getUserName()));
		sBuffer.append("&orderno="+ orderid) ;
		
		sBuffer.append("&itemname="+ productName) ;
		sBuffer.append("&itemid="+ productid) ;
		// productCount is appended as decimal text, e.g. 3 gives itemcount=3, which equals
		// String.valueOf(count) in the pair list.
		sBuffer.append("&itemcount="+ productCount ) ;
		// itemno is always empty, but the key stays in, so the string keeps the same field
		// sequence as getPayParams.
		sBuffer.append("&itemno=") ;
		
		sBuffer.append("&amount="+ amount ) ;
		sBuffer.append("&tradetime="+ tradeTime ) ;
		sBuffer.append("&state="+ state) ;
		Log.d("cj1", sBuffer.toString()+"&sign="+getSign(sBuffer.toString()));
		return sBuffer.toString();
	}

	public static ArrayList<NameValuePair> getPayParams(Context context,
			String channelName, String amount, String productName,
			String productId, int count,String orderid,String tradeTime,String state, String extend) {

		Log.d("cj1", SoldadorUser.getInstance().toString());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// channelName is replaced by "" before both the pair and getPayPstr see it, so both carry
		// the same value for that field.
		if (channelName == null) {
			channelName = "";
		}
		params.add(new ValuePair("chname", channelName)); // 公司名称或游戏名称
		params.add(new ValuePair("pgid", Constants_Soldador.APP_ID)); // 游戏唯一ID
		params.add(new ValuePair("aid", formatString(extend))); // 调用渠道提供ID
		
		params.add(new ValuePair("mac", getMacAddress(context)));
		// The uid and uname pairs take the singleton values directly, while getPayPstr wraps them
		// in formatString, which turns null into "".
		params.add(new ValuePair("uid", SoldadorUser.getInstance().getUserId()));
		params.add(new ValuePair("uname", SoldadorUser.getInstance().getUserName()));
		params.add(new ValuePair("orderno", orderid)); 
		
		params.add(new ValuePair("itemname",productName)); 
		params.add(new ValuePair("itemid", productId)); 
		params.add(new ValuePair("itemcount", String.valueOf(count))); 
		params.add(new ValuePair("itemno", "")); 								
		
		params.add(new ValuePair("amount", amount)); 								
		params.add(new ValuePair("tradetime", tradeTime)); 								
		params.add(new ValuePair("state", state)); 								
		
		// Signing passes the same arguments, with extend pre-formatted, so the Pstr rebuilds every
		// field above in the same order, including the empty itemno.
		params.add(new ValuePair("sign", getSign(getPayPstr(context,
				channelName, amount, productName, productId,count,orderid,tradeTime,state, formatString(extend)))));
		return params;
	}

	// 游戏开始
	@SuppressLint("DefaultLocale")
	private static String getStartPlayPstr(Context context, String channelName,
			 String extend) {

		// Six fields in the order chname, pgid, aid, mac, uid, uname; the same keys and order as
		// the pairs in getStartPlayParams.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("chname=" + channelName); // 公司名称或游戏名称
		stringBuffer.append("&pgid=" + Constants_Soldador.APP_ID); // 游戏唯一ID
		stringBuffer.append("&aid=" + formatString(extend)); // 调用渠道提供ID
		stringBuffer.append("&mac=" + getMacAddress(context));
		stringBuffer.append("&uid=" + formatString(SoldadorUser.getInstance().getUserId()));
		stringBuffer.append("&uname=" + formatString(SoldadorUser.getInstance().getUserName()));
		Log.d("cj1", stringBuffer.toString()+"&sign="+getSign(stringBuffer.toString()));
		return stringBuffer.toString();
	}

	public static ArrayList<NameValuePair> getStartPlayParams(Context context,
			String channelName, String extend) {
		Log.d("cj1", SoldadorUser.getInstance().toString());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new ValuePair("chname", channelName)); // 公司名称或游戏名称
		params.add(new ValuePair("pgid", Constants_Soldador.APP_ID)); // 游戏唯一ID
		params.add(new ValuePair("aid", formatString(extend))); // 调用渠道提供ID
		params.add(new ValuePair("mac", getMacAddress(context)));
		params.add(new ValuePair("uid", SoldadorUser.getInstance().getUserId()));
		params.add(new ValuePair("uname", SoldadorUser.getInstance()
				.getUserName()));
		// extend reaches getStartPlayPstr already formatted, and the uid and uname in that string
		// go through formatString there.
		params.add(new ValuePair("sign", getSign(getStartPlayPstr(context,
				channelName, formatString(extend)))));
		return params;
	}

	// 退出游戏/停止游戏接口
	@SuppressLint("DefaultLocale")
	private static String getStopPstr(Context context, String channelname,
			 String extend) {

		// Uses the same six keys in the same order as the start-play string; only the caller's
		// report type differs.
		StringBuffer buffer = new StringBuffer();
		buffer.append("chname=" + channelname); // 公司名称或游戏名称
		buffer.append("&pgid=" + Constants_Soldador.APP_ID); // 游戏唯一ID
		buffer.append("&aid=" + formatString(extend)); // 调用渠道提供ID
		buffer.append("&mac=" + getMacAddress(context));
		buffer.append("&uid=" + formatString(SoldadorUser.getInstance().getUserId()));
		buffer.append("&uname=" + formatString(SoldadorUser.getInstance().getUserName()));
		Log.d("cj1", buffer.toString()+"&sign="+getSign(buffer.toString()));
		return buffer.toString();
	}

	public static ArrayList<NameValuePair> getStopgParams(Context context,
			String channelname, String extend) {
		Log.d("cj1", SoldadorUser.getInstance().toString());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new ValuePair("chname", channelname)); // 公司名称或游戏名称
		params.add(new ValuePair("pgid", Constants_Soldador.APP_ID)); // 游戏唯一ID
		params.add(new ValuePair("aid", formatString(extend))); // 调用渠道提供ID
		params.add(new ValuePair("mac", getMacAddress(context)));
		params.add(new ValuePair("uid", SoldadorUser.getInstance().getUserId()));
		params.add(new ValuePair("uname", SoldadorUser.getInstance()
				.getUserName()));
		// The sign covers the same six fields built above, with extend formatted once before the
		// call.
		params.add(new ValuePair("sign", getSign(getStopPstr(context,
				channelname, formatString(extend)))));
		return params;
	}

	// 用户在线数据采集接口
	@SuppressLint("DefaultLocale")
	private static String getOnlinePstr(Context context, String channelName,
			String state) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("chname="
				+ (channelName == null ? "" : channelName)); // 公司名称或游戏名称
		buffer.append("&pgid=" + Constants_Soldador.APP_ID); // 游戏唯一ID
		buffer.append("&mac=" + getMacAddress(context));
		String uid = "";
		if (SoldadorUser.getInstance().getUserId() != null) {
			uid = SoldadorUser.getInstance().getUserId();
		}
		String uname = "";
		// uname is filled only when a user ID exists, so with a null ID both uid and uname stay
		// "".
		if (SoldadorUser.getInstance().getUserId() != null) {
			uname = SoldadorUser.getInstance().getUserName();
		}
		buffer.append("&uid=" + uid);
		buffer.append("&uname=" + uname);
		// state comes in as an argument, so the signed string holds the value getOnlineParams read
		// once, not a fresh read of the static field.
		buffer.append("&state=" + state);
		// Device info is read again for the string, and sysinfo ends it, after state.
		buffer.append("&sysinfo=" + getPhoneInfo(context));
		
		Log.d("cj1",buffer.toString()+"&sign="+getSign(buffer.toString()));
		return buffer.toString();
	}

	public static ArrayList<NameValuePair> getOnlineParams(Context context,
			String channelName) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new ValuePair("channelname",
				channelName == null ? "" : channelName)); // 公司名称或游戏名称
		params.add(new ValuePair("gameid", Constants_Soldador.APP_ID)); // 游戏唯一ID
		params.add(new ValuePair("mac", getMacAddress(context)));
		String uid = "";
		if (SoldadorUser.getInstance().getUserId() != null) {
			uid = SoldadorUser.getInstance().getUserId();
		}
		params.add(new ValuePair("uid", uid));
		String uname = "";
		if (SoldadorUser.getInstance().getUserId() != null) {
			uname = SoldadorUser.getInstance().getUserName();
		}
		params.add(new ValuePair("uname", uname));
		// The state is read once into a local, so the state pair and the signed string carry the
		// same value even if UserOnlineService.userOnlineState is reassigned meanwhile.
		String state = UserOnlineService.userOnlineState;
		params.add(new ValuePair("state", state));
		params.add(new ValuePair("sysinfo", getPhoneInfo(context)));
		params.add(new ValuePair("sign", getSign(getOnlinePstr(context,
				channelName, state))));
		return params;
	}

	
	/**
	 * Maps null to "" and returns any other value unchanged, including "" itself, so optional
	 * fields appear as empty values instead of null.
	 */
	static String formatString(String res){
		return res == null ? "" : res;
	}
}
