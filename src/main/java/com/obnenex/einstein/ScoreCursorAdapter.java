/*
 * List adapter for score rows. It lets SimpleCursorAdapter bind the mapped columns, then colours
 * the place, tile, hint and undo cells and writes a 1-based place number. The place turns bad
 * whenever the row used any tiles, hints or undos, while each of those columns turns bad only for
 * its own count.
 */
package com.obnenex.einstein;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.obnenex.einsteinlite.R;

class ScoreCursorAdapter extends SimpleCursorAdapter {
	/**
	 * The scoreboard activity supplies the inflater and the colour resources; getView's parent
	 * parameter shadows this field, hence the explicit this.parent.
	 */
	final ScoreBoard parent;
	ScoreCursorAdapter(ScoreBoard parent,Context context, int layout, Cursor cursor,
			String[] from, int[] to) {
		super(context,layout,cursor,from,to);
		this.parent = parent;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass binds the from/to columns first, and the null branch below inflates a
		// fresh score row only if it returns nothing.
		convertView = super.getView(position, convertView, parent);
		if (convertView == null) {
			convertView = this.parent.getLayoutInflater().inflate(
					R.layout.score_row, parent, false);
		}
		TextView placeCol = (TextView) convertView.findViewById(R.id.place_col);
		TextView timeCol = (TextView) convertView.findViewById(R.id.time_col);
		TextView tileCol = (TextView) convertView.findViewById(R.id.tile_col);
		TextView hintCol = (TextView) convertView.findViewById(R.id.hint_col);
		TextView undoCol = (TextView) convertView.findViewById(R.id.undo_col);
		TextView nameCol = (TextView) convertView.findViewById(R.id.name_col);
		Cursor cursor = getCursor();
		// Positions the cursor explicitly so that the counts read below belong to this row.
		cursor.moveToPosition(position);
		int tiles = cursor.getInt(cursor.getColumnIndex("tiles"));
		int hints = cursor.getInt(cursor.getColumnIndex("hints"));
		int undos = cursor.getInt(cursor.getColumnIndex("undos"));
		// Place starts good and turns bad when any of tiles, hints or undos is above zero, so a
		// reused row view keeps no earlier bad colour.
		placeCol.setTextColor(this.parent.getResources().getColor(R.color.score_good));
		if (tiles > 0) {
			placeCol.setTextColor(this.parent.getResources().getColor(R.color.score_bad));
			tileCol.setTextColor(this.parent.getResources().getColor(R.color.score_bad));
		} else {
			tileCol.setTextColor(this.parent.getResources().getColor(R.color.score_good));			
		}
		if (hints > 0) {
			placeCol.setTextColor(this.parent.getResources().getColor(R.color.score_bad));
			hintCol.setTextColor(this.parent.getResources().getColor(R.color.score_bad));
		} else {
			hintCol.setTextColor(this.parent.getResources().getColor(R.color.score_good));			
		}
		if (undos > 0) {
			placeCol.setTextColor(this.parent.getResources().getColor(R.color.score_bad));
			undoCol.setTextColor(this.parent.getResources().getColor(R.color.score_bad));
		} else {
			undoCol.setTextColor(this.parent.getResources().getColor(R.color.score_good));			
		}
		// The place number comes from the list position, not the cursor, so it follows the query's
		// order: position 0 shows 1.
		placeCol.setText(Integer.toString(position+1));
		return (convertView);
	}

}
