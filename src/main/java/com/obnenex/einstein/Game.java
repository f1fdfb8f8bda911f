package com.obnenex.einstein;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obnenex.einsteinlite.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Random;

public class Game extends Activity
{
    static final String DIFF_PREF = "einstein diff";
    static final String SOLUTION_PREF = "einstein solu";
    static final String WORK_PREF = "einstein work";
    static final String CLUE_PREF = "einstein clues";

    public static GameFlags highlight = new GameFlags();
    public static TipDialog tracker = new TipDialog();

    // tile images: six per attribute row, followed by the three relation symbols
    static int[] tileDrawables = {R.drawable.smn1, R.drawable.smn2, R.drawable.smn3, R.drawable.smn4, R.drawable.smn5,
            R.drawable.smn6, R.drawable.smaa, R.drawable.smab, R.drawable.smac, R.drawable.smad, R.drawable.smae,
            R.drawable.smaf, R.drawable.smd1, R.drawable.smd2, R.drawable.smd3, R.drawable.smd4, R.drawable.smd5,
            R.drawable.smd6, R.drawable.smp1, R.drawable.smp2, R.drawable.smp3, R.drawable.smp4, R.drawable.smp5,
            R.drawable.smp6, R.drawable.smr1, R.drawable.smr2, R.drawable.smr3, R.drawable.smr4, R.drawable.smr5,
            R.drawable.smr6, R.drawable.sms1, R.drawable.sms2, R.drawable.sms3, R.drawable.sms4, R.drawable.sms5,
            R.drawable.sms6, R.drawable.rulco, R.drawable.ruldi, R.drawable.rulnx};

    PuzzleView boardView;

    public int difficulty = 2;

    protected int[][][] candidates = new int[6][6][6];
    protected int[][] solution = new int[6][6];

    protected boolean dirty = false;
    protected LinkedList<int[][][]> history = new LinkedList<int[][][]>();
    protected int starterCount = 0;
    protected int undoCount = 0;
    protected int hintCount = 0;
    public  LinkedList<Clue> clues = new LinkedList<Clue>();

    private Context context;

    public  boolean allCorrect = true;

    public int gridSize = 6;
    public int rowCount = 6;

    private boolean howToOpened = false;
    public  boolean changedInPass = false;

    public Configuration configuration;

    public TableRow clueRow0, clueRow1, clueRow2, clueRow3, clueRow4, clueRow5;
    public LinearLayout clueColumn0;

    public float density;
    public float panelHeight;

    public long startTime, pauseTime, finishTime, playTime;

    public int tileHeight;
    public int tileWidth;
    public int columnsPerRow;

    /**
     * Values are appended with no separator, so every value must be a single digit 0 to 9 for the
     * parse methods to read it back.
     */
    private static String serialize(int[] array)
    {
        StringBuilder sbuf = new StringBuilder();
        for (int val:array) sbuf.append(val);
        return sbuf.toString();
    }

    /**
     * Always writes all 36 cells regardless of gridSize and rowCount, so saved strings have a
     * fixed length.
     */
    private static String serialize(int[][] array)
    {
        StringBuilder sbuf = new StringBuilder();
        for (int row=0;row<6;row++)
            for (int col=0;col<6;col++)
                sbuf.append(array[row][col]);
        return sbuf.toString();
    }

    /**
     * Always writes 6*6*6 = 216 digits, matching the fixed size parseCandidates reads.
     */
    private static String serialize(int[][][] array)
    {
        StringBuilder sbuf = new StringBuilder();
        for (int row=0;row<6;row++)
            for (int col=0;col<6;col++)
                for (int val:array[row][col]) sbuf.append(val);
        return sbuf.toString();
    }

    /**
     * Writes 8 single digits per clue. Note the order is pos1, attr1, pos3, attr3, pos2, attr2,
     * which differs from the field names' numbering; parseClues passes them back to the
     * constructor in this same order, so both sides must change together. Any field value above 9
     * would take two characters and break the fixed width.
     */
    private static String serializeClues(LinkedList clues)
    {
        StringBuilder sbuf = new StringBuilder();
        ListIterator iter = clues.listIterator();
        while (iter.hasNext())
        {
            Clue clue = (Clue) iter.next();
            sbuf.append(clue.type);
            sbuf.append(clue.weight);
            sbuf.append(clue.pos1);
            sbuf.append(clue.attr1);
            sbuf.append(clue.pos3);
            sbuf.append(clue.attr3);
            sbuf.append(clue.pos2);
            sbuf.append(clue.attr2);
        }
        return sbuf.toString();
    }

