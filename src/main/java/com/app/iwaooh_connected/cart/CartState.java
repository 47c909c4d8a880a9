package com.app.iwaooh_connected.cart;

import java.util.ArrayList;

/**
 * All cart data lives in static fields. The constructor writes those statics, so each new instance
 * replaces the current cart.
 */
public class CartState {
	
    public static String clientName;
    public static int clientNumber;
    public static int expressAccountId=0;
	public static String expressAccountName="";
    public static String clientCode;
    public static String transactionId="";
    //array of cart items
    public static ArrayList<CartItem> items;
    
    //array of virtual lines
    public static ArrayList<CartLine> lines;
    
    //number of active items in the cart (excluding deleted)
    public static int activeItemCount;
    
  	public static float totalDiscount;
    
    //total value of non-deleted items minus their offers
    private static float totalValue;
    
	public static String language = ""; 
	public static int unknownItemCount=0;
	public static int positionCounter=0;
	
	//total offer value of non-deleted items
	private static float totalOfferValue;

	//totalValue as of the last recalculateTotals()
	public static float getTotalValue(){
		return totalValue;
	}
	
	public CartState(int clientNumber, String clientName, String clientCode){
		CartState.clientNumber=clientNumber;
		CartState.clientName=clientName;
		CartState.clientCode=clientCode;
		// Creating an instance resets items and lines to empty lists.
		items=new ArrayList<CartItem>();
		lines=new ArrayList<CartLine>();
	}
	
	//recalculate totalValue, activeItemCount, totalOfferValue and the lines
	public static void recalculateTotals(){
	
		activeItemCount=0;
		totalOfferValue=0f;
		totalValue=0f;
		
		for (CartItem ci:items){
			if (!ci.deleted){
				
				activeItemCount++;
				totalValue+=ci.value;
				
				if (ci.offerPositionId > 0)
					totalOfferValue+=ci.offerValue;
			}
		}
		
		// Offers are subtracted once after the loop: items worth 10 and 5 with an offer of 2 give
		// 13.
		totalValue=totalValue-totalOfferValue;
		
		// Lines are rebuilt from scratch. Voided items still count in the totals above but get no
		// line.
		lines.clear();
		
		for (CartItem ci: items){
			//deleted or voided
			if (ci.deleted || ci.voided){
				
			}
			else{
				boolean found=false;
				for (CartLine line: lines){
					if (line.barcode.equals(ci.barcode)){
						//found item, add line totals
						found=true;
						line.itemCount++;
						line.totalValue+=ci.value;
						if (ci.offerPositionId > 0){
							line.offerCount++;
							line.offerName=ci.offerName;
							line.totalOfferValue+=ci.offerValue;
						}
						break;
					}
				}
				
				if (!found){
					//add new line
					CartLine newLine=new CartLine(ci.barcode,ci.description,ci.value,ci.offerName,ci.offerValue,ci.priceOverride);
					
					if (ci.offerPositionId>0){
						newLine.offerCount++;
					}
				
					lines.add(newLine);
				}
			}
		}
	}
	
	/**
	 * Starting from zero, the first call returns 1 and later calls return 3, 5, 7, so ids stay
	 * odd.
	 */
	public int nextPositionId() {
		if (positionCounter == 0)
			return ++positionCounter;
		else
			return (positionCounter+=2);
	}
	
}
