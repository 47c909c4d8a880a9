/*
 * Handles the reply to cancelling the cart's transaction. Each message first bumps the cart's
 * messageCount. With a non-null obj it then either ends the cart or dismisses dialog 0 and shows
 * an "Information" alert. Code 1 means success: an express cart gives its account back, the cart
 * is cleared, a thank-you toast shows and the activity closes. Codes 2, 3 and 5 show obj as the
 * message, and code 4 shows the text TransactionErrors gives for the code in obj.
 */
package com.app.iwaooh_connected;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.iwaooh_connected.state.TransactionErrors;

final class PanierCheckoutHandler extends Handler {
	final PanierCheckoutClickListener clickListener;

	PanierCheckoutHandler(PanierCheckoutClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// messageCount rises on every message before the switch reads the code, and code 1 then
		// forces it to 1, so a count of 3 becomes 4 and then 1.
		this.clickListener.panier.messageCount++;
			switch (msg.what) {
			case 1:
				this.clickListener.panier.messageCount = 1;
				if ( msg.obj != null ) {
					try {
						this.clickListener.panier.dismissDialog(0);
					}
					catch (Exception ex) {
					}

					// Give the express account back
					if (ActivityPanier.expressCart) {
						// Only an express cart gives its account back, and always before the cart
						// is cleared.
						this.clickListener.panier.giveBackExpressAccount();
					}

					// This success path clears the cart without counting the transaction or
					// checking badges, which PanierResultHandler does on its own success.
					this.clickListener.panier.clearCart();

					Toast.makeText(this.clickListener.panier.getBaseContext(),
								"Merci, à bientot",
								Toast.LENGTH_SHORT).show();
					this.clickListener.panier.finish();
				}
				break;
			case 2:
				if ( msg.obj != null ) {
					String message = (String)msg.obj;

					try {
						this.clickListener.panier.dismissDialog(0);
					}
					catch (Exception ex) {
					}					
					
					// Alerts are built on the cart activity, titled Information, with one OK
					// button whose listener class differs per case.
					AlertDialog alert = new AlertDialog.Builder(this.clickListener.panier).create();
					alert.setTitle("Information");
					alert.setMessage(message);

					// Listener for the "OK" button
					DialogInterface.OnClickListener continueListener =
						new CheckoutInfoOkListener(this);
			
					alert.setButton("OK", continueListener);
					alert.show();
				}
				break;
			case 3:
				if ( msg.obj != null ) {
					String message = (String)msg.obj;

					try {
						this.clickListener.panier.dismissDialog(0);
					}
					catch (Exception ex) {
					}					
					
					AlertDialog alert = new AlertDialog.Builder(this.clickListener.panier).create();
					alert.setTitle("Information");
					alert.setMessage(message);

					// Listener for the "OK" button
					DialogInterface.OnClickListener continueListener =
						new CheckoutRefusedOkListener(this);
			
					alert.setButton("OK", continueListener);
					alert.show();
				}
				break;
			case 4:
				if ( msg.obj != null ) {
					// Code 4 carries an error code rather than text, and
					// TransactionErrors.describeError turns it into the alert message.
					String code = (String)msg.obj;

					try {
						this.clickListener.panier.dismissDialog(0);
					}
					catch (Exception ex) {
					}					
					
					String message = TransactionErrors.describeError(code);

					AlertDialog alert = new AlertDialog.Builder(this.clickListener.panier).create();
					alert.setTitle("Information");
					alert.setMessage(message);

					// Listener for the "OK" button
					DialogInterface.OnClickListener continueListener =
						new CheckoutCodeOkListener(this);
						
					alert.setButton("OK", continueListener);
					alert.show();
				}
				break;
			case 5:
				if ( msg.obj != null ) {
					String message = (String)msg.obj;

					try {
						this.clickListener.panier.dismissDialog(0);						
					}
					catch (Exception ex) {
					}					
					
					AlertDialog alert = new AlertDialog.Builder(this.clickListener.panier).create();
					alert.setTitle("Information");
					alert.setMessage(message);

					// Listener for the "OK" button
					DialogInterface.OnClickListener continueListener =
						new CheckoutDoneOkListener(this);
			
					alert.setButton("OK", continueListener);
					alert.show();
				}
				break;
		}
	}
}
