/*
 * Runs on the UI thread to show "Echec" and hide the progress bar after location polling gives up.
 */
package com.app.iwaooh_connected.views;

import android.widget.ProgressBar;

class RangeFailureUpdater implements Runnable {
	
	final ErrorRange range;

	RangeFailureUpdater(ErrorRange range)  {
		this.range = range;
	}

    @Override
    public void run() {

		range.distanceText.setText("Echec");
		range.progressBar.setVisibility(ProgressBar.GONE);

	}

}
