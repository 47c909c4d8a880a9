/*
 * OK-button listener for the alert that PlaceRequestHandler shows for code 3; onClick is empty and
 * only the handler is kept.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

final class PlaceMessageOkListener implements DialogInterface.OnClickListener {
	final PlaceRequestHandler handler;

	PlaceMessageOkListener(PlaceRequestHandler placeRequestHandler) {
		handler = placeRequestHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
