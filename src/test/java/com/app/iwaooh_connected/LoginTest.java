/*
 * Drives the login screen, ActivityLogin, against the service run by stub. One path is the
 * personal code: name and number are entered, a code is chosen in a dialog and then typed. The
 * other is express, which takes a free store account. Each test checks what the login leaves in
 * CartState, ActivityPanier's statics and the preferences, and the messages shown for wrong codes,
 * service errors and a full store. CartTest opens its transactions through personalCodeLogin.
 */
package com.app.iwaooh_connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.state.LocationTracker;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import storeservice.StoreServiceStub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	/** The login screen that the cart opens when no transaction is open. */
	private static ActivityLogin loginOf(ActivityPanier panier) {
		return started(panier, ActivityLogin.class);
	}

	private static void connect(ActivityLogin login, String code) {
		// Types the code and presses connect; the same button also starts the first connection
		// with name and number.
		setText(login, R.id.EditTextcodeclient, code);
		login.findViewById(R.id.ButtonLoginConnexion).performClick();
	}

	/** Name and number, the personal code chosen in its dialog, then that code. */
	static void personalCodeLogin(ActivityLogin login, String name, String number, String code) throws Exception {
		firstConnection(login, name, number, code);
		waitUntil(login::isFinishing);
	}

	private static void firstConnection(ActivityLogin login, String name, String number, String code) {
		setText(login, R.id.EditTextnomclient, name);
		setText(login, R.id.EditTextnumeroclient, number);
		// The connect click opened the dialog in which the personal code is chosen.
		login.findViewById(R.id.ButtonLoginConnexion).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.saisiecodeperso_edit)).setText(code);
		press(DialogInterface.BUTTON_POSITIVE);
		// After the dialog, the code field is shown so that the chosen code can be typed.
		assertEquals(View.VISIBLE, login.findViewById(R.id.EditTextcodeclient).getVisibility());
		connect(login, code);
	}

	@Test
	public void personalCodeStartsTheTransactionAndTheCartWelcomes() throws Exception {
		ActivityPanier panier = Robolectric.buildActivity(ActivityPanier.class).setup().get();
		// The intent is read before loginOf removes it from the queue, so the result goes to the
		// same request.
		Intent loginIntent = shadowOf(panier).peekNextStartedActivityForResult().intent;
		ActivityLogin login = loginOf(panier);
		personalCodeLogin(login, "Martin", "4321", "2468");

		// A successful login finishes with RESULT_CANCELED, which the cart takes as a completed
		// login.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		assertFalse(CartState.transactionId.isEmpty());
		SharedPreferences prefs = context().getSharedPreferences("iwaooh", 0);
		assertEquals(CartState.transactionId, prefs.getString("transactionID", ""));
		// Today's date in dd/MM/yy, which a later start compares with the current date to keep or
		// drop the transaction.
		assertEquals(DateFormat.format("dd/MM/yy", new Date()).toString(), prefs.getString("date", ""));
		assertEquals("Martin", prefs.getString("name", ""));
		assertEquals(4321, prefs.getInt("accountID", 0));
		assertEquals("2468", prefs.getString("codeclient", ""));

		// The cart greets with its toast only once the login result arrives.
		shadowOf(panier).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
		assertEquals("Bienvenue!", ShadowToast.getTextOfLatestToast());
		assertFalse(panier.isFinishing());
	}

	@Test
	public void wrongCodeErrorReplyAndBackAreShown() throws Exception {
		ActivityPanier panier = Robolectric.buildActivity(ActivityPanier.class).setup().get();
		personalCodeLogin(loginOf(panier), "Martin", "4321", "2468");

		// a second login of the same client while its transaction is open
		ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// The client number is filled in from the previous login.
		assertEquals("4321", text(again, R.id.EditTextnumeroclient));
		connect(again, "9999");
		// A wrong code is refused with a toast, and the login does not finish.
		assertEquals("Le code saisie ou le numéro client est incorrect", ShadowToast.getTextOfLatestToast());
		connect(again, "2468");
		// The right code reaches the service, which refuses a second open transaction for this
		// client with error 12.
		waitUntil(() -> alertMessage().startsWith("12"));
		assertEquals("12 - Une transaction est deja en cours", alertMessage());
		assertFalse(again.isFinishing());

		// Back leaves the login, and the cart that waits for it closes
		Intent loginIntent = new Intent(panier, ActivityLogin.class);
		// Back finishes the login and sets the exit flag; given that result, the waiting cart
		// finishes too.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		assertTrue(LocationTracker.exitRequested);
		shadowOf(panier).receiveResult(loginIntent, shadowOf(again).getResultCode(), null);
		assertTrue(panier.isFinishing());
	}

	@Test
	public void aClientNumberTooLongIsRefusedLikeAWrongCode() throws Exception {
		ActivityLogin login = loginOf(Robolectric.buildActivity(ActivityPanier.class).setup().get());
		// An eleven-digit number is refused with the same toast as a wrong code.
		firstConnection(login, "Martin", "99999999999", "2468");
		assertEquals("Le code saisie ou le numéro client est incorrect", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void theTransactionStartsAtTheStoreChosenLast() throws Exception {
		personalCodeLogin(loginOf(Robolectric.buildActivity(ActivityPanier.class).setup().get()), "Martin", "4321", "2468");
		// later, another store with its own checkout service is chosen
		stub.stop();
		StoreServiceStub otherStore = new StoreServiceStub(0);
		try {
			ActivityPanier.storeServiceUrl = PanierLabelFormatter.format(otherStore.checkoutUrl());
			ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
			connect(again, "2468");
			waitUntil(again::isFinishing);
		} finally {
			otherStore.stop();
		}
	}

	@Test
	public void anUnreachableServiceShowsANetworkError() throws Exception {
		ActivityLogin login = loginOf(Robolectric.buildActivity(ActivityPanier.class).setup().get());
		// With the service stopped, the request fails, and the express login shows a network error
		// instead of finishing.
		stub.stop();
		login.findViewById(R.id.ButtonLoginExpress).performClick();
		waitUntil(() -> alertMessage().startsWith("Une erreur"));
		assertEquals("Une erreur réseau est survenue", alertMessage());
		assertFalse(login.isFinishing());
	}

	@Test
	public void expressTakesAFreeAccountUntilAllPlacesAreTaken() throws Exception {
		ActivityPanier panier = Robolectric.buildActivity(ActivityPanier.class).setup().get();
		ActivityLogin login = loginOf(panier);
		login.findViewById(R.id.ButtonLoginExpress).performClick();
		waitUntil(login::isFinishing);
		assertTrue(ActivityPanier.expressCart);
		// The first express place is account 9001, named "Express 1"; each further express login
		// takes the next account.
		assertEquals(9001, CartState.expressAccountId);
		assertEquals("Express 1", CartState.expressAccountName);
		assertFalse(CartState.transactionId.isEmpty());

		// Places 2 and 3 give 9002 and 9003. The stub has three places in all, so the fourth
		// express login is refused with error 1 and stays open.
		for (int place = 2; place <= 3; place++) {
			ActivityLogin next = Robolectric.buildActivity(ActivityLogin.class).setup().get();
			next.findViewById(R.id.ButtonLoginExpress).performClick();
			waitUntil(next::isFinishing);
			assertEquals(9000 + place, CartState.expressAccountId);
		}
		ActivityLogin full = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		full.findViewById(R.id.ButtonLoginExpress).performClick();
		waitUntil(() -> alertMessage().startsWith("1 -"));
		assertEquals("1 - Toutes les places sont occupées", alertMessage());
		assertFalse(full.isFinishing());
	}
}
