/*
 * Models one puzzle clue as up to three cells of the solution grid, where item N means the value
 * game.solution[attrN][posN], and uses it to prune or mark the candidate grid of the shared Game.
 * The random constructor picks a relation type and positions straight from game.solution, so every
 * generated clue is true of that solution; the other constructor takes all fields as given.
 * apply() dispatches on type to a method that clears ruled-out candidates with
 * game.setCandidate(..., 0), calls game.propagate on the touched row after each clearing, and
 * reports whether anything changed. deduce() runs the same tests but only calls game.setHighlight,
 * with true on a clue cell that is now forced or false on a candidate that would be cleared, and
 * reports whether it marked anything. Every method reads and writes the Game obtained by casting
 * the Context, so that context must be a Game whose solution, rowCount and gridSize are already
 * set.
 */
package com.obnenex.einstein;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Random;

public class Clue
{
	/**
	 * attr1 to attr3 are row indices below game.rowCount; paired with pos1 to pos3 they pick the
	 * clue's items out of game.solution.
	 */
	public int attr1;
	public int attr2;
	public int attr3;
	/**
	 * Columns below game.gridSize; for left-of pos1 < pos2, and for between pos3 is the middle
	 * column with pos1 and pos2 on its two sides.
	 */
	public int pos1;
	public int pos2;
	public int pos3;
	/**
	 * Relation code: 1 same column, 2 left of, 3 adjacent, 4 between, 5 fixed column; apply and
	 * deduce return false for any other value.
	 */
	public int type;
	/**
	 * Set to 1 by the random constructor; the eight-argument constructor takes it as given.
	 */
	public int weight;
	public Bitmap image;
	/**
	 * Shared game state; every candidate test, change and highlight goes through it.
	 */
	private final Game game;

	/**
	 * Draws nextInt(13), so same house gets 2 of 13 chances, left of and next to 4 each, and
	 * between 3.
	 */
	public Clue( Context context )
	{
		// Throws ClassCastException if the context is not a Game.
		this.game = (Game)context;
		this.weight = 1;
		Random rnd = new Random();

		// generates a random clue
		switch( rnd.nextInt( 13 ) )
		{
			case 0:
			case 1:
				// same house
				this.type = 1;
				// Redraws until the second row differs from the first, which needs rowCount of at
				// least 2 or the loop never ends.
				this.attr1 = rnd.nextInt( this.game.rowCount );
				do
				{
					this.attr2 = rnd.nextInt( this.game.rowCount );
				}
				while( this.attr2 == this.attr1 );
				// Both items share one column, so the clue holds for the solution.
				this.pos1 = this.pos2 = rnd.nextInt( this.game.gridSize );
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				// left of
				this.type = 2;
				// Rows may repeat here; only the two columns must differ.
				attr1 = rnd.nextInt( this.game.rowCount );
				this.attr2 = rnd.nextInt( this.game.rowCount );
				pos1 = rnd.nextInt( this.game.gridSize );
				// Needs gridSize of at least 2 for a distinct second column to exist.
				do
				{
					pos2 = rnd.nextInt( this.game.gridSize );
				}
				while( pos2 == pos1 );

				// make sure pos1 < pos2 (pos3 serves as the swap slot)
				if( pos2 < pos1 )
				{
					// Example: pos1 = 4, pos2 = 1 becomes pos1 = 1, pos2 = 4, with pos3 left at 1.
					this.pos3 = pos2;
					pos2 = pos1;
					pos1 = this.pos3;
				}
				break;
			case 6:
			case 7:
			case 8:
			case 9:
				// next to
				this.type = 3;
				this.attr1 = rnd.nextInt( this.game.rowCount );
				this.attr2 = rnd.nextInt( this.game.rowCount );
				this.pos1 = rnd.nextInt( this.game.gridSize );

				// Edge columns have a single neighbour: with gridSize 5, pos1 = 0 gives pos2 = 1
				// and pos1 = 4 gives pos2 = 3; inner columns pick left or right at random.
				if( this.pos1 == 0 )
					this.pos2 = 1;
				else
					if( this.pos1 == this.game.gridSize - 1 )
						this.pos2 = this.game.gridSize - 2;
					else
						if( rnd.nextInt( 2 ) == 1 )
							this.pos2 = this.pos1 + 1;
						else
							this.pos2 = this.pos1 - 1;
				break;
			case 10:
			case 11:
			case 12:
				// between
				this.type = 4;
				this.attr1 = rnd.nextInt( this.game.rowCount );
				this.attr3 = rnd.nextInt( this.game.rowCount );
				this.attr2 = rnd.nextInt( this.game.rowCount );

				// Middle column in 1..gridSize-2 so both neighbours exist; gridSize 5 gives
				// nextInt(3) + 1, that is 1 to 3, and a gridSize below 3 makes the bound zero or
				// negative so nextInt throws.
				this.pos3 = rnd.nextInt( this.game.gridSize - 2 ) + 1;

				// Chooses which side item 1 sits on and puts item 2 on the other, e.g. pos3 = 2
				// gives (1, 3) or (3, 1).
				if( rnd.nextInt( 2 ) == 1 )
				{
					this.pos1 = pos3 - 1;
					this.pos2 = pos3 + 1;
				}
				else
				{
					this.pos1 = pos3 + 1;
					this.pos2 = pos3 - 1;
				}
				break;
			case 13:
				// random clue
				this.type = 5;
				this.attr1 = rnd.nextInt( this.game.rowCount );
				this.pos1 = rnd.nextInt( this.game.gridSize );
				break;
		}
	}

