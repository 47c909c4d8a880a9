/*
 * Full-screen barcode scanner built on the scanning SDK's ScanPreview, which reports back through
 * the ScanDelegate callbacks. Capture starts once the preview reports it has started and is paused
 * or resumed with the activity. Each scan stops capture, plays feedback and records the code in
 * ActivityPanier.scannedBarcode. It then returns result 2 for special codes, adds a CartItem and
 * returns result 3, or refuses with a toast. The activity finishes after every scan.
 */
package com.app.iwaooh_connected.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.app.iwaooh_connected.ActivityPanier;
import com.app.iwaooh_connected.R;
import com.app.iwaooh_connected.cart.CartItem;
import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_utils.ScanFeedback;
import com.jalverex.keyneosoftmobileselfscanningsdkportraitmode.Preview.ScanPreview;
import com.jalverex.keyneosoftmobileselfscanningsdkportraitmode.callback.ScanDelegate;

public class ScannerView extends Activity implements ScanDelegate {

    private ScanPreview preview;
    private ScanFeedback scanFeedback;

    @Override
    public void onPreviewStarted() {
        // Capture is started only after the preview is ready, not directly in onCreate.
        this.preview.startCapture();
    }

    @Override
    public void onBarcodeScanned(String recordValueString, String recordTypeString) {

        // Capture is stopped first so a second scan cannot arrive before finish() takes effect.
        this.preview.stopCapture();

        scanFeedback.play();

        ActivityPanier.scannedBarcode = recordValueString;

        // Codes longer than 10 characters that start with "8999" return result 2 rather than
        // becoming cart items. scannedBarcode is set for every scan.
        if ( (recordValueString.length() > 10) && recordValueString.startsWith("8999") ) {
            this.setResult(2);
        }
        else {

        	// In an express cart, once the count exceeds 10, the scan is refused with a toast and no
        	// result code is set.
        	if ( (CartState.activeItemCount>10) && ActivityPanier.expressCart ) {
				// The test is strictly greater than 10. A scan with activeItemCount at 10 is still
				// added, and one at 11 is refused. In the refusal case no result is set in this
				// call.
				Toast.makeText(getBaseContext(), "Limité à 10 articles", Toast.LENGTH_SHORT).show();
        	}
        	else {

        		// result code 3: the scanned article is added to the cart
        		this.setResult(3);

        		// The item gets the cart's next position id and goes to index 0, so the newest
        		// scan comes first in CartState.items.
        		int newItemId = ActivityPanier.cart.nextPositionId();
        		CartItem item = new CartItem(newItemId,recordValueString);
        		CartState.items.add(0, item);

        	}

        }
        // Reached from every branch, so one scan always closes the scanner.
        this.finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scannerview);

        preview = (ScanPreview) findViewById(R.id.preview_view);
        preview.setActivity(this);
        preview.setDelegate(this);
        
        // Only these four symbologies are decoded; other barcode types are ignored by the preview.
        preview.addBarcodeFormat("CODE_128");
        preview.addBarcodeFormat("EAN_13");
        preview.addBarcodeFormat("EAN_8");
        preview.addBarcodeFormat("ITF");
        // restart() comes after the delegate and formats are set, so the restarted preview uses
        // them.
        preview.restart();
        
        scanFeedback = new ScanFeedback(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview is released here, so it is not used after destruction.
        this.preview.stopCapture();
        this.preview.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        preview.stopCapture();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        preview.startCapture();
    }



}
