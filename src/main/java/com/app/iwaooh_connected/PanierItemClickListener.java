/*
 * Forwards a tap on a cart list row to the activity, passing the row position as the line index
 * for the quantity dialog.
 */
package com.app.iwaooh_connected;

import android.view.View;
import android.widget.AdapterView;

class PanierItemClickListener implements AdapterView.OnItemClickListener {
	
	PanierItemClickListener(ActivityPanier p){
		panier=p;
	}
	final ActivityPanier panier;

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		panier.showQuantityDialog(position);

	}

}
