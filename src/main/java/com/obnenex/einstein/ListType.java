/*
 * List state the change-log HTML builder tracks: none, ordered, unordered.
 */
package com.obnenex.einstein;

enum ListType
{
	NONE,
	ORDERED,
	UNORDERED
}
