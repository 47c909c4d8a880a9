/*
 * Opens ScannerView for a result with request code 2, so the scan comes back through the
 * activity's onActivityResult with that code.
 */
package com.app.iwaooh_connected;

import android.content.Intent;
import android.view.View;

import com.app.iwaooh_connected.views.ScannerView;

class ScanButtonListener implements View.OnClickListener {
	
	ScanButtonListener(ActivityPanier activityPanier){
		panier = activityPanier;
	}
	
	final ActivityPanier panier; 

	@Override
	public void onClick(View v) {
		Intent i = new Intent(panier, ScannerView.class);
		panier.startActivityForResult(i, 2);
	}

}
