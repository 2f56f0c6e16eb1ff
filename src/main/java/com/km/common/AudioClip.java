/*
 * Wraps one MediaPlayer built from a raw resource and tracks a playing flag so repeated play or
 * pause calls do nothing. On completion it clears the flag and restarts when looping is on, and if
 * TalkingPlayer.danceMusicEnding is set it resets it and stamps TalkingPlayer.lastDancePlay. stop
 * only pauses, so a later play resumes mid-clip.
 */
package com.km.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

import com.km.voice.talkinghippo.TalkingPlayer;

public class AudioClip {
	
	private static final String TAG = "KM";
    private MediaPlayer mediaPlayer;
    private boolean playing = false;

    public AudioClip(Context context, int resource) {
       mediaPlayer = MediaPlayer.create(context, resource);
       mediaPlayer.setVolume(1000.0f, 1000.0f);
       mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
    	    public void onCompletion(MediaPlayer mp) {
    	    	if (TalkingPlayer.danceMusicEnding) {
    	    		TalkingPlayer.danceMusicEnding = false;
    	    		TalkingPlayer.lastDancePlay = System.currentTimeMillis();
    	    	}
    	       // Cleared first so a non-looping clip can start again through play().
    	       playing = false;
    	       if (loop) {
    	    	   playing = true;
    	    	   mp.start();
    	       }
    	    	}
            });
    }

    public synchronized void play() {
    	if (!playing && mediaPlayer != null) {
        playing = true;
        mediaPlayer.start();
    	}
    }

    public synchronized void pause() {
    	if (playing && mediaPlayer != null) {
        playing = false;
        mediaPlayer.pause();
    	}
    }
    /**
     * Read by the completion listener; loop() sets it and stop() clears it.
     */
    private boolean loop = false;
    public  synchronized void stop() {
    	try {
    	loop = false;
    	if (playing) {
    	playing = false;
    	mediaPlayer.pause();
    	}
    	}catch (Exception e) {
    		Log.v(TAG,"Audio Stop failed", e);
    	}
    }
    public synchronized void loop() {
    	loop = true;
    	playing = true;
    	mediaPlayer.start();
      }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // With the field null, later play and pause calls skip.
            mediaPlayer = null;
        }
    }
}
