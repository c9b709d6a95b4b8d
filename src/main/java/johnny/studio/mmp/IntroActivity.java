/*
 * Acts as the launch screen: if the motion service is already listed as running, it opens the main
 * player screen and finishes. Otherwise it starts the service, builds the status notification,
 * clears notification 7777, and two seconds later shows a dialog that cannot be dismissed. One
 * dialog button opens the main screen; the other restarts the service and posts the notification.
 * On each pause, the state text in the shared application object decides whether that notification
 * is posted or every notification is cleared.
 */
package johnny.studio.mmp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

public class IntroActivity extends Activity {
	
	private MyApplication myApp;
	/**
	 * Created on the main thread during construction, so the message from the sleeping worker is
	 * handled there, where a dialog may be shown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// A screen closed within the two seconds has no window left for the dialog.
			if(!isFinishing()) GoToMMPAcivity_Dialog();
		}
	};
	
	private NotificationManager mNM;  
	/**
	 * Set only by buttonNoti, on the start-service path; the dialog's service button and onPause
	 * both post this one notification under id 7777.
	 */
	private Notification mNoti;
	ComponentName mService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.intro_mmp);
		
		myApp = (MyApplication)getApplicationContext();
		
		if(!isMyServiceRunning(getApplicationContext(), MMP_Service.class.getName()))
		{
			// 서비스 시작하기
			Intent intent_start_service = new Intent("johnny.studio.mmp.MMP_Service");
			intent_start_service.setPackage(getPackageName());
			
			startService(intent_start_service);
			
	   		buttonNoti();
	   		
	   		// 서비스 알림창 취소 하기
	   		NotificationManager notiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	   		notiManager.cancel(7777);
	   		
			// Sleeps on a worker thread rather than the main thread, so the intro layout stays
			// drawn and responsive during the two-second wait.
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(2000);
						handler.sendMessage(handler.obtainMessage());
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}).start();
			
		}
		else
		{
			Intent activityIntent = new Intent(this.getApplicationContext(),MMP_Activity.class);
			// SINGLE_TOP with CLEAR_TOP brings an existing main screen forward and drops the
			// screens above it rather than stacking a second copy.
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(activityIntent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
		
	}
	
	public void MMP_Noti()
	{
	}
	
	private void GoToMMPAcivity_Dialog() 
	{
	
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		
		// The positive button carries the 'no' label and keeps only the service running; the
		// negative carries 'yes' and opens the main screen; either one finishes this screen.
		customBuilder.setTitle(R.string.intro_popup_title)
		.setMessage(R.string.intro_popup_content)
		.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				ServiceRestart();
				myApp.setServiceState("Service State : ON");
				if(myApp.getServiceState() == "Service State : ON")
				{
					mNM.notify(7777, mNoti);
				}
				else
				{
					mNM.cancelAll();
				}
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
		})
		.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				Intent activityIntent = new Intent(IntroActivity.this.getApplicationContext(),MMP_Activity.class);
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(activityIntent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
		});
		
		Dialog dialog = customBuilder.create();
		
		dialog.setCanceledOnTouchOutside(false);
		// With both cancel paths off, pressing one of the two buttons is the only way out of the
		// dialog.
		dialog.setCancelable(false);
		dialog.show();
		
	}
	
	/**
	 * Stops a running instance, then starts one only if none is listed afterwards; the component
	 * returned by startService is kept in mService.
	 */
	private void ServiceRestart()
	{
		Intent intent = new Intent("johnny.studio.mmp.MMP_Service");
		intent.setPackage(getPackageName());
		
        if(isMyServiceRunning(this, MMP_Service.class.getName()))
        {
        	intent.setComponent(mService);
        	stopService(intent);
        	myApp.setServiceState("Service State : OFF");
        }
        
        if(!isMyServiceRunning(this, MMP_Service.class.getName()))
		{
			mService = startService(intent);
			myApp.setServiceState("Service State : ON");
		}
	}
	
	/*****************************************************************
	 * Servide 이름으로 구동중인 Service 확인 하는부분
	 *****************************************************************/
	private boolean isMyServiceRunning(Context ctx, String  s_service_name){
        ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)){
            if (s_service_name.equals(service.service.getClassName())){
                return true;
            }   
        }
        return false;
    }
	
	/**
	 * Builds but does not post the notification: its body opens the main screen, and the broadcast
	 * button in its custom layout opens a music player activity.
	 */
	private void buttonNoti(){
		
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		Intent MMPService_intent = new Intent("johnny.studio.mmp.MMP_Service");
		Intent MUSIC_intent = new Intent("android.intent.action.MUSIC_PLAYER");
		
		Intent activityIntent = new Intent(this.getApplicationContext(),MMP_Activity.class);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent content = PendingIntent.getActivity(getApplicationContext(), 0, activityIntent, 0);
		
		PendingIntent.getService(getApplicationContext(), 0, MMPService_intent, 0);
		PendingIntent bdContent = PendingIntent.getActivity(getApplicationContext(), 0, MUSIC_intent, 0);
		RemoteViews remoteViews = new RemoteViews(getPackageName(),R.layout.notifiview);
		remoteViews.setOnClickPendingIntent(R.id.btn_broadcast, bdContent);   
		
		// build notification
		mNoti = new Notification(R.drawable.ic_launcher_noti,"Motion Music Player Service running..",System.currentTimeMillis());
		// Auto-cancel removes it when the body is tapped, ongoing keeps it from being swept away
		// with other notifications, and the default sound plays each time it is posted.
		mNoti.flags |= Notification.FLAG_AUTO_CANCEL;
		mNoti.defaults |= Notification.DEFAULT_SOUND;
		mNoti.flags |= Notification.FLAG_ONGOING_EVENT;
		mNoti.contentView = remoteViews;
		mNoti.contentIntent = content;
	}
	
	/**
	 * Runs each time this screen leaves the foreground, including right after either dialog button
	 * calls finish.
	 */
	@Override
	protected void onPause() {
		
		super.onPause();

		if(myApp.getServiceState() == "Service State : ON")
		{
			mNM.notify(7777, mNoti);
		}
		else
		{
			mNM.cancelAll();
		}

	}
}
