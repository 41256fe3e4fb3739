/*
 * Static facade that picks one platform object and forwards login, payment, play and exit calls to
 * it, and declares the JNI entry points into native code. init must run before any forwarder,
 * since each one calls through the stored object. Platform types above 100 select UC and all
 * others the no-op base.
 */
package com.welsatix.bzhzw.plat;

import android.content.Intent;
import android.net.Uri;

import com.welsatix.bzhzw.cj5.HelloLua;

public class Plat  {

	private static PlatBase mPlat = null;
	
	public static void init() {
		// Example: type 101 picks PlatUC, while type 100 or 5 picks PlatBase.
		if(Plat.nativePlatType() > 100){
			setmPlat(new PlatUC());
		}else{
			setmPlat(new PlatBase());
		}
		// Reads HelloLua.mhelloLuaObj, so the activity must already have stored itself.
		getmPlat().init(HelloLua.mhelloLuaObj);
	}
	
	public static void login() {
		getmPlat().login();
	}
	
	public static boolean isLogin() {
		return getmPlat().isLogin();
	}
	
	public static void autoLogin() {
		getmPlat().autoLogin();
	}
	
	public static void onLoginSuc(String username, String userid, String token) {
		mPlat.onLoginSuc(username, userid, token);
	}
	
	public static void logout() {
		getmPlat().logout();
	}
	
	public static void showCenter() {
		getmPlat().showCenter();
	}
	
	public static void switchAccount() {
		getmPlat().switchAccount();
	}
	
	public static void buyAsyn(int nProductId,
			String strProductName, 
            String nPrice, 
            int nYuanbao,
            int nAddYuanbao,
            String strBillNo,
            String strCode,
            String strServerId,
			String token,
			String userId,
			String userName) {
		getmPlat().buyAsyn(nProductId, strProductName, nPrice, nYuanbao, nAddYuanbao, strBillNo, strCode, strServerId, token, userId, userName);
	}
	
	public static void startplay()
	{
		getmPlat().startplay();
	}
	
	public static void onExitGame(){
		getmPlat().onExitGame();
	}
	
	/**
	 * Implemented in the native library that HelloLua loads; the UC platform uses these to report
	 * SDK init, login, purchase results and quit to native code.
	 */
	public static native int nativePlatType();
	public static native int nativeQuitGame();
	public static native void nativeBuyCallBack(String BillNo, String resultString);
	public static native void nativeSdkInitSuccessed();
	public static native void nativeOnLoginRet(String token, String userId, String userName);
	public static native void nativeTalkingDataBuyInfo(String orderId,
			String itemId,
			int count,
			String currencyType, 
			int currencyAmount,
			String payment);
	
	public static PlatBase getmPlat() {
		return mPlat;
	}
	
	public static void setmPlat(PlatBase mPlat) {
		Plat.mPlat = mPlat;
	}
	
	public static void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // The view intent is started from the platform's stored activity, so init must have run.
        mPlat.mActivity.startActivity(it);
    }
}
