/*
 * Writes cart items as rows of the panier table through PanierDbHelper. open() must run first,
 * since it creates the helper and the writable database that insertItem and clearItems use;
 * close() closes the helper.
 */
package com.app.iwaooh_connected.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PanierDatabase{

	
	private final Context context;
	private PanierDbHelper dbHelper; 
	private SQLiteDatabase database; 

	public PanierDatabase(Context context){
		this.context = context;
	}
	
	/**
	 * Maps each argument to its column one to one and returns the new row id, or -1 when the
	 * insert fails.
	 */
	public long insertItem(int extPositionId, int  positionID, String barcode, String description, float value, int offerPositionID, String offerName, float offerValue, int totalItemsCount, float totalItemsValue, boolean deleted, boolean inSpooler, int currentState){
		
		ContentValues values = new ContentValues();
		values.put("extPositionID", extPositionId);
		values.put("positionID", positionID);
		values.put("barcode", barcode); 
		values.put("description", description);
		values.put("value", value);
		values.put("offerPositionID", offerPositionID);
		values.put("offerName", offerName);
		values.put("offerValue", offerValue);
		values.put("totalItemsCount", totalItemsCount);
		values.put("totalItemsValue", totalItemsValue);
		
		values.put("deleted", deleted);
		values.put("inSpooler", inSpooler);
		values.put("currentState", currentState);
		
		return database.insert("panier",null, values);
	}
	
	public void open(){
		dbHelper = new PanierDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	public void close(){
		dbHelper.close();
	}
	
	public void clearItems(){
		// Removes every row but keeps the table.
		database.execSQL("DELETE FROM panier");
	}
}
