/*
 * Builds the finish URL from the website URL, the store name and the express account id, then
 * starts a StatusCheckThread with the caller's Handler. finishUrl is static and is rebuilt on
 * every startFinish call, so it holds current values when the thread starts.
 */
package com.app.iwaooh_connected.data;

import android.content.Context;
import android.os.Handler;

import com.app.iwaooh_connected.ActivityPanier;
import com.app.iwaooh_connected.PanierLabelFormatter;
import com.app.iwaooh_connected.cart.CartState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Terminates checkout.
 */
public class FinishApi {
	    	/**
	    	 * The class-load value uses the express account id of that moment; for example, an id
	    	 * of 42 ends the URL with &finish=42.
	    	 */
	    	static String finishUrl =
	    		PanierLabelFormatter.format(ActivityPanier.websiteUrl)
	    				+ "?idm=" + ActivityPanier.storeName
	    					+ "&finish=" + String.valueOf(CartState.expressAccountId);
	    
			public static String accountIdKey = "kreq_accountid";
			public static String nameKey = "kreq_name";
				
		    /**
		     * Same line joining as the other readers: no separators, and an IOException returns an
		     * empty string.
		     */
		    public static String readStream(InputStream is) { 
				String log = "";
				try {
					BufferedReader r = new BufferedReader(new InputStreamReader(is));
					StringBuilder total = new StringBuilder();
					String line;
					while ((line = r.readLine()) != null) {
						total.append(line);
					}
					log= total.toString(); 
				} catch (IOException e) { 
					e.printStackTrace(); 
				} 
				return log; 
			}
		    
		    public static void startFinish(Context context, Handler handler) {
		    	// the store and express account of this cart, not those of the first cart that loaded this class
		    	finishUrl = PanierLabelFormatter.format(ActivityPanier.websiteUrl)
		    			+ "?idm=" + ActivityPanier.storeName
		    			+ "&finish=" + String.valueOf(CartState.expressAccountId);
		    	(new StatusCheckThread(handler)).start();
		    }
}