	private void startGame(int i)
	{
	      switch (i)
	      {
	    	  case -1: //CONTINUE
              // The difficulty is stored as a decimal string and only its first character is read,
              // which works because valid levels are single digits. The default "6" matches no
              // case below, so the grid keeps its field defaults of 6 by 6.
              difficulty = getPreferences(0).getString(DIFF_PREF, "6").charAt(0) - '0';

              switch (difficulty)
              {
                  case 2 : gridSize = 6;  rowCount = 6;  break;
                  case 0 : gridSize = 5;  rowCount = 4;  break;
                  case 1 : gridSize = 5;  rowCount = 5;  break;
                  default:
                      break;
              }

	    		// Each default string is only read when no game was ever saved; the default
	    		// solution starts with 9, so a first Continue reports that there is no game.
	    		solution = parseSolution(getPreferences(0).getString(SOLUTION_PREF, "912345012345012345012345012345012345"));
	    		// A 9 cannot occur in a real solution, since tiles run 0 to 5, so it works as the
	    		// "finished" marker. showFinish writes it into solution[0][0] on a win and
	    		// saveState then persists it.
	    		if (solution[0][0] == 9) // dummy solution indicates last game is finished
	    		{
	            	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	            	alertDialog.setTitle("No Game to Continue");
	    	        alertDialog.setMessage("There is no game in progress to continue.");
	    	        alertDialog.setButton("Ok", new NullClickListener(this));
                    alertDialog.setOnDismissListener(new GameDismissListener(this));
	    	        alertDialog.show();
	    		} // end if dummy solution

	    		clues = parseClues(getPreferences(0).getString(CLUE_PREF, "11111111"));
	    		// The default work string is built from the current rowCount and gridSize, so it
	    		// only covers the active rows and columns.
	    		candidates = parseCandidates(getPreferences(0).getString(WORK_PREF, serialize(createCandidates())));
	    		starterCount = Prefs.getSavedStarters(this);
	    		hintCount = Prefs.getHintCount(this);
	    		undoCount = Prefs.getUndoCount(this);
              startTime = Prefs.getStartTime(this);
              pauseTime = Prefs.getPauseTime(this);
              playTime = Prefs.getPlayTime(this);
              Log.d("Einstein", "playtime: starttime: " + startTime);
              Log.d("Einstein", "playtime: pausetime: " + pauseTime);
              Log.d("Einstein", "playtime: playtime: " + playTime);
              // The saved play time is carried over by moving startTime back by that amount. For
              // example, 90000 ms already played and a clock of 500000 gives startTime 410000, so
              // later "now - startTime" differences still include the earlier 90 seconds.
              pauseTime = startTime = SystemClock.elapsedRealtime() - playTime;
              Prefs.setStartTime(this, startTime);
              Log.d("Einstein", "playtime: starttime: " + startTime);
	    		break;

	    	  case 1: //NORMAL
	    		  difficulty = 1;
	    		  gridSize = 5;
	    		  rowCount = 5;
	    		  solution = generateSolution();
	    		  clues = generateClues();   
	    		  starterCount = Prefs.getStarters(this);
	    		  Prefs.setSavedStarters(this, starterCount);
	    		  hintCount = 0;
	    		  undoCount = 0;
	    		  startTime = SystemClock.elapsedRealtime(); 
	    		  Prefs.setStartTime(this, startTime);
	    		  pauseTime = startTime;
	    		  playTime = 0;
	    		  break;

	    	  case 2: //HARD
	    		  difficulty = 2;
	    		  gridSize = 6;
	    		  rowCount = 6;
	    		  solution = generateSolution();
	    		  clues = generateClues();   
	    		  starterCount = Prefs.getStarters(this);
	    		  Prefs.setSavedStarters(this, starterCount);
	    		  hintCount = 0;
	    		  undoCount = 0;
	    		  startTime = SystemClock.elapsedRealtime();
	    		  Prefs.setStartTime(this, startTime);
	    		  pauseTime = startTime;
	    		  playTime = 0;	    		  
	    		  break;

	    	  case 0: //EASY
	    		  difficulty = 0;
	    		  gridSize = 5;
	    		  rowCount = 4;
	    		  solution = generateSolution();
	    		  clues = generateClues();   
	    		  starterCount = Prefs.getStarters(this);
	    		  Prefs.setSavedStarters(this, starterCount);
	    		  hintCount = 0;
	    		  undoCount = 0;
	    		  startTime = SystemClock.elapsedRealtime(); 
	    		  Prefs.setStartTime(this, startTime);
	    		  pauseTime = startTime;
	    		  playTime = 0;	    		  
	    		  break;
	      }
	}

    /**
     * Expects at least 36 digits, row-major: character row*6+col holds the tile for that attribute
     * row and position. A shorter string throws StringIndexOutOfBoundsException.
     */
    private static int[][] parseSolution(String soluString)
    {
        int[][] solu       = new int[6][6];

        for (int row=0;row<6;row++)
            for (int col=0;col<6;col++)
                solu[row][col] = soluString.charAt(row * 6 + col) - '0';

        return solu;
    }

    /**
     * Expects at least 216 digits, one per cell and tile: index row*36 + col*6 + tile. For example
     * row 1, col 2, tile 3 is character 51.
     */
    private static int[][][] parseCandidates(String workString)
    {
        int[][][] work     = new int[6][6][6];

        for (int row=0;row<6;row++)
            for (int col=0;col<6;col++)
                for (int tile = 0; tile < 6; tile++)
                    work[row][col][tile] = workString.charAt(row * 6 * 6 + col * 6 + tile) - '0';

        return work;
    }

