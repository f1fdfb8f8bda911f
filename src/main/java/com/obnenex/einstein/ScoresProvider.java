/*
 * Content provider over the scores and avgsscores tables, with four URI patterns: each whole table
 * and a single row by numeric id. query accepts all four patterns, insert and delete take only the
 * whole-table forms, and update changes only avgsscores, whole or by id. Inserting a best score
 * trims that difficulty to its ten fastest times, and inserting an average row starts its counters
 * at zero. All access goes through one ScoresDatabase made in onCreate.
 */
package com.obnenex.einstein;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class ScoresProvider extends ContentProvider {

    public static final String[] SCORES_COLUMNS = {"_id", "difficulty", "msec", "time", "tiles", "hints", "undos", "autofill", "name"};
    /**
     * Adds two computed columns: avgtime is summed msec over counted games, and abandongames is
     * started minus counted games. For example, msec 600000, games 4 and totalgames 5 give avgtime
     * 150000 and abandongames 1, with SQLite integer division.
     */
    public static final String[] AVG_COLUMNS = {"_id", "difficulty", "msec", "games", "totalgames", "tiles", "hints", "undos", "autofill", "name", "(msec/games) as avgtime", "(totalgames-games) as abandongames"};

    private static final UriMatcher uriMatcher;

    static {
        // Codes 1 and 3 are the whole scores and avgsscores tables; 2 and 4 add a numeric id
        // segment. Any URI a method does not handle throws IllegalArgumentException, except in
        // getType.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.obnenex.einstein.ScoresProviderLite", "scores", 1);
        uriMatcher.addURI("com.obnenex.einstein.ScoresProviderLite", "scores/#", 2);
        uriMatcher.addURI("com.obnenex.einstein.ScoresProviderLite", "avgsscores", 3);
        uriMatcher.addURI("com.obnenex.einstein.ScoresProviderLite", "avgsscores/#", 4);
    } // static

    /**
     * Created in onCreate and used by every request; the calls below go through its own
     * SQLiteOpenHelper connection.
     */
    private ScoresDatabase dbHelper;

    /***********************************************************************
     * provider methods
     ***********************************************************************/
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int rowsDeleted = -1;
        int match = uriMatcher.match(uri);
        SQLiteQueryBuilder sqlQuery = new SQLiteQueryBuilder();

        switch (match) {
            case 1:
                sqlQuery.setTables("scores");
                SQLiteDatabase scoresdb = dbHelper.getWritableDatabase();
                // where and whereArgs pass straight through, so a null where deletes every row of
                // the table.
                rowsDeleted = scoresdb.delete("scores", where, whereArgs);
                break;
            case 3:
                sqlQuery.setTables("avgsscores");
                SQLiteDatabase avgsdb = dbHelper.getWritableDatabase();
                rowsDeleted = avgsdb.delete("avgsscores", where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI delete");
        } // switch

        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are declared; null is returned for every URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowID = -1;
        SQLiteQueryBuilder sqlQuery = new SQLiteQueryBuilder();
        sqlQuery.setTables("scores");
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int match = uriMatcher.match(uri);

        switch (match) {
            case 1:
                // name is the null-column hack, which lets an empty values set still insert a row.
                rowID = db.insert("scores", "name", values);
                String diff = values.getAsString("difficulty");
                // Reads this difficulty's scores back, fastest first, including the row just
                // added.
                Cursor c = sqlQuery.query(dbHelper.getReadableDatabase(), SCORES_COLUMNS, "difficulty=? ", new String[]{diff}, null, null, "msec");
                long delmsec = -1;
                // keep only the ten best times per difficulty
                if (c.getCount() > 9) {
                    // Position 9 holds the tenth-fastest time, and rows slower than it are
                    // deleted. For example, 12 rows with the tenth at 90000 ms lose the rows above
                    // 90000. Rows tied at exactly that time stay.
                    c.moveToPosition(9);
                    delmsec = c.getLong(c.getColumnIndex("msec"));
                    db.delete("scores", "difficulty=? and msec>?", new String[]{values.getAsString("difficulty"), Long.toString(delmsec)});
                } // if c.getCount() > 9
                c.close();
                break;
            case 3:
                // These puts override any caller values, so a new row starts with zero sums and
                // zero counted games; StartDialog supplies difficulty, name and totalgames.
                values.put("autofill", 0);
                values.put("games", 0);
                values.put("msec", 0);
                values.put("tiles", 0);
                values.put("hints", 0);
                values.put("undos", 0);
                rowID = db.insert("avgsscores", "name", values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI insert");
        } // switch

        // The returned URI names the new row under the given URI and carries -1 when the insert fails.
        return ContentUris.withAppendedId(uri, rowID);
    }

    @Override
    public boolean onCreate() {
        // Opening once through ScoresDatabase runs ScoresDbHelper, which creates or upgrades the
        // tables. The helper is then closed, and later requests open their own connections through
        // dbHelper.
        dbHelper = new ScoresDatabase(getContext());
        dbHelper.open();
        dbHelper.close();

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqlQuery = new SQLiteQueryBuilder();

        int match = uriMatcher.match(uri);

        switch (match) {
            case 1:
                sqlQuery.setTables("scores");
                break;
            case 2:
                sqlQuery.setTables("scores");
                // The # pattern limits the last segment to digits, and the builder ANDs this
                // clause with any selection.
                sqlQuery.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case 3:
                sqlQuery.setTables("avgsscores");
                break;
            case 4:
                sqlQuery.setTables("avgsscores");
                sqlQuery.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        } // switch

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The caller's projection, selection and sort order pass through unchanged, and the caller
        // owns and closes the returned cursor.
        return sqlQuery.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1:
                // Best scores are not updated through the provider; 0 is returned.
                break;
            case 3:
                rowsUpdated = db.update("avgsscores", values, selection, selectionArgs);
                break;
            case 4:
                // Only the row named by the id in the URI, within any selection given.
                rowsUpdated = db.update("avgsscores", values, DatabaseUtils.concatenateWhere(selection, "_id=?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI update");
        } // switch

        return rowsUpdated;
    }

} // ScoresProvider
