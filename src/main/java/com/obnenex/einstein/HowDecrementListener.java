/*
 * Moves the How screen back one page by lowering its page field, then asks it to show that page.
 */
package com.obnenex.einstein;

import android.view.View;

class HowDecrementListener implements View.OnClickListener
{
	final How	how;


	HowDecrementListener(How how)
	{
		this.how = how;
	}


	@Override
	public void onClick(final View v)
	{
		how.page -= 1;
		how.showPage();
	}
}
