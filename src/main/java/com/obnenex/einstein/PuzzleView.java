/*
 * Custom view that draws the puzzle grid of game.rowCount rows by game.gridSize columns, showing
 * each resolved cell as one large tile and each unresolved cell as up to six small candidate tiles
 * in two strips of three. onSizeChanged must run before drawing or touch handling, because it
 * computes the square cell size, the offsets and the destination rects that computeCellRect,
 * onDraw and onTouchEvent all rely on. A touch selects a cell and asks the Game activity to show
 * its keypad. setCellValue, eliminateCandidate and deduce then edit the selected cell or row, and
 * pushHistoryIfChanged and applyOutcome record and judge the result. The view reads and writes the
 * Game's candidate arrays, history and allCorrect flag directly.
 */
package com.obnenex.einstein;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obnenex.einsteinlite.R;

/**
 * View that draws the Einstein puzzle grid and handles touch selection.
 */
public class PuzzleView extends View {
	/**
	 * Full view size from the last onSizeChanged; onDraw fills exactly this area with the
	 * background colour.
	 */
	public float viewWidth;
	public float viewHeight;
	/**
	 * The hosting context, cast to Game in the constructor, so this view can only be created
	 * inside a Game activity.
	 */
	private final Game game;
    /**
     * Square cell size in pixels, with both set to the same value in onSizeChanged; most geometry
     * truncates these to int before multiplying.
     */
    private float cellWidth,cellHeight;
    /**
     * Top-left corner of the grid: offsetY is fixed at 10, and offsetX is 10 on a tall board or
     * centres a wide one.
     */
    private float offsetX,offsetY;
    /**
     * onDraw indexes this as row*6 + value, so each of six rows owns a block of six tiles; for
     * example, row 2 with value 3 is entry 15.
     */
    private Bitmap[] bigBitmaps = new Bitmap[36]; // Resolved bitmaps
    private Bitmap[] smallBitmaps = new Bitmap[36]; // candidate bitmaps
    private Bitmap[] markBitmaps = new Bitmap[3];
    /**
     * Source rects are taken from entry 0 of each array and are used for every tile of that size.
     */
    private final Rect bigSrcRect = new Rect();
    private final Rect smallSrcRect = new Rect();
    /**
     * Destination rects are sized once per layout in onSizeChanged and are then only moved with
     * offsetTo while drawing.
     */
    private final Rect bigDstRect = new Rect();
    private final Rect smallDstRect = new Rect();
    /**
     * Pixel gap between neighbouring cells; computeCellRect, onDraw and onTouchEvent each add it
     * once per column or row.
     */
    private float gap = 5.0f;
    /**
     * Selected column and row, -1 when nothing is selected; select stores whatever it is given,
     * including out-of-grid values.
     */
    private int selX = -1;
    private int selY = -1;
    /**
     * Scratch rect for cell bounds, shared by select, the edit methods and onDraw; each caller
     * refills it before use, except select, which first invalidates whatever it currently holds.
     */
    private final Rect selRect = new Rect();
    
