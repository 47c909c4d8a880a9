/*
 * Robolectric tests of the screens around the cart: the splash screen's routing, the tutorial, the
 * range screen, help, and resetting the stored account. The tests seed the app's SharedPreferences
 * "iwaooh" and static fields of ActivityPanier and CartState before building each activity, then
 * read them back afterwards. Location comes from the shadow LocationManager, either as a last
 * known fix or as a simulated GPS fix. Screens that move on by themselves are awaited with
 * waitUntil until an activity start is recorded. The started helper confirms which screen comes
 * next.
 */
package com.app.iwaooh_connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.views.DidacticielView;
import com.app.iwaooh_connected.views.ErrorRange;
import com.app.iwaooh_connected.views.InfoView;
import com.app.iwaooh_connected.views.SplashScreen;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

	/**
	 * Mode 0 is MODE_PRIVATE; this is the preferences file that the asserts read back.
	 */
	private static SharedPreferences prefs() {
		return context().getSharedPreferences("iwaooh", 0);
	}

	@Test
	public void firstLaunchOpensTheTutorialOnce() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		started(splash, DidacticielView.class);
		// After the first launch the flag is stored as "false", so the tutorial opens only once.
		assertEquals("false", prefs().getString("firststart", ""));
	}

	@Test
	public void laterLaunchOpensTheCartOfTheStoreInRangeElseTheRangeScreen() throws Exception {
		// Marks the tutorial as already seen, so the splash screen routes by location instead.
		prefs().edit().putString("firststart", "false").commit();
		// The "?roissy" query only makes this URL distinct, so the assert below shows the store in
		// range was given exactly this URL.
		ActivityPanier.serviceUrlQuaternary = stub.checkoutUrl() + "?roissy";
		// A last known network fix that the app places in range of store "99", as the asserts
		// show.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 48.99, 2.52));
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(ActivityPanier.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("99", ActivityPanier.storeName);
		assertEquals(stub.checkoutUrl() + "?roissy", ActivityPanier.storeServiceUrl);
		assertTrue(splash.isFinishing());

		// Reset so the far run shows that the name stays blank rather than keeping the earlier
		// value.
		ActivityPanier.storeName = "";
		// A fix out of range of every store, so the range screen opens and no store is chosen.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 45.76, 4.83));
		SplashScreen far = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitUntil(() -> shadowOf(far).peekNextStartedActivity() != null);
		started(far, ErrorRange.class);
		assertEquals("", ActivityPanier.storeName);
	}

	@Test
	public void tutorialShowsItsPagesMarksTheShownOneAndStartsTheRangeScreen() throws Exception {
		// The controller is kept so that recreate() can rebuild the same activity further down.
		ActivityController<DidacticielView> shown = Robolectric.buildActivity(DidacticielView.class).setup();
		DidacticielView tutorial = shown.get();
		assertEquals(tutorial.getString(R.string.title_page_1_didacticiel), text(tutorial, R.id.titleDiDacticielView));
		// The current page's dot uses bt_vert and the others use bt_gris.
		assertEquals(R.drawable.bt_vert, indicator(tutorial, R.id.numPage1));
		assertEquals(R.drawable.bt_gris, indicator(tutorial, R.id.numPage3));

		ViewPager pager = tutorial.findViewById(R.id.pager);
		// Items count from 0, so 2 is the third page.
		pager.setCurrentItem(2);
		// Idling the main looper lets the page-change listener run and the pager lay out the new
		// page.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(R.drawable.bt_gris, indicator(tutorial, R.id.numPage1));
		assertEquals(R.drawable.bt_vert, indicator(tutorial, R.id.numPage3));
		assertTrue(labelled(pager, tutorial.getString(R.string.text_page_3_didacticiel)) != null);

		// the phone turned: the screen and its pages are made again
		tutorial = shown.recreate().get();
		pager = tutorial.findViewById(R.id.pager);
		// The rebuilt pager must still offer page three's text.
		assertTrue(labelled(pager, tutorial.getString(R.string.text_page_3_didacticiel)) != null);

		// The quick-launch button closes the tutorial and opens the range screen, not the cart.
		tutorial.findViewById(R.id.ButtonLancementRapid).performClick();
		assertTrue(tutorial.isFinishing());
		started(tutorial, ErrorRange.class);
	}

	private static int indicator(Activity activity, int id) {
		// Reads which resource the ImageView's drawable was created from, so the test compares
		// resource ids rather than images.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rangeScreenShowsProvidersAndOpensTheCartOnceInRange() throws Exception {
		ErrorRange range = Robolectric.buildActivity(ErrorRange.class).setup().get();
		// The button text lists each provider's state: GPS on, network off, as reported by the
		// shadow location manager.
		assertEquals("Activer la localisation\nGPS:ON GSM:OFF", text(range, R.id.buttonGPSActive));
		range.findViewById(R.id.buttonGPSActive).performClick();
		// The click opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(range).getNextStartedActivity().getAction());

		// The simulated GPS fix reaches the screen's listeners; the app places it in range of
		// store "61".
		shadowOf(locationManager()).simulateLocation(at(LocationManager.GPS_PROVIDER, 50.58, 3.08));
		waitUntil(() -> shadowOf(range).peekNextStartedActivity() != null);
		started(range, ActivityPanier.class);
		assertEquals("61", ActivityPanier.storeName);
		assertTrue(range.isFinishing());
	}

	@Test
	public void rangeScreenShowsTheDistanceThenEchecAfterItsLastTry() throws Exception {
		ErrorRange range = Robolectric.buildActivity(ErrorRange.class).setup().get();
		shadowOf(locationManager()).simulateLocation(at(LocationManager.GPS_PROVIDER, 45.76, 4.83));
		// A far fix first shows the distance, rather than opening a screen.
		waitUntil(() -> text(range, R.id.textViewGPSrange).startsWith("Distance(km):"));
		assertEquals("Distance(km):99.0", text(range, R.id.textViewGPSrange));
		// the timer runs the same check once a second, fifty times
		for (int attempt = 0; attempt < 50; attempt++) {
			// Calling the check directly uses up all fifty tries without waiting fifty seconds.
			range.checkLocation();
		}
		waitUntil(() -> text(range, R.id.textViewGPSrange).equals("Echec"));
		// After the last try the spinner is hidden and no screen is started.
		assertEquals(View.GONE, range.findViewById(R.id.progressBarLoc).getVisibility());
		assertNull(shadowOf(range).getNextStartedActivity());
	}

	@Test
	public void helpOpensFromTheCartLoginAndRangeScreens() throws Exception {
		Activity[] screens = {
				Robolectric.buildActivity(ActivityPanier.class).setup().get(),
				Robolectric.buildActivity(ActivityLogin.class).setup().get(),
				Robolectric.buildActivity(ErrorRange.class).setup().get() };
		for (Activity screen : screens) {
			// Cleared so that started() sees only the help screen opened by this click.
			shadowOf(screen).clearNextStartedActivities();
			// The help button is found by its "Aide" label anywhere in the window.
			labelled(screen.getWindow().getDecorView(), "Aide").performClick();
			InfoView help = started(screen, InfoView.class);
			WebView page = help.findViewById(R.id.webview);
			assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
		}
		InputStream html = context().getAssets().open("help.html");
		// Reads the bundled asset directly to show that the page the WebView loads really exists
		// and has content.
		assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("Scanner"));
	}

	@Test
	public void resetClearsTheStoredNameNumberAndCode() throws Exception {
		// A saved account: name, number and client code.
		prefs().edit().putString("name", "Martin").putInt("accountID", 42).putString("codeclient", "1234").commit();
		Robolectric.buildActivity(ActivityPanier.class).setup();
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		assertEquals("Martin", text(login, R.id.EditTextnomclient));
		// With a name stored, the name field is hidden.
		assertEquals(View.GONE, login.findViewById(R.id.EditTextnomclient).getVisibility());

		login.findViewById(R.id.ButtonLoginRAZ).performClick();
		// Confirms the reset dialog with its positive button.
		press(DialogInterface.BUTTON_POSITIVE);
		// The defaults null and -1 would show if the keys were removed, so these asserts prove
		// reset writes blanks and 0 instead.
		assertEquals("", prefs().getString("name", null));
		assertEquals(0, prefs().getInt("accountID", -1));
		assertEquals("", prefs().getString("codeclient", null));
		assertEquals("", CartState.clientCode);
		assertEquals("", text(login, R.id.EditTextnumeroclient));
		// Once the name is blank, the name field shows again.
		assertEquals(View.VISIBLE, login.findViewById(R.id.EditTextnomclient).getVisibility());

		// a new process reads the blanks back from storage: equal to "", not the same string
		prefs().edit().clear().commit();
		// After clear() only the two blank strings are stored; accountID is absent.
		prefs().edit().putString("name", new String("")).putString("codeclient", new String("")).commit();
		// Dropping the static cart makes the next setup load state again, as a new process would.
		ActivityPanier.cart = null;
		Robolectric.buildActivity(ActivityPanier.class).setup();
		ActivityLogin next = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		assertEquals(View.VISIBLE, next.findViewById(R.id.EditTextnomclient).getVisibility());
		assertEquals(View.VISIBLE, next.findViewById(R.id.EditTextnumeroclient).getVisibility());
		// Stored blanks count as no account, so the name, number and express fields all show.
		assertEquals(View.VISIBLE, next.findViewById(R.id.LayoutExpress).getVisibility());
	}
}