    /**
     * Rows beyond rowCount and columns beyond gridSize keep their identity values. Each active row
     * is shuffled by 13 random swaps among its first gridSize entries, so every row stays a
     * permutation of 0 to gridSize-1.
     */
    private int[][] generateSolution()
    {
        int[][] soluRow   = {{0,1,2,3,4,5},{0,1,2,3,4,5},{0,1,2,3,4,5},{0,1,2,3,4,5},{0,1,2,3,4,5},{0,1,2,3,4,5}};
        int     randIndex1;
        int     randIndex2;
        int     temp;

        Random rand = new Random(); // seed with system time

        for (int row = 0; row < rowCount; row++)
        {
            for (int i = 0; i < 13; i++) // randomly swap 13 random pairs
            {
                randIndex1 = rand.nextInt(gridSize); // does not include upper bound
                randIndex2 = rand.nextInt(gridSize);
                temp = soluRow[row][randIndex1];
                soluRow[row][randIndex1] = soluRow[row][randIndex2];
                soluRow[row][randIndex2] = temp;
            }
        }
        return soluRow;
    }

    /**
     * Marks every tile as possible for every active cell; cells outside rowCount by gridSize stay
     * 0 so they never count as candidates.
     */
    final int[][][] createCandidates()
    {
        int[][][] newCandidates = new int[6][6][6];

        for (int row = 0; row < rowCount; row++)
        {
            for (int col = 0; col < gridSize; col++)
            {
                for (int tile = 0; tile < gridSize; tile++) { newCandidates[row][col][tile] = 1; }
            }
        }
        return newCandidates;
    }

    /**
     * Counts the columns in the given row that have exactly one remaining tile. The first index of
     * matrix is the row, the second the column.
     */
    protected int countSingles(int row, int[][][] matrix)
    {
        int count = 0;

        for (int i = 0; i < gridSize; i++)
        {
            int j = 0;
            for (int k = 0; k < gridSize; k++) if (matrix[row][i][k] == 1) { j++; }
            if (j == 1) { count++; } // this position has only one tile candidate
        }
        return count;
    }

    /**
     * Each clue takes exactly 8 digit characters, in the order written by serializeClues. A length
     * that is not a multiple of 8 throws when the last partial record is read.
     */
    protected LinkedList parseClues(String clueString)
    {
        LinkedList newList = new LinkedList();

        for (int i = 0; i < clueString.length(); i += 8)
        {
            newList.add(new Clue(this, clueString.charAt(i) - '0', clueString.charAt(i+1) - '0',
                                       clueString.charAt(i+2) - '0', clueString.charAt(i+3) - '0',
                                       clueString.charAt(i+4) - '0', clueString.charAt(i+5) - '0',
                                       clueString.charAt(i+6) - '0', clueString.charAt(i+7) - '0'));
            // Clue images depend on solution, so the solution must be parsed before the clues;
            // startGame keeps that order.
            loadClueImage((Clue) newList.getLast());
        }
        return newList;
    }

    // Save game state so that the user does not lose anything
    // if the game process is killed while we are in the
    // background.
    protected void saveState() // Save candidate matrix, clues, difficulty in a preferences object
    {
        getPreferences(0).edit().putString(DIFF_PREF,  Integer.toString(difficulty)).apply();
        getPreferences(0).edit().putString(SOLUTION_PREF, serialize(solution)).apply();
        getPreferences(0).edit().putString(WORK_PREF, serialize(candidates)).apply();
        getPreferences(0).edit().putString(CLUE_PREF, serializeClues(clues)).apply();

        Prefs.setHintCount(this, hintCount);
        Prefs.setUndoCount(this, undoCount);

        pauseTime = SystemClock.elapsedRealtime();

        Prefs.setPauseTime(this, pauseTime);

        playTime = pauseTime - startTime;

        Prefs.setPlayTime(this, playTime);

        Log.d("Einstein", "playtime: pausetime: " + pauseTime);
        Log.d("Einstein", "playtime: playtime: " + playTime);

    }

    /**
     * Repeats until a full sweep changes nothing, since each elimination can create a new single.
     * Terminates because candidates are only ever removed.
     */
    protected void propagate(int row)
    // constrain all cells in this row of grid, to move constraint propagation
    // to other rows and columns.
    {
        boolean change = true;

        while (change)
        {
            change = false;
            for (int tile = 0; tile < gridSize; tile++)
            {
                // Called twice with the same arguments; the second call returns the same position
                // because nothing changed in between.
                if (findSingleCandidate(row, tile) != -1) // found unique position for this tile
                {
                    if (eliminateOthers(row, findSingleCandidate(row, tile), tile))
                        change = true;
                }
            }

            for (int pos = 0; pos < gridSize; pos++)
            {
                if (isResolved(row, pos)) // found unique tile candidate in position
                {
                    if (eliminateOthers(row, pos, getSolvedValue(row, pos)))
                        change = true;
                }
            }
        }
    }

    /**
     * Scans from the end of the clue list, where positive clues sit, to see if this cell was given
     * at the start; such a cell cannot be reset.
     */
    protected void showKeypad(int row, int col) // tile
    {
        ListIterator iter  = clues.listIterator(clues.size());
        Clue         clue  = null;
        int[]        used  = getCandidates(row, col);

        Log.d("Einstein", "showKeypad: used=" + serialize(used));

        boolean canceler = false;

        clearHighlight();

        while (iter.hasPrevious() && canceler == false)
        {
        	clue = (Clue) iter.previous();
        	if (clue.type != 5) break; // we're looking for positive clues only
        	if (clue.attr1 == row && clue.pos1 == col) canceler = true;
        } // end while

        if (isResolved(row, col)) // solved tile: offer a reset
        {
        	if (canceler == false)
        	{
            	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            	alertDialog.setTitle("Reset Solved Tile?");
            	alertDialog.setMessage("Do you want to reset this tile?");
                alertDialog.setButton("Yes", new FillRowClickListener(this, row, col));
                
                alertDialog.setButton2("No", new SilentClickListener(this));
        		alertDialog.setOnDismissListener(new RedrawOnDismissListener(this));
        		alertDialog.show();
        	} // end if !canceler
        } 
        else // show keypad
        { // used flags the remaining tile candidates of this cell,
          // passes it into the keypad dialog
          Dialog d = new KeypadDialog(this, used, row, col, boardView);
          d.setOnDismissListener(new RefreshOnDismissListener(this));
          d.show();
        } // end else show keypad

    } // end showKeypad method

