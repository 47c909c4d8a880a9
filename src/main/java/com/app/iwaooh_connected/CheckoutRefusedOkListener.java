/*
 * OK-button listener for the alert that PanierCheckoutHandler shows for code 3; onClick is empty
 * and only the handler is kept.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

final class CheckoutRefusedOkListener implements DialogInterface.OnClickListener {
	final PanierCheckoutHandler handler;

	CheckoutRefusedOkListener(PanierCheckoutHandler panierCheckoutHandler) {
		handler = panierCheckoutHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
