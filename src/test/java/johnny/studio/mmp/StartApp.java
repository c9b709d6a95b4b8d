package johnny.studio.mmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): runs the app in Robolectric from its launcher, prints the intro's dialog,
 * presses yes and prints the screen it lands on. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static void print(View view) {
		if (view instanceof CompoundButton) {
			System.out.println("  [" + (((CompoundButton) view).isChecked() ? "on " : "off") + "] " + ((TextView) view).getText());
		} else if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void start() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		IntroActivityTest.launch();
		// Robolectric records the started service; Android would create it, which sets the state.
		Robolectric.buildService(MMP_Service.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		Dialog dialog = IntroActivityTest.waitForDialog(before);
		System.out.println("Intro dialog:");
		print(dialog.getWindow().getDecorView());

		System.out.println("Pressing yes...");
		dialog.findViewById(R.id.negativeButton).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println(screen.getClass().getSimpleName() + ":");
		print(screen.getWindow().getDecorView());
	}
}