    /**
     * Any nonzero flag is stored as 1 so the matrix only ever holds 0 or 1, which isCandidate and
     * the serializers rely on.
     */
    protected void setCandidate(int row, int pos, int cand, int flag) // erase or place tile candidate
    {
        int aFlag = flag;
        if (aFlag != 0) aFlag = 1; // normalize flag
   
        candidates[row][pos][cand] = aFlag;

    } // end setCandidate

    @Override
    public boolean onCreateOptionsMenu(Menu m) // called when menu button pressed
    {
        super.onCreateOptionsMenu(m);
        MenuInflater inflater = getMenuInflater();        
        inflater.inflate(R.menu.gamemenu, m);
        return true;
    }

    public void clearHighlight() {
        // clear the highlighted cell and clue button
        Rect targetRect = new Rect();
        highlight.active = false;
        boardView.computeCellRect(highlight.row, highlight.col, targetRect);
        boardView.invalidate(targetRect);
        ((ImageButton)findViewById(highlight.clueIndex)).setBackgroundDrawable(null);
    }
    
    protected void setHighlight(int row, int col, boolean positive)
    {
        highlight.col = col;
        highlight.row = row;
        highlight.active  = true;
        highlight.positive  = positive;
    }

    /**
     * i is the row, j the position, k the tile to keep. Returns true if any candidate was removed,
     * which is what stops the loop in propagate.
     */
    protected boolean eliminateOthers(int i, int j, int k)
    // In a row of tiles, erase other candidates for that position, then all other candidates for that tile.
    {
        boolean change = false;
        int w, x;
        for (w=0; w < gridSize; w++)
        {
            if (w == j) // for the passed position...
            {
                for (x=0; x < gridSize; x++)
                {
                    if (x != k) // erase all other tiles from this position
                    {
                        if (isCandidate(i, w, x))
                        {
                            setCandidate(i, w, x, 0);
                            change = true; // work has changed, if only a little
                        }
                    }
                }
            }
            else // for the other positions...
            {   // ...erase the passed tile
                if (isCandidate(i, w, k))
                {
                    setCandidate(i, w, k, 0);
                    change = true; // work has changed
                }
            }
        }
        return change;
    }

    /**
     * Types 1 to 3 draw the two tiles with the relation symbol at index 36, 37 or 38 between them;
     * type 4 puts a third tile in the middle. Tile images sit at index 6*row + tile, for example
     * row 2 tile 3 is index 15.
     */
    protected void loadClueImage(Clue clue)
    {
        switch (clue.type)
        {
            case 1: // stick the 3 images together
                clue.image = combineImages(tileDrawables[6*clue.attr1 + solution[clue.attr1][clue.pos1]],
                        tileDrawables[36],
                        tileDrawables[6*clue.attr2 + solution[clue.attr2][clue.pos2]]);
                break;
            case 2: // stick the 3 images together
                clue.image = combineImages(tileDrawables[6*clue.attr1 + solution[clue.attr1][clue.pos1]],
                        tileDrawables[37],
                        tileDrawables[6*clue.attr2 + solution[clue.attr2][clue.pos2]]);
                break;
            case 3: // stick the 3 images together
                clue.image = combineImages(tileDrawables[6*clue.attr1 + solution[clue.attr1][clue.pos1]],
                        tileDrawables[38],
                        tileDrawables[6*clue.attr2 + solution[clue.attr2][clue.pos2]]);
                break;
            case 4: // stick the 3 images together, third tile in the middle
                clue.image = combineImages(tileDrawables[6*clue.attr1 + solution[clue.attr1][clue.pos1]],
                        tileDrawables[6*clue.attr3 + solution[clue.attr3][clue.pos3]],
                        tileDrawables[6*clue.attr2 + solution[clue.attr2][clue.pos2]]);
                break;
            default: // positive clue, no image
                break;
        }
    }

    /**
     * On a win solution[0][0] becomes 9, which saveState then stores as the finished marker for
     * Continue.
     */
    protected void showFinish(boolean isCorrect)
    // Open the finish dialog to congratulate the winner or
    // notify the player that a mistake was made.
    {
        Log.d("Einstein", "showFinish: correct=" + isCorrect);

        finishTime = SystemClock.elapsedRealtime();
        playTime = finishTime - startTime;

        Dialog dialog = new FinishDialog(context, this, isCorrect);

        dialog.setOwnerActivity(this);
        
        if (isCorrect)
        {
            dialog.setOnDismissListener(new FinishOnDismissListener(this));
            SoundPlayer.playSound(this, R.raw.fanfare);
            solution[0][0] = 9;
        }
        else 
        {
            SoundPlayer.playSound(this, R.raw.frighten);
            dialog.setTitle(R.string.fail_title);
        }

        dialog.show();
        
    } // end showFinish method
    
