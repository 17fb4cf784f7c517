package com.pellario.vocabularybuilder;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts screens the way the app and the device do. */
final class App {
	private App() {
	}

	/** The device's part: music files it can play, and, when asked, a mounted memory card. */
	static void device(boolean storageMounted) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		if (storageMounted)
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pellario.vocabularybuilder");
	}

	/** The activity the manifest gives for an intent. */
	@SuppressWarnings("unchecked")
	static Class<? extends Activity> target(Intent intent) throws ClassNotFoundException {
		if (intent.getComponent() != null)
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("nothing answers " + intent.getAction(), info);
		return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
	}

	/** Opens the screen an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		return (T) Robolectric.buildActivity(target(intent), intent).setup().get();
	}

	/** Opens the screen that an activity has just started. */
	static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", started);
		return open(started);
	}
}
