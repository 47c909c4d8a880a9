/*
 * Shows a splash for 2000 ms, then SplashScreenTask calls launchNextScreen on the timer thread. On
 * the first launch, recorded in the "iwaooh" preferences, this opens the tutorial. Otherwise it
 * reads the last network fix, then the last GPS fix, from LocationTracker. openPanierByRange uses
 * them to pick the first store within proximityRadius and open ActivityPanier. If no store name
 * was set, ErrorRange opens to keep polling. onCreate must give the tracker its LocationManager
 * before the timer fires.
 */
package com.app.iwaooh_connected.views;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Window;

import com.app.iwaooh_connected.ActivityPanier;
import com.app.iwaooh_connected.PanierLabelFormatter;
import com.app.iwaooh_connected.R;
import com.app.iwaooh_connected.state.LocationTracker;

import java.util.Timer;

public class SplashScreen extends Activity {

	private Timer splashTimer;
	private int splashDelay = 2000;

	/**
	 * Stores are tested in a fixed order, and the first in range sets
	 * ActivityPanier.storeServiceUrl and storeName, opens ActivityPanier and finishes. If none is
	 * in range, nothing changes.
	 */
	private void openPanierByRange() {
		
		if (LocationTracker.getInstance().distanceToSymoulineaux() < LocationTracker.proximityRadius) {

			ActivityPanier.storeServiceUrl = PanierLabelFormatter.format(ActivityPanier.serviceUrlPrimary);
			ActivityPanier.storeName = "66";
			Intent launchMenu = new Intent(this, ActivityPanier.class);
			launchMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(launchMenu);
			
			// The timer check guards against a call made before onCreate created the timer.
			if (splashTimer != null) {
				splashTimer.cancel();
				splashTimer.purge();
			}

			finish();
			
		}
		else if (LocationTracker.getInstance().distanceToFachesthumesnil() < LocationTracker.proximityRadius) {
			
			ActivityPanier.storeServiceUrl = PanierLabelFormatter.format(ActivityPanier.serviceUrlSecondary);
			ActivityPanier.storeName = "61";
			Intent launchMenu = new Intent(this, ActivityPanier.class);
			launchMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(launchMenu);
			
			if (splashTimer != null) {
				splashTimer.cancel();
				splashTimer.purge();
			}

			finish();
			
		}
		else if (LocationTracker.getInstance().distanceToRoissy() < LocationTracker.proximityRadius) {
			
			ActivityPanier.storeServiceUrl = PanierLabelFormatter.format(ActivityPanier.serviceUrlQuaternary);
			ActivityPanier.storeName = "99";
			Intent launchMenu = new Intent(this, ActivityPanier.class);
			launchMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(launchMenu);
			
			if (splashTimer != null) {
				splashTimer.cancel();
				splashTimer.purge();
			}

			finish();
			
		}
		else if (LocationTracker.getInstance().distanceToEpinay() < LocationTracker.proximityRadius) {
			
			ActivityPanier.storeServiceUrl = PanierLabelFormatter.format(ActivityPanier.serviceUrlQuinary);
			ActivityPanier.storeName = "33";
			Intent launchMenu = new Intent(this, ActivityPanier.class);
			launchMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(launchMenu);
			
			if (splashTimer != null) {
				splashTimer.cancel();
				splashTimer.purge();
			}

			finish();
			
		}



	}
	
	public void launchNextScreen() {

		SharedPreferences settings;
		settings = getSharedPreferences("iwaooh", MODE_PRIVATE);
		// An empty default means the key was never written, which is treated as the first launch.
		String firstStart = settings.getString("firststart", "");

		if (firstStart.equals("")) {

			SharedPreferences.Editor localEditor = settings.edit();
			localEditor.putString("firststart", "false");
			// commit() writes synchronously, so the flag is stored before the tutorial starts.
			localEditor.commit();

			Intent launchHome = new Intent(this, DidacticielView.class);
			startActivity(launchHome);
			finish();

		}
		else {

			// Each updateLastLocation loads that provider's last fix into the tracker, and the
			// range check that follows uses it. The network fix is tried before the GPS fix.
			LocationTracker.getInstance().updateLastLocation("network");
			this.openPanierByRange();
			LocationTracker.getInstance().updateLastLocation("gps");
			this.openPanierByRange();
			
			Intent retryScreen = new Intent(this, ErrorRange.class);
			// An empty storeName means neither pass chose a store, so the retry screen opens. The
			// splash finishes in both cases.
			if (ActivityPanier.storeName.equals("")) {
				startActivity(retryScreen);
			}
			finish();

		}
		
	}
	

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashscreen);
		
		// hand the system location manager to the tracker
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The manager must be set before the delayed launchNextScreen asks the tracker for last
        // locations.
        LocationTracker.getInstance().setLocationManager(locationManager);

        // exitRequested is cleared at every splash start.
        LocationTracker.exitRequested = false;

		splashTimer = new Timer();
		// The task runs on the Timer's background thread, not the UI thread.
		splashTimer.schedule(new SplashScreenTask(this), splashDelay);
    }
	
	public void onPause() {
		
		super.onPause();

		if (splashTimer != null) {
			// Cancelling here drops the pending launch if the splash is left before the 2000 ms
			// delay ends.
			splashTimer.cancel();
		}
		
		if (LocationTracker.getInstance() != null) {
			LocationTracker.getInstance().stopUpdates();
		}

	}

}
