/*
 * Shows the bundled help.html asset in a full-window WebView without a title bar.
 */
package com.app.iwaooh_connected.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app.iwaooh_connected.R;

public class InfoView extends Activity {
	

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.infoview);

        WebView wv = (WebView) this.findViewById(R.id.webview);
        WebSettings ws = wv.getSettings();
		// The default encoding applies when the page does not declare its own charset.
		ws.setDefaultTextEncodingName("utf-8");
		wv.loadUrl("file:///android_asset/"+"help.html");

    }




}
