/*
 * Opens the games menu on a mounted device and checks, through the manifest, that the Options and
 * TrueFalse buttons start those quizzes while the orals button starts no activity.
 */
package com.pellario.vocabularybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
	@Before
	public void setUp() {
		App.device(true);
	}

	@Test
	public void optionsAndTrueFalseOpenTheirQuizzesAndOralsDoesNothing() throws Exception {
		Games games = App.open("com.pellario.vocabularybuilder.GAMES");
		games.options.performClick();
		assertEquals(Options.class, App.target(shadowOf(games).getNextStartedActivity()));
		games.trueFalse.performClick();
		assertEquals(TrueFalse.class, App.target(shadowOf(games).getNextStartedActivity()));
		games.orals.performClick();
		// getNextStartedActivity returns null when no activity has been started since the last
		// call.
		assertNull(shadowOf(games).getNextStartedActivity());
	}
}
