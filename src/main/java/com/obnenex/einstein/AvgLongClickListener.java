/*
 * Handles a long press on a row of the average-scores list by storing that row's name in the
 * board's shared label field and opening a confirm dialog. The dialog's delete button goes to
 * DeleteListener, which reads the label back, so the label must be set before the dialog is shown.
 */
package com.obnenex.einstein;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.obnenex.einsteinlite.R;

class AvgLongClickListener implements AdapterView.OnItemLongClickListener {

    final AvgBoard board;

    AvgLongClickListener(AvgBoard board) {
        this.board = board;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // The label is read from the pressed row.
        board.cursor.moveToPosition(position);
        board.label = board.cursor.getString(board.cursor.getColumnIndex("name"));

        new AlertDialog.Builder(board)
                .setTitle(board.getResources().getString(R.string.confirm_title))
                .setMessage(board.getResources().getString(R.string.clearavg_confirm))
                .setPositiveButton(board.getResources().getString(R.string.delete_label), new DeleteListener(AvgLongClickListener.this))
                .setNeutralButton(board.getResources().getString(R.string.cancel_label), new CancelListener(AvgLongClickListener.this))
                .show();
        // Returning true marks the long press as consumed.
        return true;
    }
}
