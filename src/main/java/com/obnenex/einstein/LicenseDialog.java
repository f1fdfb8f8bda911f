/*
 * A dialog that sets its title and content layout when created, and registers itself as the close
 * button's click listener, so pressing that button dismisses it.
 */
package com.obnenex.einstein;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obnenex.einsteinlite.R;

/**
 * Tells the player that this copy is not licensed; its one button closes it.
 */
public class LicenseDialog extends Dialog implements View.OnClickListener {

    public LicenseDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.license_title);
        setContentView(R.layout.license);
        // The lookup has to come after setContentView, because the button exists only once the
        // layout has been inflated.
        Button closeButton = (Button) findViewById(R.id.license_close);
        closeButton.setOnClickListener(this);
    }
}