    /**
     * Applies every clue in repeated passes until a whole pass changes nothing, then reports
     * whether every active cell is down to one tile. The candidate matrix is changed in place, so
     * callers reset it before each check.
     */
    protected boolean checkClues(LinkedList clues)
    // Check whether the passed clue list is sufficient to guarantee a unique
    // solution. Uses board state "candidates", so always call eg. this.checkClues(this.clues);
    {
        boolean lastPass  = false;
        boolean unique    = true;

        while (lastPass == false)
        {
            changedInPass = false;
            ListIterator iter = clues.listIterator();
            while (iter.hasNext())
            {
                if (((Clue)iter.next()).apply())
                { // the clue modified the candidate matrix
                    changedInPass = true; // work done
                }
            }
            lastPass = !changedInPass; // stop once a pass changes nothing
        }

        // every cell must have exactly one tile candidate left
        for (int row=0; row < rowCount; row++)
        {
            for (int pos=0; pos < gridSize; pos++)
            {
                unique = unique && isResolved(row, pos);
            }
        }
        return unique;
    } // end checkClues

    protected int checkProgress()
    // Test whether puzzle is complete or a mistake has been made. 
    // If puzzle is solved correctly, return 1, incorrectly, return -1, else return 0.
    {
        int result = 0;
        allCorrect = true;
        int solvedCount = 0;

        for (int row=0; row < rowCount; row++)
        {
           for (int pos=0; pos < gridSize; pos++)
           {
              if (isResolved(row, pos))
              {
                  solvedCount++;
                  if (getSolvedValue(row, pos) != solution[row][pos]) // this cell is solved falsely
                  {
                    allCorrect = false; // so a false solution was found...
                  }
              }
           }
        }
        // For example a 5-by-5 board (Normal) needs 25 solved cells before a verdict is given; one
        // open cell keeps the result at 0.
        if (solvedCount == rowCount * gridSize)
        {
            if (allCorrect == true)
            {
                result = 1;
            }
            else
            {
                result = -1;
            }
        }
        return result;
    } // end checkProgress method
    
    
    /**
     * Returns a column only when exactly one column in that row still allows the tile.
     */
    protected int findSingleCandidate(int row, int tile)
    // Return the single remaining position for TILE in ROW,
    // if only one remains. Else return -1.
    {
        int result = -1;
        int count = 0;
        for (int pos = 0; pos < gridSize; pos++)
        {
            if (isCandidate(row, pos, tile))
            {
                count++;
                result = pos;
            }
        }
        if (count != 1) result = -1;
        return result;
    }

    /**
     * Out-of-range indexes return false instead of throwing, so callers can probe beyond the
     * active grid.
     */
    protected boolean isCandidate(int row, int pos, int tile)
    // Tell whether tile is a candidate for the position.
    {
        boolean result;

        if (row < 0 || row >= rowCount || pos < 0 || pos >= gridSize || tile < 0 || tile >= gridSize)
        {
            result = false; // invalid indexes passed in
        }
        else
        {
            if (candidates[row][pos][tile] == 1) result = true; else result = false;
        }
        return result;
    } // end if isCandidate

    protected void toggleCandidate(int row, int pos, int tile) { // toggle candidates
        if (candidates[row][pos][tile] == 1) {
            candidates[row][pos][tile] = 0;  // kill this candidate
        } else candidates[row][pos][tile] = 1; // set this candidate
    }

    /**
     * Stops counting at a second candidate; zero candidates also gives false.
     */
    protected boolean isResolved(int row, int pos)
    // Tell whether the person position tile has only one candidate.
    {
        boolean result = false;
        int count = 0;

        for (int tile = 0; tile < gridSize; tile++)
        {   // There can only be one counted
            if (candidates[row][pos][tile] == 1 && ++count > 1) break;
        }

        if (count == 1) result = true;

       return result;
    } // end if only one candidate exists

    /**
     * Returns the last candidate found, which is the only one because isResolved was checked
     * first.
     */
    protected int getSolvedValue(int row, int pos)
    // Return the remaining tile if the position is fully solved, else -1.
    {
        int soluTile = -1;

        if (isResolved(row, pos))
        {
           for (int tile = 0; tile < gridSize; tile++)
           {
               if (candidates[row][pos][tile] == 1) soluTile = tile;
           }
        }
        return soluTile;
    }

    /**
     * All three images are placed using the left image's size, so they are expected to be the same
     * size.
     */
    public Bitmap combineImages(int id1, int id2, int id3)
    {
        Resources resources = getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        Bitmap left = BitmapFactory.decodeResource(resources, id1, options);
        Bitmap middle = BitmapFactory.decodeResource(resources, id2, options);
        Bitmap right = BitmapFactory.decodeResource(resources, id3, options);
        int height = left.getHeight();
        int width = left.getWidth();
        Bitmap combineBitmap = Bitmap.createBitmap(width * 3, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combineBitmap);
        canvas.drawBitmap(left, 0, 0, null);
        canvas.drawBitmap(middle, width, 0, null);
        canvas.drawBitmap(right, width * 2, 0, null);
        return combineBitmap;
    }

