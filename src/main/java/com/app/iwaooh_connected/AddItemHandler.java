/*
 * Handles replies to an add-item request for one cart item and updates the cart screen through
 * refresher.panier. Every message increments messageCount. Every case sets ready back to true
 * except a success message that carries no item. Cases 2, 3 and 5 only close wait dialog 0 when
 * the message carries an object, while case 4 reports an error code.
 */
package com.app.iwaooh_connected;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.app.iwaooh_connected.cart.CartItem;
import com.app.iwaooh_connected.state.TransactionErrors;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

class AddItemHandler extends Handler {
	final PeriodicSyncRunnable refresher;
	private final CartItem item;
	AddItemHandler(final PeriodicSyncRunnable refresher, final CartItem item) {
		this.refresher = refresher;
		this.item = item;

	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);

		refresher.panier.messageCount++;

		switch(msg.what) {
		case 0:
			refresher.panier.ready = true;
			break;
		case 1:
			if (msg.obj != null) {				
				refresher.panier.ready = true;

				refresher.panier.messageCount = 1;

				// The item in the message can differ from the one this handler was built for.
				// After success it stays in the spooler only if it is deleted, and its state
				// becomes STATE_REMOVE.
				final CartItem ci = (CartItem) msg.obj;
				Map<String,String> cart = new HashMap<String,String>();
				cart.put("ean",ci.barcode);
				cart.put("UDID",refresher.panier.getDeviceUdid());
				cart.put("Magasin",ActivityPanier.storeName);
				FlurryAgent.logEvent("AddItem in the cart",cart);

				if (!ci.deleted)
					ci.inSpooler = false;
				else
					ci.inSpooler = true;
				ci.itemState = CartItem.STATE_REMOVE;
				refresher.panier.refreshTotal();
			}
			break;
		case 2:
			if (msg.obj != null) {
				// dismissDialog throws when dialog 0 was never shown through showDialog, so that
				// exception is swallowed.
				try{ refresher.panier.dismissDialog(0); } catch (final Exception e) {}
			}
			refresher.panier.ready = true;

			break;
		case 3:
			if (msg.obj != null) {
				try{ refresher.panier.dismissDialog(0); } catch (final Exception e) {}
			}
			refresher.panier.ready = true;
			break;
		case 4:
			if (msg.obj != null) {
				final String code = (String) msg.obj;
				try{ refresher.panier.dismissDialog(0); } catch (final Exception e) {}
				final String message = TransactionErrors.describeError(code);

				final AlertDialog alertDialog = new AlertDialog.Builder(refresher.panier).create();
				alertDialog.setTitle("Information");
				alertDialog.setMessage(message);
				alertDialog.setButton("OK", new AddItemOkListener(this));
				alertDialog.show();
				item.inSpooler = false;


				// Code "42" keeps the item but marks it voided; "44" or "45" removes every item
				// with its extPositionId; any other code only shows the message.
				if (code.equals("42")) {
					item.voided = true;

					refresher.panier.refreshTotal();
				} else if (code.equals("44") || code.equals("45")) {					
					refresher.panier.removeItemById(item.extPositionId);

					refresher.panier.refreshTotal();
				}

			}
			refresher.panier.ready = true;

			break;
		case 5:
			if (msg.obj != null) {
				try{ refresher.panier.dismissDialog(0); } catch (final Exception e) {}
			}
			refresher.panier.ready = true;
			break;
		}

	}
}
