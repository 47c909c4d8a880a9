/*
 * Builds the SOAP body for the begin-transaction call and starts BeginTxnTask on a new thread. The
 * task reads endpoint and soapAction from this class and calls buildRequest, which loads an asset
 * template and substitutes the XML-escaped account id and name into it.
 */
package com.app.iwaooh_connected.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.app.iwaooh_connected.ActivityPanier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;

/**
 * 'Begin transaction' stage of the checkout process.
 */
public class BeginTxnApi {
	/**
	 * Read by BeginTxnTask when it runs; startBeginTxn refreshes it from storeServiceUrl so a
	 * changed store URL takes effect.
	 */
	static String endpoint = ActivityPanier.storeServiceUrl;
	static String soapAction = "\"http://tempuri.org/BeginTxn\""; 

	private static String templateFile = "beginTxn_soap.xml";
	/**
	 * Placeholder tokens searched for in the template; replaceAll treats them as regular
	 * expressions, and since they hold only letters and underscores they match literally.
	 */
	public static String accountIdKey = "kreq_accountid";
	public static String nameKey = "kreq_name";
	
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
    	
    /**
     * Template lines are joined without line breaks. quoteReplacement keeps a $ or backslash in a
     * value from being read as a group reference. The id is replaced before the name, and the task
     * passes an id made only of digits, so it cannot bring in the name token.
     */
    public static String buildRequest(String accountId, String name, Context context)
    throws IOException
    {
	AssetManager assetManager = context.getAssets();		   	
	InputStream inputStream = assetManager.open(templateFile);
	BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
	StringBuilder total = new StringBuilder();
	String line;
	while ((line = r.readLine()) != null) {
	    total.append(line);
	}
	r.close();
	line = total.toString().replaceAll(accountIdKey, Matcher.quoteReplacement(escapeXml(accountId)));
	return line.replaceAll(nameKey, Matcher.quoteReplacement(escapeXml(name)));
    }

    /**
     * Escapes the five XML special characters, e.g. A&B <x> becomes A&amp;B &lt;x&gt;; a null
     * value throws NullPointerException at value.length().
     */
    private static String escapeXml(String value) {
	StringBuilder sb = new StringBuilder(value.length());
	for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    switch (c) {
	    case '&': sb.append("&amp;"); break;
	    case '<': sb.append("&lt;"); break;
	    case '>': sb.append("&gt;"); break;
	    case '"': sb.append("&quot;"); break;
	    case '\'': sb.append("&apos;"); break;
	    default: sb.append(c);
	    }
	}
	return sb.toString();
    }
    
    public static void startBeginTxn(Context context, Handler handler) {
    	endpoint = ActivityPanier.storeServiceUrl;
    	(new BeginTxnTask(context, handler)).start();
    }
    
}