    public PuzzleView(Context context) {
        super(context);
        // The cast throws ClassCastException unless the context is a Game.
        this.game = (Game) context;
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Large tiles come in blocks of six per row, and the order within a block must match the
        // value numbers that onDraw adds to row*6.
        bigBitmaps[0] = loadBitmap(R.drawable.bign1);
        bigBitmaps[1] = loadBitmap(R.drawable.bign2);
        bigBitmaps[2] = loadBitmap(R.drawable.bign3);
        bigBitmaps[3] = loadBitmap(R.drawable.bign4);
        bigBitmaps[4] = loadBitmap(R.drawable.bign5);
        bigBitmaps[5] = loadBitmap(R.drawable.bign6);
        bigBitmaps[6] = loadBitmap(R.drawable.bigaa);
        bigBitmaps[7] = loadBitmap(R.drawable.bigab);
        bigBitmaps[8] = loadBitmap(R.drawable.bigac);
        bigBitmaps[9] = loadBitmap(R.drawable.bigad);
        bigBitmaps[10] = loadBitmap(R.drawable.bigae);
        bigBitmaps[11] = loadBitmap(R.drawable.bigaf);
        bigBitmaps[12] = loadBitmap(R.drawable.bigd1);
        bigBitmaps[13] = loadBitmap(R.drawable.bigd2);
        bigBitmaps[14] = loadBitmap(R.drawable.bigd3);
        bigBitmaps[15] = loadBitmap(R.drawable.bigd4);
        bigBitmaps[16] = loadBitmap(R.drawable.bigd5);
        bigBitmaps[17] = loadBitmap(R.drawable.bigd6);
        bigBitmaps[18] = loadBitmap(R.drawable.bigp1);
        bigBitmaps[19] = loadBitmap(R.drawable.bigp2);
        bigBitmaps[20] = loadBitmap(R.drawable.bigp3);
        bigBitmaps[21] = loadBitmap(R.drawable.bigp4);
        bigBitmaps[22] = loadBitmap(R.drawable.bigp5);
        bigBitmaps[23] = loadBitmap(R.drawable.bigp6);
        bigBitmaps[24] = loadBitmap(R.drawable.bigr1);
        bigBitmaps[25] = loadBitmap(R.drawable.bigr2);
        bigBitmaps[26] = loadBitmap(R.drawable.bigr3);
        bigBitmaps[27] = loadBitmap(R.drawable.bigr4);
        bigBitmaps[28] = loadBitmap(R.drawable.bigr5);
        bigBitmaps[29] = loadBitmap(R.drawable.bigr6);
        bigBitmaps[30] = loadBitmap(R.drawable.bigs1);
        bigBitmaps[31] = loadBitmap(R.drawable.bigs2);
        bigBitmaps[32] = loadBitmap(R.drawable.bigs3);
        bigBitmaps[33] = loadBitmap(R.drawable.bigs4);
        bigBitmaps[34] = loadBitmap(R.drawable.bigs5);
        bigBitmaps[35] = loadBitmap(R.drawable.bigs6);

        // Small candidate tiles use the same order as bigBitmaps and are indexed the same way in
        // onDraw.
        smallBitmaps[0] = loadBitmap(R.drawable.smn1);
        smallBitmaps[1] = loadBitmap(R.drawable.smn2);
        smallBitmaps[2] = loadBitmap(R.drawable.smn3);
        smallBitmaps[3] = loadBitmap(R.drawable.smn4);
        smallBitmaps[4] = loadBitmap(R.drawable.smn5);
        smallBitmaps[5] = loadBitmap(R.drawable.smn6);
        smallBitmaps[6] = loadBitmap(R.drawable.smaa);
        smallBitmaps[7] = loadBitmap(R.drawable.smab);
        smallBitmaps[8] = loadBitmap(R.drawable.smac);
        smallBitmaps[9] = loadBitmap(R.drawable.smad);
        smallBitmaps[10] = loadBitmap(R.drawable.smae);
        smallBitmaps[11] = loadBitmap(R.drawable.smaf);
        smallBitmaps[12] = loadBitmap(R.drawable.smd1);
        smallBitmaps[13] = loadBitmap(R.drawable.smd2);
        smallBitmaps[14] = loadBitmap(R.drawable.smd3);
        smallBitmaps[15] = loadBitmap(R.drawable.smd4);
        smallBitmaps[16] = loadBitmap(R.drawable.smd5);
        smallBitmaps[17] = loadBitmap(R.drawable.smd6);
        smallBitmaps[18] = loadBitmap(R.drawable.smp1);
        smallBitmaps[19] = loadBitmap(R.drawable.smp2);
        smallBitmaps[20] = loadBitmap(R.drawable.smp3);
        smallBitmaps[21] = loadBitmap(R.drawable.smp4);
        smallBitmaps[22] = loadBitmap(R.drawable.smp5);
        smallBitmaps[23] = loadBitmap(R.drawable.smp6);
        smallBitmaps[24] = loadBitmap(R.drawable.smr1);
        smallBitmaps[25] = loadBitmap(R.drawable.smr2);
        smallBitmaps[26] = loadBitmap(R.drawable.smr3);
        smallBitmaps[27] = loadBitmap(R.drawable.smr4);
        smallBitmaps[28] = loadBitmap(R.drawable.smr5);
        smallBitmaps[29] = loadBitmap(R.drawable.smr6);
        smallBitmaps[30] = loadBitmap(R.drawable.sms1);
        smallBitmaps[31] = loadBitmap(R.drawable.sms2);
        smallBitmaps[32] = loadBitmap(R.drawable.sms3);
        smallBitmaps[33] = loadBitmap(R.drawable.sms4);
        smallBitmaps[34] = loadBitmap(R.drawable.sms5);
        smallBitmaps[35] = loadBitmap(R.drawable.sms6);

 
        // The rects are the decoded size minus one; a 60 by 60 image gives a source rect from 0,0
        // to 59,59.
        bigSrcRect.set(0, 0, bigBitmaps[0].getWidth() - 1, bigBitmaps[0].getHeight() - 1);
        smallSrcRect.set(0, 0, smallBitmaps[0].getWidth() - 1, smallBitmaps[0].getHeight() - 1);
     
        // A fixed id lets the framework save and restore this view's state through
        // onSaveInstanceState and onRestoreInstanceState.
        setId(42);
    }
	/**
	 * Decodes a drawable resource with dithering off. Only inside a layout editor does a failed
	 * decode fall back to rendering the Drawable onto a new ARGB_8888 bitmap of its intrinsic
	 * size; outside the editor a failed decode returns null.
	 */
	private Bitmap loadBitmap(int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither=false;
		Resources res = getResources();
		Bitmap b = BitmapFactory.decodeResource(res, resId, opts);
		if (b == null && isInEditMode()) {			
			Drawable image = res.getDrawable(resId);      
			int width = image.getIntrinsicWidth();      
			int height = image.getIntrinsicHeight();      
			b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(b);
			image.setBounds(0, 0, width - 1, height - 1);
			image.draw(canvas);
		}
		return b;
	}	