    public void showHint()
    {
        HorizontalScrollView clueScroll = (HorizontalScrollView) findViewById(R.id.clue_scroll);
        ImageButton hintButton  = new ImageButton(Game.this);
        Rect targetRect    = new Rect();
        hintCount++;
        clearHighlight();
        checkBoard();
        boardView.computeCellRect(highlight.row, highlight.col, targetRect);
        boardView.invalidate(targetRect);

        if (highlight.active)
        {
            hintButton = (ImageButton) findViewById(highlight.clueIndex); // color the clue button

            if (highlight.positive) hintButton.setBackgroundResource(R.drawable.hintlightp);
            else hintButton.setBackgroundResource(R.drawable.hintlightn);

            TableLayout clueTable = (TableLayout) findViewById(R.id.clue_table);

            // Clue pages exclude starter clues because positive clues get no button.
            int pages = (int) Math.ceil((float)(clues.size() - starterCount)/(float)columnsPerRow);
            // With a single page this divides by zero; in float that gives NaN or infinity instead
            // of an exception.
            float pagePos = (float) (highlight.clueIndex / columnsPerRow) / (float) (pages - 1);
            int scrollPos = (int) (pagePos * (clueTable.getWidth() - clueScroll.getWidth()));

            clueScroll.scrollTo(scrollPos, 0);

        } else hintButton.setBackgroundDrawable(null); // unset the highlight button background
    } // end showHint

    /**
     * Reports a mistake if a solved cell differs from the solution or an unsolved cell has lost
     * its correct tile. Otherwise it marks the first clue that can deduce something, preferring a
     * positive one.
     */
    protected void checkBoard() // check if there are any forced moves available
    // First check every solved cell against the stored solution and that the
    // solution is still a candidate of every unsolved cell.
    // Then flag up a clue that gives useful information.
    {
        ListIterator iter = clues.listIterator();
        highlight.active = false;

        int row, pos;

        for (pos = 0; pos < gridSize; pos++)
        {
            for (row = 0; row < rowCount; row++)
            {
                if (isResolved(row, pos))
                {
                    if (getSolvedValue(row, pos) != solution[row][pos]) // wrong tile solved
                    {
                        showFinish(false);
                        return;
                    }
                }
                else // tile is not resolved
                { // check if current solution is not an available candidate
                    if (candidates[row][pos][solution[row][pos]] == 0) // current sol'n is not candidate
                    {
                        showFinish(false);
                        return;
                    }
                }
            }
        }

        while (iter.hasNext())
        {
            Clue clue = (Clue)iter.next();
            if (clue.deduce()) // clue gives useful information!
            {
                highlight.active = true;
                highlight.clueIndex = iter.previousIndex(); // clue that gives you the information
                // highlight.positive is set by deduce itself, so a non-positive deduction keeps
                // the scan going and a later clue may replace the index.
                if (highlight.positive) break; // a positive clue was found, so stop.
                // else keep deducing
            } // end if clue gives useful info
        } // end while iter.hasNext()

    } // end checkBoard()

    protected int[] getCandidates(int row, int pos)
    {
        return candidates[row][pos];
    }

    /**
     * Starts from starter clues that already give a unique solution, then removes each
     * non-positive clue whose absence still leaves a unique solution.
     */
    protected LinkedList generateClues()
    {
        candidates = createCandidates();
        LinkedList kelues = buildStarterClues();

        ListIterator iter;
        ListIterator iter1 = kelues.listIterator();

        // drop every non-positive clue that is not needed for a unique solution
        Clue clue;
        LinkedList noWeenieClues;

        while (iter1.hasNext())
        {
            clue = (Clue)iter1.next();

            if (clue.type != 5)
            {   // this clue is not positive, safe to test away
                // Tests a copy so the list being iterated is not changed; the clue is only removed
                // through iter1, which keeps the iterator valid.
                noWeenieClues = (LinkedList)kelues.clone();
                noWeenieClues.remove(clue); // drop one clue from the stack to see if it still solves
                // checkClues empties candidates as it solves, so each trial needs a fresh matrix.
                candidates = createCandidates();
                if (checkClues(noWeenieClues))  // remaining clues solve without this clue
                {
                    iter1.remove();
                }
            } // end if clue is not positive
        } // end while clues remain to be checked

        candidates = createCandidates(); // reinitialize candidate matrix; it may have been emptied
        LinkedList newClues = (LinkedList)kelues.clone();
        kelues.clear();

        // order the clues by type, positive clues last
        int type = 1;

        // Rebuilds the list ordered by type 1 to 5, so positive clues end up last. showKeypad
        // relies on that when it scans backwards from the end and stops at the first non-positive
        // clue.
        while (type < 6)
        {
            iter = newClues.listIterator();
            while (iter.hasNext())
            {
                clue = (Clue)iter.next();
                loadClueImage(clue);

                if (clue.type == type)
                {
                    kelues.add(clue);
                    // Positive clues are given facts, so they are applied to the fresh matrix as
                    // the player's starting board.
                    if (type == 5) clue.apply(); // apply positive clues as they go
                }
            }
            type++;
        }

        return kelues;
    }

