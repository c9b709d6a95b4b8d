/*
 * Robolectric tests of the main screen's switches and auto-end alarm, of AutoEndActivity with and
 * without a running service, and of the tutorial's animations, link and menu. Each switch is
 * toggled with performClick, which runs MMP_Activity's onCheckedChanged, and the stored option is
 * read back from MyApplication.
 */
package johnny.studio.mmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The main screen, auto-end and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final MyApplication myApp = (MyApplication) app;

	@Test
	public void mainScreenStoresOptionsAndSchedulesAutoEnd() {
		// Set before the activity starts, so onResume shows it in the state text.
		myApp.setServiceState("Service State : ON");
		MMP_Activity main = Robolectric.buildActivity(MMP_Activity.class).setup().get();
		assertEquals("Service State : ON", ((TextView) main.findViewById(R.id.serviceState_text)).getText().toString());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		long now = System.currentTimeMillis();
		main.findViewById(R.id.autoEnd_checkbox).performClick();
		// Each click flips the stored default: auto-end and buster start off, while power save and
		// earphone detection start on.
		assertTrue(myApp.get_Is_AutoEndTiem());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AutoEndActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The default auto-end progress is 30 minutes, so the alarm falls at now plus 1,800,000
		// ms, with 5 s of slack for the time the test takes.
		assertEquals(now + 30 * 60 * 1000, alarm.triggerAtTime, 5000);
		main.findViewById(R.id.autoEnd_checkbox).performClick();
		assertFalse(myApp.get_Is_AutoEndTiem());
		// Null shows that cancel matched the PendingIntent set by the first click.
		assertNull(alarms.peekNextScheduledAlarm());

		main.findViewById(R.id.powerSave_checkbox).performClick();
		assertFalse(myApp.get_Is_PowerSave());
		main.findViewById(R.id.buster_checkbox).performClick();
		assertTrue(myApp.get_Is_Buster());
		main.findViewById(R.id.earPhone_checkbox).performClick();
		assertFalse(myApp.get_Is_EarPhone_Detection());

		main.findViewById(R.id.tutorial_button).performClick();
		assertEquals(MMP_Tutorial.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void autoEndStopsRunningServiceAndCloses() {
		// The helper from IntroActivityTest lists MMP_Service as running, which is what makes
		// AutoEndActivity stop it.
		IntroActivityTest.setServiceRunning();
		myApp.set_Is_AutoEndTiem(true);
		AutoEndActivity autoEnd = Robolectric.buildActivity(AutoEndActivity.class).setup().get();
		// Robolectric records the stop request, and the state text and the auto-end option are
		// reset alongside it.
		assertEquals("johnny.studio.mmp.MMP_Service", shadowOf(app).getNextStoppedService().getAction());
		assertEquals("Service State : OFF", myApp.getServiceState());
		assertFalse(myApp.get_Is_AutoEndTiem());
		assertTrue(autoEnd.isFinishing());
	}

	@Test
	public void autoEndLeavesStateWhenServiceIsNotRunning() {
		myApp.setServiceState("Service State : ON");
		AutoEndActivity autoEnd = Robolectric.buildActivity(AutoEndActivity.class).setup().get();
		// The state is left ON here, showing that AutoEndActivity decides by the running-service
		// list, not by the state text.
		assertNull(shadowOf(app).getNextStoppedService());
		assertEquals("Service State : ON", myApp.getServiceState());
		assertTrue(autoEnd.isFinishing());
	}

	@Test
	public void tutorialAnimatesLinksAndMenu() {
		MMP_Tutorial tutorial = Robolectric.buildActivity(MMP_Tutorial.class).setup().get();
		// Both the left and right tutorial animations must be running four-frame drawables after
		// setup.
		for (int id : new int[] { R.id.how_to_animation_L, R.id.how_to_animation_R }) {
			AnimationDrawable animation = (AnimationDrawable) ((ImageView) tutorial.findViewById(id)).getDrawable();
			assertEquals(4, animation.getNumberOfFrames());
			assertTrue(animation.isRunning());
		}
		TextView link = (TextView) tutorial.findViewById(R.id.Tutorial_explain_link);
		URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
		assertEquals("https://youtu.be/mSArv8ZifiU", spans[0].getURL());
		// The movement method is what makes the link span clickable in the TextView.
		assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);

		// Item 0 opens the same address as the link span, item 1 opens another web address, and
		// item 2 finishes the tutorial.
		shadowOf(tutorial).clickMenuItem(0);
		Intent youtube = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, youtube.getAction());
		assertEquals("https://youtu.be/mSArv8ZifiU", youtube.getDataString());
		shadowOf(tutorial).clickMenuItem(1);
		assertEquals("http://www.app-maker.example", shadowOf(app).getNextStartedActivity().getDataString());
		shadowOf(tutorial).clickMenuItem(2);
		assertTrue(tutorial.isFinishing());
	}
}
