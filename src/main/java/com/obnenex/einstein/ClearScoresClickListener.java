/*
 * Dialog button handler that deletes every row behind the score and average-score URIs through the
 * scoreboard's content resolver, then refreshes the board; any exception is only printed.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;

class ClearScoresClickListener implements DialogInterface.OnClickListener {
	final ScoreBoard sb;
	ClearScoresClickListener(ScoreBoard sb) {
		this.sb = sb;
	}
	public void onClick(DialogInterface dialog, int which) {
		try {
			sb.getContentResolver().delete(Einstein.scoresUri, null, null);
			sb.getContentResolver().delete(Einstein.avgScoresUri, null, null);
			sb.refresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