    /**
     * Picks the configured number of positive clues at random, then adds pairs of random clues
     * until checkClues reports a unique solution.
     */
    protected LinkedList buildStarterClues()
    {
        LinkedList kelues        = new LinkedList();
        LinkedList stack         = new LinkedList();

        int        sum           = 0;
        int        i             = 0;
        int        temp          = 0;

        Random rand = new Random(); // creates new random or resets sequence if already created
        boolean redeal   = true;

        int[] guys       = {0,0,0,0,0,0,0,0,0}; // positive clues per attribute row

        i = Prefs.getStarters(this);
        sum = rowCount * gridSize;

        for (int row=0; row < rowCount; row++)
        {
            for (int tile=0; tile < gridSize; tile++)
            {
                stack.add(new Clue(this, 5, 1, tile, row, 0, 0, 0, 0));
            }
        }

        // The starter count from Prefs fixes how many positive clues are drawn; sum is always the
        // current size of stack so nextInt stays in range.
        while (i-- > 0)
        {
            temp = rand.nextInt(sum);   // rand is a number from 0 to sum-1
            kelues.addFirst(stack.get(temp));
            int attr = ((Clue)stack.get(temp)).attr1;
            // Once an attribute row reaches gridSize-2 positive clues, all its remaining clues are
            // dropped from the pool. For example with gridSize 6 a row gets at most 4.
            if (++guys[attr] > gridSize - 3)
            { // this row has too many positive clues, so remove
                ListIterator iter = stack.listIterator();
                Clue nimby = null;
                while (iter.hasNext())
                {
                    nimby = (Clue)iter.next();
                    if (nimby.attr1 == attr)
                    {
                        iter.remove();
                        sum--; 
                    }
                }
            }
            else
            {
                stack.remove(temp);
                sum--;
            }
        } // no attribute row gets more than gridSize-3+1 positive clues

        while (redeal == true)
        {
            // Two clues are added per round, and each round checks from the starting candidate
            // matrix left by the caller.
            kelues.addFirst(new Clue(this));
            kelues.addFirst(new Clue(this));
            redeal = !checkClues(kelues);  // keep adding until the solution is unique
        }

        return kelues;
    }

    /**
     * Called after every change to candidates; it also persists state, so a killed process resumes
     * at the latest move.
     */
    protected void pushHistory()
    // Push a snapshot of the candidate matrices to the history stack.
    // These are saved by value to avoid multiple references to the same object.
    {
        int[][][] snapshot = new int[6][6][6];

        for (int i = 0; i < rowCount; i++)
        {
            for (int j = 0; j < gridSize; j++)
            {
                for (int k = 0; k < gridSize; k++)
                {
                    snapshot[i][j][k] = candidates[i][j][k];
                }
            }
        }
        history.add(snapshot); // linked list adds objects to back of list

        // Keeps at most 13 snapshots, so only the last 12 moves can be undone.
        if (history.size() > 13) history.removeFirst(); // get rid of oldest entry

        saveState(); // have to do this whenever the candidate matrix is changed!
    } // end pushHistory method

