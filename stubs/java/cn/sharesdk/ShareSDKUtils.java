/*
 * Stand-in for ShareSDK's Cocos2d-x bridge, which cannot be had here: it logs what it is told.
 */
package cn.sharesdk;

import android.util.Log;

public class ShareSDKUtils {

	public static void prepare() {
		Log.i("ShareSDKUtils", "prepare");
	}
}
