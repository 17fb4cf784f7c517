package com.pellario.vocabularybuilder;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Before
	public void setUp() {
		App.device(true);
	}

	private SearchResults search(String term) throws Exception {
		Search search = App.open(new Intent("com.pellario.vocabularybuilder.SEARCH"));
		search.searchText.setText(term);
		search.searchButton.performClick();
		return App.next(search);
	}

	@Test
	public void searchShowsTheFirstHitOfAllPairsHoldingTheTerm() throws Exception {
		SearchResults results = search("able");
		String[] passages = results.getResources().getStringArray(R.array.passages);
		int pairs = 0;
		for (int k = 0; k < passages.length; k += 2)
			if (passages[k].toLowerCase().contains("able") || passages[k + 1].toLowerCase().contains("able"))
				pairs++;
		assertEquals("Showing results for \"able\"", results.resultsInfo.getText().toString());
		assertEquals(" of " + pairs, results.total.getText().toString());
		assertEquals("1", results.position.getText().toString());
		String hit = (results.topic.getText() + " " + results.passage.getText()).toLowerCase();
		assertEquals(true, hit.contains("able"));
	}

	@Test
	public void termFoundNowhereSaysSoAndHidesTheControls() throws Exception {
		SearchResults results = search("qqqzz");
		assertEquals("No results found for qqqzz", results.passage.getText().toString());
		assertEquals(View.INVISIBLE, results.next.getVisibility());
		assertEquals(View.INVISIBLE, results.position.getVisibility());
		assertEquals(View.GONE, results.pro.getVisibility());
	}
}
