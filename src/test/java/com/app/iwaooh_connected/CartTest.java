/*
 * Runs the cart screen, ActivityPanier, against the service run by stub. Each test logs in, scans
 * barcodes by starting the scanner and handing it a barcode, waits for the background sync, then
 * checks rows, totals, dialogs, toasts and stored preferences. Activities are driven through their
 * controllers and shadows. Results go back to the cart by hand, as Android would deliver them
 * after the started screen finishes. CartState and the preferences hold the state checked after
 * each step.
 */
package com.app.iwaooh_connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.iwaooh_connected.cart.CartItem;
import com.app.iwaooh_connected.cart.CartLine;
import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.state.BadgeManager;
import com.app.iwaooh_connected.state.LocationTracker;
import com.app.iwaooh_connected.views.ScannerView;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTestSupport {

	static final String MILK = "3760000000024"; // 0.95, offer "Promo lait" 0.20
	static final String BREAD = "3760000000017"; // 1.10
	static final String BISCUITS = "3760000000055"; // 1.99, "Biscuits MMM"
	static final String WHISKY = "3760000000079"; // forbidden
	/**
	 * Ends the transaction once scanned into a synced cart; its first 11 digits alone are refused
	 * with error 31.
	 */
	static final String CHECKOUT = "8999123456783";

	/** The cart as Android starts it, after a personal code login has opened a transaction. */
	static ActivityController<ActivityPanier> loggedIn() throws Exception {
		ActivityController<ActivityPanier> cart = Robolectric.buildActivity(ActivityPanier.class).setup();
		ActivityPanier panier = cart.get();
		// The cart started the login for a result. Its intent is read before started() removes it
		// from the queue, so the result can be delivered for that same request.
		Intent loginIntent = shadowOf(panier).peekNextStartedActivityForResult().intent;
		LoginTest.personalCodeLogin(started(panier, ActivityLogin.class), "Martin", "4321", "2468");
		// RESULT_CANCELED is what a successful login finishes with, as LoginTest checks, and the
		// cart takes it as logged in.
		shadowOf(panier).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
		return cart;
	}

	/** The scan button, the scanner reading barcode, and the cart back in front. */
	static void scanned(ActivityController<ActivityPanier> cart, String barcode) {
		ActivityPanier panier = cart.get();
		// Earlier starts are dropped, so started() below reads the scanner that this click opened.
		shadowOf(panier).clearNextStartedActivities();
		panier.findViewById(R.id.buttonScan).performClick();
		// Pausing the cart as the scanner covers it, and resuming it at the end, follows the life
		// cycle a real scan goes through.
		cart.pause();
		ScannerView scanner = started(panier, ScannerView.class);
		// The barcode reaches the scanner directly, with no camera, and the result code the
		// scanner sets is passed on to the cart.
		scanner.onBarcodeScanned(barcode, "EAN_13");
		shadowOf(panier).receiveResult(new Intent(panier, ScannerView.class), shadowOf(scanner).getResultCode(), null);
		cart.resume();
	}

	static void synced() throws InterruptedException {
		// Items still in the spooler have not yet been confirmed by the service; the wait ends
		// when none is left.
		waitUntil(() -> CartState.items.stream().noneMatch(item -> item.inSpooler));
	}

	/** The text of view id in the cart's row at position, as the list shows it. */
	static String row(ActivityPanier panier, int position, int id) {
		ListView list = panier.findViewById(R.id.ListView01);
		// A fresh row view is built from the adapter, so a row can be read even when the list has
		// not laid it out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String total(ActivityPanier panier) {
		return text(panier, R.id.TextViewPrix);
	}

	@Test
	public void scannedArticlesArePricedByTheServiceAndTotalled() throws Exception {
		ActivityController<ActivityPanier> cart = loggedIn();
		ActivityPanier panier = cart.get();
		scanned(cart, MILK);
		// Until the service answers, the row shows the raw barcode as its description and "-" as
		// its price.
		assertEquals(MILK, row(panier, 0, R.id.description));
		assertEquals("-", row(panier, 0, R.id.prix));
		scanned(cart, BREAD);
		scanned(cart, MILK);
		scanned(cart, "4006381333931");
		synced();

		// Four scans give three lines: the two milk scans merge into one line of quantity 2, and
		// the barcode the service does not know gets a line of its own.
		assertEquals(3, CartState.lines.size());
		assertEquals("Article Inconnu", row(panier, 0, R.id.description));
		assertEquals("Lait demi-écrémé 1L", row(panier, 1, R.id.description));
		assertEquals("2x", row(panier, 1, R.id.quantite));
		assertEquals("1.90", row(panier, 1, R.id.prix));
		assertEquals("Promo lait", row(panier, 1, R.id.remisedescription));
		assertEquals("2x", row(panier, 1, R.id.remisequantite));
		// The offer is 0.20 per milk, shown as 2 x 0.20 = -0.4 with no trailing zero, while prices
		// keep two decimals.
		assertEquals("-0.4", row(panier, 1, R.id.remiseprix));
		assertEquals("Baguette tradition", row(panier, 2, R.id.description));
		assertEquals("1.10", row(panier, 2, R.id.prix));
		ListView rows = panier.findViewById(R.id.ListView01);
		// A line without an offer hides its whole offer block.
		assertEquals(View.GONE, rows.getAdapter().getView(2, null, rows).findViewById(R.id.LinearLayoutHolderremise).getVisibility());
		// 2.60 = milk 2 x 0.95 = 1.90, less the offer 0.40, plus bread 1.10; the unknown article
		// adds nothing.
		assertEquals("Montant panier : 2.60 €", total(panier));

		ListView list = panier.findViewById(R.id.ListView01);
		// A row click on the unknown article gives a refusal toast instead of changing its
		// quantity.
		list.performItemClick(null, 0, 0);
		assertEquals("Vous ne pouvez pas modifier la quantité d'un article inconnu.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedArticlesAreVoidedOrTakenOut() throws Exception {
		// With a limit of 2, bread and milk fit, and the biscuits are the third article and are
		// refused. The voided whisky does not count toward the limit.
		stub.articleLimit = 2;
		ActivityController<ActivityPanier> cart = loggedIn();
		ActivityPanier panier = cart.get();
		scanned(cart, BREAD);
		scanned(cart, WHISKY);
		synced();
		assertEquals("42 - Article interdit,\nMerci de présenter l'article à l'hôtesse.", alertMessage());
		assertEquals(1, CartState.lines.size());
		// The forbidden article stays among the items, marked voided, but gets no line: the one
		// line is the bread.
		assertTrue(CartState.items.get(0).voided);

		scanned(cart, MILK);
		scanned(cart, BISCUITS);
		synced();
		assertTrue(alertMessage().startsWith("44 - Vous avez atteint la limite"));
		assertEquals(2, CartState.lines.size());
		// An article over the limit is removed from the items altogether, unlike the forbidden
		// one, which is only voided.
		assertTrue(CartState.items.stream().noneMatch(item -> item.barcode.equals(BISCUITS)));
		// 1.85 = bread 1.10 + milk 0.95 - offer 0.20.
		assertEquals("Montant panier : 1.85 €", total(panier));
	}

	@Test
	public void theQuantityPickerAddsAndRemovesArticles() throws Exception {
		ActivityController<ActivityPanier> cart = loggedIn();
		ActivityPanier panier = cart.get();
		scanned(cart, BREAD);
		synced();

		ListView list = panier.findViewById(R.id.ListView01);
		// A row click opens the quantity picker at the line's current quantity, 1 here, so two
		// presses of plus give 3.
		list.performItemClick(null, 0, 0);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.findViewById(R.id.plus).performClick();
		picker.findViewById(R.id.plus).performClick();
		assertEquals("3", ((TextView) picker.findViewById(R.id.number)).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		synced();
		assertEquals("3x", row(panier, 0, R.id.quantite));
		// 3 x 1.10 = 3.30.
		assertEquals("Montant panier : 3.30 €", total(panier));

		list.performItemClick(null, 0, 0);
		picker = ShadowAlertDialog.getLatestAlertDialog();
		// Four presses from 3 stop at 0, so the picker never goes below zero.
		for (int i = 0; i < 4; i++) {
			picker.findViewById(R.id.moins).performClick();
		}
		assertEquals("0", ((TextView) picker.findViewById(R.id.number)).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		synced();
		assertEquals(0, CartState.lines.size());
		// Quantity 0 marks every bread item deleted instead of removing it from the items, and the
		// line disappears.
		assertTrue(CartState.items.stream().allMatch(item -> item.deleted));
		assertEquals("Montant panier : 0.00 €", total(panier));
	}

	/** The cart as Android starts it, after an express login has taken a place. */
	static ActivityController<ActivityPanier> express() throws Exception {
		ActivityController<ActivityPanier> cart = Robolectric.buildActivity(ActivityPanier.class).setup();
		ActivityLogin login = started(cart.get(), ActivityLogin.class);
		// Unlike loggedIn, no result is passed back to the cart; the test waits only for the login
		// screen to finish.
		login.findViewById(R.id.ButtonLoginExpress).performClick();
		waitUntil(login::isFinishing);
		return cart;
	}

	/** Annulation, "Oui", until the cart screen closes and its place is given back. */
	static void abandon(ActivityPanier panier) throws Exception {
		panier.findViewById(R.id.buttonAnnulation).performClick();
		assertEquals("Voulez-vous abandonner votre panier?", alertMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		waitUntil(panier::isFinishing);
		// Waits until no thread whose class is named StatusCheckThread remains, matched by simple
		// class name.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getSimpleName().equals("StatusCheckThread")));
		// Runs what those threads posted to the main looper, such as the closing toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another phone of the store asks for an express place; the account it gets. */
	static String placeTakenByAnotherPhone() throws Exception {
		// The reply is JSON, and the account handed out is read from its accountid field.
		try (InputStream reply = new URL(stub.storeUrl() + "?idm=&get=1").openStream()) {
			return new JSONObject(new String(reply.readAllBytes(), StandardCharsets.UTF_8)).getString("accountid");
		}
	}

	@Test
	public void abandonCancelsTheTransactionAndGivesTheExpressPlaceBack() throws Exception {
		ActivityController<ActivityPanier> cart = express();
		ActivityPanier panier = cart.get();
		assertEquals(9001, CartState.expressAccountId);
		scanned(cart, BREAD);
		synced();

		abandon(panier);
		assertEquals("Merci, à bientot", ShadowToast.getTextOfLatestToast());
		assertTrue(CartState.items.isEmpty());
		assertEquals("", context().getSharedPreferences("iwaooh", 0).getString("transactionID", null));
		// Getting 9001 shows that the abandoned place was given back, since the stub hands out
		// free places from 9001 upward.
		assertEquals("9001", placeTakenByAnotherPhone());

		// the next express cart gets another place, and gives that one back
		ActivityPanier next = express().get();
		// 9001 is now held by the other phone, so the next express cart gets 9002.
		assertEquals(9002, CartState.expressAccountId);
		abandon(next);
		assertEquals("9002", placeTakenByAnotherPhone());
	}

	@Test
	public void aPlaceThatTheStoreCannotTakeBackIsReported() throws Exception {
		ActivityPanier panier = express().get();
		// the store's web service is gone when the cart ends
		ActivityPanier.websiteUrl = stub.storeUrl().replace("/store", "/closed");
		abandon(panier);
		// The toast starts with the HTTP status of the request that failed.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("404 "));
	}

	@Test
	public void anUpdateOfTheAppMakesTheCartTablesAgain() throws Exception {
		// Reflection reaches a constructor this test cannot call directly; the helper is built on
		// the test application's context.
		Constructor<?> helper = Class.forName("com.app.iwaooh_connected.data.PanierDbHelper").getDeclaredConstructor(Context.class);
		helper.setAccessible(true);
		SQLiteOpenHelper tables = (SQLiteOpenHelper) helper.newInstance(context());
		SQLiteDatabase database = tables.getWritableDatabase();
		// Going from version 1 to 2 makes the panier table again, which then exists and holds no
		// rows.
		tables.onUpgrade(database, 1, 2);
		try (Cursor rows = database.rawQuery("SELECT count(*) FROM panier", null)) {
			assertTrue(rows.moveToFirst());
			assertEquals(0, rows.getInt(0));
		}
		tables.close();
	}

	@Test
	public void theCheckoutBarcodeEndsTheTransactionOnceTheCartIsSynced() throws Exception {
		ActivityController<ActivityPanier> cart = loggedIn();
		ActivityPanier panier = cart.get();
		scanned(cart, BISCUITS);
		scanned(cart, CHECKOUT);
		// Scanned before the sync ends, the checkout code only shows this waiting message, and the
		// transaction stays open.
		assertEquals("Patientez, recalcul du panier en cours. Avez-vous du réseau sur votre mobile?", alertMessage());
		synced();

		// A checkout barcode cut short is refused with error 31, and the cart stays open.
		scanned(cart, "89991234567");
		waitUntil(() -> alertMessage().startsWith("31"));
		assertEquals("31 - Erreur de code de fin de transaction", alertMessage());
		assertFalse(panier.isFinishing());

		scanned(cart, CHECKOUT);
		waitUntil(panier::isFinishing);
		assertEquals("Merci, à bientot", ShadowToast.getTextOfLatestToast());
		// The ended transaction counts once. The badges are checked against the cart: the newbie
		// badge for the first transaction, and the MMM badge for the biscuits.
		assertEquals(1, LocationTracker.getTransactionCount(panier));
		SharedPreferences badges = context().getSharedPreferences(BadgeManager.BADGES_PREFS, 0);
		assertEquals(1, badges.getInt(BadgeManager.BADGE_NEWBIE, 0));
		assertEquals(1, badges.getInt(BadgeManager.BADGE_MMM, 0));
		// Ending the transaction clears the cart items and the transaction id.
		assertTrue(CartState.items.isEmpty());
		assertEquals("", CartState.transactionId);
	}

	@Test
	public void badgesFollowTheCartAndTheTransactionCount() {
		// The line is built directly, with no service, so only the badge rules are exercised.
		CartLine sweets = new CartLine(BISCUITS, "Bonbons RIKROK", 4f, null, 0f, false);
		sweets.itemCount = 4;
		ArrayList<CartLine> lines = new ArrayList<CartLine>(Arrays.asList(sweets));
		// Ten transactions earn BADGE_10, and the newbie badge is not given at that count.
		for (int i = 0; i < 10; i++) {
			LocationTracker.incrementTransactionCount(context());
		}
		BadgeManager.checkBadges(context(), lines);
		SharedPreferences badges = context().getSharedPreferences(BadgeManager.BADGES_PREFS, 0);
		// Four of these sweets are not enough for the RICKROCK badge, and five are, as the second
		// check shows.
		assertEquals(0, badges.getInt(BadgeManager.BADGE_RICKROCK, 0));
		assertEquals(1, badges.getInt(BadgeManager.BADGE_10, 0));
		assertEquals(0, badges.getInt(BadgeManager.BADGE_NEWBIE, 0));

		sweets.itemCount = 5;
		BadgeManager.checkBadges(context(), lines);
		assertEquals(1, badges.getInt(BadgeManager.BADGE_RICKROCK, 0));
		// The line has the biscuits' barcode yet earns no MMM badge, so the badge follows the
		// description, not the barcode.
		assertEquals(0, badges.getInt(BadgeManager.BADGE_MMM, 0));
	}

	/** What a new process of the app starts from. */
	private static void newProcess() {
		// Clears only the statics that a new process would start empty. The stored preferences and
		// database stay, as they do on a phone.
		ActivityPanier.cart = null;
		CartState.transactionId = "";
	}

	@Test
	public void theCartIsKeptAcrossRestartsTheSameDayOnly() throws Exception {
		ActivityController<ActivityPanier> cart = loggedIn();
		scanned(cart, MILK);
		scanned(cart, BREAD);
		synced();
		String transaction = CartState.transactionId;
		cart.pause().stop();

		newProcess();
		ActivityController<ActivityPanier> restarted = Robolectric.buildActivity(ActivityPanier.class).setup();
		ActivityPanier panier = restarted.get();
		// On the same day, the restarted cart reads its transaction and its items back from
		// storage.
		assertEquals(transaction, CartState.transactionId);
		assertEquals(2, CartState.items.size());
		assertEquals("Baguette tradition", row(panier, 0, R.id.description));
		assertEquals("1.10", row(panier, 0, R.id.prix));
		assertEquals("Lait demi-écrémé 1L", row(panier, 1, R.id.description));
		assertEquals("Promo lait", row(panier, 1, R.id.remisedescription));
		assertEquals("Montant panier : 1.85 €", total(panier));
		// Restored items are all confirmed: none is in the spooler, and each is in STATE_REMOVE.
		assertTrue(CartState.items.stream().noneMatch(item -> item.inSpooler || item.itemState != CartItem.STATE_REMOVE));
		// No login is started while the restored transaction is open.
		assertEquals(null, shadowOf(panier).getNextStartedActivity());
		restarted.pause().stop();

		// A stored date other than today's, in the dd/MM/yy form LoginTest checks, makes the next
		// start drop the cart.
		context().getSharedPreferences("iwaooh", 0).edit().putString("date", "01/01/20").commit();
		newProcess();
		ActivityPanier nextDay = Robolectric.buildActivity(ActivityPanier.class).setup().get();
		assertTrue(CartState.items.isEmpty());
		assertEquals("", context().getSharedPreferences("iwaooh", 0).getString("transactionID", null));
		assertEquals("Montant panier : 0.00 €", total(nextDay));
		// With the cart dropped, the cart starts the login again; started() fails if it did not.
		started(nextDay, ActivityLogin.class);
	}
}
