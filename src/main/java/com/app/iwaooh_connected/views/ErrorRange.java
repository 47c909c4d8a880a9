/*
 * Waits for a location fix and polls it about once a second to find a store within
 * LocationTracker.proximityRadius. On a match it sets ActivityPanier's static store fields, opens
 * ActivityPanier and finishes. onResume registers GPS and network updates and starts the timer.
 * Each checkLocation run on the timer thread schedules the next run until a store matches or
 * maxAttempts runs have passed; after that, updates stop and "Echec" is shown. onPause cancels the
 * timer and stops updates.
 */
package com.app.iwaooh_connected.views;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.iwaooh_connected.ActivityPanier;
import com.app.iwaooh_connected.PanierLabelFormatter;
import com.app.iwaooh_connected.R;
import com.app.iwaooh_connected.state.LocationTracker;

import java.util.Timer;

public class ErrorRange extends Activity {
	
	private Button gpsButton;
	TextView distanceText;
	ProgressBar progressBar;
	private Timer retryTimer;
	/**
	 * Delay in milliseconds before the first check and between checks.
	 */
	private int retryDelay = 1000;
	private int attemptCount = 0;
	/**
	 * With the 1000 ms delay, 50 attempts give roughly 50 seconds of polling per resume.
	 */
	private int maxAttempts = 50;
	/**
	 * Read by DistanceTextUpdater. It holds metres, even though it is displayed in kilometres.
	 */
	float distanceMeters = 99f;

	View.OnClickListener gpsSettingsListener = new LocationSettingsListener(this);
	
