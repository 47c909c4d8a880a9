/*
 * Timer task for the first ErrorRange.checkLocation after onResume.
 */
package com.app.iwaooh_connected.views;

import java.util.TimerTask;

class RangeRetryTask extends TimerTask {
	
	final ErrorRange range;

	RangeRetryTask(ErrorRange range) {
		this.range = range;
	}
    @Override
    public void run() {

    	range.checkLocation();

    }

	
}
