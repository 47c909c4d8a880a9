/*
 * Builds the account lookup URL from the store settings and starts the background thread that
 * fetches the account. startFetchAccount recomputes accountUrl just before starting
 * AccountFetchTask, which reads that static field when it runs, and readStream turns a response
 * body into one string for that task.
 */
package com.app.iwaooh_connected.data;

import android.content.Context;
import android.os.Handler;

import com.app.iwaooh_connected.ActivityPanier;
import com.app.iwaooh_connected.PanierLabelFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Fetches the account id and name from the web service.
 */
public class AccountApi {
    	/**
    	 * Computed once when the class loads from the websiteUrl and storeName of that moment;
    	 * startFetchAccount overwrites it before every fetch.
    	 */
    	static String accountUrl = 
    		PanierLabelFormatter.format(ActivityPanier.websiteUrl)
    					+ "?idm=" + ActivityPanier.storeName + "&get=1";
	
		public static String accountIdKey = "kreq_accountid";
		public static String nameKey = "kreq_name";
			
	    /**
	     * Joins all lines with no separator, since readLine drops line endings; an IOException
	     * returns an empty string, because log is only set after the loop ends.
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
	    
	    public static void startFetchAccount(Context context, Handler handler) {
	    	accountUrl = PanierLabelFormatter.format(ActivityPanier.websiteUrl)
	    			+ "?idm=" + ActivityPanier.storeName + "&get=1";
	    	(new AccountFetchTask(handler)).start();
	    }
	    	
}
