/*
 * Handles replies to a remove-item request with the same message cases as AddItemHandler, with a
 * few differences. A success message resets messageCount even when it carries no item, and it
 * clears the item's inSpooler flag without changing its state. An error message only clears the
 * handler's item from the spooler and leaves the cart items otherwise unchanged.
 */
package com.app.iwaooh_connected;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.app.iwaooh_connected.cart.CartItem;
import com.app.iwaooh_connected.state.TransactionErrors;

class RemoveItemHandler extends Handler {
	final PeriodicSyncRunnable refresher;
	private final CartItem item;
	RemoveItemHandler(final PeriodicSyncRunnable refresher, final CartItem item) {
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
			refresher.panier.messageCount = 1;
			if (msg.obj != null) {				
				refresher.panier.ready = true;
				final CartItem ci = (CartItem) msg.obj;
				ci.inSpooler = false;
				refresher.panier.refreshTotal();
			}
			break;
		case 2:
			if (msg.obj != null) {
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
				alertDialog.setButton("OK", new RemoveItemOkListener(this));
				// Without window focus the error text is never shown, yet inSpooler and ready are
				// still reset below.
				if (refresher.panier.hasWindowFocus()) {
					alertDialog.show();
				}
				item.inSpooler = false;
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
