/*
 * Turns each CartLine into one list row: a price, description and quantity line, and under it an
 * offer line when the item has an offer. getView takes the line at the given position and picks
 * the texts to show. It then reuses the recycled row or inflates layoutResource into a new
 * LinearLayout, and fills the text views it finds by id.
 */
package com.app.iwaooh_connected;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.iwaooh_connected.cart.CartLine;

import java.util.List;

public class CartItemAdapter extends ArrayAdapter<CartLine> {

	/**
	 * Layout inflated into each new row; getView looks up prix, description, quantite and the
	 * offer views inside it, so the layout must hold all of those ids.
	 */
	int layoutResource;

	public CartItemAdapter(Context context, int layoutResource, List<CartLine> lines) {
		super(context, layoutResource, lines);
		this.layoutResource = layoutResource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CartLine line = getItem(position);

		String price;
		String description;

		// A line with an empty description shows its barcode with a dash in place of the price,
		// and the same test hides the offer line further down.
		if (line.description == "") {
			price = "-";
			description = line.barcode;
		}
		else {
			description = line.description;

			price = line.formatTotal();
		}

		LinearLayout view;
		if (convertView == null) {
			view = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater layout = ( LayoutInflater ) getContext().getSystemService(inflater);
			layout.inflate(layoutResource, view, true);
		} else {
			view = (LinearLayout) convertView;
		}

		TextView price_view = ( TextView ) view.findViewById(R.id.prix);
        TextView description_view = ( TextView ) view.findViewById(R.id.description);
        TextView quantity_view = ( TextView ) view.findViewById(R.id.quantite);
 
        // Populate the data into the template view using the data object
        price_view.setText(price);
        description_view.setText(description);
        quantity_view.setText(line.itemCount + "x");

    	// Display offer if there is one
		LinearLayout offer = ( LinearLayout ) view.findViewById(R.id.LinearLayoutHolderremise);
		// The offer line shows only for a described item whose offerCount is above zero, so an
		// offerCount of 2 shows "2x" while 0 or a negative count hides the offer line.
		if (line.description == "" || line.offerCount <= 0) {
			offer.setVisibility(View.GONE);
		}
		else {
	    	offer.setVisibility(View.VISIBLE);
	    	TextView offer_price_view = ( TextView ) view.findViewById(R.id.remiseprix);
	        TextView offer_description_view = ( TextView ) view.findViewById(R.id.remisedescription);
	        TextView offer_quantity_view = ( TextView ) view.findViewById(R.id.remisequantite);

	        // Populate the data into the template view using the data object
	        offer_price_view.setText("-" + String.valueOf(line.totalOfferValue));
	        offer_description_view.setText(line.offerName);
	        offer_quantity_view.setText(line.offerCount + "x");
		}
        
        // setPaintFlags replaces the paint's whole flag set with anti-aliasing alone, which clears
        // any other paint flag left on a reused row.
        description_view.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        price_view.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        return view;
	}
}
