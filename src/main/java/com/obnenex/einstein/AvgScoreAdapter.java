/*
 * Builds each row of the average-scores list from a cursor over the per-player averages table. A
 * row shows the average time, the counted-game and abandoned-game counts, and the average tiles,
 * hints and undos per game. Each count or average is coloured with the bad colour when above zero
 * and the good colour otherwise. Time text comes from the board's database helper.
 */
package com.obnenex.einstein;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.obnenex.einsteinlite.R;

class AvgScoreAdapter extends SimpleCursorAdapter {

    final AvgBoard board;

    AvgScoreAdapter(AvgBoard board, Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.board = board;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The averages stay 0 when the row has no counted games, which also gives them the good
        // colour.
        float tilesAvg = 0;
        float hintsAvg = 0;
        float undosAvg = 0;

        // The superclass binds the from/to columns and reuses convertView, so the inflate below
        // runs only if it returns null.
        View rowView = super.getView(position, convertView, parent);
        if (rowView == null) {
            LayoutInflater inflater = board.getLayoutInflater();
            rowView = inflater.inflate(R.layout.avg_row, parent, false);
        } // if
        TextView Name = (TextView) rowView.findViewById(R.id.name_col);
        TextView Time = (TextView) rowView.findViewById(R.id.time_col);
        TextView GameCount = (TextView) rowView.findViewById(R.id.games_col);
        TextView abandonCount = (TextView) rowView.findViewById(R.id.abandoned_col);
        TextView Tiles = (TextView) rowView.findViewById(R.id.tile_col);
        TextView Hints = (TextView) rowView.findViewById(R.id.hint_col);
        TextView Undos = (TextView) rowView.findViewById(R.id.undo_col);

        Cursor c = this.getCursor();
        // The adapter's shared cursor is moved to this row before the reads below.
        c.moveToPosition(position);

        int gameCount = c.getInt(c.getColumnIndex("games"));
        // These names match the computed columns in ScoresProvider.AVG_COLUMNS: abandongames is
        // totalgames minus games, and avgtime is summed msec over games.
        long abandonGames = c.getInt(c.getColumnIndex("abandongames"));
        long avgmsec = c.getLong(c.getColumnIndex("avgtime"));

        // A row created when a game starts has games 0, and skipping the division then keeps the
        // averages at 0 instead of NaN or infinity from a float divide.
        if (gameCount != 0) {
            tilesAvg = ((float) c.getInt(c.getColumnIndex("tiles")) / gameCount);
            hintsAvg = ((float) c.getInt(c.getColumnIndex("hints")) / gameCount);
            undosAvg = ((float) c.getInt(c.getColumnIndex("undos")) / gameCount);
        }

        Time.setText(board.dbHelper.formatTime(avgmsec));
        GameCount.setText(String.valueOf(gameCount));
        abandonCount.setText(String.valueOf(abandonGames));
        // Shown with one decimal, so 7 tiles over 2 games prints 3.5.
        Tiles.setText(String.valueOf(String.format("%.1f", tilesAvg)));
        Hints.setText(String.valueOf(String.format("%.1f", hintsAvg)));
        Undos.setText(String.valueOf(String.format("%.1f", undosAvg)));

        if (abandonGames > 0) {
            abandonCount.setTextColor(board.getResources().getColor(R.color.score_bad));
        } else {
            abandonCount.setTextColor(board.getResources().getColor(R.color.score_good));
        }

        if (tilesAvg > 0) {
            Tiles.setTextColor(board.getResources().getColor(R.color.score_bad));
        } else {
            Tiles.setTextColor(board.getResources().getColor(R.color.score_good));
        }

        if (hintsAvg > 0) {
            Hints.setTextColor(board.getResources().getColor(R.color.score_bad));
        } else {
            Hints.setTextColor(board.getResources().getColor(R.color.score_good));
        } // else

        if (undosAvg > 0) {
            Undos.setTextColor(board.getResources().getColor(R.color.score_bad));
        } else {
            Undos.setTextColor(board.getResources().getColor(R.color.score_good));
        } // else
        return rowView;
    } // getView
}
