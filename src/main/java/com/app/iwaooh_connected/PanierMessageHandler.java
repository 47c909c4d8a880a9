package com.app.iwaooh_connected;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.iwaooh_connected.cart.CartState;

/**
 * Handles the results that AddItemThread posts. message.what selects the outcome: 1 success, 2
 * exception, 3 SOAP fault, 4 unexpected result, 5 non-2xx status.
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
			
		case 1://addItem confirmed
			if(message.obj != null){
				// A confirmed add clears the pending flag and resets the session id and cashier
				// name.
				ActivityPanier.itemPending = false;
				CartState.sessionId = 0;
				CartState.cashierName = "";
			} 
			
			break;
			
		case 2://addItem failed with an exception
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
			
		case 4://unexpected AddItemResult
			if(message.obj != null){
		        String errorMsg = (String)message.obj;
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
