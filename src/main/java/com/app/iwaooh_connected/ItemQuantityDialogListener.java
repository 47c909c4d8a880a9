/*
 * Applies the quantity picked in the cart's quantity dialog to the line at itemIndex by adding or
 * flagging CartItem entries with that line's barcode in CartState.items. Each changed item has
 * inSpooler set, so the periodic sync sends it.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

import com.app.iwaooh_connected.cart.CartItem;
import com.app.iwaooh_connected.cart.CartLine;
import com.app.iwaooh_connected.cart.CartState;

class ItemQuantityDialogListener implements DialogInterface.OnClickListener {
	
	ItemQuantityDialogListener(ActivityPanier activityPanier, int itemIndex){
		
		panier=activityPanier;
		this.itemIndex=itemIndex;
		
	}
	
	final ActivityPanier panier; 
	private final int itemIndex;
		

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Zero removes the whole line: every non-deleted item with its barcode is flagged.
		if (panier.pickedQuantity==0){
			CartLine cartLine=CartState.lines.get(itemIndex);
			
			//mark as deleted all items with this barcode
			for (int j = CartState.items.size()-1; j >= 0; j--) {
				CartItem item = CartState.items.get(j);
				if (item.barcode.compareTo(cartLine.barcode)==0 && !item.deleted){
					item.deleted=true;
					item.inSpooler=true;
				}    				
			}
		}
		else{
			
			CartLine cartLine=CartState.lines.get(itemIndex);
			
			
			// Example: a line of 3 with 5 picked gives delta 2, so two new STATE_ADD items go to
			// the front, with ids from nextPositionId (1, then 3, 5...).
			int delta=panier.pickedQuantity-cartLine.itemCount;
			
			if (delta > 0){
				// add delta new items
				for (int j=0; j<delta; j++){
						//generate a new ext position ID
						int extPositionID=ActivityPanier.cart.nextPositionId();
						CartItem newItem=new CartItem(extPositionID,cartLine.barcode);
						CartState.items.add(0,newItem);
				}
			}
			else{
				// mark delta items as deleted
				
				delta=Math.abs(delta);
				// Flags the first matching items in list order, up to delta of them; delta 0 flags
				// none.
				int deleted=0;
				for (CartItem item: CartState.items){
					if (item.barcode.compareTo(cartLine.barcode)==0 && !item.deleted){
						if (deleted < delta){
							item.deleted=true;
							item.inSpooler=true;
							deleted++;
						}
					}
				}
				
			}
		}
	}

}