	/**
	 * Performs no range checks; the argument order pos1, attr1, pos3, attr3, pos2, attr2 differs
	 * from the field order.
	 */
	public Clue( Context context, int type, int weight, int pos1, int attr1, int pos3, int attr3, int pos2, int attr2 )
	{
		this.game = (Game)context;
		this.type = type;
		this.weight = weight;
		this.pos1 = pos1;
		this.attr1 = attr1;
		this.pos3 = pos3;
		this.attr3 = attr3;
		this.pos2 = pos2;
		this.attr2 = attr2;
	}

	/**
	 * Type 5: item 1 belongs at column pos1, so it is cleared as a candidate at every other column
	 * of row attr1, with propagate after each clearing; returns true if any column was cleared.
	 */
	private boolean eliminateOtherPositions()
	{
		boolean modified = false;
		for( int j = 0; j < this.game.gridSize; j++ )
		{
			if( this.pos1 != j )
			{
				if( this.game.isCandidate( this.attr1, j, this.game.solution[this.attr1][this.pos1] ) )
				{
					this.game.setCandidate( this.attr1, j, this.game.solution[this.attr1][this.pos1], 0 );
					this.game.propagate( this.attr1 );
					modified = true;
				}
			}
		}
		return modified;
	}

	/**
	 * One pass only; it returns true when any candidate changed, so repeating until it returns
	 * false leaves nothing more this clue can remove.
	 */
	public boolean apply()
	{
		boolean modified = false;

		switch( this.type )
		{
			case 1:
				modified = applySameHouse();
				break;
			case 2:
				modified = applyLeftOf();
				break;
			case 3:
				modified = applyNextTo();
				break;
			case 4:
				modified = applyBetween();
				break;
			case 5:
				modified = eliminateOtherPositions();
				break;
		}

		return modified;
	}

	/**
	 * Same column: a value may stay at column j only while its partner is also a candidate there,
	 * e.g. item 1 open in {0, 2} and item 2 only in {2} clears column 0 for item 1.
	 */
	protected boolean applySameHouse()
	{
		boolean modified = false;

		for( int j = 0; j < this.game.gridSize; j++ )
		{
			if( this.game.isCandidate( this.attr1, j, this.game.solution[this.attr1][this.pos1] )
					&&
					!this.game.isCandidate( this.attr2, j, this.game.solution[this.attr2][this.pos2] ) )
			{
				this.game.setCandidate( this.attr1, j, this.game.solution[this.attr1][this.pos1], 0 );
				this.game.propagate( this.attr1 );
				modified = true;
			}
			// Tested after the first check, so it sees whatever that clearing and propagate just
			// changed in this column.
			if( this.game.isCandidate( this.attr2, j, this.game.solution[this.attr2][this.pos2] )
					&&
					!this.game.isCandidate( this.attr1, j, this.game.solution[this.attr1][this.pos1] ) )
			{
				this.game.setCandidate( this.attr2, j, this.game.solution[this.attr2][this.pos2], 0 );
				this.game.propagate( this.attr2 );
				modified = true;
			}
		}
		return modified;
	}

