/*
 * Builds and sends the SOAP request that removes one article from a transaction. buildRequest
 * reads the removeItem_soap.xml asset and replaces three placeholder keys with the call's
 * arguments. sendRemoveItem refreshes the shared endpointUrl from ActivityPanier and starts a
 * RemoveItemThread. That thread then uses buildRequest, endpointUrl, soapAction and readStream
 * from its own thread, so the request goes out asynchronously and results arrive only through the
 * handler.
 */
package com.app.iwaooh_connected.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.app.iwaooh_connected.ActivityPanier;
import com.app.iwaooh_connected.cart.CartItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RemoveItemRequest {
	
	private static String templateFile = "removeItem_soap.xml";
	
	/**
	 * Read once when the class loads, so sendRemoveItem reads it again before each send;
	 * RemoveItemThread posts to whatever value is here when it runs.
	 */
	static String endpointUrl = ActivityPanier.storeServiceUrl;
	static String soapAction = "http://tempuri.org/RemoveItem";

	/**
	 * Placeholder text in the template; each key is replaced by the matching argument of
	 * buildRequest.
	 */
	public static String TRANSACTION_ID_KEY = "kreq_transactionid";
	public static String BARCODE_KEY = "kreq_barcode";
	public static String POSITION_ID_KEY = "kreq_extpositionid";
	
	/**
	 * Reads the whole stream line by line and joins the lines with no separator, so "a\nb" gives
	 * "ab". On an IOException the trace is printed and the empty string is returned even if some
	 * lines were read, because strRetour is set only after the loop ends.
	 */
	public static String readStream(InputStream is) {
        StringBuilder builder = new StringBuilder();
        String strRetour="";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            strRetour = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } 
        
        return strRetour;
	}
	
	
	/**
	 * Lecture de la requete depuis un fichier
	 * Remplacement des parametres
	 * @param transaction_id identifiant de la transaction
	 * @param barcode code barre de l'article
	 * @param extPositionID identifiant de position externe
	 * @param context pour acceder au fichier asset
	 * @return la requete avec les parametres remplaces
	 * @throws IOException si le fichier ne peut etre lu
	 */
	public static String buildRequest(final String transaction_id, final String barcode, final String extPositionID, final Context context) throws IOException {				
		AssetManager am = context.getAssets();
		InputStream istr = am.open(templateFile);        
        
        StringBuilder builder = new StringBuilder();
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(istr));
        String line;
        // Line breaks in the template are dropped, so the request body is sent as a single line.
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        reader.close();
        
        String strRetour = builder.toString();
        // Every occurrence of each key is replaced; the keys are used as regular expressions,
        // which matches them literally since they hold only letters and underscores.
        strRetour = strRetour.replaceAll(TRANSACTION_ID_KEY, transaction_id);
        strRetour = strRetour.replaceAll(BARCODE_KEY, barcode);
        strRetour = strRetour.replaceAll(POSITION_ID_KEY, extPositionID);        
        
        return strRetour;
    }

	/**
	 * Run the thread that sends the remove item request
	 * @param item article passed back to the handler on success
	 * @param transaction_id identifiant de la transaction
	 * @param barcode code barre de l'article
	 * @param extPositionID identifiant de position externe
	 * @param context pour acceder au fichier asset
	 * @param handler receives the result messages
	 */
	public static void sendRemoveItem(final CartItem item, final String transaction_id, final String barcode, final String extPositionID, final Context context, final Handler handler) {
		// Refreshes the endpoint so that a store URL changed since the class loaded is used by the
		// thread started next.
		endpointUrl = ActivityPanier.storeServiceUrl;
		RemoveItemThread thread = new RemoveItemThread(transaction_id, barcode, extPositionID, context, handler, item);
		// Returns at once; success or failure reaches the handler later as a message.
		thread.start();
	}
}
