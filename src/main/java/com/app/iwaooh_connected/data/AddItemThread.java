/*
 * Performs one AddItem SOAP call on a background thread and reports the outcome to the given
 * Handler through message.what. The codes are 1 for success with the updated CartItem as obj, 2
 * for any exception as text, 3 for the SOAP faultcode text, 4 for a non-zero AddItemResult, and 5
 * for a non-2xx status followed by the response body. On success the reply's fields are written
 * into the shared CartItem on this thread before the message is posted. With a null handler every
 * outcome is dropped without notice. SoapRequests builds the body and starts the thread.
 */
package com.app.iwaooh_connected.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.iwaooh_connected.ActivityPanier;
import com.app.iwaooh_connected.cart.CartItem;
import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.state.LocationTracker;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

class AddItemThread extends Thread {
	
	/**
	 * Updated in place from the reply; the same object becomes the success message's obj.
	 */
	private final CartItem cartItem; 
	private final Handler handler; 
	private final String transactionId; 
	private final Context context; 

	AddItemThread(String transactionId,CartItem cartItem, Context context, Handler responseHandler) {
		super();
		this.transactionId = transactionId; 
		this.cartItem = cartItem;
		this.context=context;
		handler = responseHandler;
	}
	
	@Override
	public void run(){
		// Any exception from here on, including network timeouts, XML parse errors and number
		// parsing, becomes a what=2 message.
		try{
			HttpParams params = new BasicHttpParams();
			// The call blocks; LocationTracker supplies the connect and read limits.
			HttpConnectionParams.setConnectionTimeout(params, LocationTracker.connectionTimeout); 
			HttpConnectionParams.setSoTimeout(params, LocationTracker.socketTimeout);
			HttpClient httpClient = new DefaultHttpClient(params);
			HttpPost httpPost = new HttpPost(SoapRequests.endpointUrl);
			
			// build the SOAP request body from the template
			String request=SoapRequests.buildAddItemRequest(transactionId, ""+cartItem.barcode, ""+cartItem.extPositionId, context);
			StringEntity se = new StringEntity(request,"UTF-8");
			se.setContentType("text/xml");
			httpPost.setEntity(se);

			// Basic credentials are shopuser, a colon, then the app key and the tracker password
			// joined with no separator, Base64 encoded.
			httpPost.setHeader("Authorization", "Basic " + Base64.encode(("shopuser:"+ActivityPanier.appKey+ LocationTracker.password).getBytes()));
			httpPost.addHeader("Content-Type", "text/xml; charset=utf-8");
			httpPost.addHeader("Content-Lenght", String.valueOf(request.length()));
			httpPost.addHeader("SOAPAction", SoapRequests.soapAction);
			httpPost.addHeader("Accept" , " text/xml");
			httpPost.addHeader("User-Agent" , "rapid smartphone mobile/HTTPClient/0.1");

			// Blocks this thread until the reply arrives or a timeout throws.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			int statusCode=httpResponse.getStatusLine().getStatusCode();

			//if not in 200 range
			if (statusCode/100!=HttpStatus.SC_OK / 100){
				String response="";
				if (handler != null){
					
					// The body is read only when a handler exists to receive it.
					response=SoapRequests.readStream(httpResponse.getEntity().getContent());
					
					Message msg = handler.obtainMessage();
					
					// Status and body are joined, for example 500, a space, then the body text.
					msg.what = 5;
					msg.obj = statusCode+" "+response;
					msg.sendToTarget();
				}
				
			}
			else{
			
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// reject DOCTYPE declarations where the parser supports it
				try {
					// If the parser does not support this feature, parsing goes on with its
					// default settings.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(httpResponse.getEntity().getContent());
				// Releases the entity once the DOM has been built.
				httpResponse.getEntity().consumeContent();
				
				// A fault is checked before everything else and, when it has text, ends the run.
				NodeList elements = doc.getElementsByTagName("faultcode");
				if(elements != null && elements.getLength() > 0){
					Node node = elements.item(0);
					if (node.getFirstChild() != null){
						String value = node.getFirstChild().getNodeValue();
						if (handler != null){
							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.obj = value;
							msg.sendToTarget();
						}
						return;
					}
				}

				elements = doc.getElementsByTagName("AddItemResult");
				if(elements != null && elements.getLength() > 0){
					Node node = elements.item(0);
					//AddItemResult should be 0, exit gracefully if not
					if (node.getFirstChild() != null){
						String value = node.getFirstChild().getNodeValue();
						if (value.compareTo("0") != 0){
							//got nonexpected response
							if (handler != null){
								Message msg = handler.obtainMessage();
								msg.what = 4;
								msg.obj = value;
								msg.sendToTarget();
							}
							return;
						}
					}
				}
				
				// Each field takes the text of the first element with its tag name, or keeps its
				// default when that element is absent or empty.
				String positionId = "0";
				elements = doc.getElementsByTagName("positionID");
				if(elements != null && elements.getLength() > 0){
					Node node = elements.item(0);
					if (node.getFirstChild() != null){
						positionId = node.getFirstChild().getNodeValue();
					}
				}
				
				String description = "";
				elements = doc.getElementsByTagName("description");
				if(elements != null && elements.getLength() > 0){
					Node node = elements.item(0);
					if (node.getFirstChild() != null){
						description = node.getFirstChild().getNodeValue();
					}
				}
				
				String value = "";
				elements = doc.getElementsByTagName("value");
				if(elements != null && elements.getLength() > 0){
					Node node = elements.item(0);
					if (node.getFirstChild() != null){
						value = node.getFirstChild().getNodeValue();
					}
				}

				// An empty default is not a number, so if value, offerPositionID, offerValue,
				// totalItemsCount or totalItemsValue is missing, parsing below throws. A what=2
				// message is then sent instead of success.
				String offerPositionId = "";
				elements = doc.getElementsByTagName("offerPositionID");
				if(elements != null && elements.getLength() > 0){
					Node node = elements.item(0);
					if (node.getFirstChild() != null){
						offerPositionId = node.getFirstChild().getNodeValue();
					}
				}
				
				String offerName = "";
				elements = doc.getElementsByTagName("offerName");
				if(elements != null && elements.getLength() > 0){
					Node node = elements.item(0);
					if (node.getFirstChild() != null){
						offerName = node.getFirstChild().getNodeValue();
					}
				}
				
				String offerValue = "";
				elements = doc.getElementsByTagName("offerValue");
				if(elements != null && elements.getLength() > 0){
					Node node = elements.item(0);
					if (node.getFirstChild() != null){
						offerValue = node.getFirstChild().getNodeValue();
					}
				}
				
				String totalItemsCount = "";
				elements = doc.getElementsByTagName("totalItemsCount");
				if(elements != null && elements.getLength() > 0){
					Node node = elements.item(0);
					if (node.getFirstChild() != null){
						totalItemsCount = node.getFirstChild().getNodeValue();
					}
				}
				
				String totalItemsValue = "";
				elements = doc.getElementsByTagName("totalItemsValue");
				if(elements != null && elements.getLength() > 0){
					Node node = elements.item(0);
					if (node.getFirstChild() != null){
						totalItemsValue = node.getFirstChild().getNodeValue();
					}
				}

				//Got valid response...
				//Handle special case of unknown item
				if (description.equals("UNKNOWN ITEM")){
					// The unknown-item marker is shown in French, counted in
					// CartState.unknownItemCount, and the item is flagged for a price override.
					description="Article Inconnu";
					CartState.unknownItemCount++;
					cartItem.priceOverride=true;
				}
				
				// Fields are written in order, so a number that fails to parse leaves the fields
				// before it already updated.
				cartItem.positionId=Integer.parseInt(positionId);
				cartItem.description=description;
				cartItem.value=Float.parseFloat(value);
				cartItem.offerPositionId=Integer.parseInt(offerPositionId);
				cartItem.offerName=offerName;
				cartItem.offerValue=Float.parseFloat(offerValue);
				cartItem.totalItemsCount=Integer.parseInt(totalItemsCount);
				cartItem.totalItemsValue=Float.parseFloat(totalItemsValue);
				
				
				if (handler != null){
					Message msg = handler.obtainMessage();
					
					msg.what = 1;
					msg.obj = cartItem;
					msg.sendToTarget();
				}
			}
		}
		catch (Exception e){
			
			// e.toString() includes the exception class, for example
			// java.lang.NumberFormatException followed by its message.
			if (handler != null){
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = "Exception "+e.toString();
				msg.sendToTarget();
			}
		}
	}
}
