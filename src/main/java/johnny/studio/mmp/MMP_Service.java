/*
 * Turns phone motions into music-player commands. The accelerometer listener only stores the
 * latest x, y and z; a worker started by onStartCommand posts to a main-thread handler every few
 * milliseconds, and each message runs one step of updateThread's gesture logic on those values.
 * Arming needs a strong negative z with the screen on and lasts 120 ms. While armed, sideways
 * flicks with z above the sensitivity broadcast previous or next, and flicks counted under
 * one-second reset timers start or stop playback. A receiver tracks screen state and can open the
 * music player on headset plug; in power-save mode a proximity listener detaches the accelerometer
 * while covered.
 */
package johnny.studio.mmp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class MMP_Service extends Service
{	
	private SensorManager sm;
	private Sensor accSensor;
	private SensorEventListener acc;
	private Sensor proxiSensor;
	private SensorEventListener proxi;
	
	/**
	 * Latest accelerometer reading, written by accListener and read by updateThread; both run on
	 * the main thread, because the listener is registered without a handler and the posting
	 * handler belongs to the main thread.
	 */
	private float x_value, y_value, z_value;
	private float p_value;

	private Toast toast;
	
	private MyApplication myApp;
	private AudioManager mAudio;
	private Vibrator mVib;

    // Volatile: the main thread counts and the reset timers' threads clear these and cmd_ready.
    private volatile int music_player_play = 0;
    private volatile int music_player_stop = 0;

	/**
	 * Hold only the most recently created timer and task; earlier timers still run their task on
	 * their own threads.
	 */
	private Timer mTimer = null;
	private volatile Thread myThread;
	private TimerTask mTask = null;

	private final static boolean D = BuildConfig.DEBUG;
	/**
	 * Selectors passed to flag_reset_timer to choose which flag or counter its task clears.
	 */
	private final int CMD_READY = 0;
	private final int PRE_CMD_READY = 1;
	private final int MUSIC_PLAY = 2;
	private final int MUSIC_STOP = 3;
	/**
	 * Armed state: true for up to 120 ms after the arming reading, cleared early by any recognised
	 * flick.
	 */
	private volatile Boolean cmd_ready=false;
	
	private static IntentFilter mIntentFilter = new IntentFilter(); 
	private static BroadcastReceiver mBroadcastReceiver = null;
	
	/**
	 * Written by the receiver; updateThread arms only while it is true, so no gesture starts while
	 * the screen is off.
	 */
	private static boolean wasScreenOn = true;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		Log.d("service","onCreate Service Start!!");
		
		super.onCreate();	

		myApp = (MyApplication)getApplicationContext();
		mVib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		sm = (SensorManager)getSystemService(Service.SENSOR_SERVICE);
		
	    accSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    acc = new accListener();
	    
	    // Boost mode takes the faster UI delivery rate and otherwise the normal rate; the
	    // proximity listener re-registers with the same choice.
	    if(myApp.get_Is_Buster()==false) { sm.registerListener(acc, accSensor, SensorManager.SENSOR_DELAY_NORMAL); }
	    else { sm.registerListener(acc, accSensor, SensorManager.SENSOR_DELAY_UI);}
	    
	    // The proximity listener exists only in power-save mode. onDestroy unregisters it when it
	    // exists.
	    if(myApp.get_Is_PowerSave())
	    {
		    proxiSensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		    proxi = new proxiListener(); 
		    sm.registerListener(proxi, proxiSensor, SensorManager.SENSOR_DELAY_NORMAL);
	    }
	    
		// The loop thread in onStartCommand keeps posting only while this text reads ON.
		myApp.setServiceState("Service State : ON");
		
	    mAudio  = ( AudioManager ) getSystemService ( Context.AUDIO_SERVICE );
	    
	    mIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
	    mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    	mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
     
	    //BroadCast Receiver을 만들어준다
	    mBroadcastReceiver = new BroadcastReceiver(){
	        public void onReceive(Context context, Intent intent)
	        {
	        	// Checked on every broadcast: an intent whose int extra "state" is above 0 counts
	        	// as a plugged headset and opens the music player through a pending intent. Screen
	        	// intents have no such extra, so they read as 0 and only log the unplugged line.
	        	if(myApp.get_Is_EarPhone_Detection() == true)
	        	{
	        		boolean isEarphoneOn;
		        	int state = intent.getIntExtra("state", 0);
		            if(state > 0) 
		            {
		                isEarphoneOn = true;
		            }
		            else
		            {
		                isEarphoneOn = false;
		            }

		        	if(isEarphoneOn)
		        	{
		        		Log.e("이어폰 log", "Earphone is plugged");
		        		
		        		Intent intent_music = new Intent("android.intent.action.MUSIC_PLAYER"); 
			            PendingIntent p = PendingIntent.getActivity(MMP_Service.this, 0, intent_music, 0); 	            
			            try {                
			                p.send();            
			                } catch (PendingIntent.CanceledException e1) {               
			                	e1.printStackTrace();            
			                } 
		        	}
		        	else
		        	{
		        		Log.e("이어폰 log", "Earphone is unPlugged");
		        	}
	        	}
		        	
	        	// Screen tracking runs whether or not earphone detection is on.
	        	if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
	        	{
	               wasScreenOn = false;	 
	               Log.e("LCD log", "LCD OFF");
	            }
	            else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON))
	            {
	               wasScreenOn = true;
	               Log.e("LCD log", "LCD ON");
	            }
	        }
	    };
	    registerReceiver(mBroadcastReceiver, mIntentFilter);
	}
	
	/**
	 * Created on the main thread, so every message from the loop thread runs updateThread there,
	 * alongside the sensor callbacks.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			updateThread();
		}
	};
	 
	private class accListener implements SensorEventListener
	{
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		@Override
		public void onSensorChanged(SensorEvent event) 
		{
			x_value = event.values[0];
			y_value = event.values[1];
			z_value = event.values[2];
		}
	}
	
	private class proxiListener implements SensorEventListener
	{
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		@Override
		public void onSensorChanged(SensorEvent event) 
		{
			p_value = event.values[0];

			Log.d("[SensorEvent2]", "p value : "+p_value);

			// A reading of 0 means the sensor is covered. The accelerometer is detached, and its
			// last x, y and z stay frozen until a nonzero reading registers it again at the rate
			// chosen in onCreate.
			if(p_value == 0)
			{
		    	sm.unregisterListener(acc);
		    	Log.d("[SensorEvent2]", "ACCELEROMETER SENSOR UNREGISTER");
			}
			else
			{
			    if(myApp.get_Is_Buster()==false)
			    {
			    	sm.registerListener(acc, accSensor, SensorManager.SENSOR_DELAY_NORMAL);
			    	Log.d("[SensorEvent2]", "ACCELEROMETER SENSOR reREGISTER");
			    }
			    else
			    {
			    	sm.registerListener(acc, accSensor, SensorManager.SENSOR_DELAY_UI);
			    }
			}
		} 
	}
	
	/**
	 * Shows one custom toast at a time by cancelling the previous one first.
	 */
	public void ready_feedback_windowView(int tostImg, String tostText) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.ready_feedback_layout, null);

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(tostImg);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(tostText);

		if (toast != null)
			toast.cancel();

		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * After msec milliseconds, clears the flag chosen by reset_flag on the Timer's own thread.
	 * Each call creates a new Timer, which ends once its task has run.
	 */
	private void flag_reset_timer(int msec, final int reset_flag)
	{
		final Timer timer = new Timer();
		mTask = new TimerTask()
		{
			public void run()
			{
				switch(reset_flag)
				{
					case CMD_READY:
						if(cmd_ready == true)
						{
							cmd_ready = false;
						}
						break;
						
					case MUSIC_PLAY:
						music_player_play = 0;
						break;
						
					case MUSIC_STOP:
						music_player_stop = 0;
						break;
				}
				timer.cancel();
			}
		};
		
		mTimer = timer;
		mTimer.schedule(mTask, msec);
	}

	/**
	 * Each call is one step, roughly every 5 ms. Unarmed, it arms on a strong negative z. Armed
	 * with music playing, x above 2 sends previous and x below -2 sends next, each only when z
	 * exceeds the sensitivity. Armed without music, the -2 flick only counts toward play.
	 */
	private void updateThread()
	{	
		if(cmd_ready == true) //명령 준비
		{	
			if(mAudio.isMusicActive() == true) //명령 처리
			{
				if(x_value > 2 && z_value > myApp.getSensitivity()) //이전곡 곡
				{	                    
					Log.d("[SensorEvent]","cmd_ready = "+cmd_ready);
					
					ready_feedback_windowView(R.drawable.prev_fishing, "go go previous!!");
					
					mVib.vibrate(80);
					Log.d("[2][SensorEvent]","x, y, z value"+x_value+y_value+z_value);
					Intent intent2 = new Intent("com.android.music.musicservicecommand");
					intent2.putExtra("command", "previous");
					sendBroadcast(intent2);
					cmd_ready = false;
					
					// Counting toward stop: the second previous-flick starts a one-second reset
					// timer, and a third before it fires makes the count 3, so the check below
					// broadcasts stop and resets to 0. Each of the three flicks also sends
					// previous.
					music_player_stop++;
					if(music_player_stop == 2)
					{
						flag_reset_timer(1000, MUSIC_STOP);
					}
				}
				else if(x_value < -2 && z_value > myApp.getSensitivity())//다음곡
				{	
					Log.d("[SensorEvent]","cmd_ready = "+cmd_ready);
					
					ready_feedback_windowView(R.drawable.next_fishing, "go go next!!");
					
					mVib.vibrate(80);
					Log.d("[2][SensorEvent]","x, y, z value"+x_value+y_value+z_value);
					Intent intent2 = new Intent("com.android.music.musicservicecommand");
					intent2.putExtra("command", "next");
					sendBroadcast(intent2);
					cmd_ready = false;
				}
			}
			else //음악 켜기 체크
			{
				if(x_value < -2 && z_value > myApp.getSensitivity())//다음곡
				{	
					Log.d("[SensorEvent]","Playing Music!! cmd_ready = "+cmd_ready);
					
					mVib.vibrate(80);
					cmd_ready = false;
					
					// With music stopped, the first flick starts a one-second reset timer; a
					// second flick within that second makes the count 2, which opens the music
					// player activity and broadcasts play below.
					music_player_play++;
					if(music_player_play == 1)
					{
						flag_reset_timer(1000, MUSIC_PLAY);
					}
				}
			}
			
			// Runs on every armed step, not only after a flick; when both counters are due, play
			// wins because stop sits in the else branch.
			if(music_player_play == 2)//플레이 명령
			{
				music_player_play = 0;
				
				ready_feedback_windowView(R.drawable.prev_fishing, "Music Play Start!");
				
				Intent intent = new Intent("android.intent.action.MUSIC_PLAYER"); 
	            PendingIntent p = PendingIntent.getActivity(this, 0, intent, 0); 	            
	            try {                
	                p.send();            
	                } catch (PendingIntent.CanceledException e1) {               
	                e1.printStackTrace();
	            } 
				
				Intent intent2 = new Intent("com.android.music.musicservicecommand");
				intent2.putExtra("command", "play");
				sendBroadcast(intent2);
			}
			else if(music_player_stop == 3)//정지 명령
			{	
				music_player_stop = 0;
				
				ready_feedback_windowView(R.drawable.prev_fishing, "Music Play Stop!");
				
				Intent intent2 = new Intent("com.android.music.musicservicecommand");
				intent2.putExtra("command", "stop");
				sendBroadcast(intent2);
			}
		}
		else //명령 준비 체크
		{
			// For example, with a sensitivity of 8, a z of -9 with the screen on arms the state;
			// the 120 ms timer then disarms it unless a flick comes first.
			if(z_value < -myApp.getSensitivity()&&wasScreenOn == true) //앞면 체크
			{
				cmd_ready = true;
				flag_reset_timer(120, CMD_READY);
			}
			else //초기 상태
			{
				cmd_ready = false;
			}
		}
	}

	/**
	 * Undoes what onCreate and onStartCommand set up: both sensor listeners, the receiver and the
	 * loop thread, then cancels notification 7777.
	 */
	@Override
	public void onDestroy()
	{
		Log.d("service","onDestroy 실행");
		
		super.onDestroy();
		
		if(sm != null)
		{
			sm.unregisterListener(acc);
		}
		if( proxi != null && (sm != null))
		{
			sm.unregisterListener(proxi);
		}
		unregisterReceiver(mBroadcastReceiver);
		// Ends the loop thread that onStartCommand started.
		myThread = null;
		
		NotificationManager notiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		notiManager.cancel(7777);
		
	}
	
	@Override
	   public int onStartCommand(Intent intent, int flags, int startId)
	   {
	      	// Posts to the handler about every 5 ms while the state text reads ON. Each start
	      	// command launches a new such thread, which ends the one before.
	      	myThread = new Thread(new Runnable(){
	         	@Override
	         	public void run()
	        	{
	            	while(myApp.getServiceState() == "Service State : ON" && myThread == Thread.currentThread())
	            	{
	               		try
	               		{
	                  		handler.sendMessage(handler.obtainMessage());   
	                  		Thread.sleep(5); 
	               		}
	               		catch(Throwable t)
	               		{
           
	               		}
	            	}
         		}
      		});
      		myThread.start();
      		// START_STICKY asks the system to recreate the service after it is killed and to call
      		// this method again, possibly with a null intent, which this method never reads.
      		return START_STICKY;
   		}
}
