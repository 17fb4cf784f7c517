package com.pellario.vocabularybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Starts screens the way the app and the device do. */
final class App {
	/** What every shared word ends with. */
	static final String APP_LINE = " ~ Vocabulary Builder. A Free android app, "
			+ "http://play.google.com/store/apps/details?id=com.pellario.vocabularybuilder";

	private App() {
	}

	/**
	 * A fresh start of the app on a device that plays its music files and, when asked, has its
	 * memory card mounted.
	 */
	static void device(boolean storageMounted) {
		// These are statics, so a value left by an earlier test would carry over. Each start sets
		// them again.
		Options.playMusic = true;
		TrueFalse.playMusic = true;
		// The shadow player accepts only sources it has media info for. Every file here is 10000
		// ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		if (storageMounted)
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A file in the app's storage folder. */
	static File saved(String name) {
		// Must match the folder the app keeps its files in. read and write both go through here.
		return new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.pellario.vocabularybuilder/.Vocabulary Builder/" + name);
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(saved(name).toPath()), StandardCharsets.UTF_8);
	}

	static void write(String name, String text) throws Exception {
		// A fresh device has no folder yet, so it is made first.
		saved(name).getParentFile().mkdirs();
		Files.write(saved(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String[] passages() {
		// Words and meanings alternate: for even k, entry k is a word and k + 1 is its meaning.
		return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.passages);
	}

	/** Types a number in a position box and presses Enter. */
	static void enter(EditText box, String text) {
		box.setText(text);
		// Only the key-down is sent, so the box must act on ACTION_DOWN of Enter.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** A quick horizontal swipe across a view. */
	static void swipe(View view, float fromX, float toX) {
		// All three events share one down time, so they form one gesture 20 ms long, at y = 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	static void swipeLeft(View view) {
		// Moves 250 pixels from right to left.
		swipe(view, 280, 30);
	}

	static void swipeRight(View view) {
		swipe(view, 30, 280);
	}

	/** Taps a button of the dialog on screen and lets the tap run. */
	static void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Click handlers may post to the main looper. Idling runs that work before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How many sounds a pool has played. */
	static int played(SoundPool pool) {
		// Reads the shadow's private list by reflection, so the field name must match
		// ShadowSoundPool.
		return ((List<?>) ReflectionHelpers.getField(shadowOf(pool), "playedSounds")).size();
	}

	/** The text that a chooser started by an activity would share. */
	static String shared(Activity from) {
		// Takes the next started activity, so call it once per share, right after the click.
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Answers the speech-data check that an activity started, and brings its engine up. */
	static String speak(Activity from, boolean dataInstalled) {
		// Speech starts with this data check. Passing it creates the engine, which speaks once
		// onInit reports success. Returns null when the data is missing.
		Intent check = shadowOf(from).getNextStartedActivity();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(from).receiveResult(check, dataInstalled ? TextToSpeech.Engine.CHECK_VOICE_DATA_PASS
				: TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		if (!dataInstalled)
			return null;
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return shadowOf(tts).getLastSpokenText();
	}

	static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pellario.vocabularybuilder");
	}

	/** The activity the manifest gives for an intent. */
	@SuppressWarnings("unchecked")
	static Class<? extends Activity> target(Intent intent) throws ClassNotFoundException {
		// An explicit component wins. Otherwise the action is resolved through the manifest, and a
		// missing match fails the test.
		if (intent.getComponent() != null)
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("nothing answers " + intent.getAction(), info);
		return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
	}

	/** Opens the screen an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
		// setup runs create, start, postCreate, resume and visible, as opening a screen would.
		return (ActivityController<T>) Robolectric.buildActivity(target(intent), intent).setup();
	}

	static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		return App.<T>start(intent).get();
	}

	static <T extends Activity> T open(String action) throws ClassNotFoundException {
		return open(new Intent(action));
	}
}
