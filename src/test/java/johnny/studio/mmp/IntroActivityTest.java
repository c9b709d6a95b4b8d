/*
 * Robolectric tests of the launcher screen. Launched with no service running, it starts
 * MMP_Service and, after a real-time delay, shows a non-cancelable CustomDialog. Pressing yes
 * opens MMP_Activity, and pressing no starts the service again and posts notification 7777. With
 * the service already listed as running, it goes straight to MMP_Activity. The static helpers are
 * shared with the other test classes.
 */
package johnny.studio.mmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The intro screen, started as the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final MyApplication myApp = (MyApplication) app;
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Starts the launcher activity, as Android does from the manifest. */
	static ActivityController<IntroActivity> launch() {
		// Resolves the launcher activity declared in the manifest, so the start intent matches
		// what the home screen would send. setup() then runs the activity up to resumed and
		// visible.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("johnny.studio.mmp");
		return Robolectric.buildActivity(IntroActivity.class, launcher).setup();
	}

	/** Lists MMP_Service among the running services, as ActivityManager reports them. */
	static void setServiceRunning() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, MMP_Service.class);
		// Replaces the shadow's whole list, so getRunningServices reports MMP_Service as the only
		// running service.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
	}

	/** Waits for the dialog that the intro shows after two seconds, newer than the one shown before. */
	static Dialog waitForDialog(Dialog before) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds of wall time, and each idle runs
		// whatever the delay has posted to the main looper. Comparing with before keeps a dialog
		// left over from an earlier test from passing as the new one.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotSame(before, ShadowDialog.getLatestDialog());
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void startsServiceThenYesOpensMainScreen() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		IntroActivity intro = launch().get();
		// The launch alone must already have requested the service, before any dialog appears.
		assertEquals("johnny.studio.mmp.MMP_Service", shadowOf(app).getNextStartedService().getAction());
		Dialog dialog = waitForDialog(before);
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(app.getString(R.string.intro_popup_title), text(dialog, R.id.title));
		assertEquals(app.getString(R.string.intro_popup_content), text(dialog, R.id.message));
		// The labels are crossed, so pressing yes means clicking negativeButton below.
		assertEquals(app.getString(R.string.no), text(dialog, R.id.positiveButton));
		assertEquals(app.getString(R.string.yes), text(dialog, R.id.negativeButton));

		dialog.findViewById(R.id.negativeButton).performClick();
		assertEquals(MMP_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void noRestartsServiceAndPostsNotification() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		IntroActivity intro = launch().get();
		// Drops the start made by the launch, so the next assertion sees only the start caused by
		// pressing no.
		shadowOf(app).clearStartedServices();
		waitForDialog(before).findViewById(R.id.positiveButton).performClick();

		assertEquals("johnny.studio.mmp.MMP_Service", shadowOf(app).getNextStartedService().getAction());
		assertEquals("Service State : ON", myApp.getServiceState());
		assertTrue(intro.isFinishing());
		Notification notification = shadowOf(notifications).getNotification(7777);
		assertEquals(R.layout.notifiview, notification.contentView.getLayoutId());
		assertEquals(MMP_Activity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// The notification's button opens the music player.
		notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.btn_broadcast).performClick();
		assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void serviceRunningOpensMainScreenAtOnce() {
		setServiceRunning();
		IntroActivity intro = launch().get();
		// Null proves the intro requested no service start when one was already running.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(MMP_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void leavingPostsNotificationOnlyWhileStateIsOn() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		ActivityController<IntroActivity> intro = launch();
		// The state string is set directly, with no service behind it, to pick which branch the
		// pause takes.
		myApp.setServiceState("Service State : ON");
		intro.pause();
		assertNotNull(shadowOf(notifications).getNotification(7777));

		intro.resume();
		myApp.setServiceState("Service State : OFF");
		intro.pause();
		// Size 0 means the notification posted on the first pause was removed, not merely left
		// unchanged.
		assertEquals(0, shadowOf(notifications).size());

		// Closed before its two seconds, the intro shows no dialog.
		intro.get().finish();
		// 2100 ms outlasts the two-second delay, so a dialog would have been posted by now if
		// finishing did not stop it.
		Thread.sleep(2100);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, ShadowDialog.getLatestDialog());
	}
}