	/**
	 * Item 1 must sit strictly left of item 2.
	 */
	protected boolean applyLeftOf()
	{
		boolean modified = false;

		// eliminate positions before pos1
		for( int j = 0; j < this.game.gridSize; j++ )
		{
			// Clears item 2 at every column up to and including the leftmost column where item 1
			// is still open; clearing before the break is what covers that column itself.
			if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
			{
				this.game.setCandidate( this.attr2, j, this.game.solution[attr2][pos2], 0 );
				this.game.propagate( this.attr2 );
				modified = true;
			}

			// Example with gridSize 5, item 1 open in {1, 3}, item 2 in {0, 1, 4}: the first loop
			// clears item 2 at 0 and 1 and stops at 1; the second loop finds item 2 at 4 and stops
			// without clearing.
			if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
				break;
		}

		// eliminate positions after pos2
		for( int j = this.game.gridSize - 1; j >= 0; j-- )
		{
			// Mirror sweep: clears item 1 from the right end down to and including the rightmost
			// column where item 2 is still open.
			if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
			{
				this.game.setCandidate( this.attr1, j, this.game.solution[attr1][pos1], 0 );
				this.game.propagate( this.attr1 );
				modified = true;
			}

			if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
				break;
		}
		return modified;
	}

	/**
	 * Adjacent: each item's candidate at column j survives only if the other item is still open in
	 * a neighbouring column.
	 */
	protected boolean applyNextTo()
	{
		boolean modified = false;

		for( int j = 0; j < this.game.gridSize; j++ )
		{
			// Column 0 and the last column have one neighbour, so they test only j + 1 or j - 1;
			// this relies on gridSize of at least 2.
			if( j == 0 )
			{
				// first position
				if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
				{
					if( !this.game.isCandidate( this.attr2, j + 1, this.game.solution[attr2][pos2] ) )
					{
						this.game.setCandidate( this.attr1, j, this.game.solution[attr1][pos1], 0 );
						this.game.propagate( this.attr1 );
						modified = true;
					}
				}
				if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
				{
					if( !this.game.isCandidate( this.attr1, j + 1, this.game.solution[attr1][pos1] ) )
					{
						this.game.setCandidate( this.attr2, j, this.game.solution[attr2][pos2], 0 );
						this.game.propagate( this.attr2 );
						modified = true;
					}
				}
			}
			else
				if( j == this.game.gridSize - 1 )
				{
					// last position
					if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
					{
						if( !this.game.isCandidate( this.attr2, j - 1, this.game.solution[attr2][pos2] ) )
						{
							this.game.setCandidate( this.attr1, j, this.game.solution[attr1][pos1], 0 );
							this.game.propagate( this.attr1 );
							modified = true;
						}
					}
					if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
					{
						if( !this.game.isCandidate( this.attr1, j - 1, this.game.solution[attr1][pos1] ) )
						{
							this.game.setCandidate( this.attr2, j, this.game.solution[attr2][pos2], 0 );
							this.game.propagate( this.attr2 );
							modified = true;
						}
					}
				}
				else
				{
					// middle position
					if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
					{
						// Cleared only when both neighbours fail, e.g. item 1 at column 2 stays
						// while item 2 remains open at 1 or 3.
						if( !this.game.isCandidate( this.attr2, j + 1, this.game.solution[attr2][pos2] )
								&& !this.game.isCandidate( this.attr2, j - 1, this.game.solution[attr2][pos2] ) )
						{
							this.game.setCandidate( this.attr1, j, this.game.solution[attr1][pos1], 0 );
							this.game.propagate( this.attr1 );
							modified = true;
						}
					}
					if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
					{
						if( !this.game.isCandidate( this.attr1, j + 1, this.game.solution[attr1][pos1] )
								&& !this.game.isCandidate( this.attr1, j - 1, this.game.solution[attr1][pos1] ) )
						{
							this.game.setCandidate( this.attr2, j, this.game.solution[attr2][pos2], 0 );
							this.game.propagate( this.attr2 );
							modified = true;
						}
					}
				}
		}

		return modified;
	}

