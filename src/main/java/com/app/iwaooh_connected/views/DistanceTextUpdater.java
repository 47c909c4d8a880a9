/*
 * Runs on the UI thread to write ErrorRange's distance as kilometres with one decimal, for example
 * 1234 m gives "Distance(km):1.2".
 */
package com.app.iwaooh_connected.views;

import java.text.DecimalFormat;

class DistanceTextUpdater implements Runnable {
	
	final ErrorRange range;

	DistanceTextUpdater(ErrorRange range)  {
		this.range = range;
	}

	@Override
	public void run() {

		DecimalFormat df = new DecimalFormat("0.0");
		df.setMinimumFractionDigits(1);
		df.setMinimumIntegerDigits(1);
		// The float is divided by 1000 before formatting. At the initial 99f this shows 0.099,
		// which the "0.0" pattern rounds to "0.1".
		range.distanceText.setText("Distance(km):" + df.format(range.distanceMeters/1000));

	}

}