    /**
     * Sets the selected cell.
     */
    public void select(int row, int col) {
       	// Invalidates the area selRect currently holds before the selection moves.
       	invalidate(selRect);
      	selX = col;
    	selY = row;
    	// Only an in-grid cell gets its rect computed and redrawn; an out-of-grid value is still
    	// stored in selX and selY.
    	if (selX >= 0 && selX < game.gridSize && selY >= 0 && selY < game.rowCount) {
    		computeCellRect(selY,selX,selRect);
    		invalidate(selRect);
    	}
    }

    /**
     * Given cell coordinates and a rect object, fills the rect with 
     * the cell coordinates in view space.
     * @param row		the row coordinate of the affected cell
     * @param col		the column coordinate of the affected cell
     * @param rect		the rect in which to return the coordinates
     */
    public void computeCellRect(int row, int col, Rect rect) {
    	// Each term is truncated to int before multiplying. With cellWidth 50.7, gap 5 and offsetX
    	// 10, column 2 spans 10+100+10=120 to 170.
    	rect.set((int)cellWidth*col + (int)offsetX + (int)gap*col,
    			(int)cellHeight*row + (int)offsetY + (int)gap*row,
    			(int)cellWidth*col + (int)cellWidth + (int)offsetX + (int)gap*col,
    			(int)cellHeight*row + (int)cellHeight + (int)offsetY + (int)gap*row);
    } 
    
