/*
 * Dialog click listener that keeps a LoginResultHandler; its onClick does nothing with the click.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
	
	CancelDialogListener2(LoginResultHandler handler){
		host = handler;
	}
	final LoginResultHandler host;

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
