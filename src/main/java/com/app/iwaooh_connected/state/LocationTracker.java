/*
 * Keeps one shared location listener that remembers the user's last position and measures the
 * distance in metres to fixed store coordinates. getInstance creates it lazily together with the
 * store Location objects. setLocationManager must be called before onProviderDisabled or
 * stopUpdates, which use the manager without a null check, whereas updateLastLocation skips the
 * call when the manager is null. The class also holds app-wide settings read elsewhere: the HTTP
 * timeouts and password used by RemoveItemThread, and a transaction counter in shared preferences
 * that BadgeManager reads.
 */
package com.app.iwaooh_connected.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationTracker implements LocationListener {
	
	private static LocationTracker instance = null;	
	private LocationManager locationManager;
	/**
	 * Set to true at creation and on every fix, and never cleared in this class, so whether a
	 * position is known depends on lastLocation alone.
	 */
	private boolean hasLocation;
	private Location lastLocation;
    
	
	public Location storeSymoulineaux;
	public Location storeVilleneuve;
	public Location storeFachesthumesnil;
	public Location storeRoissy;
	public Location storeEpinay;
	
	/**
	 * Milliseconds, passed to HttpConnectionParams by RemoveItemThread.
	 */
	public static int connectionTimeout = 30000;
	public static int socketTimeout = 30000;

	public static String password = "YOUR_PASSWORD"; 
	
	/**
	 * Distance in metres; the no-fix value of 99999.99 returned by the distance methods is far
	 * beyond it.
	 */
	public static float proximityRadius = 5000;//en metres
	
	public static String COUNTER_PREFS = "TRANSACTIONS";
	public static String COUNTER_KEY = "TRANSAC";

	public static Boolean exitRequested = false;
	
	/**
	 * Singleton : un seul tracker
	 * @return l'instance unique
	 */
	public static LocationTracker getInstance() {
		// The first call builds the store Location objects; later calls return the same instance.
		if (instance == null) {
			instance = new LocationTracker();
			instance.hasLocation = true;
			
			// symoulineaux
			instance.storeSymoulineaux = new Location("issymoulineaux");
			instance.storeSymoulineaux.setLatitude(48.820768);
			instance.storeSymoulineaux.setLongitude(2.251235);
			
			// Villeneuve (labo)
			instance.storeVilleneuve = new Location("VILLENEUVELabo");
			instance.storeVilleneuve.setLatitude(50.648998);
			instance.storeVilleneuve.setLongitude(3.150458);
			
			// Faches-Thumesnil
			instance.storeFachesthumesnil = new Location("fachesthumesnil");
			instance.storeFachesthumesnil.setLatitude(50.582168);
			instance.storeFachesthumesnil.setLongitude(3.080618);
			
			// Roissy
			instance.storeRoissy = new Location("roissy");
			instance.storeRoissy.setLatitude(48.990446);
			instance.storeRoissy.setLongitude(2.522817);
			
			// Epinay
			instance.storeEpinay = new Location("epinay");
			instance.storeEpinay.setLatitude(48.953917);
			instance.storeEpinay.setLongitude(2.313670);
		}
		
		return instance;
	}
	
	/**
	 * Sauvegarde dans les preferences le nombre de transaction realisees
	 * @param context pour acceder aux preferences
	 */
	public static void incrementTransactionCount(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences(COUNTER_PREFS, Context.MODE_PRIVATE);
		// A missing key reads as 0, so the first call stores 1; the read and the write are
		// separate steps.
		int transactionCount = prefs.getInt(COUNTER_KEY, 0) + 1;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(COUNTER_KEY, transactionCount);
		editor.commit();
	}
	
	/**
	 * Lecture du nombre de transactions en sauvegarde
	 * @param context pour acceder aux preferences
	 * @return le nombre de transactions
	 */
	public static int getTransactionCount(final Context context) {
		// Returns 0 until incrementTransactionCount has been called at least once.
		SharedPreferences prefs = context.getSharedPreferences(COUNTER_PREFS, Context.MODE_PRIVATE);
		return prefs.getInt(COUNTER_KEY, 0);
	}
	
	
	//----------------------------------------------------------------------------
	public void setLocationManager(LocationManager lm) {
		locationManager = lm;
	}
	
	
	/**
	* la position utilisateur change
	*/
	public void onLocationChanged(Location location) {
		lastLocation = location;
		hasLocation = true;
	}
	
	/**
	* GPS service désactivé
	*/
	public void onProviderDisabled(String provider) {      
		// Detaches this listener from the manager, so no further fixes arrive until updates are
		// requested again.
		locationManager.removeUpdates(this);
		// FIXME handle this error
	}
	
	/**
	* GPS service activé
	*/
	public void onProviderEnabled(String provider) {}
	
	/**
	* Status du service GPS changé
	*/
	public void onStatusChanged(String provider, int status, Bundle extras) {}      

	/**
	 * Mise à jour initiale de la derniere position
	 * @param locationProvider le fournisseur de position
	 */
	public void updateLastLocation(final String locationProvider) {
		if (locationManager != null)
			lastLocation = locationManager.getLastKnownLocation(locationProvider);
	}

	public boolean isLocated() {
		return hasLocation && lastLocation != null;
	}

	// ***************************************************************************
	// Calcul des distances en metres
	// entre l'utilisateur et le magasin
	//****************************************************************************
	public float distanceToSymoulineaux() {
		float distance;
				
		// With no fix this returns 99999.99, larger than proximityRadius, instead of a real
		// distance; otherwise Location.distanceTo gives the distance in metres.
		if (!hasLocation || lastLocation == null) {
			distance = 99999.99f;
		} else {
			distance = lastLocation.distanceTo(storeSymoulineaux);
		}
		
		return distance;
	}

	// ***************************************************************************
	public float distanceToFachesthumesnil() {
		float distance;
		
		if (!hasLocation || lastLocation == null) {
			distance = 99999.99f;
		} else {
			distance = lastLocation.distanceTo(storeFachesthumesnil);
		}
		
		return distance;		
	}

	// ***************************************************************************
	public float distanceToRoissy() {
		float distance;
		
		if (!hasLocation || lastLocation == null) {
			distance = 99999.99f;
		} else {
			distance = lastLocation.distanceTo(storeRoissy);
		}
		
		return distance;	
	}

	// ***************************************************************************
	public float distanceToEpinay() {
		float distance;
		
		if (!hasLocation || lastLocation == null) {
			distance = 99999.99f;
		} else {
			distance = lastLocation.distanceTo(storeEpinay);
		}
		
		return distance;
	}
	
	public LocationManager getLocationManager() {
		return this.locationManager;
	}
	
	public void stopUpdates() {
		locationManager.removeUpdates(this);
	}
}
