/*
 * Dialog click listener that keeps the cart activity; its onClick does nothing with the click.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

class PanierDialogListener implements DialogInterface.OnClickListener {
	
	PanierDialogListener(ActivityPanier activityPanier){
		panier=activityPanier;
	}
	final ActivityPanier panier;
		

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
