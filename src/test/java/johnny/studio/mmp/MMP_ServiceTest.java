/*
 * Robolectric tests of MMP_Service: a shadow sensor manager gets an accelerometer and a proximity
 * sensor, the service is created and started before each test, and gestures are fed in as
 * accelerometer readings through step. Results are read from the last music-command broadcast,
 * started activities, the latest toast, the vibrator, the sensor listeners and the notification
 * manager. Each test ends by setting the state to OFF.
 */
package johnny.studio.mmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The gesture service, driven as Android drives it. Its loop thread feeds the main
 * looper while the state reads ON; each step sends a reading, waits for the loop to post and runs the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class MMP_ServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final MyApplication myApp = (MyApplication) app;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
	private ShadowSensorManager sensors;
	private ServiceController<MMP_Service> service;

	@Before
	public void startService() {
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// The sensors are added before the service starts, so they already exist when it registers
		// its listeners.
		sensors.addSensor(accelerometer);
		sensors.addSensor(proximity);
		service = Robolectric.buildService(MMP_Service.class).create().startCommand(0, 1);
	}

	@After
	public void stopLoop() {
		// Setting OFF ends the loop thread, so it does not go on posting into the next test's
		// looper.
		myApp.setServiceState("Service State : OFF");
	}

	private void step(float x, float z) throws InterruptedException {
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0, z }).build(), accelerometer);
		// Waits for the loop thread to post, so that updateThread reads this reading.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(2);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A forward tilt past the sensitivity of 8.5, then a flick to the given side. */
	private void gesture(float x) throws InterruptedException {
		// Example: z = -9 exceeds 8.5 in size and readies a flick. x = 3 then gives previous and x
		// = -3 gives next, as the tests below show.
		step(0, -9);
		step(x, 9);
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String lastCommand() {
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// Only the newest broadcast counts, and any other action gives null. Because broadcast()
		// records its own intents too, a check right after one returns null unless a command
		// followed.
		Intent last = broadcasts.isEmpty() ? null : broadcasts.get(broadcasts.size() - 1);
		return last != null && "com.android.music.musicservicecommand".equals(last.getAction())
				? last.getStringExtra("command") : null;
	}

	private void setMusicActive(boolean active) {
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(active);
	}

	private boolean accelerometerListening() {
		// True if any listener is registered for the accelerometer.
		for (android.hardware.SensorEventListener listener : sensors.getListeners()) {
			if (sensors.hasListener(listener, accelerometer)) return true;
		}
		return false;
	}

	@Test
	public void flicksSendPreviousNextAndStop() throws Exception {
		setMusicActive(true);
		gesture(3);
		assertEquals("previous", lastCommand());
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		assertEquals("go go previous!!", text.getText().toString());
		// 80 ms is the vibration length the service sets for a recognised flick.
		assertEquals(80, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		gesture(-3);
		assertEquals("next", lastCommand());

		// After the earlier previous flick and a next, this pair of previous flicks ends in stop
		// rather than previous.
		gesture(3);
		gesture(3);
		assertEquals("stop", lastCommand());
	}

	@Test
	public void twoNextFlicksWithoutMusicOpenPlayerAndPlay() throws Exception {
		gesture(-3);
		// With music inactive, the first next flick starts nothing and sends no command. Only the
		// second opens the player.
		assertNull(shadowOf(app).getNextStartedActivity());
		gesture(-3);
		assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(app).getNextStartedActivity().getAction());
		assertEquals("play", lastCommand());
	}

	@Test
	public void weakTiltOrScreenOffReadiesNothing() throws Exception {
		setMusicActive(true);
		// A z of -8 stays under the 8.5 sensitivity, so the following flick finds nothing readied.
		step(0, -8);
		step(3, 9);
		assertNull(lastCommand());

		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		gesture(3);
		assertNull(lastCommand());
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		gesture(3);
		assertEquals("previous", lastCommand());
	}

	@Test
	public void readyWindowAndCountersLastTheirTime() throws Exception {
		setMusicActive(true);
		step(0, -9);
		step(0, 0);
		// The tilt is followed by a neutral reading and a 300 ms pause, after which the flick is
		// not taken as a gesture.
		Thread.sleep(300);
		step(3, 9);
		assertNull(lastCommand());

		// A second next flick after the one-second counter has reset does not start the player.
		setMusicActive(false);
		gesture(-3);
		Thread.sleep(1300);
		gesture(-3);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Nor does a third previous flick after the stop counter has reset send stop.
		setMusicActive(true);
		gesture(3);
		gesture(3);
		Thread.sleep(1300);
		gesture(3);
		assertEquals("previous", lastCommand());
	}

	@Test
	public void headsetPlugOpensPlayerOnlyWithDetectionOn() throws Exception {
		Intent unplugged = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
		Intent plugged = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
		broadcast(unplugged);
		assertNull(shadowOf(app).getNextStartedActivity());
		broadcast(plugged);
		assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(app).getNextStartedActivity().getAction());

		// Detection is on by default here, which is why the plugged broadcast above opened the
		// player.
		myApp.set_Is_EarPhone_Detection(false);
		broadcast(plugged);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void proximityTogglesAccelerometerInPowerSave() {
		assertTrue(accelerometerListening());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0 }).build(), proximity);
		assertFalse(accelerometerListening());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 5 }).build(), proximity);
		assertTrue(accelerometerListening());
	}

	@Test
	public void destroyUnregistersAndCancelsNotification() throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted first, so the cancel made by destroy can be seen.
		notifications.notify(7777, new Notification());
		service.destroy();
		assertTrue(sensors.getListeners().isEmpty());
		assertNull(shadowOf(notifications).getNotification(7777));
		// The loop thread ends with the service, though the state text still reads ON.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
		// Being idle after the extra 50 ms shows the loop thread posted nothing more once the
		// service was destroyed.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}
}
