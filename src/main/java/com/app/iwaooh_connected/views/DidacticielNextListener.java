/*
 * Opens the location-check screen when the tutorial's start button is clicked, then finishes the
 * tutorial so Back does not return to it.
 */
package com.app.iwaooh_connected.views;

import android.content.Intent;
import android.view.View;

class DidacticielNextListener implements View.OnClickListener {

	final DidacticielView activity;

	DidacticielNextListener(DidacticielView activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View sender) {

		Intent launchHome = new Intent(activity, ErrorRange.class);
		activity.startActivity(launchHome);
		activity.finish();

	}


}
