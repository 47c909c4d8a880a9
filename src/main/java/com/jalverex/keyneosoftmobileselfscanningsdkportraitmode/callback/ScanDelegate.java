package com.jalverex.keyneosoftmobileselfscanningsdkportraitmode.callback;

/**
 * Callbacks from ScanPreview. onPreviewStarted fires from surfaceChanged once rotation is set.
 */
public abstract interface ScanDelegate
{
  public abstract void onBarcodeScanned(String barcode, String barcodeType);

  public abstract void onPreviewStarted();
}
