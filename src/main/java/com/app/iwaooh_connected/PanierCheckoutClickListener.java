/*
 * When the dialog button is pressed, shows the cart's dialog 0 and asks CancelTxnApi to cancel the
 * current CartState transaction; a new PanierCheckoutHandler receives the result.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.data.CancelTxnApi;

final class PanierCheckoutClickListener implements DialogInterface.OnClickListener {
	final ActivityPanier panier;

	PanierCheckoutClickListener(ActivityPanier activityPanier) {
		panier = activityPanier;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {    
		this.panier.showDialog(0);
		CancelTxnApi.startCancelTxn(CartState.transactionId, this.panier.getApplicationContext(), new PanierCheckoutHandler(this));
	}
}
