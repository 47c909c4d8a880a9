/*
 * Builds AddItem SOAP envelopes from the addItem_soap.xml asset and starts an AddItemThread for
 * each one; that thread also uses readStream to read error bodies. Values are XML-escaped and then
 * put in place of fixed placeholders, so the template must contain those placeholder strings for a
 * value to appear.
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
import java.util.regex.Matcher;

public class SoapRequests {
	private static String templateFileName = "addItem_soap.xml";
	/**
	 * The chosen store's service URL, read again by each sendAddItem.
	 */
	static String endpointUrl = ActivityPanier.storeServiceUrl;
	static String soapAction = "http://tempuri.org/AddItem";

	public static String transactionIdPlaceholder = "kreq_transactionid";
	public static String barcodePlaceholder = "kreq_barcode";
	public static String positionIdPlaceholder = "kreq_positionid";

	/**
	 * Lines are joined without their line breaks, so two lines a and b give ab; an IOException
	 * yields an empty string rather than the part already read.
	 */
	public static String readStream(InputStream is) {
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	// escapes a value before it is inserted into the XML template
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added after it are not escaped again: a
		// less-than sign becomes &lt;, not &amp;lt;.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	// transactionid, barcode and positionid need to be passed as arguments
	public static String buildAddItemRequest(String transactionId,
			String barcode, String positionId, Context context)
			throws IOException {
		// return from xml template
		AssetManager assetManager = context.getAssets();
		InputStream is = assetManager.open(templateFileName);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		StringBuilder sb = new StringBuilder();
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		// replaceAll treats each placeholder as a regex and replaces every occurrence;
		// quoteReplacement keeps dollar signs and backslashes in the values literal.
		String request = sb
				.toString()
				.replaceAll(transactionIdPlaceholder, Matcher.quoteReplacement(escapeXml(transactionId)))
				.replaceAll(barcodePlaceholder, Matcher.quoteReplacement(escapeXml(barcode)))
				.replaceAll(positionIdPlaceholder, Matcher.quoteReplacement(escapeXml(positionId)));
		return request;
	}

	// spawns an asynchronous thread to handle the request
	public static void sendAddItem(CartItem cartItem, String transactionId,Context context,
			Handler addItemHandler) {
		// Returns as soon as the thread starts; the result arrives later on addItemHandler.
		endpointUrl = ActivityPanier.storeServiceUrl;
		AddItemThread thread = new AddItemThread(transactionId, cartItem, context,
				addItemHandler);
		thread.start();
	}

}
