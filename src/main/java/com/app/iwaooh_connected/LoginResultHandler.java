/*
 * Receives the results of starting a transaction from the login activity and turns each message
 * code into a change on screen. Every case with a non-null obj first dismisses the activity's
 * dialog 0, ignoring any failure. On code 1 it then stores the transaction and finishes the
 * activity; every other code shows an "Information" alert. Codes 0 and 4 carry an error code
 * string, code 3 carries a message shown as is, and codes 2 and 5 show a fixed network error text.
 * Any other what value, or a null obj, does nothing.
 */
package com.app.iwaooh_connected;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.state.TransactionErrors;

import java.util.Date;

final class LoginResultHandler extends Handler {
	final ActivityLogin login;

	LoginResultHandler(ActivityLogin activityLogin) {
		login = activityLogin;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			if ( msg.obj != null ) {
				String result = (String)msg.obj;

				try {
					// dismissDialog throws when dialog 0 was never shown, so the empty catch lets
					// the alert still appear.
					this.login.dismissDialog(0);
				}
				catch (Exception ex) {
				}									
				
				// Codes other than 1, 2, 10, 11 and 12 give "Erreur inconnue " and the code.
				String message = result.compareTo("1") == 0 ? "1 - Exceptions" :
							result.compareTo("2") == 0 ? "2 - Wrong Transaction ID (Transaction does not exist, or transaction already canceled)" :
							result.compareTo("10") == 0 ? "10 - Customer does not exists" :
							result.compareTo("11") == 0 ? "11 - Customer is not permitted to start transaction (e.g disabled)" :
							result.compareTo("12") == 0 ? "12 - Customer has started a transaction already" :							
							"Erreur inconnue " + result;

				// Each alert is built on the login activity with one OK button, and the listener
				// class given to that button differs from case to case.
				AlertDialog alert = new AlertDialog.Builder(this.login).create();
				alert.setTitle("Information");
				alert.setMessage(message);

				// Listener for the "OK" button
				DialogInterface.OnClickListener continueListener =
							new CloseDialogListener( this);

				alert.setButton("OK", continueListener);
				alert.show();
			}
			break;
		case 1:
			if ( msg.obj != null ) {
				try {
					this.login.dismissDialog(0);
				}
				catch (Exception ex) {
				}																
				// On success the current CartState.transactionId and today's date, in two-digit
				// day/month/year form, are stored under transactionID and date in the iwaooh
				// preferences before the activity finishes.
				SharedPreferences preferences = this.login.getSharedPreferences("iwaooh", Context.MODE_PRIVATE);
	    		SharedPreferences.Editor editor = preferences.edit();
				editor.putString("transactionID", CartState.transactionId);
				editor.putString("date", DateFormat.format("dd/MM/yy", new Date()).toString());
				
				editor.commit();
				
				// The caller receives RESULT_CANCELED, which it takes for a successful login.
				this.login.setResult(Activity.RESULT_CANCELED);
				this.login.finish();
			}
			break;
		case 2:
			if ( msg.obj != null ) {
				try {
					this.login.dismissDialog(0);
				}
				catch (Exception ex) {
				}									

				// This branch always shows the fixed network error text, whatever obj holds.
				String message = "Une erreur réseau est survenue";

				AlertDialog alert = new AlertDialog.Builder(this.login).create();
				alert.setTitle("Information");
				alert.setMessage(message);

				// Listener for the "OK" button
				DialogInterface.OnClickListener continueListener =
					new ConfirmDialogListener(this);
					
				alert.setButton("OK", continueListener);
				alert.show();
			}
			break;
		case 3:
			if ( msg.obj != null ) {
				// Here obj is the message itself and is shown unchanged.
				String message = (String)msg.obj;

				try {
					this.login.dismissDialog(0);
				}
				catch (Exception ex) {
				}									
				
				AlertDialog alert = new AlertDialog.Builder(this.login).create();
				alert.setTitle("Information");
				alert.setMessage(message);

				// Listener for the "OK" button
				DialogInterface.OnClickListener continueListener =
					new CancelDialogListener2( this);

				alert.setButton("OK", continueListener);
				alert.show();
			}
			break;
		case 4:
			if ( msg.obj != null ) {
				String result = (String)msg.obj;

				try {
					this.login.dismissDialog(0);
				}
				catch (Exception ex) {
				}									
				
				// Code 4's string is turned into text by TransactionErrors.describeError, not by
				// the inline table of case 0.
				String message = TransactionErrors.describeError(result);	

				AlertDialog alert = new AlertDialog.Builder(this.login).create();
				alert.setTitle("Information");
				alert.setMessage(message);

				// Listener for the "OK" button
				DialogInterface.OnClickListener continueListener =
					new RetryDialogListener( this);

				alert.setButton("OK", continueListener);
				alert.show();
			}
			break;
		case 5:
			if ( msg.obj != null ) {
				try {
					this.login.dismissDialog(0);
				}
				catch (Exception ex) {
				}									
				
				// Same fixed network text as case 2, with a different OK listener.
				String message = "Une erreur réseau est survenue";

				AlertDialog alert = new AlertDialog.Builder(this.login).create();
				alert.setTitle("Information");
				alert.setMessage(message);

				// Listener for the "OK" button
				DialogInterface.OnClickListener continueListener =
					new DismissDialogListener( this);

				alert.setButton("OK", continueListener);
				alert.show();
			}
			break;
		}
	}
}
