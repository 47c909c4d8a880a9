/*
 * Timer task that runs one ErrorRange.checkLocation on the timer's thread.
 */
package com.app.iwaooh_connected.views;

import java.util.TimerTask;

class RangeCheckTask extends TimerTask {
	
	final ErrorRange range;

	RangeCheckTask(ErrorRange range) {
		this.range = range;
	}
    @Override
    public void run() {

    	range.checkLocation();

    }

	
}
