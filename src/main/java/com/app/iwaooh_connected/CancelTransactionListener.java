package com.app.iwaooh_connected;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * On click, logs a Flurry cancel event tagged with the current store name, then shows the cart
 * activity's abandon dialog.
 */
class CancelTransactionListener implements View.OnClickListener {
	
	CancelTransactionListener(ActivityPanier activityPanier){
		panier = activityPanier;
	}
	
	final ActivityPanier panier; 

	@Override
	public void onClick(View v) {
		Map<String, String> map = new HashMap<String, String>();  
		map.put("Magasin",ActivityPanier.storeName); 
		FlurryAgent.logEvent("End of transaction (cancel)", map); 

		// Logging comes first, so the event is recorded even if the dialog is then dismissed.
		panier.abandonDialog.show();
	}

}