    /**
     * Validates board status.
     * @return true if the board has major conflicts, false if the puzzle is resolvable.
     */
    protected boolean validateBoard() {
    	// Checks every cell against game.solution: a resolved cell with the wrong value, or an
    	// unresolved cell whose solution value is no longer a candidate, counts as an error and
    	// clears game.allCorrect. This method only ever clears the flag and never sets it back to
    	// true.
    	boolean error = false;
    	for (int i = 0; i < game.gridSize; i++) {
            for (int j = 0; j < game.rowCount; j++) {
            	if (game.isResolved(j, i)) { // is resolved?
            		if (game.getSolvedValue(j, i) != game.solution[j][i]) { // but is it the right value?
            			game.allCorrect = false;
            			error = true;
            		}
            	} else { // not resolved, so is the solution still a candidate?
            		if (game.candidates[j][i][game.solution[j][i]] == 0) { // one is set to 0 -- conflict
            			game.allCorrect = false;
            			error = true;
            		}
            	}
            }    		
    	}
    	return error;
    }
    
 	/**
 	 * Places tile in the selected cell by keeping it as a candidate there and removing it from
 	 * every other column of the same row. The edit is skipped only when the cell is resolved and
 	 * tile is still a candidate there. selY and selX index the arrays directly, so a valid
 	 * selection is required. Always returns true.
 	 */
 	public boolean setCellValue(int tile) {
		if (!game.isResolved(selY,selX) || !game.isCandidate(selY,selX,tile)) {	    	
 			for(int i=0; i < game.gridSize; i++) {
 				if (i != selX) { // All other columns in same row, remove this as candidate
 					game.setCandidate(selY,i,tile,0);
 				} else { // this column, mark this value as solution
 					game.setCandidate(selY,i,tile,1);
 				}	
 				// Redraw
 				computeCellRect(selY,selX,selRect);
 				invalidate(selRect);  
 			};
 		}
 		return true;
 	} 

	/**
	 * Turns game.checkProgress into an ending: 1 shows the success finish, -1 the failure finish,
	 * and 0 also fails in strict mode when validateBoard finds a conflict; any other result does
	 * nothing.
	 */
	protected void applyOutcome() {
 		int res = game.checkProgress();
 		if (res == 1) {
     		game.showFinish(true);
     	} else if (res == -1) {
     		game.showFinish(false);
     	} else {
     		// validateBoard comes last in the condition, so it only scans, and only clears
     		// allCorrect, when the result is 0 and strict mode is on.
     		if ((res == 0) && (Prefs.isStrict(game)) && validateBoard()) {
     			game.showFinish(false);
     		}
     	} 		
	}

	/**
	 * Toggles candidate i in the selected cell, so a second call with the same i restores it; like
	 * setCellValue, it skips the edit when the cell is resolved and i is a candidate there.
	 */
	public void eliminateCandidate(int i) {
		if (!game.isResolved(selY,selX) || !game.isCandidate(selY,selX,i)) {
			game.toggleCandidate(selY,selX,i);
			computeCellRect(selY,selX,selRect);
			invalidate(selRect);
		}
	}


	/**
	 * Compares the current candidates with the newest history entry and pushes a snapshot only
	 * when any value differs. It reads history.getLast() without checking the size, so it expects
	 * at least one entry.
	 */
	protected void pushHistoryIfChanged() {
		boolean changed = false;
		// The outer loops stop once changed is set, while the inner break only leaves the value
		// loop; the value loop runs to gridSize because a row has as many values as columns.
		for (int y = 0; y < game.rowCount && !changed; y++) {
			for (int x = 0; x < game.gridSize && !changed; x++) {
				for (int i = 0; i < game.gridSize; i++) {
					if (game.candidates[y][x][i] != game.history.getLast()[y][x][i]) {
						changed = true;
						break;
					}
				}
			}
		}
		if (changed) { // candidates differ from the last history entry
			game.pushHistory();
		}		
	}

