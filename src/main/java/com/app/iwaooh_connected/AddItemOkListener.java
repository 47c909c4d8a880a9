/*
 * OK handler for the add-error dialog; onClick changes nothing, so OK just closes the dialog.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

class AddItemOkListener implements DialogInterface.OnClickListener {
	final AddItemHandler handler;
	AddItemOkListener(final AddItemHandler handler)	{
		this.handler = handler;
	}

	public void onClick(final DialogInterface dialog, final int which) {

	}
}
