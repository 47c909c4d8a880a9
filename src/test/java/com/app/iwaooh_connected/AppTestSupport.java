/*
 * Base class of the Robolectric tests. The Before method runs before every test of every subclass
 * and rebuilds the static state that a new process would start with, and the After method stops
 * the stub. The static helpers drive the app as a user would: they start activities from their
 * recorded intents, press dialog buttons, read and set texts, find views by label, and wait while
 * the app works on other threads.
 */
package com.app.iwaooh_connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.state.LocationTracker;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import storeservice.StoreServiceStub;

/**
 * What every test starts from: a fresh store services replacement, the app's URL settings pointed
 * at it and the app's static state as a new process has it.
 */
public abstract class AppTestSupport {

	/**
	 * Static so that the helpers and the subclasses' static methods reach the stub of the running
	 * test; a new one replaces it before every test.
	 */
	static StoreServiceStub stub;

	@Before
	public void freshApp() throws Exception {
		stub = new StoreServiceStub(0);
		ActivityPanier.serviceUrlPrimary = stub.checkoutUrl();
		ActivityPanier.serviceUrlSecondary = stub.checkoutUrl();
		ActivityPanier.serviceUrlQuaternary = stub.checkoutUrl();
		ActivityPanier.serviceUrlQuinary = stub.checkoutUrl();
		ActivityPanier.websiteUrl = stub.storeUrl();
		// the store chosen, as SplashScreen and ErrorRange choose it
		ActivityPanier.storeServiceUrl = PanierLabelFormatter.format(ActivityPanier.serviceUrlPrimary);
		// Static fields live as long as the test JVM, so each is reset here. Otherwise a previous
		// test's store, cart, transaction or exit flag would carry over into the next test.
		ActivityPanier.storeName = "";
		ActivityPanier.cart = null;
		ActivityPanier.scannedBarcode = "";
		ActivityPanier.expressCart = false;
		CartState.transactionId = "";
		CartState.expressAccountId = 0;
		LocationTracker.exitRequested = false;
		LocationTracker.getInstance().setLocationManager(locationManager());
		LocationTracker.getInstance().updateLastLocation(LocationManager.GPS_PROVIDER);
	}

	@After
	public void stopService() {
		stub.stop();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static LocationManager locationManager() {
		return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
	}

	static Location at(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * Runs the main looper, its clock going with real time, until done holds, while request
	 * threads, timers and the cart's sync do their work.
	 */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms, about 10 seconds. The real sleep lets other threads run,
		// and idleFor moves the looper's clock by the same amount, so delayed posts fire as they
		// would in real time.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		// Checked once more after the loop, so a wait that ran out fails the test here.
		assertTrue(done.getAsBoolean());
	}

	/** Presses a button of the dialog shown last; its listener runs from the main looper. */
	static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling runs what the click posted, so the effect can be checked right after press
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the dialog shown last, "" when there is none. */
	static String alertMessage() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Starts, as Android would, the activity that from asked for last. */
	static <T extends Activity> T started(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so the same start cannot be
		// used twice.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, as for an activity brought to
		// the front.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The view that shows this label, as a user finds a button by its word. */
	static View labelled(View view, String label) {
		// Searches depth-first with children in order, so the first match in layout order wins;
		// returns null when nothing matches.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = labelled(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
