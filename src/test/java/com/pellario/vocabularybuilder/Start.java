/*
 * Launches MainMenu from the package's launcher intent, with storage mounted and every media file
 * reporting 10000 ms. It then draws the decor view into an ARGB_8888 bitmap and writes that bitmap
 * out as a PNG.
 */
package com.pellario.vocabularybuilder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher does, under Robolectric, and saves what the screen shows to
 * target/MainMenu.png. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pellario.vocabularybuilder");
		// setup takes the activity through to visible, so the decor view has been laid out and has
		// a size for the bitmap.
		Activity menu = Robolectric.buildActivity(MainMenu.class, launcher).setup().get();
		View screen = menu.getWindow().getDecorView();
		// Native graphics mode is what makes draw paint real pixels into this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/MainMenu.png")) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("MainMenu is up; its screen is in target/MainMenu.png");
	}
}
