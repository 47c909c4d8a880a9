/*
 * Handles the result of closing the cart's transaction. Each case acts only when obj is non-null,
 * and every case dismisses the cart's dialog 1, ignoring a failure to do so. Code 1 is success: it
 * counts the transaction, gives an express account back, checks badges against CartState.lines,
 * shows a thank-you toast, clears the cart and finishes the activity. Code 0 maps a short error
 * code to text inline and code 4 uses TransactionErrors.describeError. Codes 2, 3 and 5 show obj
 * unchanged, each in an "Information" alert with its own OK listener.
 */
package com.app.iwaooh_connected;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.state.BadgeManager;
import com.app.iwaooh_connected.state.LocationTracker;
import com.app.iwaooh_connected.state.TransactionErrors;

final class PanierResultHandler extends Handler {
	final ActivityPanier panier;

	PanierResultHandler(ActivityPanier activityPanier) {
		panier = activityPanier;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			if ( msg.obj != null ) {
				// Code 0's obj is an error code; for example "31" becomes "31 - Wrong EOT barcode"
				// in the chain below.
				String code = (String)msg.obj;

				try {
					// Dialog 1 is the one dismissed here, where the checkout and login handlers
					// dismiss dialog 0.
					this.panier.dismissDialog(1);
				}
				catch (Exception ex) {					
				}
				
				// A code that matches none of these is shown as "Erreur inconnue " and the code.
				String message = code.equals("1") ? "1 - Exceptions" :
							code.equals("2") ? "2 - Wrong Transaction ID (Transaction does not exist, or transaction already canceled)" :
							code.equals("31") ? "31 - Wrong EOT barcode" :
							"Erreur inconnue " + code;

				AlertDialog alert = new AlertDialog.Builder(this.panier).create();
				alert.setTitle("Information");
				alert.setMessage(message);

				// Listener for the "OK" button
				DialogInterface.OnClickListener continueListener =
					new PanierErrorOkListener(this);
					
				alert.setButton("OK", continueListener);
				alert.show();
			}
			break;
		case 1:
			if ( msg.obj != null ) {							
				// On success the order is: count the transaction, give an express account back,
				// check badges, then clear and close.
				LocationTracker.incrementTransactionCount(this.panier);

				// Give the express account back
				if (ActivityPanier.expressCart) {
					this.panier.giveBackExpressAccount();
				}

				BadgeManager.checkBadges(this.panier, CartState.lines);

				try {
					// On success the dialog is dismissed only after the counting and badge steps,
					// unlike the other cases, which dismiss it first.
					this.panier.dismissDialog(1);
				}
				catch (Exception ex) {
				}
				
				// The toast is shown before clearCart here, whereas PanierCheckoutHandler clears
				// the cart first.
				Toast.makeText(this.panier.getBaseContext(),
							"Merci, à bientot",
							Toast.LENGTH_SHORT).show();
				this.panier.clearCart();
				this.panier.finish();
			}
			break;
		case 2:
			if ( msg.obj != null ) {
				String message = (String)msg.obj;

				try {
					this.panier.dismissDialog(1);
				}
				catch (Exception ex) {
				}

				AlertDialog alert = new AlertDialog.Builder(this.panier).create();
				alert.setTitle("Information");
				alert.setMessage(message);

				// Listener for the "OK" button
				DialogInterface.OnClickListener continueListener =
					new PanierInfoOkListener(this);
			
				alert.setButton("OK", continueListener);
				alert.show();
			}
			break;
		case 3:
			if ( msg.obj != null ) {
				String message = (String)msg.obj;

				try {
					this.panier.dismissDialog(1);
				}
				catch (Exception ex) {
				}
				
				AlertDialog alert = new AlertDialog.Builder(this.panier).create();
				alert.setTitle("Information");
				alert.setMessage(message);

				// Listener for the "OK" button
				DialogInterface.OnClickListener continueListener =
					new PanierMessageOkListener(this);
			
				alert.setButton("OK", continueListener);
				alert.show();
			}
			break;
		case 4:
			if ( msg.obj != null ) {
				String code = (String)msg.obj;

				try {
					this.panier.dismissDialog(1);
				}
				catch (Exception ex) {
				}
				
				// TransactionErrors maps the code to text here, while case 0 keeps its mapping
				// inline.
				String message = TransactionErrors.describeError(code);

				AlertDialog alert = new AlertDialog.Builder(this.panier).create();
				alert.setTitle("Information");
				alert.setMessage(message);

				// Listener for the "OK" button
				DialogInterface.OnClickListener continueListener =
					new PanierCodeOkListener(this);
			
				alert.setButton("OK", continueListener);
				alert.show();
			}
			break;
		case 5:
			if ( msg.obj != null ) {
				// obj is shown as is; apart from the OK listener, this case matches cases 2 and 3.
				String message = (String)msg.obj;

				try {
					this.panier.dismissDialog(1);
				}
				catch (Exception ex) {
				}
				
				AlertDialog alert = new AlertDialog.Builder(this.panier).create();
				alert.setTitle("Information");
				alert.setMessage(message);

				// Listener for the "OK" button
				DialogInterface.OnClickListener continueListener =
					new PanierHttpErrorOkListener(this);
			
				alert.setButton("OK", continueListener);
				alert.show();
			}
			break;
	}
	}
}
