package com.soldador.sdk.util;

import android.app.ActivityManager.RunningServiceInfo;

import java.util.List;

public class ServiceUtil {

	/**
	 * The class names of the running services, one a line, for the log.
	 */
	public static String getServiceClassName(List<RunningServiceInfo> serviceList) {
		StringBuffer names = new StringBuffer();
		for (RunningServiceInfo info : serviceList) {
			names.append(info.service.getClassName()).append('\n');
		}
		return names.toString();
	}

	/**
	 * Whether a service of the fully qualified class name is among the running ones.
	 */
	public static boolean someServiceIsStart(List<RunningServiceInfo> serviceList, String className) {
		for (RunningServiceInfo info : serviceList) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
