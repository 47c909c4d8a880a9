/*
 * POSTs the end-of-transaction SOAP request on a background thread and reports through the
 * Handler: 5 for a non-2xx status, 3 for a SOAP fault, 4 for a non-zero EOTTxnResult, 2 for any
 * exception and 1 otherwise. A successful run clears the scanned barcode, the cart item count and
 * CartState.transactionId before sending code 1. Unlike the cancel call, a missing or empty
 * EOTTxnResult still counts as success.
 */
package com.app.iwaooh_connected.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.iwaooh_connected.ActivityPanier;
import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.state.LocationTracker;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.kobjects.base64.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class EotTxnTask extends Thread {

	private final Handler handler;
	/**
	 * Fixed at construction, so the request uses the id and barcode passed to startEotTxn even if
	 * CartState changes meanwhile.
	 */
	private final String transactionId;
	private final String eotBarcode;
	private final Context context;
	
	EotTxnTask(String transacId, String barcode, Context context, Handler h) {
		super();
		this.transactionId = transacId;
		this.eotBarcode = barcode;
		this.context = context;
		this.handler = h;
	}

	@Override
	public void run() {
		try {
		    HttpParams httpPar = new BasicHttpParams();
		    // Timeouts come from LocationTracker and apply to connecting and to each socket read.
		    HttpConnectionParams.setConnectionTimeout(httpPar, LocationTracker.connectionTimeout);
		    HttpConnectionParams.setSoTimeout(httpPar, LocationTracker.socketTimeout);
			HttpClient httpclient = new DefaultHttpClient(httpPar);
		    HttpPost httppost = new HttpPost(EotTxnApi.endpoint);

		    String content = EotTxnApi.buildRequest(
		    			this.transactionId, this.eotBarcode, context);
		    StringEntity str = new StringEntity(content, "UTF-8");
		    str.setContentType("text/xml");
 	 	    httppost.setEntity(str);
		    // Basic credentials with user retailer and a password of appKey followed by
		    // LocationTracker.password, built the same way as in the begin and cancel calls.
		    httppost.setHeader("Authorization", "Basic " + Base64.encode( 
			    		("retailer:" + ActivityPanier.appKey +
			    		 LocationTracker.password).getBytes() ));
		    	
		    httppost.addHeader("Content-Type", "text/xml; charset=utf-8");
			httppost.addHeader("Content-Lenght", String.valueOf(content.length()));
		    	    
		    httppost.addHeader("SOAPAction", EotTxnApi.soapAction);
		    httppost.addHeader("Accept", " text/xml");
		    httppost.addHeader("User-Agent", "rapid smartphone mobile/HTTPClient/0.1");
		    	    
		    // Execute HTTP Post Request
		    HttpResponse response = httpclient.execute(httppost);
		    int status = response.getStatusLine().getStatusCode();
		    // status / 100 keeps the class: 200 gives 2 and goes on, while 503 gives 5 and sends
		    // code 5 with "503 " followed by the body.
		    switch (status / 100) {
		     	case 2:
		    		break; // Success
		    	default:
			    	if (handler != null) {
			    		String responseText = EotTxnApi.readStream(response.getEntity().getContent());
		        		Message message = handler.obtainMessage();
		            	message.what = 5;
		            	message.obj = status + " " + responseText;
		            	message.sendToTarget();
			    	}
		    		return;
		    }
		    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		    // The body is parsed into a DOM first; consumeContent then finishes the entity, and
		    // every later lookup uses the document.
		    Document document = builder.parse(response.getEntity().getContent());
		    response.getEntity().consumeContent();
		    
		    NodeList nodeLst = document.getElementsByTagName("faultcode");
		    Node element, textElement;
		    // Only a faultcode with a first child stops the run, and that child's value becomes
		    // the code 3 message.
		    if ((nodeLst != null) && (nodeLst.getLength() > 0)) {
		    	element = nodeLst.item(0);
		    	if ((textElement = element.getFirstChild()) != null) {
		    		String responseText = textElement.getNodeValue();
		    		if (handler != null) {
		        		Message message = handler.obtainMessage();
		            	message.what = 3;
		            	message.obj = responseText;
		            	message.sendToTarget();
		    		}
		    		return;
		    	}
		    }
		    nodeLst = document.getElementsByTagName("EOTTxnResult");
		    if ((nodeLst != null) && (nodeLst.getLength() > 0)) {
		    	element = nodeLst.item(0);
		    	if ((textElement = element.getFirstChild()) != null) {
		    		String responseText = textElement.getNodeValue();
		    		// Exact string comparison: only "0" passes, while "1" or " 0" send code 4.
		    		if (responseText.compareTo("0") != 0) {
			    		if (handler != null) {
			        		Message message = handler.obtainMessage();
			            	message.what = 4;
			            	message.obj = responseText;
			            	message.sendToTarget();
			    		}
			    		return;
		    		}
		    	}
		    }

		    // A missing or empty totalItemsCount or totalItemsValue leaves the string empty
		    // without failing the run.
		    String itemCount = "";
		    nodeLst = document.getElementsByTagName("totalItemsCount");
		    if ((nodeLst != null) && (nodeLst.getLength() > 0)) {
		    	element = nodeLst.item(0);
		    	if ((textElement = element.getFirstChild()) != null) {
		    		itemCount = textElement.getNodeValue();
		    	}
		    }

		    String itemValue = "";
		    nodeLst = document.getElementsByTagName("totalItemsValue");
		    if ((nodeLst != null) && (nodeLst.getLength() > 0)) {
		    	element = nodeLst.item(0);
		    	if ((textElement = element.getFirstChild()) != null) {
		    		itemValue = textElement.getNodeValue();
		    	}
		    }

			// Successful transaction:
			ActivityPanier.scannedBarcode = "";
			// Cleared before code 1 goes out, so the handler sees an emptied cart.
			ActivityPanier.cartItemCount = 0;
		    CartState.transactionId = ""; 
			if (handler != null) {
		    	Message message = handler.obtainMessage();
		    	message.what = 1;
		    	message.obj = "OK"; 
		    	message.sendToTarget();
		    }
		} catch (Exception e) {
	    	if (handler != null) {
	    		Message message = handler.obtainMessage();
	        	message.what = 2;
	        	message.obj = "Exception " + e.toString();
	        	message.sendToTarget();
	        }
	        return;
		}
	}
}
