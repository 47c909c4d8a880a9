/*
 * Opens the system location source settings from the ErrorRange screen so the user can enable GPS
 * or network location.
 */
package com.app.iwaooh_connected.views;

import android.content.Intent;
import android.view.View;

class LocationSettingsListener implements View.OnClickListener {

	final ErrorRange range;

	LocationSettingsListener(ErrorRange range) {
		this.range = range;
	}

    @Override
    public void onClick(View sender) {

    	Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    	range.startActivity(intent);
 
	}


}
