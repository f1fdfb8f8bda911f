/*
 * Carries out a confirmed delete by removing the average rows that match the board's current
 * difficulty and the label stored at the long press. It then requeries the board's cursor so the
 * list shows the change, and failures are only printed.
 */
package com.obnenex.einstein;

import android.content.DialogInterface;

class DeleteListener implements DialogInterface.OnClickListener {

    final AvgLongClickListener parent;

    DeleteListener(AvgLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            parent.board.getContentResolver().delete(Einstein.avgScoresUri, "difficulty=? and name=?", new String[]{Integer.toString(parent.board.difficulty), parent.board.label});
            parent.board.cursor.requery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
