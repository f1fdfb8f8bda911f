/*
 * Countdown timer that, when it expires, resumes the shared music player if one exists; its tick
 * callback does nothing.
 */
package com.obnenex.einstein;

import android.os.CountDownTimer;

final class MusicRestartTimer extends CountDownTimer {

	public MusicRestartTimer(long millisInFuture, long countDownInterval) {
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
