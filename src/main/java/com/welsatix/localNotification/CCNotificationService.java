/*
 * Queues NotificationMessage objects that arrive in start intents and posts each one as a system
 * notification once its mark time has passed. onCreate starts a daemon Timer that calls
 * checkPushStatus every second. That call removes the first due message from the shared static
 * list and stores its text in mmessage. showNotification then reads mmessage, so the two calls
 * must run in that order on the same instance. onStart appends to the queue, and
 * removeNotification empties it.
 */
package com.welsatix.localNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welsatix.bzhzw.cj5.HelloLua;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CCNotificationService extends Service{
	String mmessage = "";
	/**
	 * Static, so queued messages are shared by every instance and removeNotification clears them
	 * all. Synchronized, as the main thread adds and clears while the timer thread scans.
	 */
	static List<NotificationMessage> mMessageList = Collections.synchronizedList(new ArrayList<NotificationMessage>());
	Intent tempIntent;
	Timer timer;
	
	public CCNotificationService(){
		System.out.println("CCNotifitionService.CCNotifitionService()");
	}
	
	public CCNotificationService(Context context){
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
	public void onCreate() {		
		System.out.println("onCreate()" + mMessageList.size());
		super.onCreate();
		// Passing true makes the timer thread a daemon; the first check runs at once and then
		// every 1000 ms.
		timer=new Timer(true);
		timer.schedule(new TimerTask(){
			public void run() {
				if (checkPushStatus()) {
					showNotification();  	
				} 	
			}
		}, 0,1000);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent adds nothing to the queue.
		if(intent!=null){
			NotificationMessage aMessage = (NotificationMessage)intent.getSerializableExtra(HelloLua.SER_KEY);
			mMessageList.add(aMessage);
		}
	}
	
	public static void removeNotification(){
		if(mMessageList != null && mMessageList.size() > 0){
			// Removing the list from itself clears every queued message.
			mMessageList.removeAll(mMessageList);
		}
	}
	
	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * The mark is compared with epoch milliseconds, so a mark of 1000 with a current time of 1500
	 * counts as due. Only one message is taken per call, so several due messages go out one per
	 * tick.
	 */
	public boolean checkPushStatus() { 
		long currentTime = System.currentTimeMillis();		
		// Holding the list's lock keeps its size and indices stable while the loop scans.
		synchronized (mMessageList) {
			if(mMessageList.size() > 0){
				int listSize = mMessageList.size();
				for(int i = 0; i < listSize; i++){
					if(mMessageList.get(i).getMark() < currentTime){
						mmessage = mMessageList.get(i).getMessage();
						System.out.println("current message is "+ mmessage);
						// Returning right after the removal means the loop never reads past the
						// shifted indices.
						mMessageList.remove(i);
						return true;
					}
				}
				return false;
			}else{
				return false;
			}
		}
	}
	
	public void showNotification() {
		Context context = getApplicationContext();
        Notification notification = new Notification(android.R.drawable.sym_def_app_icon, mmessage, System.currentTimeMillis());
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent it = new Intent(this, HelloLua.class);
		it.setAction(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pintent = PendingIntent.getActivity(this, 0, it, 0);
		notification = Notification.Builder.recoverBuilder(context, notification)
				.setContentTitle("").setContentText(mmessage).setContentIntent(pintent).build();
		
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);  
		// A fixed ID makes each new notification replace the one shown before.
		int notificationID = 10;
        nm.notify(notificationID, notification);  
	}
	
	/**
	 * Repeats the check-then-show sequence, sleeping 1 ms between rounds and never exiting.
	 */
	public class PushThread implements Runnable
	{	
		public PushThread(){
		}
		public void run()
		{
			System.out.println("CCNotifitionService.PushThread.run()" + mMessageList.size());
			while(true)
			{
				try {
					Thread.sleep(1);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (checkPushStatus()) {
	                showNotification();  	
				}  
			}

		}  
	}

}
