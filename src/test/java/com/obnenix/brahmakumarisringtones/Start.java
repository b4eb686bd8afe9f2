package com.obnenix.brahmakumarisringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.time.Duration;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, kept out of the test run: Robolectric, the app's host here, starts the activity that
 * the manifest names for MAIN/LAUNCHER and writes each screen to target/screen-N.png. The property
 * clicks lists views to click in turn by id name ("listViewRingTones:3" taps that row, "back"
 * presses Back); an activity that a click starts is started in turn, and a dialog it opens is
 * written beside its screen as target/screen-N-dialog.png. Every tone plays as one second of sound, and
 * the MediaStore stand-in in stubs/ serves as the media provider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		// Every data source reports a 1000 ms length and no preparation delay, so any tone
		// prepares at once and plays one second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Registered before the first activity starts, so media writes in any step find a
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Takes the first launcher match; get(0) throws if the manifest names none for this
		// package.
		intent.setClassName(context, context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
		Activity activity = start(intent);
		write(activity, 0);
		String[] clicks = System.getProperty("clicks", "").split(",");
		// An unset property splits to one empty string, so the clicks[0] guard runs no steps.
		for (int step = 1; step <= clicks.length && !clicks[0].isEmpty(); step++) {
			String[] click = clicks[step - 1].split(":");
			// Read before the click, so "ok" targets the dialog already showing.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (click[0].equals("back")) {
				activity.onBackPressed();
			} else if (dialog != null && dialog.isShowing() && click[0].equals("ok")) {
				((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
			} else {
				View view = activity.findViewById(context.getResources().getIdentifier(click[0], "id", context.getPackageName()));
				if (click.length > 1) {
					// The row number serves as both position and id.
					int row = Integer.parseInt(click[1]);
					((ListView) view).performItemClick(view, row, row);
				} else {
					view.performClick();
				}
			}
			// Half a second of looper time lets posted work and timers run before the screen is
			// captured.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Only activities of this package are started; a chooser or store link leaves the
			// current activity on screen.
			if (next != null && next.getComponent() != null && context.getPackageName().equals(next.getComponent().getPackageName())) {
				activity = start(next);
			}
			write(activity, step);
		}
		System.out.println("Start: toast " + ShadowToast.getTextOfLatestToast() + "; settings ringtone "
				+ Settings.System.getString(context.getContentResolver(), Settings.System.RINGTONE));
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// setup() drives create, start and resume; the idle below then flushes work they posted.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void write(Activity activity, int step) throws Exception {
		write(activity.getWindow().getDecorView(), "target/screen-" + step + ".png");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			write(dialog.getWindow().getDecorView(), "target/screen-" + step + "-dialog.png");
		}
		System.out.println("Start: step " + step + " shows " + activity.getClass().getSimpleName());
	}

	private static void write(View view, String file) throws Exception {
		// The view must already be laid out; createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The target folder must exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