	/**
	 * Between: item 3 is in the middle and items 1 and 2 are one column away on opposite sides, in
	 * either order.
	 */
	protected boolean applyBetween()
	{
		boolean modified = false;

		for( int j = 0; j < this.game.gridSize; j++ )
		{
			// pos3 and it's helper positions
			if( j == 0 )
			{
				// Item 3 needs a neighbour on both sides, so it can never be in the first or last
				// column.
				if( this.game.isCandidate( this.attr3, j, this.game.solution[attr3][pos3] ) )
				{
					this.game.setCandidate( this.attr3, j, this.game.solution[attr3][pos3], 0 );
					this.game.propagate( this.attr3 );
					modified = true;
				}
			}
			else
				if( j == this.game.gridSize - 1 )
				{
					if( this.game.isCandidate( this.attr3, j, this.game.solution[attr3][pos3] ) )
					{
						this.game.setCandidate( this.attr3, j, this.game.solution[attr3][pos3], 0 );
						this.game.propagate( this.attr3 );
						modified = true;
					}
				}
				else
				{
					if( this.game.isCandidate( this.attr3, j, this.game.solution[attr3][pos3] ) )
					{
						// One of items 1 and 2 must be directly left of item 3, so if neither is
						// open at j - 1 item 3 cannot be at j; the test at j + 1 applies the same
						// rule to the right side.
						if( !this.game.isCandidate( this.attr1, j - 1, this.game.solution[attr1][pos1] )
								&& !this.game.isCandidate( this.attr2, j - 1, this.game.solution[attr2][pos2] ) )
						{
							this.game.setCandidate( this.attr3, j, this.game.solution[attr3][pos3], 0 );
							this.game.propagate( this.attr3 );
							modified = true;
						}

						if( !this.game.isCandidate( this.attr1, j + 1, this.game.solution[attr1][pos1] )
								&& !this.game.isCandidate( this.attr2, j + 1, this.game.solution[attr2][pos2] ) )
						{
							this.game.setCandidate( this.attr3, j, this.game.solution[attr3][pos3], 0 );
							this.game.propagate( this.attr3 );
							modified = true;
						}
					}
				}

			// An outer item at column j needs item 3 at j plus or minus 1 and the other outer item
			// at j plus or minus 2. For j < 2 the leftward layout would put item 3 in column 0 or
			// off the grid, so only the rightward one is tested; the next branch mirrors this at
			// the right end.
			if( j < 2 )
			{
				// position pos1 and it's helper position
				if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
					if( !this.game.isCandidate( this.attr3, j + 1, this.game.solution[attr3][pos3] )
							|| !this.game.isCandidate( this.attr2, j + 2, this.game.solution[attr2][pos2] ) )
					{
						this.game.setCandidate( this.attr1, j, this.game.solution[attr1][pos1], 0 );
						this.game.propagate( this.attr1 );
						modified = true;
					}
				if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
					if( !this.game.isCandidate( this.attr3, j + 1, this.game.solution[attr3][pos3] )
							|| !this.game.isCandidate( this.attr1, j + 2, this.game.solution[attr1][pos1] ) )
					{
						this.game.setCandidate( this.attr2, j, this.game.solution[attr2][pos2], 0 );
						this.game.propagate( this.attr2 );
						modified = true;
					}
			}
			else
				if( j > this.game.gridSize - 3 )
				{
					// position pos1 and it's helper position
					if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
						if( !this.game.isCandidate( this.attr3, j - 1, this.game.solution[attr3][pos3] )
								|| !this.game.isCandidate( this.attr2, j - 2, this.game.solution[attr2][pos2] ) )
						{
							this.game.setCandidate( this.attr1, j, this.game.solution[attr1][pos1], 0 );
							this.game.propagate( this.attr1 );
							modified = true;
						}
					if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
						if( !this.game.isCandidate( this.attr3, j - 1, this.game.solution[attr3][pos3] )
								|| !this.game.isCandidate( this.attr1, j - 2, this.game.solution[attr1][pos1] ) )
						{
							this.game.setCandidate( this.attr2, j, this.game.solution[attr2][pos2], 0 );
							this.game.propagate( this.attr2 );
							modified = true;
						}
				}
				else
				{
					// position pos1 and it's helper position
					if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
						if( ( !this.game.isCandidate( this.attr3, j + 1, this.game.solution[attr3][pos3] )
								|| !this.game.isCandidate( this.attr2, j + 2, this.game.solution[attr2][pos2] ) )
								&& ( !this.game.isCandidate( this.attr3, j - 1, this.game.solution[attr3][pos3] )
								|| !this.game.isCandidate( this.attr2, j - 2, this.game.solution[attr2][pos2] ) ) )
						{
							// Reached when neither layout fits, e.g. with gridSize 5 and j = 2,
							// item 1 stays only while item 3 at 3 with item 2 at 4, or item 3 at 1
							// with item 2 at 0, is still open.
							this.game.setCandidate( this.attr1, j, this.game.solution[attr1][pos1], 0 );
							this.game.propagate( this.attr1 );
							modified = true;
						}
					if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
						if( ( !this.game.isCandidate( this.attr3, j + 1, this.game.solution[attr3][pos3] )
								|| !this.game.isCandidate( this.attr1, j + 2, this.game.solution[attr1][pos1] ) )
								&& ( !this.game.isCandidate( this.attr3, j - 1, this.game.solution[attr3][pos3] )
								|| !this.game.isCandidate( this.attr1, j - 2, this.game.solution[attr1][pos1] ) ) )
						{
							this.game.setCandidate( this.attr2, j, this.game.solution[attr2][pos2], 0 );
							this.game.propagate( this.attr2 );
							modified = true;
						}
				}
		}

		return modified;
	}

