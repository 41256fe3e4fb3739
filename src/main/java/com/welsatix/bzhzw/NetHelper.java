/*
 * Reports whether the active network is connected and, if so, whether it is mobile, as an int
 * code. It reads through the Context stored by setContext, which must run before getNetworkType.
 */
package com.welsatix.bzhzw;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetHelper
{
	private static Context sContext = null;

	public static void setContext(Context pContext)
	{
		sContext = pContext;
	}

	// 0: not connected, 2: mobile network, 1: any other network
	public static int getNetworkType()
	{
		int netType = 0;
		ConnectivityManager connectMgr = (ConnectivityManager)sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		// No active network and an active but unconnected one both give 0.
		if (networkInfo == null || !networkInfo.isConnected())
			netType = 0;
		else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			netType = 2;
		else
			netType = 1;

		return netType;
	}
}
