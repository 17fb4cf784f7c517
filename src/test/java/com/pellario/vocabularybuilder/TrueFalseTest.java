/*
 * Robolectric tests of the TrueFalse quiz, which shows a word and a meaning and asks whether they
 * belong together. Answers are judged against the pairs in passages and scored with a floor of
 * zero; the tests also check that the score is saved on pause, that the question is spoken and
 * kept through a rotation, and that it can be stored as a favorite.
 */
package com.pellario.vocabularybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrueFalseTest {
	private static final Intent TRUE_FALSE = new Intent("com.pellario.vocabularybuilder.TRUEFALSE");
	private String[] passages;

	@Before
	public void setUp() {
		App.device(true);
		passages = App.passages();
	}

	/** Whether the word shown is the one whose meaning is shown. */
	private boolean wordFitsMeaning(TrueFalse quiz) {
		// Passages alternate word and meaning, so only even indices are checked as words, each
		// with the next entry as its meaning.
		for (int k = 0; k < passages.length; k += 2)
			if (passages[k].equals(quiz.topic.getText().toString()) && passages[k + 1].equals(quiz.passage.getText().toString()))
				return true;
		return false;
	}

	private Button answer(TrueFalse quiz, boolean right) {
		// True is the right answer exactly when the pair fits, so asking for a right answer picks
		// trueButton if it fits and falseButton if not.
		return wordFitsMeaning(quiz) == right ? quiz.trueButton : quiz.falseButton;
	}

	private void assertLocked(TrueFalse quiz, boolean locked) {
		assertEquals(!locked, quiz.trueButton.isEnabled());
		assertEquals(!locked, quiz.falseButton.isEnabled());
		assertEquals(locked ? View.VISIBLE : View.GONE, quiz.next.getVisibility());
	}

	@Test
	public void answersAreJudgedByTheWordsOwnMeaningScoredAndSaved() throws Exception {
		ActivityController<TrueFalse> controller = App.start(TRUE_FALSE);
		TrueFalse quiz = controller.get();
		answer(quiz, false).performClick();
		assertEquals("Score:0", TrueFalse.scoreT.getText().toString());
		assertEquals(0, App.played(TrueFalse.soundPool));
		assertLocked(quiz, true);
		// After a wrong answer, the screen shows the word with its own meaning.
		assertTrue(wordFitsMeaning(quiz));
		Music asked = quiz.music;
		quiz.next.performClick();
		assertLocked(quiz, false);
		// Next unlocks the buttons and releases the previous question's player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(asked.mediaPlayer).getState());

		answer(quiz, true).performClick();
		assertEquals("Score:5", TrueFalse.scoreT.getText().toString());
		assertLocked(quiz, false);
		answer(quiz, true).performClick();
		answer(quiz, false).performClick();
		// The score runs 5, 10, 5, the floor having kept the first wrong answer at 0; the three
		// scored answers played the three sounds.
		assertEquals("Score:5", TrueFalse.scoreT.getText().toString());
		assertEquals(3, App.played(TrueFalse.soundPool));

		controller.pause();
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(quiz).getInt("score", 0));
		App.open(TRUE_FALSE);
		assertEquals("Score:5", TrueFalse.scoreT.getText().toString());
	}

	@Test
	public void speaksTheQuestionKeepsItWhenTurnedAndSavesAFavorite() throws Exception {
		ActivityController<TrueFalse> controller = App.start(TRUE_FALSE);
		TrueFalse quiz = controller.get();
		String word = quiz.topic.getText().toString();
		String meaning = quiz.passage.getText().toString();
		// Speech joins word and meaning with only a period between them.
		assertEquals(word + "." + meaning, App.speak(quiz, true));

		Configuration turned = new Configuration(quiz.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned);
		// The rotation is handled by the same instance, which keeps its word and meaning.
		assertSame(quiz, controller.get());
		assertEquals(word, quiz.topic.getText().toString());
		assertEquals(meaning, quiz.passage.getText().toString());

		quiz.favorite.performClick();
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		controller.pause();
		int saved = Integer.parseInt(App.read(".favorites").trim());
		// The saved index points at the word, so the meaning sits one entry after it.
		assertEquals(meaning, passages[saved + 1]);

		// Resuming after the pause that wrote the favorites lets the test go on with a running
		// quiz.
		controller.resume();
		TextToSpeech firstEngine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		quiz.next.performClick();
		App.speak(quiz, true);
		// By the time the next question's speech is set up, the earlier engine has been shut down.
		assertTrue(shadowOf(firstEngine).isShutdown());
	}
}