	/**
	 * Same dispatch as apply, but only highlights; type 5 and unknown types return false.
	 */
	public boolean deduce()
	{
		boolean modified = false;

		if( this.type == 1 )
			modified = deduceSameHouse();
		else
			if( this.type == 2 )
				modified = deduceLeftOf();
			else
				if( this.type == 3 )
					modified = deduceNextTo();
				else
					if( this.type == 4 )
						modified = deduceBetween();
					else
						if( this.type == 5 )
							;

		return modified;
	}

	/**
	 * If exactly one item is resolved in its solution cell, flags the other item's solution cell
	 * with setHighlight(true) and returns true; otherwise, with neither or both resolved, it runs
	 * the applySameHouse test and calls setHighlight(false) where that method would clear.
	 */
	protected boolean deduceSameHouse()
	{
		// Starts true so the highlight branches report a finding; the scan branch resets it and
		// reports only what it marks.
		boolean modified = true;
		// if one side is already resolved, highlight the other side
		if( this.game.isResolved( this.attr1, this.pos1 ) && !this.game.isResolved( this.attr2, this.pos2 ) )
			this.game.setHighlight( this.attr2, this.pos2, true );
		else
			if( this.game.isResolved( this.attr2, this.pos2 ) && !this.game.isResolved( this.attr1, this.pos1 ) )
				this.game.setHighlight( this.attr1, this.pos1, true );
			else
			{
				modified = false;
				for( int j = 0; j < this.game.gridSize; j++ )
				{
					if( this.game.isCandidate( this.attr1, j, this.game.solution[this.attr1][this.pos1] )
							&&
							!this.game.isCandidate( this.attr2, j, this.game.solution[this.attr2][this.pos2] ) )
					{
						this.game.setHighlight( this.attr1, j, false );
						modified = true;
					}
					if( this.game.isCandidate( this.attr2, j, this.game.solution[this.attr2][this.pos2] )
							&&
							!this.game.isCandidate( this.attr1, j, this.game.solution[this.attr1][this.pos1] ) )
					{
						this.game.setHighlight( this.attr2, j, false );
						modified = true;
					}
				}
			}
		return modified;
	}

