/*
 * OK handler for the remove-error dialog; onClick changes nothing, so OK just closes the dialog.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

class RemoveItemOkListener implements DialogInterface.OnClickListener {
	final RemoveItemHandler handler;
	RemoveItemOkListener(final RemoveItemHandler handler)	{
		this.handler = handler;
	}

	public void onClick(final DialogInterface dialog, final int which) {

	}
}
