package com.app.iwaooh_connected;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.iwaooh_connected.cart.CartState;

/**
 * Handles the reply to giving the express account back (FinishApi). message.what selects the
 * outcome: 1 success, 2 exception, 5 non-2xx status.
 */
class PanierMessageHandler extends Handler {
	PanierMessageHandler(ActivityPanier activityPanier){
		this.panier=activityPanier;
	}
	
	final ActivityPanier panier;

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		
		switch (message.what) {
		case 0:
			if (message.obj != null && ((String)message.obj).compareTo("KO") == 0){
			}

			break;
			
		case 1://account given back
			if(message.obj != null){
				// Success clears the pending flag and resets the client number and name.
				ActivityPanier.itemPending = false;
				CartState.clientNumber = 0;
				CartState.clientName = "";
			} 
			
			break;
			
		case 2://request failed with an exception
			if(message.obj != null){
		        String errorMsg = (String)message.obj;
		        Toast.makeText(panier.getBaseContext(), errorMsg, Toast.LENGTH_LONG).show();
			}
			
			break;
			
		case 3://SOAP fault
			
			if(message.obj != null){
		        String errorMsg = (String)message.obj;
		        Toast.makeText(panier.getBaseContext(), errorMsg, Toast.LENGTH_LONG).show();
			}
			
			break;
			
		case 4://unexpected result
			if(message.obj != null){
				try {
					// dismissDialog throws if dialog 0 was never shown, so that exception is
					// swallowed.
					panier.dismissDialog(0);
				}
				catch(Exception ex){
					
				}
			} 
			
			break;
			
		case 5://HTTP status outside the 2xx range
			if(message.obj != null){
		        String errorMsg = (String)message.obj;
		        Toast.makeText(panier.getBaseContext(), errorMsg, Toast.LENGTH_LONG).show();
			} 
			
			break;

		default:
			break;
			
		}
	}
}
