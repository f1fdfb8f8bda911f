/*
 * Moves the How screen forward one page by raising its page field, then asks it to show that page.
 */
package com.obnenex.einstein;

import android.view.View;

class HowIncrementListener implements View.OnClickListener
{
	final How	how;


	HowIncrementListener(How how)
	{
		this.how = how;
	}


	@Override
	public void onClick(final View v)
	{
		how.page += 1;
		how.showPage();
	}
}
