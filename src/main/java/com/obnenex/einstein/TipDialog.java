/*
 * Shows one-off instruction dialogs and startup tips, storing title, message and button label in
 * fields that showDialog reads, so those fields must be set before it runs. Each instruction is
 * shown once per tag, with a Prefs flag recording it. Tips appear only on certain start counts.
 * After a tip, the dialog's button listener opens the start dialog.
 */
package com.obnenex.einstein;

import android.app.AlertDialog;
import android.content.Context;

import com.obnenex.einsteinlite.R;

public class TipDialog {
	Context context;
	private String title = null;
	private String message = null;
	private String buttonLabel = null;
	/**
	 * Set only by showTip and never cleared, so after any tip every later dialog from this
	 * instance also opens the start dialog when closed.
	 */
	boolean hasFollowUp = false;
    

    
	private void showDialog() {
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(context).create();
	   	alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(buttonLabel, new TipDialogClickListener(this));
		alertDialog.show();
	}
	public void showInstruction(Context ctx, String shortTag) {
		boolean showInstructions = false;
		context = ctx;
		buttonLabel = context.getString(R.string.close_label);
		// An unrecognised tag shows nothing and sets no flag.
		if (!Prefs.isFlagSet(context,shortTag)) {
			showInstructions = true;
			if (shortTag.compareTo("FirstScoreBoard") == 0) {
				title = context.getString(R.string.ins_first_score_board_title);
				message = context.getString(R.string.ins_first_score_board_message);
			} else if (shortTag.compareTo("FirstIndividualAverages") == 0) {
				title = context.getString(R.string.ins_first_ind_avg_title);
				message = context.getString(R.string.ins_first_ind_avg_message);			
			} else if (shortTag.compareTo("DBMigrate") == 0) {
				title = context.getString(R.string.ins_db_migrate_title);
				message = context.getString(R.string.ins_db_migrate_message);	
			} else { // unrecognised
				showInstructions = false;
			}
			if (showInstructions) {
				showDialog();
				// The flag is set right after showing, so a recognised tag is shown only once.
				Prefs.setFlag(context,shortTag);
			}			
		}		
	}
	public boolean showTip(Context ctx) {
		this.context = ctx;
		boolean showTip = false;
		buttonLabel = context.getString(R.string.close_label);
		title = context.getString(R.string.tip_title);
		// The value returned by incrementStartCount picks the tip; for example, 5 shows the
		// starters tip, and values not listed show nothing.
		switch (Prefs.incrementStartCount(context)) {
		case 2: 
			message = context.getString(R.string.tip_learning);
			showTip = true;
			break;
		case 5: 
			message = context.getString(R.string.tip_starters);
			showTip = true;
			break;
		case 7: 
			message = context.getString(R.string.tip_menu);
			showTip = true;
			break;
		case 9: 
			message = context.getString(R.string.tip_long_click);
			showTip = true;
			break;
		case 12: 
			message = context.getString(R.string.tip_warning);
			showTip = true;
			break;
		case 15: 
			message = context.getString(R.string.tip_sounds);
			showTip = true;
			break;
		case 18: 
			message = context.getString(R.string.tip_bright);
			showTip = true;
			break;
		case 21: 
		{
			message = context.getString(R.string.tip_screen);
			showTip = true;
			break;	
		}
		default: break;
		}	
		if (showTip) {
			hasFollowUp = true;
			showDialog();
		}
		return (showTip);
	}
	/**
	 * The copy is licensed only when the app store installed it.
	 */
	public boolean isLicensed(Context ctx) {
		// Compares the installer package name with the store's package name; a null installer name
		// compares false.
		return "com.android.vending".equals(ctx.getPackageManager().getInstallerPackageName(ctx.getPackageName()));
	}
	/**
	 * Returns true while the tag is unflagged. Only PurchaseDBMigration gets flagged here, so any
	 * other tag keeps returning true.
	 */
	public boolean shouldShowPurchaseMigration(Context ctx, String shortTag) {
		boolean shouldShow = false;
		this.context = ctx;
		if (!Prefs.isFlagSet(this.context,shortTag)) {
			shouldShow = true;
			// Mark as seen so it is not offered again
			if (shortTag.compareTo("PurchaseDBMigration") == 0) {
				Prefs.setFlag(context,shortTag);			
			}			
		}
		return (shouldShow);
	}	
}