	/**
	 * Runs on the timer's thread, not the UI thread. This is why all view changes go through
	 * runOnUiThread.
	 */
	public void checkLocation() {
		boolean iAmNear = false;
		attemptCount++;

		if (LocationTracker.getInstance().isLocated()) {

			// The distance is reset on every located check. When no store is in range, it stays
			// 99000 m and is shown as 99.0 km.
			distanceMeters = 99000f;

			float primaryDistance = LocationTracker.getInstance().distanceToSymoulineaux();

			// Stores are tested in a fixed order, and the first one within the radius wins, even
			// if a later one is closer.
			if ( (primaryDistance < LocationTracker.proximityRadius) ) {
				
				if (primaryDistance < distanceMeters) {
					distanceMeters = primaryDistance;
				}
				
				ActivityPanier.storeServiceUrl = PanierLabelFormatter.format(ActivityPanier.serviceUrlPrimary);
				ActivityPanier.storeName = "66";
				Intent launchMenu = new Intent(this, ActivityPanier.class);
				launchMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(launchMenu);
				
				// Cancelling the timer stops further checks once the screen hands off to
				// ActivityPanier.
				retryTimer.cancel();
				retryTimer.purge();

				finish();
				
				iAmNear = true;
			}
			else if (LocationTracker.getInstance().distanceToFachesthumesnil() < LocationTracker.proximityRadius) {

				float tempDistance = LocationTracker.getInstance().distanceToFachesthumesnil();
				
				if (tempDistance < distanceMeters) {
					distanceMeters = tempDistance;
				}
				
				ActivityPanier.storeServiceUrl = PanierLabelFormatter.format(ActivityPanier.serviceUrlSecondary);
				ActivityPanier.storeName = "61";
				Intent launchMenu = new Intent(this, ActivityPanier.class);
				startActivity(launchMenu);
				
				retryTimer.cancel();
				retryTimer.purge();

				finish();
				
				iAmNear = true;
			}
			else if (LocationTracker.getInstance().distanceToRoissy() < LocationTracker.proximityRadius) {

				float tempDistance = LocationTracker.getInstance().distanceToRoissy();
				
				if (tempDistance < distanceMeters) {
					distanceMeters = tempDistance;
				}
				
				ActivityPanier.storeServiceUrl = PanierLabelFormatter.format(ActivityPanier.serviceUrlQuaternary);
				ActivityPanier.storeName = "99";
				Intent launchMenu = new Intent(this, ActivityPanier.class);
				startActivity(launchMenu);
				
				retryTimer.cancel();
				retryTimer.purge();

				finish();
				
				iAmNear = true;
			}
			else if (LocationTracker.getInstance().distanceToEpinay() < LocationTracker.proximityRadius) {

				float tempDistance = LocationTracker.getInstance().distanceToEpinay();
				
				if (tempDistance < distanceMeters) {
					distanceMeters = tempDistance;
				}
				
				ActivityPanier.storeServiceUrl = PanierLabelFormatter.format(ActivityPanier.serviceUrlQuinary);
				ActivityPanier.storeName = "33";
				Intent launchMenu = new Intent(this, ActivityPanier.class);
				startActivity(launchMenu);
				
				retryTimer.cancel();
				retryTimer.purge();

				finish();
				
				iAmNear = true;
			
			}

			// Posted even after a store has matched and finish() has been called, so the text may
			// update on a finishing activity.
			this.runOnUiThread(new DistanceTextUpdater(this));
			
		}

		// launch check timer
		if ( iAmNear || (attemptCount >= maxAttempts) ) {
			// The attempt cap ends polling only when no store matched. Location updates are
			// removed and the failure text is posted to the UI thread.
			if (attemptCount >= maxAttempts) {
				LocationManager locationManager = LocationTracker.getInstance().getLocationManager();
				locationManager.removeUpdates(LocationTracker.getInstance());

				this.runOnUiThread(new RangeFailureUpdater(this));
			}
		}
		else {
			// The next check runs on the same timer, retryDelay after this one ends. A timer that
			// onPause has cancelled takes no more checks; onResume starts a new one.
			try {
				retryTimer.schedule(new RangeCheckTask(this), retryDelay);
			} catch (IllegalStateException cancelled) {
			}
		}
		
	}

	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.errorrange);

        gpsButton = (Button) findViewById(R.id.buttonGPSActive);
        distanceText = (TextView) findViewById(R.id.textViewGPSrange);
        progressBar = (ProgressBar) findViewById(R.id.progressBarLoc);

        gpsButton.setVisibility(Button.VISIBLE);
        gpsButton.setOnClickListener(gpsSettingsListener);              

    }
	
	public void onInfo(View picto)
	{
		Intent launchInstructions = new Intent(this, InfoView.class); 
		startActivity(launchInstructions);
	}

	public void onPause() {
		
		super.onPause();

		// onResume always runs before onPause, so retryTimer has been created by then.
		retryTimer.purge();
		retryTimer.cancel();
		
		if (LocationTracker.getInstance() != null) {
			LocationTracker.getInstance().stopUpdates();
		}

	}

	@SuppressWarnings("deprecation")
	public void onResume() {
		
		super.onResume();

		// Every resume starts a new budget of maxAttempts checks.
		attemptCount = 0;
		progressBar.setVisibility(ProgressBar.VISIBLE);

        String stateReport = "";
		
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The GPS and network providers are checked separately; updates are requested only from
        // enabled ones. The button text records each provider as ON or OFF.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
            stateReport = stateReport + "GPS:" + "OFF";
        }
        else {
            stateReport = stateReport + "GPS:" + "ON";
            // Updates come at most every 1000 ms or every 1000 m, and they go to the tracker
            // singleton.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1000, LocationTracker.getInstance());
        }
        stateReport = stateReport + " GSM:";
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == false) {
            stateReport = stateReport + "OFF";
        }
        else {
            stateReport = stateReport + "ON";
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000, LocationTracker.getInstance());
        }

        LocationTracker.getInstance().setLocationManager(locationManager);
        
        gpsButton.setText("Activer la localisation\n"+stateReport);
        // A new Timer is needed because a cancelled Timer cannot take new tasks. The first run
        // uses RangeRetryTask; the runs after it use RangeCheckTask.
        retryTimer = new Timer();
		retryTimer.schedule(new RangeRetryTask(this), retryDelay);
	}
	

	public void showInfo(View view) {
		Intent i = new Intent(this,InfoView.class);
		this.startActivity(i);
	}
	

}
