/*
 * Main game activity for Cocos2d-x with a Lua surface view. It loads the native library when the
 * class loads, and onCreate then sets up TalkingData, ShareSDK, the network helper and the
 * platform layer. Lifecycle callbacks pass resume and pause to TalkingData, rebuild the platform
 * on restart and run the platform exit on destroy. Static pushMessage hands a timed message to
 * CCNotificationService through the single stored activity instance.
 */
package com.welsatix.bzhzw.cj5;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import cn.sharesdk.ShareSDKUtils;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import com.tendcloud.tenddata.TalkingDataGA;
import com.welsatix.bzhzw.NetHelper;
import com.welsatix.bzhzw.plat.Plat;
import com.welsatix.bzhzw.plat.PlatUC;
import com.welsatix.localNotification.CCNotificationService;
import com.welsatix.localNotification.NotificationMessage;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HelloLua extends Cocos2dxActivity{
	public static final String SER_KEY = "com.ea.product.helloLua.message";
	public static HelloLua mhelloLuaObj;

	static {
        System.loadLibrary("hellolua");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        TalkingDataGA.sPlatformType = 1;
        // Platform codes above 1 name the channel and anything else maps to 10: type 105 gives
        // "channel105", and type 0 or 1 gives "channel10".
        String strChannel = String.format("channel%d", Plat.nativePlatType() > 1? Plat.nativePlatType(): 10);
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", strChannel);
		ShareSDKUtils.prepare();
		NetHelper.setContext(this);
        // Set before Plat.init, which passes mhelloLuaObj to the platform object as its activity;
        // the static pushMessage also relies on it.
        mhelloLuaObj = this;
		Plat.init();
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.d("TalkingDataCocos2dx", "onResume");
		TalkingDataGA.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("TalkingDataCocos2dx", "onRestart");
		// Builds a new platform object in place of the previous one, so its SDK setup runs again
		// and any login flag held by the old object is lost.
		Plat.init();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.d("TalkingDataCocos2dx", "onPause");
		TalkingDataGA.onPause(this);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// For UC this reports the stop and ends the process; the base platform does nothing.
		Plat.onExitGame();
	}
	
	@Override
    public void finish() {
		super.finish();
    }

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		boolean ret = false;
		// On the UC platform Back is consumed here and never reaches the superclass. The UC exit
		// dialog decides, and only code -702 ends the game. Elsewhere Back goes to the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && Plat.getmPlat() instanceof PlatUC) {		
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				UCGameSDK.defaultSDK().exitSDK(HelloLua.this, new UCCallbackListener<String>() {
					public void callback(int code, String msg) {
						if (-703 == code) {
							Log.e("UCGameSDK", "退出SDK no");
						} else if (-702 == code) {
							Log.e("UCGameSDK", "退出SDK");
							Plat.onExitGame();
						}

					}
					
				});
			}
			// Returned for both the down and up events of Back, while only the down event opens
			// the dialog.
			ret = true;
		}
		else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() { 
    	return new LuaGLSurfaceView(this);
    }

	public void SerializeMethod(NotificationMessage nmObj){
		Intent intent = new Intent();
		intent.setClass(HelloLua.this, CCNotificationService.class);

        //create bundle instance and put NotificationMessage object into bundle
        Bundle mBundle = new Bundle();
        // The message reaches the service as a serializable extra keyed by SER_KEY.
        mBundle.putSerializable(SER_KEY, nmObj);
        intent.putExtras(mBundle);
        startService(intent);//start service
		System.out.println("Push notify message.");
	}

	/**
	 * The message is marked with the time it falls due, now plus the delay. onCreate must have run
	 * so that mhelloLuaObj is set.
	 */
	public static void pushMessage(String msg, long milliseconds, int messageID){
		System.out.println("helloLua.passFromJni()" + milliseconds);
    	NotificationMessage nmObj = new NotificationMessage();
    	nmObj.setMessage(msg);
    	// Example: a 60000 ms delay posted at time T is marked T + 60000.
    	nmObj.setMark(System.currentTimeMillis() + milliseconds);
    	nmObj.setId(messageID);
		mhelloLuaObj.SerializeMethod(nmObj);

    }
	
	public static void removeNotification(){
    	CCNotificationService.removeNotification();
    }
}
