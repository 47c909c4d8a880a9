/*
 * Performs the remove-item SOAP call on a background thread and reports the outcome to an Android
 * Handler. run builds the body with RemoveItemRequest.buildRequest and posts it to
 * RemoveItemRequest.endpointUrl, using Basic authorization and the LocationTracker timeouts. It
 * then checks, in order, the HTTP status, a SOAP faultcode and the RemoveItemResult code. A failed
 * check posts one message and returns, so each run sends exactly one message when a handler is
 * given: what 1 carries the CartItem, 2 an exception text, 3 the fault code, 4 the result code,
 * and 5 the HTTP status with the response body.
 */
package com.app.iwaooh_connected.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.iwaooh_connected.ActivityPanier;
import com.app.iwaooh_connected.cart.CartItem;
import com.app.iwaooh_connected.state.LocationTracker;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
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

/**
 * All fields are final and set by the constructor, so each thread handles one removal; a null
 * handler means no result is reported at all.
 */
class RemoveItemThread extends Thread {

	private final Handler handler;
	private final String transactionId;
	private final String barcode;
	private final String positionId;
	private final Context context;
	private final CartItem item;

	//***************Constructors************************************************
	RemoveItemThread(final String transactionId, final String barcode, final String positionId, final Context context, final Handler handler, final CartItem item) {
		this.transactionId = transactionId;
		this.barcode = barcode;
		this.positionId = positionId;
		this.context = context;
		this.handler = handler;
		this.item = item;
	}

