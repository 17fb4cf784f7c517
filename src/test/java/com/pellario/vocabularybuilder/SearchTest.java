/*
 * Robolectric tests of searching. Each search types a term into the Search screen, clicks, and
 * starts the intent it sent through the manifest; the tests then check the results screen's hit
 * count, empty result, paging, speech, sharing and favorites. Passages are read as pairs, with a
 * word at each even index and its meaning after it.
 */
package com.pellario.vocabularybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private String[] passages;

	@Before
	public void setUp() {
		App.device(true);
		passages = App.passages();
	}

	private ActivityController<SearchResults> searchFor(String term) throws Exception {
		Search search = App.open(new Intent("com.pellario.vocabularybuilder.SEARCH"));
		search.searchText.setText(term);
		search.searchButton.performClick();
		// The button must have started an activity; its intent is then resolved and set up like a
		// real launch.
		Intent started = shadowOf(search).getNextStartedActivity();
		assertNotNull("nothing was started", started);
		return App.start(started);
	}

	private SearchResults search(String term) throws Exception {
		return searchFor(term).get();
	}

	@Test
	public void searchShowsTheFirstHitOfAllPairsHoldingTheTerm() throws Exception {
		SearchResults results = search("able");
		int pairs = 0;
		// Counts pairs where either the word or the meaning holds the term, ignoring the case of
		// the passages; that count must match the shown total.
		for (int k = 0; k < passages.length; k += 2)
			if (passages[k].toLowerCase().contains("able") || passages[k + 1].toLowerCase().contains("able"))
				pairs++;
		assertEquals("Showing results for \"able\"", results.resultsInfo.getText().toString());
		assertEquals(" of " + pairs, results.total.getText().toString());
		assertEquals("1", results.position.getText().toString());
		String hit = (results.topic.getText() + " " + results.passage.getText()).toLowerCase();
		assertTrue(hit.contains("able"));
	}

	@Test
	public void termFoundNowhereSaysSoAndHidesTheControls() throws Exception {
		SearchResults results = search("qqqzz");
		assertEquals("No results found for qqqzz", results.passage.getText().toString());
		// With no hits, paging and position are invisible and the pro button is gone.
		assertEquals(View.INVISIBLE, results.next.getVisibility());
		assertEquals(View.INVISIBLE, results.position.getVisibility());
		assertEquals(View.GONE, results.pro.getVisibility());
	}

	private void assertShows(SearchResults results, int position) {
		// resultsArray holds, for each 1-based position, the passage index of that hit's word.
		int word = Integer.parseInt(results.resultsArray[position - 1].toString());
		assertEquals(String.valueOf(position), results.position.getText().toString());
		assertEquals(passages[word], results.topic.getText().toString());
	}

	@Test
	public void movesThroughTheHitsWrappingAtBothEnds() throws Exception {
		SearchResults results = search("swim");
		int hits = results.resultsArray.length;
		// Previous from the first hit wraps to the last and next wraps back to the first; swipes
		// page the same way.
		results.previous.performClick();
		assertShows(results, hits);
		results.next.performClick();
		assertShows(results, 1);
		assertEquals(results.topic.getText() + ".    " + results.passage.getText(), App.speak(results, true));
		TextToSpeech firstEngine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		App.swipeLeft(results.findViewById(R.id.ScrollView));
		assertShows(results, 2);
		App.speak(results, true);
		// Showing a new hit brings up a new speech engine, and the earlier one must be shut down.
		assertTrue(shadowOf(firstEngine).isShutdown());
		App.swipeRight(results.findViewById(R.id.ScrollView));
		assertShows(results, 1);
		results.shuffle.performClick();
		assertShows(results, Integer.parseInt(results.position.getText().toString()));
		App.enter(results.position, String.valueOf(hits));
		assertShows(results, hits);
		// One past the hit count is rejected with a toast.
		App.enter(results.position, String.valueOf(hits + 1));
		assertEquals("Number must be between number of results", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hitIsSharedAndAddedToFavoritesOnPause() throws Exception {
		ActivityController<SearchResults> controller = searchFor("swim");
		SearchResults results = controller.get();
		results.share.performClick();
		assertEquals(results.topic.getText() + " " + results.passage.getText() + App.APP_LINE, App.shared(results));
		results.favorite.performClick();
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		// The favorite is saved on pause, as one line holding the first hit's index.
		controller.pause();
		assertEquals(results.resultsArray[0] + "\n", App.read(".favorites"));
	}
}
