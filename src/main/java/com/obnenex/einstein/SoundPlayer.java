/*
 * Static holder of one looping music player and one sound-effect player. Playing an effect pauses
 * the music and starts a timer that resumes it after the effect's duration; starting music while
 * an effect is playing pauses it the same way. stopPending makes stopMusic skip exactly one stop
 * request.
 */
package com.obnenex.einstein;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer {
	static MediaPlayer musicPlayer = null; //Music
	private static MediaPlayer soundPlayer = null; //Sound FX
	/**
	 * Holds -1 when no music is set; playMusic restarts playback only when the requested resource
	 * differs or music is turned off.
	 */
	private static int currentMusicResId = -1;
	public static boolean stopPending = false;
		
	public static void stopMusic() {
		// When set, the next stop request is skipped once
		if (!stopPending) {
			if (musicPlayer != null) {
				musicPlayer.stop();
				musicPlayer.release();
				musicPlayer = null;
			}
			currentMusicResId = -1;
		}
		stopPending = false;
	}	
	
	public static void playMusic(Context ctx, int resId) {
		// The same track with music on is left playing untouched.
		if ((currentMusicResId != resId) || !Prefs.isMusicOn(ctx)) {
			stopMusic();
			if (Prefs.isMusicOn(ctx)) {
				musicPlayer = MediaPlayer.create(ctx, resId);
				if (musicPlayer != null) {
					musicPlayer.setLooping(true);
					musicPlayer.start();
				}
				// Recorded even when create returns null, so the same track is not retried until
				// stopMusic resets it.
				currentMusicResId = resId;
				// While an effect plays, music starts and is then paused at once, and a timer
				// resumes it after the effect's duration.
				if (soundPlayer != null && soundPlayer.isPlaying()) {
					int duration = soundPlayer.getDuration();
					MusicRestartTimer t = new MusicRestartTimer(duration,1000);
					t.start();
					if (musicPlayer != null) {
						musicPlayer.pause();
					}
				}
			} else {
				stopMusic();
			}
		}
	}		
	
	
	public static void playSound(Context ctx, int resId) {
		// Any previous effect is stopped and released first, even when sound is now off.
		if (soundPlayer != null) {
			soundPlayer.stop();
			soundPlayer.release();
			soundPlayer = null;
		}
		if (Prefs.isSoundOn(ctx)) {
			soundPlayer = MediaPlayer.create(ctx, resId);
			if (soundPlayer != null) {
				soundPlayer.setLooping(false);
				int duration = soundPlayer.getDuration(); 
				SoundRestartTimer t = new SoundRestartTimer(duration,1000);
				t.start();
				if (Prefs.isMusicOn(ctx)) {
					if (musicPlayer != null) {
						musicPlayer.pause();
					}
				}
				soundPlayer.start();
			}
		}
	}				

}
