/*
 * Main settings screen: onCreate loads four switches from the stored options in MyApplication and
 * registers this activity as their listener. onCheckedChanged writes each change back, and the
 * auto-end switch also sets or cancels a wake-up alarm. onResume rereads the service state text so
 * it is current whenever the screen returns.
 */
package johnny.studio.mmp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Main screen. Shows the service state and the options that MMP_Service and the auto-end alarm
 * read, and opens the tutorial.
 */
public class MMP_Activity extends Activity implements CompoundButton.OnCheckedChangeListener {

	private MyApplication myApp;
	private TextView mServiceStateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mmp);

		myApp = (MyApplication)getApplicationContext();
		mServiceStateText = (TextView) findViewById(R.id.serviceState_text);

		setOptionSwitch(R.id.autoEnd_checkbox, myApp.get_Is_AutoEndTiem());
		setOptionSwitch(R.id.powerSave_checkbox, myApp.get_Is_PowerSave());
		setOptionSwitch(R.id.buster_checkbox, myApp.get_Is_Buster());
		setOptionSwitch(R.id.earPhone_checkbox, myApp.get_Is_EarPhone_Detection());

		findViewById(R.id.tutorial_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MMP_Activity.this, MMP_Tutorial.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		mServiceStateText.setText(myApp.getServiceState());
	}

	private void setOptionSwitch(int id, boolean checked) {
		Switch option = (Switch) findViewById(id);
		// Set before the listener is attached, so loading the stored value fires no
		// onCheckedChanged and does not reschedule the auto-end alarm on every launch.
		option.setChecked(checked);
		option.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()) {
		case R.id.autoEnd_checkbox:
			myApp.set_Is_AutoEndTiem(isChecked);
			setAutoEndAlarm(isChecked);
			break;
		case R.id.powerSave_checkbox:
			myApp.set_Is_PowerSave(isChecked);
			break;
		case R.id.buster_checkbox:
			myApp.set_Is_Buster(isChecked);
			break;
		case R.id.earPhone_checkbox:
			myApp.set_Is_EarPhone_Detection(isChecked);
			break;
		}
	}

	/**
	 * On sets a one-shot alarm that opens AutoEndActivity after getAutoendtimeProgress() minutes;
	 * off cancels it.
	 */
	private void setAutoEndAlarm(boolean on) {
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent autoEndIntent = new Intent(getApplicationContext(), AutoEndActivity.class);
		// Built the same way for set and cancel: request code 0 and an equal intent make both
		// calls refer to one PendingIntent, which is how cancel finds the alarm set earlier.
		PendingIntent autoEnd = PendingIntent.getActivity(getApplicationContext(), 0, autoEndIntent, 0);
		if(on) {
			// Example: a progress of 30 gives 30 × 60 × 1000 = 1,800,000 ms from now. The 1000L
			// makes the last multiplication long.
			alarm.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + myApp.getAutoendtimeProgress() * 60 * 1000L, autoEnd);
		} else {
			alarm.cancel(autoEnd);
		}
	}
}
