/*
 * Runs on its own thread, GETs AccountApi.accountUrl and reports to the caller's Handler by
 * message code. Code 1 with OK follows storing the express account id and name in CartState, 0
 * with KO means the JSON code was not 0, 5 carries the status and body of a non-2xx reply, and 2
 * carries the text of any exception. A null handler only suppresses the messages; the CartState
 * update still happens.
 */
package com.app.iwaooh_connected.data;

import android.os.Handler;
import android.os.Message;

import com.app.iwaooh_connected.cart.CartState;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

class AccountFetchTask extends Thread {
    	
    	private final Handler handler;
    	    	
    	AccountFetchTask(Handler h) {
    		super();
    		this.handler = h;
    	}
    	
		@Override
		public void run() {
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
			  	HttpGet httpget = new HttpGet(AccountApi.accountUrl);
			  	// Define the type of content
			  	httpget.setHeader("Content-type", "application/json");
			  			  
			  	HttpResponse response = httpclient.execute(httpget);
		  	    int status = response.getStatusLine().getStatusCode();
		    	// Integer division groups statuses by class: 200 or 204 give 2 and go on to the
		    	// JSON, while 301, 404 or 500 give 3, 4 or 5 and end the run with code 5, e.g.
		    	// "404 " followed by the body.
		    	switch (status / 100) {
	     		case 2:
	    			break; // Success
	    		default:
			    	if (handler != null) {
			    		String responseText = AccountApi.readStream(response.getEntity().getContent());
		        		Message message = handler.obtainMessage();
		            	message.what = 5;
		            	message.obj = status + " " + responseText;
		            	message.sendToTarget();
			    	}
	    			return;
		    	}
		    	
		    	String responseText = AccountApi.readStream(response.getEntity().getContent());
				JSONObject json = new JSONObject(responseText);
				if (json.getInt("code") == 0) {
					// accountid is read as a string and parsed, so a non-numeric value or a
					// missing key throws and is reported as code 2; CartState is set before the OK
					// message so the handler can read it.
					CartState.expressAccountId = Integer.parseInt(json.getString("accountid"));
					CartState.expressAccountName = json.getString("nom");				
								  	
				    if (handler != null) {
				    	Message message = handler.obtainMessage();
				    	message.what = 1;
				    	message.obj = "OK"; 
				    	message.sendToTarget();
				    }
				} else if (handler != null) {
					Message message = handler.obtainMessage();
				    message.what = 0;
				    message.obj = "KO"; 
				    message.sendToTarget();
				}
			} catch (Exception e) {
				if (handler != null) {
		    		Message message = handler.obtainMessage();
		        	message.what = 2;
		        	message.obj = "Exception " + e.toString();
		        	message.sendToTarget();
				}
			}
		}

}
