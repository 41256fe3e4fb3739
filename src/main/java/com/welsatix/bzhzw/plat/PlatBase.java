/*
 * Default platform with no SDK behind it: init only stores the activity, every account, payment
 * and exit hook does nothing, and isLogin reports false. PlatUC overrides these.
 */
package com.welsatix.bzhzw.plat;

import android.app.Activity;

public class PlatBase {
	/**
	 * Set by init; Plat.openUrl launches through it, and PlatUC runs all its SDK calls against it.
	 */
	protected Activity mActivity;
	protected int channelId = 0;
	
	public void setActivity(Activity act) {
		mActivity = act;
	}
	
	public void init(Activity act) {
		setActivity(act);
	}
	
	public void login() {
		
	}
	
	public boolean isLogin() {
		return false;
	}
	
	public void autoLogin() {
		
	}
	
	public void onLoginSuc(String username, String userid, String token) {
		
	}
	
	public void logout() {
		
	}
	
	public void showCenter() {
		
	}
	
	public void switchAccount() {
		
	}
	
	public void buyAsyn(int nProductId,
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
		
	}
	
	public void startplay() {
		
	}

	public void onExitGame()
	{
		
	}
}
