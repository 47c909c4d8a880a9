/*
 * Shows a camera preview surface for barcode scanning and ties the camera's lifetime to that
 * surface. The surface callbacks open the camera when the surface appears, set the display
 * rotation and report the preview start when it changes, and close the camera when it goes away.
 * startCapture turns the collected format names into a decode intent and builds a CaptureHandler
 * from it, and stopCapture quits that handler. The cameraStopped flag is shared by release,
 * setFrontMode and the surface callbacks, and stops the camera from being closed twice.
 * surfaceChanged reads the display through the activity, so setActivity must be called before the
 * surface changes.
 */
package com.jalverex.keyneosoftmobileselfscanningsdkportraitmode.Preview;

import scanner.BarcodeIntents;
import scanner.CaptureHandler;
import scanner.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.jalverex.keyneosoftmobileselfscanningsdkportraitmode.callback.ScanDelegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class ScanPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Activity activity;
	private SurfaceHolder holder;
	/**
	 * Parsed from the intent on each startCapture and passed to the new handler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	public CaptureHandler captureHandler;
	public ScanDelegate delegate;
	/**
	 * Cleared by surfaceCreated and by a successful open in setFrontMode, and set by release;
	 * while it is true, surfaceDestroyed and setFrontMode skip the close.
	 */
	private boolean cameraStopped = true;

	/**
	 * Format names kept in the order they were first added, with no duplicates; null until the
	 * first addBarcodeFormat call.
	 */
	private ArrayList<String> barcodeFormats;

	public ScanPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.v("JALVEREX:SCAN", "ScanPreview constructor");
		activity = null;
		delegate = null;

		// Install the callback and wait for surfaceCreated() to init the camera.
		CameraManager.init(getContext(), false);
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	
		captureHandler = null;
		
		barcodeFormats = null;
	}
	
	
	/**
	 * Builds a new handler from the current format list, so formats added since the last start
	 * take effect; the camera stays open.
	 */
	public void restart() {
		stopCapture();
		startCapture();
	}




	public void addBarcodeFormat(String value) {
		if(barcodeFormats == null) {
			barcodeFormats = new ArrayList<String>();
		}
		if(!barcodeFormats.contains(value)){
			barcodeFormats.add(value);
		}
		Log.d("JALVEREX:SCAN", "decode list : " + barcodeFormats.toString());
	}



	public void startCapture() {
		Log.i("JALVEREX:SCAN", "début de la méthode start capture");
		Intent intent = new Intent("Scan");
		// Joins the names with commas, e.g. [EAN_13, QR_CODE] becomes "EAN_13,QR_CODE"; with no
		// names the SCAN_FORMATS extra is left off and parseDecodeFormats chooses.
		if(barcodeFormats != null && barcodeFormats.size() > 0) {
			String barreCodeFormats = barcodeFormats.get(0);
			for(int i=1 ; i<barcodeFormats.size() ; i++) {
				barreCodeFormats = barreCodeFormats + "," + barcodeFormats.get(i);
			}
			Log.i("JALVEREX:SCAN", "barreCodeFormats: '" + barreCodeFormats + "'");
			intent.putExtra("SCAN_FORMATS", barreCodeFormats);
		}
		
		
		decodeFormats = BarcodeIntents.parseDecodeFormats(intent);
		Log.i("JALVEREX:SCAN", "decodeFormats: " + decodeFormats);
		 
		// Replaces captureHandler; restart quits the old handler first through stopCapture.
		captureHandler = new CaptureHandler(this.activity, this, decodeFormats, null);

		Log.i("JALVEREX:SCAN", "fin de la méthode start capture");
	}

	public void stopCapture() {
		Log.i("JALVEREX:SCAN", "dans stopCapture");
		// The null check makes repeated calls do nothing.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
	}

	/**
	 * Setting cameraStopped makes surfaceDestroyed and setFrontMode skip a second close, until
	 * setFrontMode opens the camera again.
	 */
	public void release() {
		cameraStopped = true;
		stopCapture();
		CameraManager.get().closeCamera();
	}

	/**
	 * Overrides View.getHandler to return the capture handler, which is null while no capture
	 * runs.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setDelegate(ScanDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Closes any camera this view holds, re-initialises the manager for the chosen facing and
	 * opens it on the existing holder; capture starts even if every open fails.
	 */
	public void setFrontMode(boolean front) {
		if (!cameraStopped) {
			stopCapture();
			CameraManager.get().closeCamera();
		}
		CameraManager.init(getContext(), front);

		boolean initSuccess = false;
		// A few tries; a camera that stays busy is left closed.
		int attempts = 0;
		// attempts++ < 3 allows at most three opens: the checks with 0, 1 and 2 pass, and the
		// check with 3 stops the loop.
		while (!initSuccess && attempts++ < 3) {
			try {
				Log.v("JALVEREX:SCAN", "initCamera");
				CameraManager.get().openCamera(holder);
				initSuccess = true;
				// open again, so surfaceDestroyed and the next switch close it
				cameraStopped = false;
			} catch (IOException e) {
				Log.w("JALVEREX:SCAN", e);
			} catch (RuntimeException e) {
				Log.w("JALVEREX:SCAN", "Unexpected error initializating camera", e);
			}
		}
		startCapture();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (this.holder.getSurface() == null) {
		}
		else
		{
			try {
				// The running handler is quit on every surface change and is not rebuilt here.
				if (captureHandler != null) {
					captureHandler.quit();
					captureHandler = null;
				}
			} catch (Exception e) {
			}


			try {
				Display display = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				int rotation = display.getOrientation();
				// Sets the camera rotation to (90 − display rotation) mod 360, e.g. ROTATION_180
				// gives 270.
				switch (rotation) {
				case Surface.ROTATION_0: // 0 degrees
					CameraManager.get().setDisplayRotation(90);
					break;
				case Surface.ROTATION_90: // 90
					CameraManager.get().setDisplayRotation(0);
					break;
				case Surface.ROTATION_180: // 180 degrees
					CameraManager.get().setDisplayRotation(270);
					break;
				case Surface.ROTATION_270: // 270 degrees
					CameraManager.get().setDisplayRotation(180);
					break;

				default:
					break;
				}

				// Not reached if the rotation step throws, for example when no activity has been
				// set.
				if (delegate != null) {
					delegate.onPreviewStarted();
				}
			} catch (Exception e) {
				Log.d("JALVEREX:SCAN", "Error starting camera preview: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.e("JALVEREX:SCAN", "surface created ");
		// Cleared before the open attempts, so surfaceDestroyed still tries to close the camera
		// even when all three attempts fail.
		cameraStopped = false;

		// A few tries to open the camera on this surface; a camera that stays busy is left closed.
		boolean initSuccess = false;
		int attempts = 0;
		while (!initSuccess && attempts++ < 3) {
			try {
				Log.v("JALVEREX:SCAN", "initCamera");
				CameraManager.get().openCamera(this.holder);
				initSuccess = true;
			} catch (IOException ioe) {
				Log.w("JALVEREX:SCAN", ioe);
			} catch (RuntimeException e) {
				Log.w("JALVEREX:SCAN", "Unexpected error initializating camera", e);
			}
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Surface will be destroyed when we return, so stop the preview.
		if (!cameraStopped) {
			stopCapture();
			CameraManager.get().closeCamera();
		}
	}

	
}