	/**
	 * Propagates within the selected row until nothing changes: a value left in only one column is
	 * fixed there, and a resolved cell's value is removed from the other columns. It then plays a
	 * sound picked by how many singles the row gained over the newest history entry, so the result
	 * depends on whether the caller pushed history before this call.
	 */
	protected void deduce() {		
		int moves = 0;
		// With empty history the baseline is 0, so every single in the row counts as a new move.
		if (game.history.size() > 0) {
			moves = game.countSingles(selY,game.history.get(game.history.size()-1));
		}
		boolean modified = false;
       	do {
       		modified = false;
       		// Values with only one possible column left in this row
       		for (int x = 0; x < game.gridSize; x++) {
       			// Here x is a value: findSingleCandidate returns the only column still allowing
       			// it, or -1, and eliminateOthers(row, column, value) fixes it there. modified is
       			// set only when eliminateOthers returns true, which ends the do-while once a pass
       			// changes nothing.
       			if ((game.findSingleCandidate(selY, x) != -1) && game.eliminateOthers(selY,game.findSingleCandidate(selY, x),x)) {
       				computeCellRect(selY, selX, selRect);
       				invalidate();
       				modified = true;
        		}
       		}
       		// Eliminate candidates matching a resolved cell in same row
       		for (int x = 0; x < game.gridSize; x++) {
       			// Here x is a column, and a resolved cell's value is cleared from the rest of the
       			// row through the same eliminateOthers(row, column, value) call.
       			if (game.isResolved(selY,x) && game.eliminateOthers(selY,x,game.getSolvedValue(selY, x))) {
       				computeCellRect(selY, x, selRect);
       				invalidate();
       				modified = true;
       			}
       		}
       	} while (modified);
       	// Net new singles in the row: 2 before and 5 after gives 3, which plays sound 4. A result
       	// of zero, a negative number or more than six plays nothing.
       	moves = game.countSingles(selY,game.candidates) - moves;
 
      	switch (moves) {
      		case 1:
      			SoundManager.playSound(2, 0);
      			break;
      		case 2:
      			SoundManager.playSound(3, 0);
      			break;
      		case 3:
      			SoundManager.playSound(4, 0);
      			break;
      		case 4:
      			SoundManager.playSound(5, 0);
      			break;
      		case 5:
      			SoundManager.playSound(6, 0);
      			break;
      		case 6:
      			SoundManager.playSound(7, 0);
      			break;
      		default:
      			break;      		
      	}      	
       	
    }

