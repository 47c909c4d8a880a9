/*
 * Creates and versions the SQLite database named iwaooh, holding a panier table with the columns
 * PanierDatabase.insertItem writes and a one-column log table.
 */
package com.app.iwaooh_connected.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PanierDbHelper extends SQLiteOpenHelper{

	
	PanierDbHelper(Context context){
		// Version 1; raising it makes onUpgrade run on existing installs.
		super(context,"iwaooh",null,1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet.
		db.execSQL("CREATE  TABLE panier (extPositionID INTEGER, positionID INTEGER, barcode TEXT, description TEXT, value FLOAT, offerPositionID INTEGER, offerName TEXT, offerValue FLOAT, totalItemsCount INTEGER, totalItemsValue FLOAT, deleted BOOL, inSpooler BOOL, currentState INTEGER)");
		db.execSQL("CREATE  TABLE log (msg TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// An upgrade discards all stored cart rows and the log.
		database.execSQL("DROP TABLE IF EXISTS panier");
		database.execSQL("DROP TABLE IF EXISTS log");
		onCreate(database);
	}

}
