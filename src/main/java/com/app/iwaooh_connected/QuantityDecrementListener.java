package com.app.iwaooh_connected;

import android.view.View;
import android.widget.TextView;

/**
 * Lowers the activity's pickedQuantity by one per click and shows the new value in the quantity
 * view's number field.
 */
class QuantityDecrementListener implements View.OnClickListener {
	
	QuantityDecrementListener(ActivityPanier activityPanier){
		panier = activityPanier;
	}
	
	final ActivityPanier panier; 

	@Override
	public void onClick(View v) {

		// At 0 the click is ignored, so the value never goes below zero.
		if (panier.pickedQuantity - 1 >= 0) {
			panier.pickedQuantity--;
			TextView quantity=(TextView)panier.quantityView.findViewById(R.id.number);
			quantity.setText(""+panier.pickedQuantity);
			
		}
	}
	
}
