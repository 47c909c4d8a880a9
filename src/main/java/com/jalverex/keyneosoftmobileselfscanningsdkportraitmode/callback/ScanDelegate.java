/*
 * Receives each scanned barcode with its type, and notice that the camera preview has started.
 */
package com.jalverex.keyneosoftmobileselfscanningsdkportraitmode.callback;

public interface ScanDelegate
{
  void onBarcodeScanned(String barcode, String barcodeType);

  void onPreviewStarted();
}
