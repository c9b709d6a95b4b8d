/*
 * Stops the motion service without waiting for input: on creation it clears the auto-end switch
 * and the matching flag in the shared application object, stops the service if the activity
 * manager lists it as running, records the OFF state there, and finishes at once.
 */
package johnny.studio.mmp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Switch;

public class AutoEndActivity extends Activity {
	
	private String TAG = "AutoEndActivity!!";
	private Switch mAutoEndTimeCheckbox;
	private MyApplication myApp;
	
	ComponentName mService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "AutoEndActivity()");
		super.onCreate(savedInstanceState);                
        setContentView(R.layout.activity_mmp);
        
        myApp = (MyApplication)getApplicationContext();
        mAutoEndTimeCheckbox = (Switch) findViewById(R.id.autoEnd_checkbox);
        mAutoEndTimeCheckbox.setChecked(false);
        myApp.set_Is_AutoEndTiem(false);
        Intent intent = new Intent("johnny.studio.mmp.MMP_Service");
        intent.setPackage(getPackageName());
        if(isMyServiceRunning(this, MMP_Service.class.getName())){
        	intent.setComponent(mService);
        	stopService(intent);
        	myApp.setServiceState("Service State : OFF");
        }
        finish();
	}
	
	/**
	 * Scans every running service the activity manager reports, since Integer.MAX_VALUE sets no
	 * cap on the list, and matches on the full class name; returns false when none matches.
	 */
	private boolean isMyServiceRunning(Context ctx, String  s_service_name){
        ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)){
            if (s_service_name.equals(service.service.getClassName())){
                return true;
            }   
        }
        return false;
    }
}