	/**
	 * Draws in layers: background, alternate-colour cell fills, a light outline one pixel outside
	 * each cell, the tiles, the selection highlight, and last the hint cell. All paints are
	 * created afresh on every draw.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
 		// Draw the background...
        Paint background = new Paint();
        background.setColor(getResources().getColor(R.color.puzzle_background));
        canvas.drawRect(0, 0, viewWidth, viewHeight, background);

        Paint foreground = new Paint();
        foreground.setColor(getResources().getColor(R.color.puzzle_lines));
        
        Paint hilite = new Paint();
        hilite.setColor(getResources().getColor(R.color.puzzle_hilite));
        
        Paint light = new Paint();
        light.setColor(getResources().getColor(R.color.puzzle_light));
        
        Paint backgroundAlt = new Paint();
        backgroundAlt.setColor(getResources().getColor(R.color.puzzle_background_alt));
        
        for (int i = 0; i < game.gridSize; i++) {
        	for (int j = 0; j < game.rowCount; j++) {
            	computeCellRect(j,i,selRect);
            	canvas.drawRect(selRect, backgroundAlt);
        	}
        }
        // Each outline runs one pixel outside the rect that computeCellRect gives for the same
        // cell, on all four sides.
        for (int i = 0; i < game.gridSize; i++) {
        	for (int j = 0; j < game.rowCount; j++) {
            	// top
        		canvas.drawLine((int)offsetX+(int)cellWidth*i+(int)gap*i-1, 
        					(int)offsetY+(int)cellHeight*j+(int)gap*j-1, 
        					(int)offsetX+(i+1)*(int)cellWidth+(int)gap*i+1, 
        					(int)offsetY+(int)cellHeight*j+(int)gap*j-1, 
        					light);   
            	// left
        		canvas.drawLine((int)offsetX+(int)cellWidth*i+(int)gap*i-1, 
        					(int)offsetY+(int)cellHeight*j+(int)gap*j-1, 
        					(int)offsetX+(int)cellWidth*i+(int)gap*i-1,
        					(int)offsetY+(j+1)*(int)cellHeight+(int)gap*j+1, 
        					light);
        		// bottom
        		canvas.drawLine((int)offsetX+(int)cellWidth*i+(int)gap*i-1, 
        					(int)offsetY+(j+1)*(int)cellHeight+(int)gap*j+1, 
        					(int)offsetX+(i+1)*(int)cellWidth+(int)gap*i+1, 
        					(int)offsetY+(j+1)*(int)cellHeight+(int)gap*j+1, 
        					light);
            	// right
	            canvas.drawLine((int)offsetX+(i+1)*(int)cellWidth+(int)gap*i+1, 
        				(int)offsetY+(int)cellHeight*j+(int)gap*j-1, 
	        			(int)offsetX+(i+1)*(int)cellWidth+(int)gap*i+1,
		        		(int)offsetY+(j+1)*(int)cellHeight+(int)gap*j+1, 
		        		light);
        	}
        } 
        // Prefs.brightAlpha sets the transparency of every tile drawn below.
        Paint alpha = new Paint(Paint.ANTI_ALIAS_FLAG);
        alpha.setAlpha(Prefs.brightAlpha);
        for (int j = 0; j < game.rowCount; j++) {
            for (int i = 0; i < game.gridSize; i++) {
            	if (game.isResolved(j,i)) {
                	// For a resolved cell, the large tile for value v in row j is entry j*6+v,
                	// drawn at the cell's top-left corner.
                	bigDstRect.offsetTo((int)offsetX+(int)cellWidth*i + (int)gap*i,(int)offsetY+(int)cellHeight*j+(int)gap*j);
            		canvas.drawBitmap(bigBitmaps[(j*6)+game.getSolvedValue(j, i)], bigSrcRect, bigDstRect, alpha);            		
            	} else {
            		// The list is indexed by value, and 1 means the value is still a candidate.
            		int[] list = game.getCandidates(j, i);
            		// Values 0 to 2 go on an upper strip starting cellHeight/6 below the cell top
            		// (half minus a third), each a third of the cell wide; with cellWidth 60,
            		// value 1 sits 20 pixels in.
            		for (int ix = 0; ix < 3; ix++) {
                		smallDstRect.offsetTo((int)offsetX + (int)(ix*(cellWidth)/3) + (int)cellWidth*i + (int)gap*i,(int)offsetY+(int)(cellHeight/2-(cellHeight/3)) + (int) cellHeight*j+(int)gap*j);
                		if (list[ix] == 1) {
                			canvas.drawBitmap(smallBitmaps[(j*6)+ix], smallSrcRect, smallDstRect, alpha);
                		}
            		}
            		// Values from 3 up go on a lower strip starting at half the cell height and
            		// restart at the left edge through ix-3, so value 4 sits a third of the cell
            		// in.
            		for (int ix = 3; ix < game.gridSize; ix++) {
                		smallDstRect.offsetTo((int)offsetX + (int)((ix-3)*cellWidth/3) + (int)cellWidth*i + (int)gap*i, (int)offsetY+(int)(cellHeight/2)+(int) cellHeight*j + (int)gap*j);
                		if (list[ix] == 1) {
                			canvas.drawBitmap(smallBitmaps[j*6+ix], smallSrcRect, smallDstRect, alpha);
                		}
             		}
            	}
            }
			// Draw the selection...
	        if (selX > -1) {
	        	computeCellRect(j, selX, selRect);
	        	Paint selected = new Paint();
	            selected.setColor(getResources().getColor(R.color.puzzle_selected));
		        canvas.drawRect(selRect, selected);
		    	// Invalidating from inside onDraw schedules another draw, so the view keeps
		    	// redrawing while a column is selected.
		    	invalidate(selRect);
	        }          
        }
        // Hint fields are static, so the hint stays drawn until another part of the game clears
        // GameFlags.active.
        if (GameFlags.active) {
        	// The hint cell comes from the static GameFlags row and column; positive picks the
        	// match colour, otherwise the elimination colour.
        	computeCellRect(GameFlags.row, GameFlags.col, selRect);
        	Log.d("Einstein","selRect=" + selRect);
        	Paint selected = new Paint();
        	if (GameFlags.positive) {
        		selected.setColor(getResources().getColor(R.color.puzzle_hint_match));
        	} else {
        		selected.setColor(getResources().getColor(R.color.puzzle_hint_elim));
        	}
	        canvas.drawRect(selRect, selected);
        	invalidate(selRect);       	
        }
	}
    /**
     * Expects the Bundle built by onSaveInstanceState, so any other Parcelable type fails the
     * cast. It restores the selection through select, which also invalidates the highlight, then
     * hands the nested framework state to the superclass.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Log.d("Einstein", "onRestoreInstanceState");
        Bundle bundle = (Bundle) state;
        select(bundle.getInt("selY"), bundle.getInt("selX"));
        super.onRestoreInstanceState(bundle.getParcelable("viewState"));
        return;
    }	
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable p = super.onSaveInstanceState();
        Log.d("Einstein", "onSaveInstanceState");
        Bundle bundle = new Bundle();
        bundle.putInt("selY", selY);
        bundle.putInt("selX", selX);
        bundle.putParcelable("viewState", p);
        return bundle;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// Integer arithmetic: tallBoard is true when the grid's height at full view width,
    	// rowCount*w/gridSize, is less than h.
    	boolean tallBoard = ((game.rowCount * w)/game.gridSize) < h;
    	viewWidth = w;
    	viewHeight = h;
    	// For w 480, h 800 and a 6 by 6 grid, 480 < 800 makes the board tall, and the cell is
    	// (480-20-25)/6 = 72.5.
    	cellWidth = cellHeight = ((tallBoard ? w - 20 - ((game.gridSize - 1) * gap): h - 20 - ((game.rowCount - 1) * gap))/
    			(game.gridSize > game.rowCount ? (tallBoard ? game.gridSize: game.rowCount) :game.gridSize));
    	// For w 800, h 480 and a 6 by 6 grid, the cell is (480-20-25)/6 = 72.5 and offsetX is
    	// (800-435-25)/2 = 170.
    	offsetX = (tallBoard ? 10 : (w - (game.gridSize * cellWidth) - ((game.gridSize - 1) * gap)) / 2);
    	offsetY = 10;
        
        // Sizes are truncated to whole pixels; a 72.5 cell gives small tiles of 24 by 24.
        bigDstRect.set(0, 0, (int)cellWidth, (int)cellHeight);
        smallDstRect.set(0, 0, (int)cellWidth/3, (int)cellHeight/3);

        Log.d("Einstein", "onSizeChanged: width " + cellWidth +
                ", height " + cellHeight);
        super.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN selects a cell; every other action goes to the default handling.
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return super.onTouchEvent(event);

        // Row and column come from the touch point over the cell-plus-gap pitch. With offset 10,
        // cell 72.5 and gap 5, x 170 gives 160/77.5 = 2.06, which is column 2. A point just left
        // of or above the grid gives a value between -1 and 0, which truncates to 0.
        select((int) ((event.getY() - offsetY) / (cellHeight + gap)),
                (int) ((event.getX() - offsetX) / (cellWidth + gap)));
        Log.d("Einstein", "onTouchEvent: x " + selX + ", y " + selY);
        // The keypad opens only for an in-grid cell, and the touch is consumed either way.
        if (selX >= 0 && selX <= game.gridSize-1 && selY >= 0 && selY <= game.rowCount-1) {
        	game.showKeypad(selY,selX);
        }
        return true;
    }
}
