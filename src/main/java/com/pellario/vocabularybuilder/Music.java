/*
 * Wraps one MediaPlayer built from an asset descriptor, which the constructor closes once the
 * source is set. The stopped flag records a stop, so play runs prepare before start, as
 * MediaPlayer needs after stop. The other calls pass straight to the player.
 */
package com.pellario.vocabularybuilder;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one asset through a MediaPlayer. After stop the player is prepared again, so play starts
 * it anew.
 */
public class Music {
	MediaPlayer mediaPlayer;
	private boolean stopped;

	public Music(AssetFileDescriptor afd) throws IOException {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		mediaPlayer.prepare();
	}

	public void play() {
		if (stopped) {
			try {
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A failed prepare leaves stopped true, so the next play tries to prepare again.
				return;
			}
			stopped = false;
		}
		mediaPlayer.start();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void stop() {
		mediaPlayer.stop();
		stopped = true;
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public void setLooping(boolean looping) {
		mediaPlayer.setLooping(looping);
	}

	public void setVolume(float left, float right) {
		mediaPlayer.setVolume(left, right);
	}
}
