package com.pellario.vocabularybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
	}

	private MainMenu launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pellario.vocabularybuilder");
		return Robolectric.buildActivity(MainMenu.class, launcher).setup().get();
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
}
