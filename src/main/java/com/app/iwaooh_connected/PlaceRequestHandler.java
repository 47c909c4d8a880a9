/*
 * Handles the reply to the account fetch started from the login screen. Code 1 marks the next cart
 * as express and starts the transaction through the login activity. Every other code with a
 * non-null obj dismisses dialog 0, ignoring failure, and shows an "Information" alert with its own
 * OK listener. Code 0 reports a place state, codes 2 and 5 show fixed network texts, code 3 shows
 * obj unchanged and code 4 shows the TransactionErrors text for obj. A null obj or an unknown code
 * does nothing and leaves dialog 0 up.
 */
package com.app.iwaooh_connected;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.app.iwaooh_connected.state.TransactionErrors;

final class PlaceRequestHandler extends Handler {
	final PlaceRequestClickListener clickListener;

	PlaceRequestHandler(PlaceRequestClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if ( msg.obj != null ) {
					// Case 0's obj is a place state string, compared below against "KO".
					String state = (String)msg.obj;

					try {
						this.clickListener.login.dismissDialog(0);
					}
					catch (Exception ex) {
					}									
					
					// Only the exact state "KO" gives the all-places-taken text; any other state,
					// such as "OK", gives an empty message, so the alert shows just its title and
					// button.
					String message = state.compareTo("KO") == 0 ? "1 - Toutes les places sont occupées" : "";
					
					AlertDialog alert = new AlertDialog.Builder(this.clickListener.login).create();
					alert.setTitle("Information");
					alert.setMessage(message);

					// Listener for the "OK" button
					DialogInterface.OnClickListener continueListener =
						new PlaceFullOkListener(this);
						
					alert.setButton("OK", continueListener);
					alert.show();
				}
				break;
			case 1:
				if ( msg.obj != null ) {
					// Start transaction
					ActivityPanier.expressCart = true;
					// Sets the express cart flag that the cart handlers check at its end. Dialog 0
					// is deliberately not dismissed here, so it stays up while the transaction
					// starts.
					this.clickListener.login.startTransaction();
				}
				break;
			case 2:
				if ( msg.obj != null ) {
					try {
						this.clickListener.login.dismissDialog(0);
					}
					catch (Exception ex) {
					}					

					// The alert shows fixed network error text. Only obj's being non-null matters.
					String message = "Une erreur réseau est survenue";

					AlertDialog alert = new AlertDialog.Builder(this.clickListener.login).create();
					alert.setTitle("Information");
					alert.setMessage(message);

					// Listener for the "OK" button
					DialogInterface.OnClickListener continueListener =
						new PlaceNetworkErrorOkListener(this);
						
					alert.setButton("OK", continueListener);
					alert.show();
				}
				break;
			case 3:
				if ( msg.obj != null ) {
					// Case 3 shows the text carried in obj without change.
					String message = (String)msg.obj;

					try {
						this.clickListener.login.dismissDialog(0);
					}
					catch (Exception ex) {
					}					
					
					AlertDialog alert = new AlertDialog.Builder(this.clickListener.login).create();
					alert.setTitle("Information");
					alert.setMessage(message);

					// Listener for the "OK" button
					DialogInterface.OnClickListener continueListener =
						new PlaceMessageOkListener(this);
			
					alert.setButton("OK", continueListener);
					alert.show();
				}
				break;
			case 4:
				if ( msg.obj != null ) {
					String code = (String)msg.obj;

					try {
						this.clickListener.login.dismissDialog(0);
					}
					catch (Exception ex) {
					}					
					
					// Code 4's obj is a code, which TransactionErrors.describeError maps to text.
					String message = TransactionErrors.describeError(code);

					AlertDialog alert = new AlertDialog.Builder(this.clickListener.login).create();
					alert.setTitle("Information");
					alert.setMessage(message);

					// Listener for the "OK" button
					DialogInterface.OnClickListener continueListener =
						new PlaceParseErrorOkListener(this);
			
					alert.setButton("OK", continueListener);
					alert.show();
				}
				break;
			case 5:
				if ( msg.obj != null ) {
					try {
						this.clickListener.login.dismissDialog(0);
					}
					catch (Exception ex) {
					}					
					
					// Case 5 differs from case 2 only by the "(Http service)" suffix and its
					// listener.
					String message = "Une erreur réseau est survenue (Http service)";

					AlertDialog alert = new AlertDialog.Builder(this.clickListener.login).create();
					alert.setTitle("Information");
					alert.setMessage(message);

					// Listener for the "OK" button
					DialogInterface.OnClickListener continueListener =
						new PlaceHttpErrorOkListener(this);
			
					alert.setButton("OK", continueListener);
					alert.show();
				}
				break;
		}
	}
}
