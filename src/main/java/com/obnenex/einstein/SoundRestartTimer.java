/*
 * Countdown timer that, once a sound effect's duration has passed, resumes the shared music player
 * if one exists.
 */
package com.obnenex.einstein;

import android.os.CountDownTimer;

final class SoundRestartTimer extends CountDownTimer {

	public SoundRestartTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void onFinish() {
		if (SoundPlayer.musicPlayer != null) {
			SoundPlayer.musicPlayer.start();
		}
		
	}

	public void onTick(long millisUntilFinished) {
	}	

}
