/*
 * Adds one to the cart's pickedQuantity on each click and shows the new value in the number view
 * inside quantityView; this listener sets no upper limit.
 */
package com.app.iwaooh_connected;

import android.view.View;
import android.widget.TextView;

final class QuantityIncrementListener implements View.OnClickListener {
	final ActivityPanier panier;

	QuantityIncrementListener(ActivityPanier activityPanier) {
		panier = activityPanier;
	}

	@Override
	public void onClick(View v) {
		this.panier.pickedQuantity++;
		TextView number = ( TextView )this.panier.quantityView.findViewById(R.id.number);
		number.setText(String.valueOf(this.panier.pickedQuantity));
	}
}
