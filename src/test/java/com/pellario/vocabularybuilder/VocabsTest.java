/*
 * Robolectric tests that drive the vocabulary reading screen through its buttons, swipes, typed
 * numbers, speech, sharing and favorites, then check the shown word against the word list from
 * App.passages(). Each word takes two neighbouring entries in that list, a topic and then its
 * passage, so word n sits at indices 2n-2 and 2n-1. Several tests pause or destroy the screen and
 * then read the files it writes, or write those files first and reopen the screen to see how they
 * are read back.
 */
package com.pellario.vocabularybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VocabsTest {
	private static final String VOCABS = "com.pellario.vocabularybuilder.VOCABS";
	private String[] passages;

	@Before
	public void setUp() {
		App.device(true);
		passages = App.passages();
	}

	private void assertShows(Vocabs vocabs, int position) {
		assertEquals(String.valueOf(position), vocabs.position.getText().toString());
		// Word 1 maps to indices 0 and 1, and word 4759 maps to indices 9516 and 9517.
		assertEquals(passages[2 * position - 2], vocabs.topic.getText().toString());
		assertEquals(passages[2 * position - 1], vocabs.passage.getText().toString());
	}

	@Test
	public void stepsThroughAllWordsWrappingAtBothEndsWithThePageSound() throws Exception {
		Vocabs vocabs = App.open(VOCABS);
		assertEquals("able", vocabs.topic.getText().toString());
		assertShows(vocabs, 1);
		vocabs.previous.performClick();
		assertShows(vocabs, 4759);
		vocabs.next.performClick();
		assertShows(vocabs, 1);
		vocabs.next.performClick();
		assertShows(vocabs, 2);
		App.swipeLeft(vocabs.findViewById(R.id.ScrollView));
		assertShows(vocabs, 3);
		App.swipeRight(vocabs.findViewById(R.id.ScrollView));
		assertShows(vocabs, 2);
		vocabs.shuffle.performClick();
		// Shuffle lands on an unknown word, so the check reads the shown number back and confirms
		// that the topic and passage match it.
		assertShows(vocabs, Integer.parseInt(vocabs.position.getText().toString()));
		SoundPlayer pageSound = ReflectionHelpers.getField(vocabs, "soundP");
		// The six moves above (previous, next, next, swipe left, swipe right, shuffle) each play
		// the page sound once, which gives 6.
		assertEquals(6, App.played(pageSound.soundPool));
	}

	@Test
	public void typedNumberJumpsThereAndOnlyOneToLastIsAccepted() throws Exception {
		Vocabs vocabs = App.open(VOCABS);
		App.enter(vocabs.position, "4759");
		assertShows(vocabs, 4759);
		App.enter(vocabs.position, "1");
		assertShows(vocabs, 1);
		App.enter(vocabs.position, "4760");
		// 4760 is one past the last word, so it is refused with a toast, and the topic stays
		// "able" from the earlier jump to 1.
		assertEquals("Number must be between 1-4759", ShadowToast.getTextOfLatestToast());
		assertEquals("able", vocabs.topic.getText().toString());
		ShadowToast.reset();
		App.enter(vocabs.position, "0");
		assertEquals("Number must be between 1-4759", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fontSizeIsSavedAndAppliedByEveryReadingScreen() throws Exception {
		ActivityController<Vocabs> controller = App.start(new Intent(VOCABS));
		Vocabs vocabs = controller.get();
		assertEquals(22f, vocabs.topic.getTextSize(), 0.01f);
		vocabs.fontSizes.setSelection(0);
		// Idling the main looper lets the spinner's selection callback run before the text sizes
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("XXL", vocabs.fontSizes.getSelectedItem());
		assertEquals(32f, vocabs.passage.getTextSize(), 0.01f);
		controller.pause();
		// Pausing writes the settings file, which then holds two lines.
		assertEquals("1\n0", App.read(".appsettings"));

		assertEquals(32f, App.<Vocabs>open(VOCABS).topic.getTextSize(), 0.01f);
		assertEquals(32f, App.<Favorites>open("com.pellario.vocabularybuilder.FAVORITES").passage.getTextSize(), 0.01f);
		SearchResults results = App.open(new Intent("com.pellario.vocabularybuilder.SEARCHRESULTS").putExtra("searched", "able"));
		assertEquals(32f, results.topic.getTextSize(), 0.01f);
		assertEquals(32f, App.<Options>open("com.pellario.vocabularybuilder.OPTIONS").passage.getTextSize(), 0.01f);
		assertEquals(32f, App.<TrueFalse>open("com.pellario.vocabularybuilder.TRUEFALSE").topic.getTextSize(), 0.01f);
	}

	@Test
	public void settingsFileIsReadOnlyWithExactlyTwoLines() throws Exception {
		// A two-line file is applied, so text is 10 and the mic shows off.
		App.write(".appsettings", "0\n6\n");
		Vocabs vocabs = App.open(VOCABS);
		assertEquals(10f, vocabs.topic.getTextSize(), 0.01f);
		assertEquals(R.drawable.mic_off, shadowOf(vocabs.pro.getDrawable()).getCreatedFromResId());

		// A third line makes the file unusable, so the defaults come back: size 22 with the mic
		// on.
		App.write(".appsettings", "0\n6\n2\n");
		vocabs = App.open(VOCABS);
		assertEquals(22f, vocabs.topic.getTextSize(), 0.01f);
		assertEquals(R.drawable.mic_on, shadowOf(vocabs.pro.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void speechSpeaksEachNewWordAndCanBeDeclinedOrTurnedOff() throws Exception {
		Vocabs vocabs = App.open(VOCABS);
		vocabs.next.performClick();
		// Speaking word 2 joins passages[2] and passages[3] with two spaces.
		assertEquals(passages[2] + "  " + passages[3], App.speak(vocabs, true));
		TextToSpeech firstEngine = ShadowTextToSpeech.getLastTextToSpeechInstance();

		vocabs.next.performClick();
		App.speak(vocabs, false);
		// Answering the dialog with the negative button switches speech off, and the mic icon
		// turns off to match.
		App.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(R.drawable.mic_off, shadowOf(vocabs.pro.getDrawable()).getCreatedFromResId());
		vocabs.next.performClick();
		// With speech off, moving to the next word starts no activity.
		assertNull(shadowOf(vocabs).getNextStartedActivity());

		vocabs.pro.performClick();
		assertEquals(R.drawable.mic_on, shadowOf(vocabs.pro.getDrawable()).getCreatedFromResId());
		// Turning the mic back on speaks the word now shown, which is word 4 (indices 6 and 7).
		assertEquals(passages[6] + "  " + passages[7], App.speak(vocabs, true));
		// By the time speech is turned back on, the engine created for the first speech is shut
		// down.
		assertTrue(shadowOf(firstEngine).isShutdown());
	}

	@Test
	public void shareSendsTheWordItsMeaningAndTheAppLine() throws Exception {
		Vocabs vocabs = App.open(VOCABS);
		vocabs.share.performClick();
		assertEquals(passages[0] + " " + passages[1] + App.APP_LINE, App.shared(vocabs));
	}

	@Test
	public void favoriteIsSavedOnPauseAndShownByFavorites() throws Exception {
		ActivityController<Vocabs> controller = App.start(new Intent(VOCABS));
		Vocabs vocabs = controller.get();
		App.enter(vocabs.position, "3");
		vocabs.favorite.performClick();
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		controller.pause();
		// Word 3 is saved as 4, which is the index of its topic (2*3-2).
		assertEquals("4\n", App.read(".favorites"));

		Favorites favorites = App.open("com.pellario.vocabularybuilder.FAVORITES");
		assertEquals(passages[4], favorites.topic.getText().toString());
		assertEquals(" of 1", favorites.total.getText().toString());
	}

	@Test
	public void favoriteWithoutMemoryCardSaysSo() throws Exception {
		// The external storage state is set to removed before the screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Vocabs vocabs = App.open(VOCABS);
		vocabs.favorite.performClick();
		assertEquals("Memory Card Unmounted or Unavailable", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void opensAtTheLastWordRead() throws Exception {
		ActivityController<Vocabs> controller = App.start(new Intent(VOCABS));
		App.enter(controller.get().position, "5");
		controller.pause().stop().destroy();
		// Word 5 is saved as 8, its topic index (2*5-2), and reopening the screen starts at word 5
		// again.
		assertEquals("8", App.read(".last"));
		assertShows(App.open(VOCABS), 5);
	}
}
