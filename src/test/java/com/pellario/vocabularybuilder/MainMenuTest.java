/*
 * Robolectric tests of the main menu as the launcher opens it. They cover the labels, the looping
 * music and its on/off icon, the one-time shortcut broadcast, the screens and store pages each
 * button opens, sharing, and the launch counter kept in default shared preferences. The music
 * choice is checked across screens through the .mState file, which later launches and both quizzes
 * follow.
 */
package com.pellario.vocabularybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private static final String STORE = "http://play.google.com/store/";

	@Before
	public void setUp() {
		App.device(true);
	}

	private MainMenu launch() throws Exception {
		return App.open(App.launcher());
	}

	private int icon(MainMenu menu) {
		// The play button's icon is identified by the resource id its drawable was created from.
		return shadowOf(menu.play.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherOpensMenuWithMusicAndAsksForAShortcutOnlyOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainMenu menu = launch();
		assertEquals("Start", menu.startL.getText().toString());
		assertEquals("Games", menu.game.getText().toString());
		assertEquals("Favorites", menu.favs.getText().toString());
		assertEquals("Search", menu.search.getText().toString());
		assertTrue(menu.music.isPlaying());
		assertTrue(menu.music.mediaPlayer.isLooping());
		assertEquals(R.drawable.sound_on, icon(menu));

		// The first launch must send exactly one shortcut request, and the app's own
		// InstallShortcutReceiver must be registered for it.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals("Vocabulary Builder", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertTrue(shadowOf(app).getReceiversForIntent(sent.get(0)).get(0) instanceof InstallShortcutReceiver);
		// Clearing the record lets the second launch show that it sends no further request.
		shadowOf(app).clearBroadcastIntents();
		launch();
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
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

	@Test
	public void musicChoiceIsSavedAndFollowedByMenuAndQuizzes() throws Exception {
		MainMenu menu = launch();
		menu.play.performClick();
		assertFalse(menu.music.isPlaying());
		assertEquals(R.drawable.sound_off, icon(menu));
		assertEquals("false", App.read(".mState"));

		// A new launch reads .mState, so it starts silent, and both quizzes then run their music
		// at left volume 0.
		MainMenu again = launch();
		assertFalse(again.music.isPlaying());
		assertEquals(R.drawable.sound_off, icon(again));
		Options options = App.open("com.pellario.vocabularybuilder.OPTIONS");
		assertEquals(0f, shadowOf(options.music.mediaPlayer).getLeftVolume(), 0f);
		TrueFalse trueFalse = App.open("com.pellario.vocabularybuilder.TRUEFALSE");
		assertEquals(0f, shadowOf(trueFalse.music.mediaPlayer).getLeftVolume(), 0f);

		// A second tap, on the new menu, turns music back on and stores "true".
		again.play.performClick();
		assertTrue(again.music.isPlaying());
		assertEquals(R.drawable.sound_on, icon(again));
		assertEquals("true", App.read(".mState"));
	}

	private void assertViews(MainMenu menu, View button, String page) {
		button.performClick();
		Intent view = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(STORE + page, view.getDataString());
	}

	@Test
	public void shareOffersTheAppAndStoreButtonsOpenTheirPages() throws Exception {
		// A plain-text SEND handler is registered before launch, so the share action has an
		// activity to resolve to; the shared text is then read out of the chooser.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "org.example.mail";
		mail.activityInfo.name = "org.example.mail.Compose";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent("android.intent.action.SEND").setType("text/plain"), mail);
		MainMenu menu = launch();
		menu.shareA.performClick();
		assertEquals("Install 'Vocabulary Builder'. A Free android app, " + STORE
				+ "apps/details?id=com.pellario.vocabularybuilder", App.shared(menu));

		// Each store button starts an ACTION_VIEW whose data is the store prefix plus that
		// button's page.
		assertViews(menu, menu.moreA, "search?q=pub:Sample Studio");
		assertViews(menu, menu.piano, "apps/details?id=com.ngg.magicalpianoplayanddance");
		assertViews(menu, menu.pro, "apps/details?id=com.ngg.improvemyvocabspro");
		assertViews(menu, menu.rate, "apps/details?id=com.pellario.vocabularybuilder");
	}

	@Test
	public void launchCounterIsSharedAndEachScreenSetsItsFlagOnceItReachesFive() throws Exception {
		// The counter is shared by MainMenu and Games: four launches plus one games screen make
		// five starts.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		for (int n = 0; n < 4; n++)
			launch();
		App.open("com.pellario.vocabularybuilder.GAMES");
		assertEquals(5, prefs.getInt("prefCounter", 0));
		// A screen that starts while the counter is still below five sets no flag, even when its
		// own start brings the counter to five.
		assertFalse(prefs.getBoolean("prefLoadInterAdThree", false));

		launch();
		App.open("com.pellario.vocabularybuilder.GAMES");
		// The counter stops at five, and after one more start of each screen both flags are set.
		assertEquals(5, prefs.getInt("prefCounter", 0));
		assertTrue(prefs.getBoolean("prefLoadInterAdThree", false));
		assertTrue(prefs.getBoolean("prefLoadInterAdTwo", false));
	}
}
