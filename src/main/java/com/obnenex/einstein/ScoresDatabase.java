/*
 * Wraps the scores database that ScoresDbHelper creates, opening a writable handle through a
 * separate helper. It also formats times and bulk-restores the scores and averages tables. open
 * must run before restoreScores or restoreAvgScores, since both write through the db field it
 * sets, and close closes that helper. Each restore drops and recreates its table, then copies
 * every row of the given cursor into it.
 */
package com.obnenex.einstein;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScoresDatabase extends SQLiteOpenHelper {

    private final Context context;
    /**
     * Null until open runs; close calls through it, so open must come first.
     */
    private ScoresDbHelper helper;
    private SQLiteDatabase db;

    public ScoresDatabase(Context context) {
        // Same file name and version as ScoresDbHelper, so both point at one database, while this
        // class's own onCreate and onUpgrade do nothing.
        super(context, "einsteindb", null, 1);
        this.context = context;
    }

    /***********************************************************************
     * open the writable database through the helper
     ***********************************************************************/
    public ScoresDatabase open() {
        // A new helper is made on each call, and returning this allows a chained open after
        // construction.
        helper = new ScoresDbHelper(context);
        this.db = helper.getWritableDatabase();
        return this;
    } // open

    /**
     * Formats milliseconds as mm:ss.s. For example, 75300 ms gives min 1 and sec 15.3, so
     * "01:15.3", and 5000 ms gives "00:05.0". Minutes of 100 or more print with three digits and
     * no padding.
     */
    public String formatTime(long msec) {
        float sec = 0;
        String time = "";
        int min = 0;

        min = (int) (msec / 60000);
        sec = ((float) msec - (60000 * min)) / 1000f;
        if (Integer.toString(min).length() < 2) time += "0";
        time += Integer.toString(min);

        time += ":";
        String seconds = String.format("%.1f", sec);
        // Pads seconds that round to below ten so the seconds field is always two digits wide.
        if (seconds.length() < 4) time += "0";
        time += seconds;
        return time;
    } // formatTime

    /**
     * Replaces the scores table with the cursor's rows, using the same column set as
     * ScoresDbHelper, so a null or empty cursor leaves the table empty. The cursor must carry
     * every column read below. Its _id values are not copied, so new ids are assigned.
     */
    public void restoreScores(Cursor c) {
        ContentValues cv = new ContentValues();

        int tiles;
        int hints;
        int undos;
        long msec;
        int difficulty;
        String time;
        String name;
        int autofill;

        db.execSQL("DROP TABLE IF EXISTS scores");
        db.execSQL("create table scores (_id integer primary key autoincrement, difficulty int not null, msec long not null, time string not null, tiles int not null, hints int not null, undos int not null, autofill int not null, name string); ");

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            do {
                name = c.getString(c.getColumnIndex("name"));
                tiles = c.getInt(c.getColumnIndex("tiles"));
                hints = c.getInt(c.getColumnIndex("hints"));
                undos = c.getInt(c.getColumnIndex("undos"));
                msec = c.getLong(c.getColumnIndex("msec"));
                difficulty = c.getInt(c.getColumnIndex("difficulty"));
                time = c.getString(c.getColumnIndex("time"));
                autofill = c.getInt(c.getColumnIndex("autofill"));

                // One ContentValues is reused for every row, so it is cleared first.
                cv.clear();
                cv.put("difficulty", difficulty);
                cv.put("msec", msec);
                cv.put("time", time);
                cv.put("tiles", tiles);
                cv.put("hints", hints);
                cv.put("undos", undos);
                cv.put("name", name);
                cv.put("autofill", autofill);

                db.insert("scores", null, cv);
            } while (c.moveToNext());
        } // if
    } // restoreScores

    /**
     * Does the same drop, recreate and copy as restoreScores, for avgsscores. The cursor must
     * carry the nine stored columns read below. Computed columns such as avgtime are not stored.
     */
    public void restoreAvgScores(Cursor c) {
        ContentValues cv = new ContentValues();

        int tiles;
        int hints;
        int undos;
        long msec;
        int difficulty;
        long games;
        long totalgames;
        String name;
        int autofill;

        db.execSQL("DROP TABLE IF EXISTS avgsscores");
        db.execSQL("create table avgsscores (_id integer primary key autoincrement, difficulty int not null, msec long not null, games long not null, totalgames long not null, tiles int not null, hints int not null, undos int not null, autofill int not null,  name string); ");

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            do {
                name = c.getString(c.getColumnIndex("name"));
                games = c.getLong(c.getColumnIndex("games"));
                totalgames = c.getLong(c.getColumnIndex("totalgames"));
                tiles = c.getInt(c.getColumnIndex("tiles"));
                hints = c.getInt(c.getColumnIndex("hints"));
                undos = c.getInt(c.getColumnIndex("undos"));
                msec = c.getLong(c.getColumnIndex("msec"));
                difficulty = c.getInt(c.getColumnIndex("difficulty"));
                autofill = c.getInt(c.getColumnIndex("autofill"));

                cv.clear();
                cv.put("difficulty", difficulty);
                cv.put("msec", msec);
                cv.put("games", games);
                cv.put("totalgames", totalgames);
                cv.put("tiles", tiles);
                cv.put("hints", hints);
                cv.put("undos", undos);
                cv.put("name", name);
                cv.put("autofill", autofill);

                db.insert("avgsscores", null, cv);
            } while (c.moveToNext());
        } // if
    } // restoreAvgScores

    /**
     * Closes the helper from open. Handles obtained through this object's own getWritableDatabase
     * or getReadableDatabase stay open.
     */
    @Override
    public void close() {
        helper.close();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // tables are created by ScoresDbHelper
    }

    /**
     * Both helpers use version 1, so schema creation and upgrades are left to ScoresDbHelper,
     * which open goes through.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
} // ScoresDatabase
