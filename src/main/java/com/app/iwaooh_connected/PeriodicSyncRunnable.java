package com.app.iwaooh_connected;

import com.app.iwaooh_connected.cart.CartItem;
import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.data.RemoveItemRequest;
import com.app.iwaooh_connected.data.SoapRequests;

// Periodic Synch
class PeriodicSyncRunnable implements Runnable {
	PeriodicSyncRunnable(ActivityPanier activityPanier){
		panier=activityPanier;
	}

	final ActivityPanier panier;

	@Override
	public void run() {
		// send the next pending item in the list, then reschedule this task
		if (panier.ready){
			// look for unsynched items
			if (!CartState.transactionId.equals("")){
				// transaction in progress
				
				for (int i = CartState.items.size()-1; i >= 0; i--) {
					CartItem item = CartState.items.get(i);	
					// Scans from the end of the list and sends at most one queued item per run.
					if (item.inSpooler){
						//found item to synch
						
						if (item.deleted && item.itemState==CartItem.STATE_REMOVE){
							// The removal request identifies the item by its extPositionId as
							// text.
							RemoveItemRequest.sendRemoveItem(item,CartState.transactionId,item.barcode,String.valueOf(item.extPositionId),panier.getApplicationContext(),new RemoveItemHandler(this,item));
						}
						else if (item.deleted && item.itemState==CartItem.STATE_ADD || !item.deleted){
							// call web service
							SoapRequests.sendAddItem(item,CartState.transactionId,panier.getApplicationContext(),new AddItemHandler(this, item)); 
							
						}
						
						// ready stays false after a send, so later runs send nothing until it is
						// set true again.
						panier.ready=false;
						
						break;
					}
				}
			}
		}

		// The task reschedules itself whether or not anything was sent. For example, messageCount
		// 25 gives 1000 ms and 0 reruns at once.
		panier.refreshHandler.postDelayed(panier.refreshTask,panier.messageCount*40);// next synch in messageCount * 40 ms
	}
}
