/*
 * Drives UC account, payment and exit flows on top of the base platform. init sets up Soldador and
 * hands SDK init to the UI thread. A successful init callback tells native code, and a successful
 * login callback gives the SDK session id to native code and shows the float button. The logged-in
 * flag is raised only by onLoginSuc and cleared by logout, switchAccount or a logout notice with
 * code 0. A purchase reports to native analytics first, then opens the SDK pay screen, whose
 * result goes back to native code.
 */
package com.welsatix.bzhzw.plat;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.soldador.sdk.bean.Soldador;

import java.util.Date;

/**
 * UC platform. It drives the UC game SDK and reports events to the Soldador SDK under the channel
 * name "uc".
 */
public class PlatUC extends PlatBase {
	Soldador soldadorInstance;
	
	/**
	 * Filled by init with the shared Soldador instance; later calls fetch Soldador.getInstance()
	 * again instead.
	 */
	Soldador CJInstance;
	
	protected static final String TAG = PlatUC.class.getSimpleName();
	static final String channel2Id = "YOUR_SOLDADOR_APP_ID";
	static final String channel2Key = "YOUR_SOLDADOR_APP_KEY";
	static final String channel2Name = "uc";
	Boolean mBlogin = false;
	Boolean initOk = false;
	protected static boolean isAccessTokenValid = true;
	/**
	 * Bill number of the latest buyAsyn call; the pay callback uses its own captured copy.
	 */
	private String m_strBillNo;
	
    private int skinDefault = 0;
    
    /**
     * Changed only by the initSDK callback in ucSdkInit.
     */
    public boolean sdkInitSuccessed = false;
      
