package com.pellario.vocabularybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Before
	public void setUp() {
		App.device(false);
	}

	private MainMenu launch() {
		return Robolectric.buildActivity(MainMenu.class, App.launcher()).setup().get();
	}

	@Test
	public void launcherOpensMenuWithButtonsAndLoopingMusic() {
		MainMenu menu = launch();
		assertEquals("Start", menu.startL.getText().toString());
		assertEquals("Games", menu.game.getText().toString());
		assertEquals("Favorites", menu.favs.getText().toString());
		assertEquals("Search", menu.search.getText().toString());
		assertTrue(menu.music.isPlaying());
		assertTrue(menu.music.mediaPlayer.isLooping());
		assertEquals(R.drawable.sound_on, shadowOf(menu.play.getDrawable()).getCreatedFromResId());
	}

	private void assertOpens(MainMenu menu, View button, Class<?> screen) throws Exception {
		button.performClick();
		assertEquals(screen, App.target(shadowOf(menu).getNextStartedActivity()));
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		MainMenu menu = launch();
		assertOpens(menu, menu.startL, Vocabs.class);
		assertOpens(menu, menu.game, Games.class);
		assertOpens(menu, menu.favs, Favorites.class);
		assertOpens(menu, menu.search, Search.class);
	}
}
