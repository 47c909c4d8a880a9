/*
 * Dialog button listener for the cart activity that cancels its own dialog when pressed; the
 * activity reference is only stored.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final ActivityPanier panier;

	CancelDialogListener(ActivityPanier activityPanier) {
		panier = activityPanier;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {    
		dialog.cancel();
	}
}