    public void confirmRestart()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(R.string.reset_title);
        alertDialog.setMessage("Are you sure you want to restart the game?");
        alertDialog.setButton("Yes", new GameResetListener(this));
        alertDialog.setButton2("No", new QuietClickListener(this));
        alertDialog.show();

    } // end confirmRestart method

    /**
     * The newest snapshot is the current board, so undo drops it and restores the one before. At
     * least one entry always remains.
     */
    public void undo() // Return to previous state, stored in History stack
    {   // The history stack is incremented whenever the candidate matrix is modified
        clearHighlight();
        // Counted even when nothing can be undone.
        undoCount++;

        if (history.size() > 1) // must keep around 1 to avoid error
        {
            history.removeLast();

            if (history.size() > 0)
            {
                for (int i = 0; i < rowCount; i++)
                {
                    for (int j = 0; j < gridSize; j++)
                    {
                        for (int k = 0; k < gridSize; k++)
                        {   // set candidates to last stored version
                           candidates[i][j][k] = history.getLast()[i][j][k];
                        }
                    }
                } // end storing for loop
            } // end if history size greater than zero
            boardView.invalidate(); // force re-paint of main views
        } // end if history size > 1
    } // end undo method

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch (item.getItemId())
        {
            case R.id.hint:
                showHint();
                break;
            case R.id.undo:
                undo();
                break;
            case R.id.reset:
                confirmRestart();
                break;
            case R.id.howto:
                SoundPlayer.stopPending = true;
                howToOpened = true;
                Intent intent = new Intent(Game.this, How.class);
                startActivity(intent);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Play time is saved before state, and the activity finishes unless it is only pausing for the
     * How-to screen.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        Log.d("Einstein", "onPause");

        pauseTime = SystemClock.elapsedRealtime();

        Prefs.setPauseTime(this, pauseTime);

        playTime = pauseTime - startTime;

        Prefs.setPlayTime(this, playTime);

        Log.d("Einstein", "playtime: pausetime: " + pauseTime);
        Log.d("Einstein", "playtime: playtime: " + playTime);

        SoundPlayer.stopMusic();

        clearHighlight();
        saveState();

        if (howToOpened == false)
        {
            if (Prefs.isKeepAwake(this))
            {
                // The wake lock is only created when keep-awake was on in onCreate; it is released
                // only when the activity finishes.
                wakeLock.release();
            }
            finish();
        }
        else
        {
            howToOpened = false;
        }

    }

    protected PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        Log.d("Einstein", "onCreate");

        context = getBaseContext();

        highlight = new GameFlags(); // no hint left over from an earlier game

        difficulty = getIntent().getIntExtra("com.obnenex.einstein.difficulty", 0);
        getIntent().getIntExtra("com.obnenex.einstein.starters", 9);

        configuration = getResources().getConfiguration();

        if (Prefs.isKeepAwake(this))
        {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
            wakeLock.acquire();
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC); // volume keys control the music stream

        if (Prefs.isShowActionBar(this) == false)
        {
            // Window features must be requested before setContentView, which happens further down.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        else
        {
            if (Build.VERSION.SDK_INT >= 11)
            {
               requestWindowFeature(Window.FEATURE_ACTION_BAR);
            }
        }

        // Must run before pushHistory so the first snapshot is the starting board.
        startGame(difficulty); // sets configuration-specific boardgame parameters

        pushHistory();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Clue buttons are about 1.9 by 3.9 times 24.66 dp; at density 2 that is 93 by 192 pixels.
        tileHeight = (int) ((24.66 * displayMetrics.density) * 1.9);
        tileWidth = (int) ((24.66 * displayMetrics.density) * 3.9);

        setContentView(R.layout.game);

        LinearLayout mainPanel = (LinearLayout) findViewById(R.id.main_panel);
        boardView = new PuzzleView(this);
        mainPanel.addView(boardView);

        density = displayMetrics.density;

        if (difficulty == 0)
        {
            panelHeight = displayMetrics.heightPixels - (int) (0.8 * displayMetrics.widthPixels);
        }
        else
        {
            panelHeight = displayMetrics.heightPixels - displayMetrics.widthPixels;
        }
        if (Einstein.isLite) panelHeight -= AdSize.BANNER.getHeightInPixels(this);
        if (Prefs.isShowActionBar(this)) panelHeight -= (int) (50 * density);

        // For example 600 pixels of panel and 93-pixel tiles give 6 rows, the upper limit.
        columnsPerRow = (int) (panelHeight / tileHeight);

        if (columnsPerRow < 2) columnsPerRow = 2; // minimum number of clue rows
        if (columnsPerRow > 6) columnsPerRow = 6; // maximum number of clue rows

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            clueColumn0 = (LinearLayout) findViewById(R.id.clue_col0);
            columnsPerRow = 1;
        }
        else
        {
            clueRow0 = (TableRow) findViewById(R.id.clue_row0);
            clueRow1 = (TableRow) findViewById(R.id.clue_row1);
            clueRow2 = (TableRow) findViewById(R.id.clue_row2);
            clueRow3 = (TableRow) findViewById(R.id.clue_row3);
            clueRow4 = (TableRow) findViewById(R.id.clue_row4);
            clueRow5 = (TableRow) findViewById(R.id.clue_row5);
        }

        ListIterator iter   = clues.listIterator();

        while (iter.hasNext())
        {
            Clue clue = (Clue)iter.next();
            if (clue.type != 5) // don't show positive clues starting the game
            {
                ImageButton button = new ImageButton(Game.this);
                button.setBackgroundDrawable(null);
                button.setImageBitmap(clue.image);
                button.setMaxHeight(tileHeight);
                button.setMinimumHeight(tileHeight);
                button.setMaxWidth(tileWidth);
                button.setMinimumWidth(tileWidth);
                // The button id is the clue's list index, which showHint and clearHighlight use to
                // find the button again.
                button.setId(iter.previousIndex());
                if (clue.weight == 1) button.setAlpha(Prefs.brightAlpha);
                else button.setAlpha(Prefs.dimAlpha);
                button.setOnClickListener(new MarkToggleListener(this));

                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    clueColumn0.addView(button);
                }
                else switch (button.getId() % columnsPerRow)
                {
                    case 0:
                        clueRow0.addView(button);
                        break;
                    case 1:
                        clueRow1.addView(button);
                        break;
                    case 2:
                        clueRow2.addView(button);
                        break;
                    case 3:
                        clueRow3.addView(button);
                        break;
                    case 4:
                        clueRow4.addView(button);
                        break;
                    case 5:
                        clueRow5.addView(button);
                        break;
                }
            } // end if clue.type != positive
        }

        if (Einstein.isLite)
        {
            if (Prefs.isShowAds(this))
            {
                LinearLayout layout = (LinearLayout) findViewById(R.id.ads_area);
                AdView adView = new AdView(this);
                adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
                adView.setAdSize(AdSize.BANNER);

                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
                adRequestBuilder.addTestDevice(context.getString(R.string.galaxy_s5_dev));
                adRequestBuilder.addTestDevice(context.getString(R.string.galaxy_s3_dev));

                if (adView != null && adRequestBuilder != null)
                {
                    layout.addView(adView);
                    adView.loadAd(adRequestBuilder.build());
                }
                else
                {
                    Log.e("Einstein", "Ads-AdView not found!");
                }
            }
        }

        // Leaves -1 (Continue) in the intent, so a recreated activity reloads the saved game
        // instead of starting a new one.
        getIntent().putExtra("com.obnenex.einstein.difficulty", -1); // no game to continue unless set elsewhere

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SoundPlayer.playMusic(this, R.raw.schemingweasel);
    }

}
