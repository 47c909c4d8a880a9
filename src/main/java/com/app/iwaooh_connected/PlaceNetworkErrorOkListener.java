/*
 * OK-button listener for the alert that PlaceRequestHandler shows for code 2; onClick is empty and
 * only the handler is kept.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

final class PlaceNetworkErrorOkListener implements DialogInterface.OnClickListener {
	final PlaceRequestHandler handler;

	PlaceNetworkErrorOkListener(PlaceRequestHandler placeRequestHandler) {
		handler = placeRequestHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
