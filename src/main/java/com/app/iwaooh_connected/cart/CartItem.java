/*
 * Holds one scanned unit in the cart: local and server position ids, the price and offer data
 * filled from the AddItem reply, and the flags that drive syncing. PeriodicSyncRunnable sends an
 * inSpooler item that is deleted with STATE_REMOVE as a remove request. It sends an inSpooler item
 * that is not deleted, or is deleted with STATE_ADD, as an add request.
 */
package com.app.iwaooh_connected.cart;

public class CartItem {
	public int extPositionId;
	public int positionId;
	public String barcode;
	public String description = "";
	public float value = 0.0f;
	public int offerPositionId;
	public String offerName;
	public float offerValue;
	public int totalItemsCount;
	public float totalItemsValue; 

	public boolean priceOverride = false;

	/**
	 * Defaults to STATE_REMOVE unless a constructor sets it.
	 */
	public int itemState = STATE_REMOVE;

	/**
	 * Static but not final; item states are compared against these fields with ==.
	 */
	public static int STATE_ADD = 0;
	public static int STATE_REMOVE = 1;
	public static int STATE_SYNCED = 2;

	public boolean voided = false;
	// no longer in the remote cart
	public boolean deleted = false;

	// waiting to be synched remotely
	public boolean inSpooler = true;

	public CartItem(int extPositionId, int positionId, String barcode,
			String description, float value, int offerPositionId,
			String offerName, float offerValue, int totalItemsCount,
			float totalItemsValue, boolean deleted, boolean inSpooler,
			int itemState) {
		this.extPositionId = extPositionId;
		this.positionId = positionId;
		this.barcode = barcode;
		this.description = description;
		this.value = value;
		this.offerPositionId = offerPositionId;
		this.offerName = offerName;
		this.offerValue = offerValue;
		this.totalItemsCount = totalItemsCount;
		this.totalItemsValue = totalItemsValue;
		this.deleted = deleted;
		this.inSpooler = inSpooler;
		this.itemState = itemState;
	}

	// new item
	public CartItem(int extPositionId, String barcode) {
		this.extPositionId = extPositionId;
		this.barcode = barcode;
		itemState = STATE_ADD;
	}

	@Override
	public String toString() {
		return "ScanneHistorique [extPositionID=" + extPositionId
				+ ", positionID=" + positionId + ", barcode=" + barcode
				+ ", description=" + description + ", value=" + value
				+ ", offerPositionID=" + offerPositionId + ", offerName="
				+ offerName + ", offerValue=" + offerValue
				+ ", totalItemsCount=" + totalItemsCount
				+ ", totalItemsValue=" + totalItemsValue + ", deleted="
				+ deleted + ", inSpooler=" + inSpooler + "]";
	}
}
