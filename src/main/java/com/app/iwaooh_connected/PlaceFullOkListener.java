/*
 * OK-button listener for the alert that PlaceRequestHandler shows for code 0; onClick is empty and
 * only the handler is kept.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

final class PlaceFullOkListener implements DialogInterface.OnClickListener {
	final PlaceRequestHandler handler;

	PlaceFullOkListener(PlaceRequestHandler placeRequestHandler) {
		handler = placeRequestHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
