/*
 * OK-button listener for the alert that PanierResultHandler shows for code 2; onClick is empty and
 * only the handler is kept.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

final class PanierInfoOkListener implements DialogInterface.OnClickListener {
	final PanierResultHandler handler;

	PanierInfoOkListener(PanierResultHandler panierResultHandler) {
		handler = panierResultHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
