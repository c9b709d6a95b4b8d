/*
 * Holds process-wide settings for the app: one music app package name kept only in memory, plus a
 * set of options stored in private SharedPreferences files. Each option has a setter that opens
 * its named file, writes one value under a KEY_ constant and commits it, and a getter that reads
 * the same file and key and returns a fixed default when nothing is stored yet. Getters can be
 * called before any setter. Two files hold two values each: "DefaultSensitivity" has the
 * sensitivity step and the default-sensitivity flag, and "AutoEndTime" has the auto-end step and
 * its on/off flag.
 */
package johnny.studio.mmp;

import android.app.Application;
import android.content.SharedPreferences;

public class MyApplication extends Application {

	private final static String TAG = "MMP";

	/**
	 * Exists only in memory, so it is null after each process start until setMusicApp is called,
	 * and any value set is lost when the process ends.
	 */
	private String Music_app;

	@Override
	public void onCreate() {
		// Reset to null on every process start, so callers of getMusicApp must handle null.
		Music_app = null;
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void setMusicApp(String packagename) {
		Music_app = packagename;
	}

	public String getMusicApp() {
		return Music_app;
	}

	// 민감도를 저장한다
	public void setSensitivity(float value) {
		// commit() writes to disk on the calling thread, and its boolean result is ignored.
		SharedPreferences Pref = getSharedPreferences("PrefName", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putFloat(KEY_SENSORSENSITIVITY, value);
		editor.commit();
	}

	// 민감도를 가져온다
	public float getSensitivity() {
		// Reads the same "PrefName" file and key that setSensitivity writes; if either the file
		// name or the key changes on one side only, the getter will keep returning its default.
		SharedPreferences Pref = getSharedPreferences("PrefName", MODE_PRIVATE);
		// Returns 8.5f until a value has been saved.
		return Pref.getFloat(KEY_SENSORSENSITIVITY, 8.5f);
	}

	// 민감도 단계를 저장한다
	public void setSensitivityProgress(int state) {

		// Shares the "DefaultSensitivity" file with the default-sensitivity flag, so the two keys
		// must stay different or one value would overwrite the other.
		SharedPreferences Pref = getSharedPreferences("DefaultSensitivity", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putInt(KEY_SENSORSENSITIVITY_PROGRESS, state);
		editor.commit();
	}

	// 민감도 단계를 가져온다
	public int getSensitivityProgress() {
		SharedPreferences Pref = getSharedPreferences("DefaultSensitivity", MODE_PRIVATE);
		// Returns 50 until a step has been saved.
		return Pref.getInt(KEY_SENSORSENSITIVITY_PROGRESS, 50);
	}

	// 자동 종료 시간을 저장한다
	public void setAutoendtimeProgress(int state) {

		// Shares the "AutoEndTime" file with the auto-end flag under a different key.
		SharedPreferences Pref = getSharedPreferences("AutoEndTime", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putInt(KEY_AUTOENDTIME_PROGRESS, state);
		editor.commit();
	}

	// 자동 종료 시간을 가져온다
	public int getAutoendtimeProgress() {
		SharedPreferences Pref = getSharedPreferences("AutoEndTime", MODE_PRIVATE);
		// Returns 30 until a step has been saved.
		return Pref.getInt(KEY_AUTOENDTIME_PROGRESS, 30);
	}

	// 기본 센서 감도를 사용할것인가
	public void set_Is_Default_Sensitivity(boolean value) {
		SharedPreferences Pref = getSharedPreferences("DefaultSensitivity", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putBoolean(KEY_IS_DEFAULTSENSORSENSITIVITY, value);
		editor.commit();
	}

	public boolean get_Is_Default_Sensitivity() {
		SharedPreferences Pref = getSharedPreferences("DefaultSensitivity", MODE_PRIVATE);
		// Defaults to true, so the default sensitivity is used until the user turns it off.
		return Pref.getBoolean(KEY_IS_DEFAULTSENSORSENSITIVITY, true);

	}

	// 자동 종료 옵션을 사용할것인가
	public void set_Is_AutoEndTiem(boolean value) {
		SharedPreferences Pref = getSharedPreferences("AutoEndTime", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putBoolean(KEY_IS_AUTOENDTIME, value);
		editor.commit();
	}

	public boolean get_Is_AutoEndTiem() {
		SharedPreferences Pref = getSharedPreferences("AutoEndTime", MODE_PRIVATE);
		// Auto end stays off until it is enabled.
		return Pref.getBoolean(KEY_IS_AUTOENDTIME, false);
	}

	// 배터리 절약 옵션을 사용할것인가
	public void set_Is_PowerSave(boolean value) {
		SharedPreferences Pref = getSharedPreferences("PowerSave", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putBoolean(KEY_IS_POWERSAVE, value);
		editor.commit();
	}

	public boolean get_Is_PowerSave() {
		SharedPreferences Pref = getSharedPreferences("PowerSave", MODE_PRIVATE);
		// Power saving is on by default.
		return Pref.getBoolean(KEY_IS_POWERSAVE, true);
	}

	// Buster 옵션을 사용할것인가
	public void set_Is_Buster(boolean value) {
		SharedPreferences Pref = getSharedPreferences("Buster", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putBoolean(KEY_IS_BUSTER, value);
		editor.commit();
	}

	public boolean get_Is_Buster() {
		SharedPreferences Pref = getSharedPreferences("Buster", MODE_PRIVATE);
		// Buster is off by default.
		return Pref.getBoolean(KEY_IS_BUSTER, false);
	}

	// 서비스 상태를 저장한다
	public void setServiceState(String ServiceState) {
		SharedPreferences Pref = getSharedPreferences("ServiceState", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putString(KEY_SERVICE_STATE, ServiceState);
		editor.commit();
	}

	public String getServiceState() {
		SharedPreferences Pref = getSharedPreferences("ServiceState", MODE_PRIVATE);
		// Until a state is saved, this returns the label prefix instead of null, so callers can
		// show it directly.
		return Pref.getString(KEY_SERVICE_STATE, "Service State : ");
	}

	// 블루투스 리모트 컨트롤 기능을 사용할 것인가
	public void set_Is_BluetoothRC(boolean value) {
		SharedPreferences Pref = getSharedPreferences("BluetoothRC", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putBoolean(KEY_IS_BLUETOOTHRC, value);
		editor.commit();
	}

	public boolean get_Is_BluetoothRC() {
		SharedPreferences Pref = getSharedPreferences("BluetoothRC", MODE_PRIVATE);
		return Pref.getBoolean(KEY_IS_BLUETOOTHRC, false);
	}

	// 블루투스 서버를 열것인가
	public void set_Is_BluetoothRC_S(boolean value) {
		// The server and client flags below each have their own file. Because of this they can
		// share the key string with the main Bluetooth flag without overwriting it.
		SharedPreferences Pref = getSharedPreferences("BluetoothRC_Server", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putBoolean(KEY_IS_BLUETOOTHRC_S, value);
		editor.commit();
	}

	public boolean get_Is_BluetoothRC_S() {
		SharedPreferences Pref = getSharedPreferences("BluetoothRC_Server", MODE_PRIVATE);
		return Pref.getBoolean(KEY_IS_BLUETOOTHRC_S, false);
	}

	// 블루투스 클라이언트 리모콘을 사용할것인가
	public void set_Is_BluetoothRC_C(boolean value) {
		SharedPreferences Pref = getSharedPreferences("BluetoothRC_Client", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putBoolean(KEY_IS_BLUETOOTHRC_C, value);
		editor.commit();
	}

	public boolean get_Is_BluetoothRC_C() {
		SharedPreferences Pref = getSharedPreferences("BluetoothRC_Client", MODE_PRIVATE);
		return Pref.getBoolean(KEY_IS_BLUETOOTHRC_C, false);
	}

	// 알림 소리를 사용할것인가
	public void set_Is_Notification_Sound(boolean value) {
		SharedPreferences Pref = getSharedPreferences("Notification_Sound", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putBoolean(KEY_IS_NOTIFICATION_SOUND, value);
		editor.commit();
	}

	public boolean get_Is_Notification_Sound() {
		SharedPreferences Pref = getSharedPreferences("Notification_Sound", MODE_PRIVATE);
		return Pref.getBoolean(KEY_IS_NOTIFICATION_SOUND, false);
	}

	// 이어폰 감지 기능을 사용할것인가
	public void set_Is_EarPhone_Detection(boolean value) {
		// The file name is the one already used on disk, and the getter below must use the same
		// spelling. Renaming it in only one place, or in both, would make saved values read back
		// as the default.
		SharedPreferences Pref = getSharedPreferences("EarPohne_Detection", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putBoolean(KEY_IS_EARPHONE_DETECTION, value);
		editor.commit();
	}

	public boolean get_Is_EarPhone_Detection() {
		SharedPreferences Pref = getSharedPreferences("EarPohne_Detection", MODE_PRIVATE);
		// Earphone detection is on by default.
		return Pref.getBoolean(KEY_IS_EARPHONE_DETECTION, true);
	}

	// 배경 이미지 저장
	public void setBackgroundImage(int state) {
		SharedPreferences Pref = getSharedPreferences("BackgroundImage", MODE_PRIVATE);
		SharedPreferences.Editor editor = Pref.edit();
		editor.putInt(KEY_BACKGROUND_IMAGE, state);
		editor.commit();
	}

	public int getBackgroundImage() {
		SharedPreferences Pref = getSharedPreferences("BackgroundImage", MODE_PRIVATE);
		// Returns 0 until an image value has been saved.
		return Pref.getInt(KEY_BACKGROUND_IMAGE, 0);
	}

	/**
	 * These constants are preference keys, not default values; the defaults are given separately
	 * in each getter. Changing a key leaves values saved under the old key unread. Reading a key
	 * that holds a different type makes SharedPreferences throw ClassCastException.
	 */
	public static final String KEY_SENSORSENSITIVITY = "";
	public static final String KEY_SENSORSENSITIVITY_PROGRESS = "50";
	public static final String KEY_SERVICE_STATE = "";

	public static final String KEY_AUTOENDTIME_PROGRESS = "30";

	public static final String KEY_BACKGROUND_IMAGE = "0";

	/**
	 * Boolean flag keys. Repeated strings are kept apart only because each is used in a different
	 * preferences file. Moving two flags with the same key into one file would make them overwrite
	 * each other.
	 */
	public static final String KEY_IS_DEFAULTSENSORSENSITIVITY = "true";
	public static final String KEY_IS_POWERSAVE = "true";
	public static final String KEY_IS_AUTOENDTIME = "false";
	public static final String KEY_IS_BUSTER = "false";
	public static final String KEY_IS_BLUETOOTHRC = "false";
	public static final String KEY_IS_BLUETOOTHRC_S = "false";
	public static final String KEY_IS_BLUETOOTHRC_C = "false";
	public static final String KEY_IS_NOTIFICATION_SOUND = "false";
	public static final String KEY_IS_EARPHONE_DETECTION = "true";

	private static final boolean D = false;

}