	//***************Request Services********************************************
	public void run() {
		try {
			//Connection timeouts
			HttpParams httpParameters = new BasicHttpParams();
			// Both limits come from LocationTracker statics (30000 ms each unless changed), so a
			// stalled server ends in the catch block and produces a what 2 message.
			HttpConnectionParams.setConnectionTimeout(httpParameters, LocationTracker.connectionTimeout);
			HttpConnectionParams.setSoTimeout(httpParameters, LocationTracker.socketTimeout);
			
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			// Prepare a request object
			HttpPost req = new HttpPost(RemoveItemRequest.endpointUrl);

			//Build Request
			String request = RemoveItemRequest.buildRequest(this.transactionId, this.barcode, this.positionId, context);
			
			StringEntity stringentity = new StringEntity(request, "UTF-8");
			stringentity.setContentType("text/xml");

			// insert authorization header
			String authentification = "shopuser:" + ActivityPanier.appKey + LocationTracker.password;
			final String authStringEnc = Base64.encode(authentification.getBytes());
			req.setHeader("Authorization", "Basic " + authStringEnc);

			req.setEntity(stringentity);
			req.addHeader("Content-Type", "text/xml; charset=utf-8");
			req.addHeader("Content-Lenght", String.valueOf(request.length()));
			req.addHeader("SOAPAction", RemoveItemRequest.soapAction);
			req.addHeader("Accept", " text/xml");
			req.addHeader("User-Agent", "rapid smartphone mobile/HTTPClient/0.1");

			// Execute the request
			HttpResponse response = httpclient.execute(req);

			int status = response.getStatusLine().getStatusCode();

			// Integer division keeps only the hundreds digit: 204 / 100 = 2 passes, while 302 /
			// 100 = 3 and 500 / 100 = 5 are reported with what 5.
			if (status / 100 != 2) // 200..299 ok all other error
			{
				if (handler != null) {
					// The error body is read only when there is a handler to receive it.
					String strResponse = RemoveItemRequest.readStream(response.getEntity().getContent());
					Message msg = handler.obtainMessage();
					msg.what = 5;
					msg.obj = status + " " + strResponse;
					msg.sendToTarget();
				}
				return;
			}

			// Process the response
			DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = df.newDocumentBuilder();
			Document doc = db.parse(response.getEntity().getContent());

			// Releases the connection after the DOM has been built from the full body.
			response.getEntity().consumeContent();

			//================TRAITEMENT DES RESULTATS=============================//
			// extraction du code de retour de la réponse
			// 0 en cas de succes
			// sinon un code d'erreur
			NodeList nodes = doc.getElementsByTagName("faultcode");

			// Si l'on dispose d'une node et que celle ci contient bien une chaine
			if ((nodes != null) && (nodes.getLength() > 0))
			{
				Node n = nodes.item(0);

				if (n.getFirstChild() != null)
				{
					String retour = n.getFirstChild().getNodeValue();

					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.obj = retour;
						msg.sendToTarget();
					}
					return;
				}
			}

			// A missing or empty RemoveItemResult counts as success. Any text other than exactly
			// "0" is an error, so "00" or " 0" also posts what 4.
			nodes = doc.getElementsByTagName("RemoveItemResult");

			if(nodes != null)
			{
				if ((nodes.getLength() > 0))
				{
					Node n = nodes.item(0);

					if (n.getFirstChild() != null)
					{
						String err = n.getFirstChild().getNodeValue();
						if (err.compareTo("0") != 0)
						{
							if (handler != null) {
								Message msg = handler.obtainMessage();
								msg.what = 4;
								msg.obj = err;
								msg.sendToTarget();
							}
							return;
						}
					}
				}
			}

			//================De quel article s'agit il ?=============================//
			nodes = doc.getElementsByTagName("positionID");
			// Each value below comes from the first element with that tag name anywhere in the
			// document, and stays null when the element is absent or empty.
			String newPositionID = null;
			String description = null;
			String value = null;
			String itemCount = null;
			String itemsValue = null;

			if ((nodes != null) && (nodes.getLength() > 0))
			{
				Node n = nodes.item(0);

				if (n.getFirstChild() != null)
				{
					newPositionID = n.getFirstChild().getNodeValue();
				}
			}

			nodes = doc.getElementsByTagName("description");

			if ((nodes != null) && (nodes.getLength() > 0))
			{
				Node n = nodes.item(0);

				if (n.getFirstChild() != null)
				{
					description = n.getFirstChild().getNodeValue();
				}
			}

			nodes = doc.getElementsByTagName("value");

			if ((nodes != null) && (nodes.getLength() > 0))
			{
				Node n = nodes.item(0);

				if (n.getFirstChild() != null)
				{
					value = n.getFirstChild().getNodeValue();
				}
			}

			//reste net articles
			nodes = doc.getElementsByTagName("totalItemsCount");
			if ((nodes != null) && (nodes.getLength() > 0))
			{
				Node n = nodes.item(0);

				if (n.getFirstChild() != null)
				{
					itemCount = n.getFirstChild().getNodeValue();
				}
			}

			//reste net valeur
			nodes = doc.getElementsByTagName("totalItemsValue");
			if ((nodes != null) && (nodes.getLength() > 0))
			{
				Node n = nodes.item(0);

				if (n.getFirstChild() != null)
				{
					itemsValue = n.getFirstChild().getNodeValue();
				}
			}

			nodes = doc.getElementsByTagName("offerPositionIDs");

			// Stays null when the tag is missing, and becomes an empty list when the tag exists
			// with no filled children.
			ArrayList<String> ids = null;
			if ((nodes != null) && (nodes.getLength() > 0))
			{
				ids = new ArrayList<String>(); 
				NodeList idlist = nodes.item(0).getChildNodes();

				for(int i=0; i< idlist.getLength(); i++)
				{
					// Whitespace text nodes between elements have no child, so only child elements
					// with text are added, in document order.
					Node n = idlist.item(i);

					if (n.getFirstChild() != null)
					{
						ids.add(n.getFirstChild().getNodeValue());
					}
				}
			}

			nodes = doc.getElementsByTagName("offerNames");

			ArrayList<String> offerNames = null; 
			if ((nodes != null) && (nodes.getLength() > 0))
			{
				offerNames = new ArrayList<String>(); 
				NodeList idlist = nodes.item(0).getChildNodes();

				for(int i=0; i< idlist.getLength(); i++)
				{
					Node n = idlist.item(i);

					if (n.getFirstChild() != null)
					{
						offerNames.add(n.getFirstChild().getNodeValue());
					}
				}
			}

			// The message carries the CartItem passed to the constructor, not an object built from
			// the response.
			if (handler != null) {
				//if we didn't get an error the return code is 0
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = this.item;
				msg.sendToTarget();
			}

		} catch (Exception e) {
			// Any failure ends here and posts what 2 with the exception's toString, including
			// timeouts, unknown hosts, a missing asset and XML parse errors.
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = "Exception " + e.toString();
				msg.sendToTarget();
			}
		}
	}
}
