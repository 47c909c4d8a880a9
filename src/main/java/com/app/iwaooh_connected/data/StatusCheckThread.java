/*
 * Checks that FinishApi.finishUrl answers a plain GET, and reports the result to a Handler from a
 * background thread. A 2xx status posts what 1 with "OK", any other status posts what 5 with the
 * status and the body read through FinishApi.readStream, and any exception posts what 2. Nothing
 * is sent when the handler is null.
 */
package com.app.iwaooh_connected.data;

import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

class StatusCheckThread extends Thread {
	
	private final Handler handler;

	//***************Constructors************************************************
	StatusCheckThread(final Handler handler) {		
		this.handler = handler;
	}
	
	//***************Request Services********************************************
	
	public void run() {
		try {
			HttpParams params = new BasicHttpParams();
			DefaultHttpClient httpclient = new DefaultHttpClient(params);
		
			// Prepare a request object
			HttpGet req = new HttpGet(FinishApi.finishUrl);
			req.setHeader("Content-type", "application/json");

			// Execute the request
			HttpResponse response = httpclient.execute(req);
			int status = response.getStatusLine().getStatusCode();
			
			// Same hundreds test as RemoveItemThread: 299 / 100 = 2 is success, and 404 / 100 = 4
			// is an error.
			if (status / 100 != 2) // 200..299 ok all other error 
			{
				if (handler != null) {
					String strResponse = FinishApi.readStream(response.getEntity().getContent());
					Message msg = handler.obtainMessage();
					msg.what = 5;
					msg.obj = status + " " + strResponse;
					msg.sendToTarget();
				}
			} else {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = "OK";
					msg.sendToTarget();
				}
			}

		} catch (Exception e) {
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = "Exception " + e.toString();
				msg.sendToTarget();
			}
		}
	}

}
