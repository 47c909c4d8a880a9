package com.app.iwaooh_connected.cart;

import java.text.DecimalFormat;

/**
 * Display row that adds up all non-deleted, non-voided items sharing one barcode.
 */
public class CartLine {
	public String barcode;
	public String description = "";
	public float totalValue = 0.0f;
	public float totalOfferValue = 0.0f;
	public String offerName;
	//number of items on the line
	public int itemCount = 1;
	//number of items from this line that benefit from the offer
	public int offerCount = 0;
	//price override used on the base item
	public boolean priceOverride = false;
	
	public CartLine(String barcode, String description,float totalValue,String offerName, float offerValue, boolean priceOverride){
		this.barcode=barcode;
		this.description=description;
		this.totalValue=totalValue;
		this.offerName=offerName;
		
		// A zero or negative offer value leaves totalOfferValue at 0.
		if (offerValue>0){
			totalOfferValue=offerValue;
		}
		
		this.priceOverride=priceOverride;
		
	}
	
	// return formatted total value
	public String formatTotal() {
		// Always two decimals and a leading digit: 3.5 gives 3.50 and 0.5 gives 0.50. The
		// separator follows the default locale.
		DecimalFormat df = new DecimalFormat("0.00");
		df.setMinimumFractionDigits(2);
		df.setMinimumIntegerDigits(1);
		return df.format(totalValue);
	}
}
