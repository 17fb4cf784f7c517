/*
 * Loads the slide clip from the app assets into a SoundPool once and replays it on demand; slideId
 * stays -1 when loading fails, so play then does nothing.
 */
package com.pellario.vocabularybuilder;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class SoundPlayer {
    SoundPool soundPool;
    int slideId = -1;
    public SoundPlayer(AssetManager assetManager){
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        try{
            AssetFileDescriptor descriptor = assetManager.openFd("slide.mp3");
            slideId = soundPool.load(descriptor, 1);
            descriptor.close();
        }catch (IOException e) {
        }
    }
    public void play() {
        if (slideId != -1) {
        	 // Half volume on both channels, lowest priority, no loop, normal rate.
        	 soundPool.play(slideId, .5f, .5f, 0, 0, 1f);
        }
    }
}