	/**
	 * First looks for one resolved item whose partner has exactly one open neighbouring column,
	 * which forces the partner; then highlights the partner's solution cell and returns true.
	 */
	protected boolean deduceNextTo()
	{
		boolean modified = true;

		// if one side is resolved and only one neighbour fits, highlight the other side
		if( this.game.isResolved( this.attr1, this.pos1 ) && !this.game.isResolved( this.attr2, this.pos2 ) )
		{
			boolean pos1Eligible = this.game.isCandidate( this.attr2, this.pos1 - 1, this.game.solution[attr2][pos2] );
			boolean pos2Eligible = this.game.isCandidate( this.attr2, this.pos1 + 1, this.game.solution[attr2][pos2] );

			// Exclusive or: with both neighbours open or both closed nothing is forced, and the
			// method moves on.
			if( ( pos1Eligible && !pos2Eligible ) || ( pos2Eligible && !pos1Eligible ) )
			{
				this.game.setHighlight( this.attr2, this.pos2, true );
				return modified;
			}
		}
		// Still runs when the first anchor was resolved but inconclusive, so either item can serve
		// as the anchor.
		if( this.game.isResolved( this.attr2, this.pos2 ) && !this.game.isResolved( this.attr1, this.pos1 ) )
		{
			boolean pos1Eligible = this.game.isCandidate( this.attr1, this.pos2 - 1, this.game.solution[attr1][pos1] );
			boolean pos2Eligible = this.game.isCandidate( this.attr1, this.pos2 + 1, this.game.solution[attr1][pos1] );

			if( ( pos1Eligible && !pos2Eligible ) || ( pos2Eligible && !pos1Eligible ) )
			{
				this.game.setHighlight( this.attr1, this.pos1, true );
				return modified;
			}
		}

		// Fallback marks with setHighlight(false) exactly the candidates applyNextTo would clear.
		modified = false;
		for( int j = 0; j < this.game.gridSize; j++ )
		{
			if( j == 0 )
			{
				if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
					if( !this.game.isCandidate( this.attr2, j + 1, this.game.solution[attr2][pos2] ) )
					{
						this.game.setHighlight( this.attr1, j, false );
						modified = true;
					}
				if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
					if( !this.game.isCandidate( this.attr1, j + 1, this.game.solution[attr1][pos1] ) )
					{
						this.game.setHighlight( this.attr2, j, false );
						modified = true;
					}
			}
			else
				if( j == this.game.gridSize - 1 )
				{
					if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
						if( !this.game.isCandidate( this.attr2, j - 1, this.game.solution[attr2][pos2] ) )
						{
							this.game.setHighlight( this.attr1, j, false );
							modified = true;
						}
					if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
						if( !this.game.isCandidate( this.attr1, j - 1, this.game.solution[attr1][pos1] ) )
						{
							this.game.setHighlight( this.attr2, j, false );
							modified = true;
						}
				}
				else
				{
					if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
						if( !this.game.isCandidate( this.attr2, j + 1, this.game.solution[attr2][pos2] )
								&& !this.game.isCandidate( this.attr2, j - 1, this.game.solution[attr2][pos2] ) )
						{
							this.game.setHighlight( this.attr1, j, false );
							modified = true;
						}
					if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
						if( !this.game.isCandidate( this.attr1, j + 1, this.game.solution[attr1][pos1] )
								&& !this.game.isCandidate( this.attr1, j - 1, this.game.solution[attr1][pos1] ) )
						{
							this.game.setHighlight( this.attr2, j, false );
							modified = true;
						}
				}
		}
		return modified;
	}

	protected boolean deduceLeftOf()
	{
		boolean modified = true;

		// left of
		if( this.game.isResolved( this.attr1, this.pos1 ) && !this.game.isResolved( this.attr2, this.pos2 ) )
		{
			// Counts item 2's open columns right of the resolved item 1; exactly one forces it,
			// e.g. item 1 at 2 in a grid of 5 with item 2 open only at 4.
			int cnt = 0;
			for( int i = this.pos1 + 1; i < this.game.gridSize; i++ )
				if( this.game.isCandidate( this.attr2, i, this.game.solution[attr2][pos2] ) )
					cnt++;
			if( cnt == 1 )
			{
				this.game.setHighlight( this.attr2, this.pos2, true );
				return modified;
			}
		}
		// Mirror case: with item 2 resolved, counts item 1's open columns left of pos2.
		if( this.game.isResolved( this.attr2, this.pos2 ) && !this.game.isResolved( this.attr1, this.pos1 ) )
		{
			int cnt = 0;
			for( int i = 0; i < this.pos2; i++ )
				if( this.game.isCandidate( this.attr1, i, this.game.solution[attr1][pos1] ) )
					cnt++;
			if( cnt == 1 )
			{
				this.game.setHighlight( this.attr1, this.pos1, true );
				return modified;
			}
		}

		// Fallback repeats applyLeftOf's two sweeps, highlighting instead of clearing.
		modified = false;
		for( int j = 0; j < this.game.gridSize; j++ )
		{
			if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
			{
				this.game.setHighlight( this.attr2, j, false );
				modified = true;
			}
			if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
				break;
		}
		for( int j = this.game.gridSize - 1; j >= 0; j-- )
		{
			if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
			{
				this.game.setHighlight( this.attr1, j, false );
				modified = true;
			}
			if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
				break;
		}
		return modified;
	}

