/*
 * Dialog click listener that keeps a LoginResultHandler; its onClick does nothing with the click.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	
	ConfirmDialogListener(LoginResultHandler handler){
		host = handler;
	}
	final LoginResultHandler host;

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
