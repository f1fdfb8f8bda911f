/*
 * Creates and upgrades the einsteindb schema: tables for best scores, per-player averages, saved
 * puzzles and challenge scores. SQLiteOpenHelper calls onCreate when the file is new and onUpgrade
 * when the stored version is lower than the one given here. ScoresDatabase.open goes through this
 * class, so it builds the tables that the provider later reads.
 */
package com.obnenex.einstein;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class ScoresDbHelper extends SQLiteOpenHelper {

    ScoresDbHelper(Context context) {
        // Version 1; raising it would make the framework call onUpgrade, which discards all four
        // tables.
        super(context, "einsteindb", null, 1);
    } // ScoresDbHelper

    /***********************************************************************
     * onCreate/onUpgrade
     ***********************************************************************/
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table scores (_id integer primary key autoincrement, difficulty int not null, msec long not null, time string not null, tiles int not null, hints int not null, undos int not null, autofill int not null, name string); ");
        // avgsscores keeps running sums per difficulty and name (msec, tiles, hints, undos over
        // counted games) plus totalgames for started games, and the averages are derived when
        // read.
        db.execSQL("create table avgsscores (_id integer primary key autoincrement, difficulty int not null, msec long not null, games long not null, totalgames long not null, tiles int not null, hints int not null, undos int not null, autofill int not null,  name string); ");
        // puzzles holds saved games: grid, solution, row and column order, clues, counters, and
        // start, pause and play times.
        db.execSQL("create table puzzles (_id integer primary key autoincrement, puzzleid string not null, name string, difficulty int not null, complete int not null, challenge int not null, autofill int, gameimage blob, gamesolution string not null, gamegrid string not null, roworder string not null, colorder string not null, gameclues string not null, tiles int not null, hints int not null, undos int not null, starttime long not null, pausetime long, playtime long); ");
        db.execSQL("create table challscores (_id integer primary key autoincrement, puzzleid string not null, msec long not null, time string not null, tiles int not null, hints int not null, undos int not null, autofill int, name string); ");
    } // onCreate

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w("DbAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // The old tables are dropped here, and onCreate below creates them anew.
        if (oldVersion < 2) {
            db.execSQL("DROP TABLE IF EXISTS scores");
            db.execSQL("DROP TABLE IF EXISTS avgsscores");
            db.execSQL("DROP TABLE IF EXISTS puzzles");
            db.execSQL("DROP TABLE IF EXISTS challscores");
        } // if oldVersion < 2

        onCreate(db);
    } // onUpgrade

} // ScoresDbHelper
