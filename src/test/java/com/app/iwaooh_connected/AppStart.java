/*
 * Drives a cold start of the app under Robolectric and prints each screen it passes through, then
 * the texts of the login screen. Each next activity is read from the previous one's shadow and
 * built with the intent it was started with, until an ActivityLogin is built. A screen that starts
 * nothing within the wait fails the waitUntil assertion.
 */
package com.app.iwaooh_connected;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.iwaooh_connected.views.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README): the store services replacement runs, the URL
 * settings point at it, the phone knows a location near the Issy-les-Moulineaux store and has seen
 * the tutorial once; SplashScreen, the launcher, starts and each activity that it starts is
 * started in turn up to the login screen, whose views are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

	@Test
	public void start() throws Exception {
		System.out.println("store services: " + stub.checkoutUrl() + " and " + stub.storeUrl());
		context().getSharedPreferences("iwaooh", 0).edit().putString("firststart", "false").commit();
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
				at(LocationManager.NETWORK_PROVIDER, 48.8207, 2.2512));
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		while (!(screen instanceof ActivityLogin)) {
			Activity shown = screen;
			System.out.println("screen: " + shown.getClass().getSimpleName());
			waitUntil(() -> shadowOf(shown).peekNextStartedActivity() != null);
			// peek reads which class to build, then getNextStartedActivity consumes that same
			// intent, so each started activity is built only once.
			screen = Robolectric.buildActivity(Class.forName(shadowOf(shown).peekNextStartedActivity().getComponent()
					.getClassName()).asSubclass(Activity.class), shadowOf(shown).getNextStartedActivity()).setup().get();
		}
		System.out.println("screen: ActivityLogin (store " + ActivityPanier.storeName + ")");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Hidden or gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  [" + view.getClass().getSimpleName() + "] "
					+ (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
