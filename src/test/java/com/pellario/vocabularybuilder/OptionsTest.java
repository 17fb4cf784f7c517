/*
 * Robolectric tests of the Options quiz, where a meaning is shown with three word buttons. They
 * cover scoring and locking after each answer, the score kept in default preferences across a
 * pause, spoken meanings, the song progress bar, favorites saved on pause, and keeping the
 * question through a rotation. Score and sound pool are static fields on Options, so they are read
 * from the class rather than the instance.
 */
package com.pellario.vocabularybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	private static final Intent OPTIONS = new Intent("com.pellario.vocabularybuilder.OPTIONS");

	@Before
	public void setUp() {
		App.device(true);
	}

	/** A choice that is right, or wrong; where every choice shows the right word, another question is asked. */
	private Button choice(Options quiz, boolean right) {
		while (true) {
			for (Button button : new Button[] {quiz.firstP, quiz.secondP, quiz.thirdP})
				if (button.getText().toString().equals(quiz.topic.getText().toString()) == right)
					return button;
			quiz.next.performClick();
		}
	}

	/**
	 * Locked means all three choices are disabled and both the next button and the right word are
	 * shown; unlocked hides both.
	 */
	private void assertLocked(Options quiz, boolean locked) {
		assertEquals(!locked, quiz.firstP.isEnabled());
		assertEquals(!locked, quiz.secondP.isEnabled());
		assertEquals(!locked, quiz.thirdP.isEnabled());
		assertEquals(locked ? View.VISIBLE : View.GONE, quiz.next.getVisibility());
		assertEquals(locked ? View.VISIBLE : View.GONE, quiz.topic.getVisibility());
	}

	@Test
	public void rightWordScoresWrongOneLosesFiveButNeverBelowZeroAndLocksTheChoices() throws Exception {
		ActivityController<Options> controller = App.start(OPTIONS);
		Options quiz = controller.get();
		assertEquals("Score:0", Options.scoreT.getText().toString());
		choice(quiz, false).performClick();
		// A wrong answer takes five off, but the score is floored at zero, and this one plays no
		// sound.
		assertEquals("Score:0", Options.scoreT.getText().toString());
		assertEquals(0, App.played(Options.soundPool));
		assertLocked(quiz, true);
		Music asked = quiz.music;
		quiz.next.performClick();
		assertLocked(quiz, false);
		// Next unlocks the choices and releases the previous question's player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(asked.mediaPlayer).getState());

		choice(quiz, true).performClick();
		// A right answer adds five and leaves the choices open for another answer.
		assertEquals("Score:5", Options.scoreT.getText().toString());
		assertLocked(quiz, false);
		choice(quiz, true).performClick();
		choice(quiz, false).performClick();
		// Right, right, wrong runs the score 5, 10, 5; those three answers played the three
		// counted sounds, and the first wrong one played none.
		assertEquals("Score:5", Options.scoreT.getText().toString());
		assertEquals(3, App.played(Options.soundPool));
		assertLocked(quiz, true);

		controller.pause();
		// Pausing stores the score under "score" in default shared preferences, and a new quiz
		// starts from it.
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(quiz).getInt("score", 0));
		App.open(OPTIONS);
		assertEquals("Score:5", Options.scoreT.getText().toString());
	}

	@Test
	public void speaksTheMeaningFollowsTheMusicAndSavesAFavorite() throws Exception {
		ActivityController<Options> controller = App.start(OPTIONS);
		Options quiz = controller.get();
		assertEquals(quiz.passage.getText().toString(), App.speak(quiz, true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// App.device gives every media file 10000 ms, so three seconds of play puts the bar at
		// 3000 / 10000, shown as 30.
		assertEquals(30, ((SeekBar) quiz.findViewById(R.id.songProgressBar)).getProgress());
		TextToSpeech firstEngine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		quiz.next.performClick();
		App.speak(quiz, true);
		// By the time the next question's speech is set up, the earlier engine has been shut down.
		assertTrue(shadowOf(firstEngine).isShutdown());

		quiz.favorite.performClick();
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		controller.pause();
		// The favorite is written only on pause; the file then holds one index whose entry is the
		// quiz word.
		int saved = Integer.parseInt(App.read(".favorites").trim());
		assertEquals(quiz.topic.getText().toString(), App.passages()[saved]);
	}

	@Test
	public void turningTheDeviceKeepsTheQuestion() throws Exception {
		ActivityController<Options> controller = App.start(OPTIONS);
		Options quiz = controller.get();
		String word = quiz.topic.getText().toString();
		String meaning = quiz.passage.getText().toString();
		Configuration turned = new Configuration(quiz.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned);
		// The activity handles the rotation itself: the controller keeps the same instance, and
		// the word, meaning and choices survive.
		assertSame(quiz, controller.get());
		assertEquals(meaning, quiz.passage.getText().toString());
		assertEquals(word, quiz.topic.getText().toString());
		assertTrue(Arrays.asList(quiz.firstP.getText().toString(), quiz.secondP.getText().toString(),
				quiz.thirdP.getText().toString()).contains(word));
	}
}