    /**
     * Soldador is set up on the calling thread. UC init is posted to the UI thread, and its
     * exceptions are only printed.
     */
    public void init(Activity act) {
        super.init(act);
        CJInstance = Soldador.getInstance();
        CJInstance.init(mActivity, channel2Name, channel2Id, channel2Key);
        
        System.out.println("ucsdk init");
        
		mActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	try {
					// When init is called on the UI thread, as from the activity's onCreate,
					// runOnUiThread runs this at once rather than queuing it.
					ucSdkInit();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	    });

	}
	
	public void login() {
		System.out.println("mmysdk login");
		ucSdkLogin();
	}
	
	public boolean isLogin() {
		return mBlogin;
	}
	
	/**
	 * Raises the flag alone, without the Soldador login or the stored server id that the
	 * three-argument form adds.
	 */
	public void onLoginSuc() {
		mBlogin = true;
	}
	
	@Override
	public void onLoginSuc(String username, String userid, String token) {
        // The token argument is stored as serverId, which startplay and onExitGame then pass to
        // Soldador.
        Log.d(TAG, "onLoginSuc,username="+username+"$$userid="+userid+"##serverid="+token);
	    mBlogin = true;
	    serverId = token;
	    Soldador.getInstance().login(mActivity, channel2Name, userid, username, token);
	}
	
	/**
	 * Values handed to GameParamInfo and initSDK in ucSdkInit; debugMode is also echoed in the
	 * init log line.
	 */
	static class UCSdkConfig {
        public static final int cpId = 43429;
        public static final int gameId = 544066;
        public static final int serverId = 3418;
        public static final boolean debugMode = false;
    }
	private String serverId="";
		
	/**
	 * Clears the flag before the SDK logout and then tells native code to quit; switchAccount does
	 * the same without the native quit.
	 */
	public void logout() {
		mBlogin = false;
		ucSdkLogout();
		Plat.nativeQuitGame();
	}
	
	public void showCenter() {
	}
	
	public void switchAccount() {
		mBlogin = false;
		ucSdkLogout();
	}
	
	@Override
	public void buyAsyn(final int nProductId, final String strProductName,final String nPrice,int nYuanbao,
			 int nAddYuanbao, String strBillNo, String strCode,
			 String strServerId, String token, String userId,
			 String userName) 
	{
		// Runs on the caller's thread before anything else, so a price that is not decimal integer
		// text makes Integer.valueOf throw here, leaving the bill number unstored and no pay
		// screen opened. Example: price "30" is passed as 30 along with "CNY", nYuanbao and "UC".
		Plat.nativeTalkingDataBuyInfo(strBillNo, strProductName, Integer.valueOf(nPrice),
				"CNY", nYuanbao, "UC");
		m_strBillNo = strBillNo;
		 // The pay screen opens on the UI thread; buyAsyn returns before any result, which arrives
		 // later through payResultListener.
		 mActivity.runOnUiThread(new Runnable() {
		        public void run() {
		        	try {
		                        UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>(){
		                                    public void callback(int statusCode, OrderInfo orderInfo) {
		                                        // Soldador gets the time the callback ran, not the
		                                        // time buyAsyn was called.
		                                        Date date = new Date();
		                                        // Status 0 with an order reports to Soldador and
		                                        // native code, and -500 reports only to native code.
		                                        // Any other status gives native code no callback.
		                                        if (statusCode == 0 && orderInfo != null) {
		                                        	// Example: product 1001 is sent as "1001" with count
		                                        	// 1, the game's bill number and the server id passed
		                                        	// to buyAsyn.
		                                        	Soldador.getInstance().payStep(mActivity, channel2Name, 
		                                        			nPrice, strProductName, ""+nProductId,
		                                        	    		1, strBillNo, date, "1", strServerId);
		                                        	Plat.nativeBuyCallBack(strBillNo, String.valueOf(statusCode));
		                                        }

		                                        // This is a separate check, so a status of 0 without
		                                        // an order reaches neither branch.
		                                        if(statusCode == -500) {
		                                        	Plat.nativeBuyCallBack(strBillNo, String.valueOf(statusCode));
		                                        }
		                                    }
		                                };
		                                PaymentInfo pInfo = new PaymentInfo();
		                                
		                      		    Log.i(TAG, "strBillNo is " + strBillNo);
		                                // The game's bill number travels with the UC order as its
		                                // custom info.
		                                pInfo.setCustomInfo(strBillNo);
		                                
		                                pInfo.setRoleId(userId);
		                                pInfo.setRoleName(userName);
		                                // Parsed again from nPrice; the same parse already
		                                // succeeded on the caller's thread, so it gives the same
		                                // value here.
		                                pInfo.setAmount(Integer.valueOf(nPrice).intValue()); 
		                                
		                                
		                                // If pay throws UCCallbackListenerNullException nothing is
		                                // logged and native code gets no callback; other
		                                // exceptions are printed by the outer catch.
		                                try
		                                {
		                                    UCGameSDK.defaultSDK().pay(
                                                    mActivity.getApplicationContext(), pInfo, payResultListener); 
		                                } catch (UCCallbackListenerNullException e)
		                                {

		                                }
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        	}
		        }
		    });
	}
	
	@Override
	public void startplay(){
		Soldador.getInstance().startPlay(mActivity, channel2Name, serverId);
	}
	
	@Override
	public void onExitGame(){
		// Reached through Plat.onExitGame, which the activity calls on destroy and on the UC exit
		// code. stopGame and the process exit follow as soon as ucSdkExit returns, and
		// runFinalization first runs pending finalizers.
		ucSdkExit();
		Soldador.getInstance().stopGame(mActivity, channel2Name, serverId);
        System.runFinalization();
        System.exit(0);
	}
	

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Registers the logout listener and then starts SDK init. Both that listener and the login
     * callback call back into this method on code -10, so it can run again.
     */
    public void ucSdkInit() {
        // 异步方式初始化，要求设置初始化回调监听器
        try {
            // Logout notice codes: -10 reruns init, -11 and 0 rerun login (0 first ends the
            // session and removes the float button), and -2 logs out.
            UCGameSDK.defaultSDK().setLogoutNotifyListener(
                new UCCallbackListener<String>() {
                    public void callback(int statuscode, String msg) {
                        String s = "游戏接收到用户退出通知。" + msg + statuscode;
                        Log.e("UCGameSDK",s);
                        if (statuscode == -10) {
                            Log.e("UCGameSDK dafafasdfa",s);
                            // Re-entering registers a new logout listener and starts initSDK
                            // again.
                            ucSdkInit();
                        }
                        if (statuscode == -11) {
                            Log.e("UCGameSDK 15915915",s);
                            ucSdkLogin();
                        }
                        if (statuscode == 0) {
                            Log.e("UCGameSDK  78678",s);
                            mBlogin = false;
                            // The flag is cleared and the button removed before login reopens, so
                            // a fresh login can create the button again.
                            UCGameSDK.defaultSDK().destoryFloatButton(mActivity);
                            ucSdkLogin();
                        }
                        if (statuscode == -2) {
                            Log.e("UCGameSDK 32424",s);
                            ucSdkLogout();
                        }
                    }
                }
            );
        } catch (UCCallbackListenerNullException e1) {}

        
        try {
            GameParamInfo gpi = new GameParamInfo();
            gpi.setCpId(UCSdkConfig.cpId);
            gpi.setGameId(UCSdkConfig.gameId);
            gpi.setServerId(UCSdkConfig.serverId);
            gpi.setFeatureSwitch(new FeatureSwitch(true, false));

            UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
            UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
            
            UCGameSDK.defaultSDK().initSDK(
                mActivity,
                UCLogLevel.DEBUG,
                UCSdkConfig.debugMode,
                gpi,
                new UCCallbackListener<String>() {
                    public void callback(int code, String msg) {
                        Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据 msg:"+msg+",code:"
                            +code+",debug:"+UCSdkConfig.debugMode+"\n");
                        // Codes other than 0 and -100 change nothing and give native code no
                        // notice.
                        switch (code){
                        case -100:
                            sdkInitSuccessed = false;
                            break;
                        case 0:
                            sdkInitSuccessed = true;
                            Plat.nativeSdkInitSuccessed();
                            break;
                        }
                    }
                }
          );
       } catch (UCCallbackListenerNullException e1) {
           e1.printStackTrace();
       } catch (Exception e1){
           e1.printStackTrace();
       }
    }

    public void ucSdkLogin()
    {
    	// Login is always opened on the UI thread, whichever thread calls this.
    	mActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	try {
	                    boolean gameAccountEnable = false;
	                    String gameAccountTitle="暴走海贼王";
	                    UCCallbackListener<String> loginCallbackListener;
	
	                    loginCallbackListener = 
	                    new UCCallbackListener<String>() {
	                        public void callback(int code, String msg) {
	                    		Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code="+code+",msg="+msg);
	                            if (code == 0) {
	                            	// Native code gets the SDK session id as its token and "0" for
	                            	// both user id and name; the logged-in flag is left to
	                            	// onLoginSuc.
	                            	Plat.nativeOnLoginRet(UCGameSDK.defaultSDK().getSid(), "0", "0");
	                            	// Both steps post to the UI thread in this order, so the
	                            	// button exists before it is shown.
	                            	ucSdkCreateFloatButton();
	                            	ucSdkShowFloatButton();
	                            }
	                            if(code == -10){
	                                // Code -10 reruns full SDK init, the same as the logout notice
	                                // with that code.
	                                ucSdkInit();
	                            }
	                        }
	                    };
	                    
	                    if(gameAccountEnable){
	                        IGameUserLogin gameUserLoginHook;
	                        gameUserLoginHook = new IGameUserLogin() {
	                            
	                            public GameUserLoginResult process(String userName, String passWord){
	                                GameUserLoginResult galr = new GameUserLoginResult();
	                                return galr;
	                            }
	                        };

	                        UCGameSDK.defaultSDK().login(mActivity, loginCallbackListener, gameUserLoginHook,gameAccountTitle);
	                    }else{
	                        UCGameSDK.defaultSDK().login(mActivity, loginCallbackListener);
	                    }
	                } catch (UCCallbackListenerNullException e) {
	                    e.printStackTrace();
	                }
	        }
    	});        
    }
    
    /**
     * Any UCCallbackListenerNullException is dropped. logout and switchAccount clear mBlogin
     * themselves, while the -2 notice path leaves it as it is.
     */
    public void ucSdkLogout() {
        try {
            UCGameSDK.defaultSDK().logout();
        } catch (UCCallbackListenerNullException e) {}
    }
    
    private void ucSdkCreateFloatButton() {
    	mActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	try {
	                        // The creation callback only logs its status and data.
	                        UCGameSDK.defaultSDK().createFloatButton(mActivity,new UCCallbackListener<String>() {
	                            
	                            @Override
	                            public void callback(int statusCode, String data) {
	                                Log.d("SelectServerActivity`floatButton Callback",
	                                    "statusCode == "+statusCode+"  data == "+data);
	                            }
	                        });
	                }
	                catch(UCCallbackListenerNullException e)
	                {
	                    e.printStackTrace();
	                }
	                catch(UCFloatButtonCreateException e)
	                {
	                    e.printStackTrace();
	                }
	        }
    	});
    }
    
    
    private void ucSdkShowFloatButton() {
    	mActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	try {
                    UCGameSDK.defaultSDK().showFloatButton(mActivity, 100, 50, true);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
	        }
    	});
    }
    

    /**
     * Besides removing the float button, this ends the process, posted to the UI thread like the
     * other button calls.
     */
    public void ucSdkDestoryFloatButton() {
    	mActivity.runOnUiThread(new Runnable() {
	        public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(mActivity);
                System.runFinalization();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
	        }
    	});
    }
    
    /**
     * Only code -702 leads on to ucSdkDestoryFloatButton and so to the process exit; -703 only
     * logs, and other codes do nothing.
     */
    public void ucSdkExit() {
        UCGameSDK.defaultSDK().exitSDK(mActivity, new UCCallbackListener<String>() {
            public void callback(int code, String msg) {
                if (-703 == code) {
                    Log.e("UCGameSDK", "退出SDK no");
                } else if (-702 == code) {
                    Log.e("UCGameSDK", "退出SDK");
                    ucSdkDestoryFloatButton();
                }
            }
        });
    }

}
