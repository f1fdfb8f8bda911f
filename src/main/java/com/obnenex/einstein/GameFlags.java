package com.obnenex.einstein;

/**
 * Constructing an instance resets the shared static fields.
 */
public class GameFlags
{
	public static boolean	flagA, flagB;
	public static int		countC, countD, countE;


	public GameFlags()
	{
		flagA = false;
		flagB = false;

		countC = 0;
		countD = 0;
		countE = 0;
	}
}
