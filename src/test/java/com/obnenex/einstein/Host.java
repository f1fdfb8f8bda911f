package com.obnenex.einstein;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the host does for the tests: tell Robolectric about the sounds, run the looper, tap. */
final class Host {
    private Host() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric's MediaPlayer plays only media it has been told about; each sound outlasts any run,
     * so the looping music never piles up completions. The music starts from silence, as in a new process.
     */
    static void knowSounds() {
        // Every data source reports 600000 ms (ten minutes) of length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The sound state is static, so what an earlier test left behind is cleared first.
        SoundPlayer.stopPending = false;
        SoundPlayer.stopMusic();
    }

    /** Launches the app as the launcher does, with the sounds known. */
    static Einstein einstein() {
        knowSounds();
        return Robolectric.buildActivity(Einstein.class).setup().get();
    }

    static void idle() {
        // Runs the tasks posted to the main looper. Clicks and dialogs that post their work take
        // effect only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Launches the app, then starts Game the way the start dialog and Continue do, with the
     * difficulty extra.
     */
    static ActivityController<Game> game(int difficulty) {
        einstein();
        Intent intent = new Intent(app(), Game.class);
        // The tests pass 0 to 2 for a new game and -1 to reach the "No Game to Continue" path.
        intent.putExtra("com.obnenex.einstein.difficulty", difficulty);
        // visible() attaches the window, so the board is laid out and its cell rectangles have a
        // size before any tap.
        return Robolectric.buildActivity(Game.class, intent).setup().visible();
    }

    /** A finger on the board cell. */
    static void tap(Game game, int row, int col) {
        Rect cell = new Rect();
        game.boardView.computeCellRect(row, col, cell);
        // Only ACTION_DOWN is sent, at the cell's centre, so the board must act on the press
        // alone.
        game.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell.exactCenterX(), cell.exactCenterY(), 0));
        idle();
    }

    /** Presses a button of the newest alert dialog. */
    static void press(int which) {
        // `which` is one of the AlertDialog.BUTTON_* constants, and a dialog must be showing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    static final int YES = AlertDialog.BUTTON_POSITIVE;
}
