/*
 * Holds five static fields; constructing an instance resets all of them to false or zero.
 */
package com.obnenex.einstein;

public class GameFlags
{
	public static boolean	active, positive;
	public static int		row, col, clueIndex;


	public GameFlags()
	{
		active = false;
		positive = false;

		row = 0;
		col = 0;
		clueIndex = 0;
	}
}