	/**
	 * Tries items 1, 2 and 3 in turn as the resolved anchor; when exactly one layout of the other
	 * two fits around it, highlights the first of them still unresolved and returns true.
	 */
	protected boolean deduceBetween()
	{
		boolean modified = true;

		if( this.game.isResolved( this.attr1, this.pos1 ) &&
				( !this.game.isResolved( this.attr3, this.pos3 ) ||
						!this.game.isResolved( this.attr2, this.pos2 ) ) )
		{
			// Layout toward lower columns: item 3 at pos1 - 1 and item 2 at pos1 - 2; the next
			// line tests the higher side.
			boolean pos1Eligible = this.game.isCandidate( this.attr3, this.pos1 - 1, this.game.solution[attr3][pos3] )
					&& this.game.isCandidate( this.attr2, this.pos1 - 2, this.game.solution[attr2][pos2] );
			boolean pos2Eligible = this.game.isCandidate( this.attr3, this.pos1 + 1, this.game.solution[attr3][pos3] )
					&& this.game.isCandidate( this.attr2, this.pos1 + 2, this.game.solution[attr2][pos2] );

			if( ( pos1Eligible && !pos2Eligible ) || ( pos2Eligible && !pos1Eligible ) )
			{
				// Item 3 is highlighted before the other outer item when both are unresolved.
				if( !this.game.isResolved( this.attr3, this.pos3 ) )
				{
					this.game.setHighlight( this.attr3, this.pos3, true );
					return modified;
				}
				if( !this.game.isResolved( this.attr2, this.pos2 ) )
				{
					this.game.setHighlight( this.attr2, this.pos2, true );
					return modified;
				}
			}
		}
		if( this.game.isResolved( this.attr2, this.pos2 ) &&
				( !this.game.isResolved( this.attr3, this.pos3 ) ||
						!this.game.isResolved( this.attr1, this.pos1 ) ) )
		{
			boolean pos1Eligible = this.game.isCandidate( this.attr3, this.pos2 - 1, this.game.solution[attr3][pos3] )
					&& this.game.isCandidate( this.attr1, this.pos2 - 2, this.game.solution[attr1][pos1] );
			boolean pos2Eligible = this.game.isCandidate( this.attr3, this.pos2 + 1, this.game.solution[attr3][pos3] )
					&& this.game.isCandidate( this.attr1, this.pos2 + 2, this.game.solution[attr1][pos1] );

			if( ( pos1Eligible && !pos2Eligible ) || ( pos2Eligible && !pos1Eligible ) )
			{
				if( !this.game.isResolved( this.attr3, this.pos3 ) )
				{
					this.game.setHighlight( this.attr3, this.pos3, true );
					return modified;
				}
				if( !this.game.isResolved( this.attr1, this.pos1 ) )
				{
					this.game.setHighlight( this.attr1, this.pos1, true );
					return modified;
				}
			}
		}
		// With item 3 resolved, the outer items sit at pos3 - 1 and pos3 + 1 in one of two swapped
		// layouts.
		if( this.game.isResolved( this.attr3, this.pos3 ) &&
				( !this.game.isResolved( this.attr1, this.pos1 ) ||
						!this.game.isResolved( this.attr2, this.pos2 ) ) )
		{
			boolean pos1Eligible = this.game.isCandidate( this.attr1, this.pos3 - 1, this.game.solution[attr1][pos1] )
					&& this.game.isCandidate( this.attr2, this.pos3 + 1, this.game.solution[attr2][pos2] );
			boolean pos2Eligible = this.game.isCandidate( this.attr1, this.pos3 + 1, this.game.solution[attr1][pos1] )
					&& this.game.isCandidate( this.attr2, this.pos3 - 1, this.game.solution[attr2][pos2] );
			if( ( pos1Eligible && !pos2Eligible ) || ( pos2Eligible && !pos1Eligible ) )
			{
				if( !this.game.isResolved( this.attr1, this.pos1 ) )
				{
					this.game.setHighlight( this.attr1, this.pos1, true );
					return modified;
				}
				if( !this.game.isResolved( this.attr2, this.pos2 ) )
				{
					this.game.setHighlight( this.attr2, this.pos2, true );
					return modified;
				}
			}
		}

		// Fallback repeats applyBetween's three column ranges, calling setHighlight(false) instead
		// of clearing.
		modified = false;
		for( int j = 0; j < this.game.gridSize; j++ )
		{
			// pos3 and it's helper positions
			if( j == 0 )
			{
				if( this.game.isCandidate( this.attr3, j, this.game.solution[attr3][pos3] ) )
				{
					this.game.setHighlight( this.attr3, j, false );
					modified = true;
				}
			}
			else
				if( j == this.game.gridSize - 1 )
				{
					if( this.game.isCandidate( this.attr3, j, this.game.solution[attr3][pos3] ) )
					{
						this.game.setHighlight( this.attr3, j, false );
						modified = true;
					}
				}
				else
				{
					if( this.game.isCandidate( this.attr3, j, this.game.solution[attr3][pos3] ) )
					{
						if( !this.game.isCandidate( this.attr1, j - 1, this.game.solution[attr1][pos1] )
								&& !this.game.isCandidate( this.attr2, j - 1, this.game.solution[attr2][pos2] ) )
						{
							this.game.setHighlight( this.attr3, j, false );
							modified = true;
						}

						if( !this.game.isCandidate( this.attr1, j + 1, this.game.solution[attr1][pos1] )
								&& !this.game.isCandidate( this.attr2, j + 1, this.game.solution[attr2][pos2] ) )
						{
							this.game.setHighlight( this.attr3, j, false );
							modified = true;
						}
					}
				}

			if( j < 2 )
			{
				// position pos1 and it's helper position
				if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
					if( !this.game.isCandidate( this.attr3, j + 1, this.game.solution[attr3][pos3] )
							|| !this.game.isCandidate( this.attr2, j + 2, this.game.solution[attr2][pos2] ) )
					{
						this.game.setHighlight( this.attr1, j, false );
						modified = true;
					}
				if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
					if( !this.game.isCandidate( this.attr3, j + 1, this.game.solution[attr3][pos3] )
							|| !this.game.isCandidate( this.attr1, j + 2, this.game.solution[attr1][pos1] ) )
					{
						this.game.setHighlight( this.attr2, j, false );
						modified = true;
					}
			}
			else
				if( j > this.game.gridSize - 3 )
				{
					// position pos1 and it's helper position
					if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
						if( !this.game.isCandidate( this.attr3, j - 1, this.game.solution[attr3][pos3] )
								|| !this.game.isCandidate( this.attr2, j - 2, this.game.solution[attr2][pos2] ) )
						{
							this.game.setHighlight( this.attr1, j, false );
							modified = true;
						}
					if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
						if( !this.game.isCandidate( this.attr3, j - 1, this.game.solution[attr3][pos3] )
								|| !this.game.isCandidate( this.attr1, j - 2, this.game.solution[attr1][pos1] ) )
						{
							this.game.setHighlight( this.attr2, j, false );
							modified = true;
						}
				}
				else
				{
					// position pos1 and it's helper position
					if( this.game.isCandidate( this.attr1, j, this.game.solution[attr1][pos1] ) )
						if( ( !this.game.isCandidate( this.attr3, j + 1, this.game.solution[attr3][pos3] )
								|| !this.game.isCandidate( this.attr2, j + 2, this.game.solution[attr2][pos2] ) )
								&& ( !this.game.isCandidate( this.attr3, j - 1, this.game.solution[attr3][pos3] )
								|| !this.game.isCandidate( this.attr2, j - 2, this.game.solution[attr2][pos2] ) ) )
						{
							this.game.setHighlight( this.attr1, j, false );
							modified = true;
						}
					if( this.game.isCandidate( this.attr2, j, this.game.solution[attr2][pos2] ) )
						if( ( !this.game.isCandidate( this.attr3, j + 1, this.game.solution[attr3][pos3] )
								|| !this.game.isCandidate( this.attr1, j + 2, this.game.solution[attr1][pos1] ) )
								&& ( !this.game.isCandidate( this.attr3, j - 1, this.game.solution[attr3][pos3] )
								|| !this.game.isCandidate( this.attr1, j - 2, this.game.solution[attr1][pos1] ) ) )
						{
							this.game.setHighlight( this.attr2, j, false );
							modified = true;
						}
				}
		}
		return modified;
	}

}
