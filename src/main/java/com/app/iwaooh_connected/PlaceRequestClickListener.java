/*
 * When clicked, shows the login activity's dialog 0 and starts the account fetch through
 * AccountApi, whose result goes to a new PlaceRequestHandler.
 */
package com.app.iwaooh_connected;

import android.view.View;

import com.app.iwaooh_connected.data.AccountApi;

final class PlaceRequestClickListener implements View.OnClickListener {
	final ActivityLogin login;

	PlaceRequestClickListener(ActivityLogin activityLogin) {
		login = activityLogin;
	}

	@Override
	public void onClick(View v) {
		
		login.showDialog(0);			
		AccountApi.startFetchAccount(v.getContext(), new PlaceRequestHandler(this));
	}
}
