/*
 * Robolectric tests of the favorites screen. Each test starts from a mounted card and a .favorites
 * file of three passage indices, opens the screen by its action, and checks the topic, passage,
 * position and total views as the user pages, swipes, types a position, deletes or shares. After
 * deletes, the file is read back to check what was written.
 */
package com.pellario.vocabularybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	private static final String FAVORITES = "com.pellario.vocabularybuilder.FAVORITES";
	private String[] passages;

	@Before
	public void setUp() throws Exception {
		App.device(true);
		passages = App.passages();
		// Each line is an even index into passages: the entry at that index is the word and the
		// next one is its meaning, so 0, 4 and 8 give three favorites.
		App.write(".favorites", "0\n4\n8\n");
	}

	private void assertShows(Favorites favorites, int position) {
		// Position is 1-based: position 2 reads favs[1], here "4", so the topic must be
		// passages[4] and the passage passages[5].
		int word = Integer.parseInt(favorites.favs[position - 1].toString());
		assertEquals(String.valueOf(position), favorites.position.getText().toString());
		assertEquals(passages[word], favorites.topic.getText().toString());
		assertEquals(passages[word + 1], favorites.passage.getText().toString());
	}

	@Test
	public void movesThroughTheSavedFavoritesWrappingAtBothEnds() throws Exception {
		Favorites favorites = App.open(FAVORITES);
		assertEquals(" of 3", favorites.total.getText().toString());
		assertShows(favorites, 1);
		// Previous from the first favorite wraps to the last, and next from the last wraps back to
		// the first.
		favorites.previous.performClick();
		assertShows(favorites, 3);
		favorites.next.performClick();
		assertShows(favorites, 1);
		assertEquals(favorites.topic.getText() + ".    " + favorites.passage.getText(), App.speak(favorites, true));
		TextToSpeech firstEngine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// A left swipe acts like next and a right swipe like previous.
		App.swipeLeft(favorites.findViewById(R.id.ScrollView));
		assertShows(favorites, 2);
		// Each shown favorite brings up a new speech engine, and moving away must have shut down
		// the earlier one.
		App.speak(favorites, true);
		assertTrue(shadowOf(firstEngine).isShutdown());
		App.swipeRight(favorites.findViewById(R.id.ScrollView));
		assertShows(favorites, 1);
		favorites.shuffle.performClick();
		assertShows(favorites, Integer.parseInt(favorites.position.getText().toString()));
		App.enter(favorites.position, "3");
		assertShows(favorites, 3);
		// With three favorites, 4 is out of range, so only a toast appears.
		App.enter(favorites.position, "4");
		assertEquals("Number must be between number of favorites", ShadowToast.getTextOfLatestToast());

		favorites.share.performClick();
		assertEquals(favorites.topic.getText() + " " + favorites.passage.getText() + App.APP_LINE, App.shared(favorites));
	}

	@Test
	public void saysSoWhenThereAreNoFavorites() throws Exception {
		// Each case is set up on top of the one before: an empty file, then no file, then no card,
		// and each open starts a new screen.
		App.write(".favorites", "\n");
		assertEquals("You have no favorites. To add favorites, please click the yellow star button on the Vocabs page.",
				App.<Favorites>open(FAVORITES).passage.getText().toString());
		App.saved(".favorites").delete();
		assertEquals("Favorites not found on memory card. To add favorites, please click the yellow star button on the "
				+ "Vocabs page.", App.<Favorites>open(FAVORITES).passage.getText().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("Memory Card is Unmounted or Unavailable.", App.<Favorites>open(FAVORITES).passage.getText().toString());
	}

	@Test
	public void deletesTheShownFavoriteOnlyAfterYes() throws Exception {
		Favorites favorites = App.open(FAVORITES);
		favorites.next.performClick();
		// The later file check is by substring; it holds here because the remaining entries 0 and
		// 8 contain no 4.
		String deleted = favorites.favs[1].toString();
		favorites.favorite.performClick();
		// Declining the dialog must leave all three favorites.
		App.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(" of 3", favorites.total.getText().toString());

		favorites.favorite.performClick();
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Favorite deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(" of 2", favorites.total.getText().toString());
		// After the second favorite is deleted, the screen falls back to position 1.
		assertShows(favorites, 1);
		assertEquals(2, App.read(".favorites").split("\n").length);
		assertFalse(App.read(".favorites").contains(deleted));

		for (int left = 2; left > 0; left--) {
			favorites.favorite.performClick();
			App.answer(DialogInterface.BUTTON_POSITIVE);
		}
		// Once the last favorite goes, topic and total are blank, and the file is written empty
		// rather than removed.
		assertEquals("", favorites.topic.getText().toString());
		assertEquals("", favorites.total.getText().toString());
		assertEquals("You have no favorites. To add favorites, please click the yellow star button on the Vocabs page.",
				favorites.passage.getText().toString());
		assertEquals("", App.read(".favorites"));
	}

	@Test
	public void vocabsAndSearchButtonsOpenThoseScreens() throws Exception {
		Favorites favorites = App.open(FAVORITES);
		favorites.vocabs.performClick();
		assertEquals(Vocabs.class, App.target(shadowOf(favorites).getNextStartedActivity()));
		favorites.searchButton.performClick();
		assertEquals(Search.class, App.target(shadowOf(favorites).getNextStartedActivity()));
	}
}
