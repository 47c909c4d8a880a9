/*
 * Timer task that calls SplashScreen.launchNextScreen when the splash delay ends.
 */
package com.app.iwaooh_connected.views;

import java.util.TimerTask;

class SplashScreenTask extends TimerTask {
	
	final SplashScreen screen;

	SplashScreenTask(SplashScreen screen) {
		this.screen = screen;
	}
    @Override
    public void run() {
    	screen.launchNextScreen();
    }


	
}
