/*
 * Cart screen whose shopping-session state lives in static fields and in CartState. onCreate
 * restores a saved transaction id, clears it if it was saved on another day, and reloads items
 * from the "panier" table when memory holds none; with no transaction open, it starts
 * ActivityLogin with request code 0. While the screen is resumed, refreshTask is posted and
 * handlers such as AddItemHandler report back through ready, messageCount and refreshTotal. onStop
 * rewrites the table from memory, and a result with request code 2 and result code 2 ends the
 * transaction through EotTxnApi.
 */
package com.app.iwaooh_connected;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.iwaooh_connected.cart.CartItem;
import com.app.iwaooh_connected.cart.CartLine;
import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.data.EotTxnApi;
import com.app.iwaooh_connected.data.FinishApi;
import com.app.iwaooh_connected.data.PanierDatabase;
import com.app.iwaooh_connected.state.LocationTracker;
import com.app.iwaooh_connected.views.InfoView;
import com.flurry.android.FlurryAgent;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ActivityPanier extends Activity {

	public static String appKey = "TREfr8";
	/**
	 * Barcode sent along with the end-of-transaction call; clearCart resets it to empty.
	 */
	public static String scannedBarcode = "";
	public static int cartItemCount = 0;
	public static int requestCounter = 0;
	/**
	 * Created once per process in onCreate while null; the cart data itself is read through
	 * CartState's static fields.
	 */
	public static CartState cart = null;
	public static boolean itemPending = false;


    public static String serviceUrlPrimary = "68747470733a2f2f72617069642e61756368616e2e636f6d2f697373796d6f756c696e656175782f514249434f4d2e61736d78";
    public static String serviceUrlSecondary = "68747470733a2f2f72617069642e61756368616e2e636f6d2f6661636865737468756d65736e696c2f514249434f4d2e61736d78";
    public static String serviceUrlTertiary = "68747470733a2f2f72617069642e61756368616e2e636f6d2f6c61626f2f514249434f4d2e61736d78";
    public static String storeServiceUrl = "";
    public static boolean expressCart = false;
    public static String serviceUrlQuaternary = "68747470733a2f2f72617069642e61756368616e2e636f6d2f726f697373792f514249434f4d2e61736d78";
    public static String serviceUrlQuinary = "68747470733a2f2f72617069642e61756368616e2e636f6d2f6570696e61792f514249434f4d2e61736d78";
    public static String websiteUrl ="687474703a2f2f7777772e6174656c696572696e6e6f762e636f6d2f726170696461756368616e2f696e6465782e706870";
    
    
    
	public static String storeName = "";
    private int accountId;
	private String clientCode;
	private String clientName;
	private String lastDate;
    private PanierDatabase cartDatabase;
    private Cursor cartCursor;
    private int retryCount = 0;
	private CartItemAdapter cartAdapter;
	private ListView cartList;
	private TextView totalLabel;
	private Button scanButton;
	private Button cancelButton;
	AlertDialog abandonDialog;
	View quantityView;
	private AlertDialog quantityDialog;

	/**
	 * Runs refreshTask on the main thread; onResume schedules it and onPause removes it.
	 */
	Handler refreshHandler = new Handler();
	private int refreshDelayMs = 250;
	
	/**
	 * Set back to true by AddItemHandler and RemoveItemHandler when a reply arrives.
	 */
	boolean ready = true;
	/**
	 * Incremented by every handler message and reset to 1 on a successful add or remove.
	 */
	int messageCount = 1;
	/**
	 * Starts at the line's current itemCount each time the quantity dialog opens.
	 */
	int pickedQuantity = 1;

	/**
	 * Click scan button
	 */
	View.OnClickListener scanClickListener = new ScanButtonListener(this);

	/**
	 * Click cancel button
	 */
	View.OnClickListener cancelClickListener = new CancelTransactionListener(this);

	/**
	 * Click on a cart line
	 */
    AdapterView.OnItemClickListener itemClickListener = new PanierItemClickListener(this);

	Runnable refreshTask = new PeriodicSyncRunnable(this);
    


	/**
	 * Recalculates CartState totals, then tells the adapter to redraw the lines. The total is
	 * formatted with pattern "0.00" and the default locale's symbols: 12.5 becomes "12.50" and 0
	 * becomes "0.00".
	 */
	final void refreshTotal() {
		CartState.recalculateTotals();
		cartAdapter.notifyDataSetChanged();
		
		final DecimalFormat df = new DecimalFormat("0.00");
		df.setMinimumFractionDigits(2);
		df.setMinimumIntegerDigits(1);		
		final String cartTotal = df.format(CartState.getTotalValue());

		totalLabel.setText("Montant panier : " + cartTotal + " €");
	}

	/**
	 * Removes every item whose extPositionId matches, not only the first; removing through the
	 * Iterator avoids the ConcurrentModificationException that a removal inside a for-each loop
	 * would throw.
	 */
	final void removeItemById(final int extPositionId) {
		final Iterator<CartItem> iter = CartState.items.iterator();
		while (iter.hasNext()) {
			final CartItem it = iter.next();
			if (it.extPositionId == extPositionId) {
				iter.remove();
			}
		}
	}

	/**
	 * Resets the in-memory cart, the saved transaction id and date, and the "panier" table, so a
	 * later onCreate finds nothing to restore.
	 */
	final void clearCart() {
		CartState.transactionId = "";
		CartState.items.clear();
		CartState.lines.clear();
		CartState.unknownItemCount = 0;
		CartState.positionCounter = 0;
		scannedBarcode = "";
        cartItemCount = 0;
        SharedPreferences settings = getSharedPreferences("iwaooh", MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("transactionID", "");
        editor.putString("date", "");  
        editor.commit();
        // Reassigns cartDatabase; the helper is opened only for this clear and closed again right
        // after.
        cartDatabase  = new PanierDatabase(getApplicationContext());
	    cartDatabase.open();
	    cartDatabase.clearItems();
	    cartDatabase.close();
	}

	/**
	 * FinishApi reports back to PanierMessageHandler bound to this activity.
	 */
	final void giveBackExpressAccount() {		
		FinishApi.startFinish(getApplicationContext(), new PanierMessageHandler(this));
	}

	
	 /**
	  * Builds an id from three device values; a null value becomes the text "null" through the ""
	  * + concatenation instead of throwing.
	  */
	 public String getDeviceUdid() {
	        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	        
	        final String tmDevice = "" + tm.getDeviceId();
	        final String tmSerial = "" + tm.getSimSerialNumber();
	        final String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);     
	        
	        // The high 64 bits are the Android id's hash. The low 64 bits put the device id's hash
	        // in the upper half and OR in the SIM serial's hash.
	        final UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	        final String deviceId = deviceUuid.toString();       
	        
	        return deviceId;
	    }

	
	/**
	 * Lines with priceOverride only get a toast. For other lines, the picker starts at the line's
	 * itemCount and ItemQuantityDialogListener receives the position when OK is pressed.
	 */
	public void showQuantityDialog(final int position) {
		final CartLine line = CartState.lines.get(position);

		if (line.priceOverride) {
			final int duration = Toast.LENGTH_SHORT;
			final Context context = getBaseContext();
			final Toast toast = Toast.makeText(context, "Vous ne pouvez pas modifier la quantité d'un article inconnu.", duration);
			toast.show();
		}
		else {		
			pickedQuantity = line.itemCount;
	
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			quantityView = inflater.inflate(R.layout.numberpicker_dialog, (ViewGroup) findViewById(R.id.layout_root));
	
			((TextView) quantityView.findViewById(R.id.number)).setText(""+pickedQuantity);
			((Button) quantityView.findViewById(R.id.plus)).setOnClickListener(new QuantityIncrementListener(this));
			((Button) quantityView.findViewById(R.id.moins)).setOnClickListener(new QuantityDecrementListener(this));
			
			final AlertDialog.Builder qdb = new AlertDialog.Builder(this);
			qdb.setView(quantityView);
	
			quantityDialog = qdb.create();
			quantityDialog.setTitle("Veuillez choisir une quantité :");
			quantityDialog.setButton("OK", new ItemQuantityDialogListener(this, position));
			quantityDialog.setButton2("Annuler", new PanierDialogListener(this));
			quantityDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// Request code 0 is the login started from onCreate. RESULT_CANCELED keeps the cart open
		// with a welcome toast; any other result, such as the RESULT_FIRST_USER that login sets,
		// closes this screen.
		if (requestCode == 0) {			
			if (resultCode == RESULT_CANCELED) {				
				final int duration = Toast.LENGTH_LONG;				
				final Toast toast = Toast.makeText(getBaseContext(), "Bienvenue!", duration);
				toast.show();
				
				
			} else {
				finish();
			}
		}
		
		
		
		
		
		// The transaction is ended only when no item is still marked inSpooler; otherwise the cart
		// may still change, and the user is told to wait.
		if (requestCode == 2 && resultCode == 2) {
			boolean dirty = false;
			// check we have no more new products added at last minutes in the spooler
			for(final CartItem i : CartState.items) {
				if (i.inSpooler) {
					dirty = true;
				}
			}
			
			if (!dirty) {
				showDialog(1);
				// q counts units summed over the itemCount of every line, so lines of 2 and 3
				// units give 5; a total of zero selects the no-products event.
				int q = 0;
				for(final CartLine cl : CartState.lines)
					q += cl.itemCount;
				
				// SEND EVENT TO FLURRY
				if (q > 0) {
					Map<String,String> cart = new HashMap<String,String>();
					cart.put("Cart count products",String.valueOf(q));
					cart.put("Montant",String.valueOf(CartState.getTotalValue()));
					cart.put("UDID",getDeviceUdid());
					cart.put("Magasin",storeName);
					FlurryAgent.logEvent("End of transaction",cart);
				} else {
					Map<String,String> cart = new HashMap<String,String>();					
					cart.put("UDID",getDeviceUdid());
					cart.put("Magasin",storeName);
					FlurryAgent.logEvent("End of transaction (no products in the cart)",cart);
				}
				
				// PanierResultHandler receives the reply; progress dialog 1, shown above, can be
				// cancelled with Back.
				EotTxnApi.startEotTxn(CartState.transactionId, scannedBarcode, this, new PanierResultHandler(this));
			} else {
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Information");
				alertDialog.setMessage("Patientez, recalcul du panier en cours. Avez-vous du réseau sur votre mobile?");
				alertDialog.setButton("OK", new DialogDismissListener(this));
				alertDialog.show();
			}
			
		}				
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panier);	
		
		// finish() does not return from onCreate, so the views and listeners below are still set
		// up.
		if (LocationTracker.exitRequested){
			finish();
		}
		
		cartDatabase = new PanierDatabase(getApplicationContext());
	    cartDatabase.open();	  																							
	    cartDatabase.close();
	
	    
		SharedPreferences settings = getSharedPreferences("iwaooh", MODE_PRIVATE);
	    // On first run the defaults apply: account 0 and empty strings.
	    accountId = settings.getInt("accountID", 0);		    
        clientCode = settings.getString("codeclient", "");
        clientName = settings.getString("name", "");
        lastDate = settings.getString("date", "");	         	     
	
		// The saved transaction id is read only when the cart is first built in this process; a
		// later recreation keeps the in-memory CartState.transactionId.
		if (cart == null) {
			cart =  new CartState(accountId, clientName, clientCode);
			CartState.transactionId = settings.getString("transactionID", "");				          	
		}
		if (!CartState.transactionId.equals("")) {
			// check if it's a new day
			String todayDate = DateFormat.format("dd/MM/yy", new Date()).toString();
			// onStop writes the date in the same "dd/MM/yy" form, so a transaction saved on one
			// day and reopened on the next is cleared.
			if (!lastDate.equals(todayDate)){
				clearCart();
			}
		}
		
		// if we have a transaction id registered, read the database to reload the cart
		if (!CartState.transactionId.equals("")) {		
			// Rows are loaded only when memory holds no items, so an activity recreated in the
			// same process keeps its live cart.
			if (CartState.items.size() == 0){	
				SQLiteDatabase db = openOrCreateDatabase("iwaooh", MODE_PRIVATE, null);
				// The column order fixes the indexes used below: 10 is deleted, 11 is inSpooler
				// and 12 is currentState.
				cartCursor = db.query("panier",new String[] {"extPositionID", "positionID", "barcode","description","value","offerPositionID","offerName","offerValue","totalItemsCount","totalItemsValue", "deleted", "inSpooler", "currentState"},
						null,null, null,null,null);
				cartCursor.moveToFirst();
				final List<CartItem> items = CartState.items;					
				int j = -1;
						
				// A deleted value of 0 or 1 sets the item's deleted flag; rows with any other
				// value are skipped. moveToNext is not called after the last row.
				for (int k = 0; k < cartCursor.getCount(); k++) {					
					
					boolean inSpooler = false;										
					if (cartCursor.getInt(11) == 1) inSpooler = true;
					
					if (cartCursor.getInt(10) == 0){ // if not deleted																		
						items.add(new CartItem(cartCursor.getInt(0), cartCursor.getInt(1),cartCursor.getString(2),cartCursor.getString(3),cartCursor.getFloat(4),cartCursor.getInt(5),cartCursor.getString(6),cartCursor.getFloat(7),cartCursor.getInt(8),cartCursor.getFloat(9),false, inSpooler,cartCursor.getInt(12)));
					} else if (cartCursor.getInt(10) == 1) { // if deleted
						items.add(new CartItem(cartCursor.getInt(0), cartCursor.getInt(1),cartCursor.getString(2),cartCursor.getString(3),cartCursor.getFloat(4),cartCursor.getInt(5),cartCursor.getString(6),cartCursor.getFloat(7),cartCursor.getInt(8),cartCursor.getFloat(9),true, inSpooler,cartCursor.getInt(12)));
					}
					if (k < cartCursor.getCount() - 1)
						cartCursor.moveToNext();
					// For n rows, j ends at 2n - 1 and becomes positionCounter: 3 rows give 5, and
					// 0 rows leave -1.
					j += 2;
				}
						CartState.positionCounter = j;
						cartCursor.close();
						db.close();
						// Totals are rebuilt from the reloaded items before the first
						// refreshTotal.
						CartState.recalculateTotals();
			}
		}
	
		// With no transaction open and no exit asked for, login is started with request code 0, which
		// onActivityResult handles.
		if (CartState.transactionId.equals("")  && !LocationTracker.exitRequested) {
			final Intent loginActivity = new Intent();
			loginActivity.setClassName("com.app.iwaooh_connected", "com.app.iwaooh_connected.ActivityLogin");
			loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(loginActivity, 0);
		}
	
		cartList = (ListView) findViewById(R.id.ListView01);
		totalLabel = (TextView) findViewById(R.id.TextViewPrix);
	
		scanButton = (Button)findViewById(R.id.buttonScan);
		cancelButton = (Button)findViewById(R.id.buttonAnnulation);								
		
		scanButton.setOnClickListener(scanClickListener);
		cancelButton.setOnClickListener(cancelClickListener);				
					
		// The adapter shows CartState.lines directly, so the notifyDataSetChanged in refreshTotal
		// is what redraws the list.
		cartAdapter =  new CartItemAdapter(getApplicationContext(), R.layout.article_item_liste_panier, CartState.lines);		
		cartList.setAdapter(cartAdapter);
		cartList.setOnItemClickListener(itemClickListener);		
	
	    // Confirmation dialog to abandon the cart
	    final AlertDialog.Builder abandonBuilder = new AlertDialog.Builder(this);		
	    abandonBuilder.setMessage("Voulez-vous abandonner votre panier?")
	    	.setCancelable(false)
	    	.setPositiveButton("Oui", new PanierCheckoutClickListener(this))
	    	.setNegativeButton("Non", new CancelDialogListener(this));
	
	    abandonDialog = abandonBuilder.create();
		
		refreshTotal();
	}

	
	
	
	
	/**
	 * User interface
	 */

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Id 0 is the cancellation wait dialog and id 1 the end-of-transaction one; both can be
		// cancelled with Back. Any other id returns null.
		ProgressDialog dialog = null;
		switch(id) {
		case 0:
			dialog = new ProgressDialog(this);
			dialog.setTitle("Annulation");
			dialog.setMessage("Attendez quelques instants...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			break;
		case 1:
			dialog = new ProgressDialog(this);
			dialog.setTitle("Fin de transaction");
			dialog.setMessage("Attendez quelques instants...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			break;
		}
		return dialog;
	}
	
	

	@Override
	public void onPause() {
		super.onPause();
		// Stops the refresh while the screen is not in front; onResume posts it again after
		// refreshDelayMs.
		refreshHandler.removeCallbacks(refreshTask);		
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshTotal();
		refreshHandler.postDelayed(refreshTask, refreshDelayMs);
	}

    @Override
    public void onStart() {
            super.onStart();
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
            // The Flurry user id is the same device id sent with the end-of-transaction and
            // add-item events.
            FlurryAgent.setUserId(getDeviceUdid()); 
    }
    
    @Override
    public void onStop() {
            super.onStop();
            FlurryAgent.onEndSession(this);
            
            // The table is always cleared. When no transaction is open it stays empty, and the
            // saved transaction id and date are not overwritten.
            cartDatabase = new PanierDatabase(getApplicationContext());
        	
        	cartDatabase.open();
        	cartDatabase.clearItems();
        	
        	// Each stop saves the transaction id with today's date, which onCreate compares to
        	// decide whether to restore the cart or clear it.
        	if (!CartState.transactionId.equals("")) {
        		
        		SharedPreferences settings = getSharedPreferences("iwaooh", MODE_PRIVATE);
        		SharedPreferences.Editor editor = settings.edit();
            	editor.putString("transactionID", CartState.transactionId);
            	
                editor.putString("date", DateFormat.format("dd/MM/yy", new Date()).toString());
            
                editor.commit();  
        		
        	
        		// Deleted items are written too, with their deleted flag, so onCreate restores
        		// them in the same state.
        		for (CartItem it : CartState.items) {
	        		cartDatabase.insertItem(
	        				it.extPositionId, 
	        				it.positionId, 
	        				it.barcode, 
	        				it.description,
	        				it.value,
	        				it.offerPositionId,
	        				it.offerName,
	        				it.offerValue,
	        				it.totalItemsCount,
	        				it.totalItemsValue,
	        				it.deleted,
	        				it.inSpooler,
	        				it.itemState
	        				);
        		}         			
        	}        	
        	cartDatabase.close();
    }
    
    
    public void showInfo(View v){
        Intent i = new Intent(this, InfoView.class);
        startActivity(i);
	}


}
