/*
 * Robolectric tests that drive the scan screen end to end. Each test opens ScannerView, either
 * from the cart's scan button or directly, and plays the surface events Android would send. It
 * then pushes synthetic NV21 frames through the shadow camera's preview callback until the screen
 * finishes. The first test checks that one decoded code becomes a cart article and a second
 * becomes the checkout code. The others check when the camera is opened and released, and that a
 * camera that refuses to open neither hangs nor closes the screen. Shared state is static:
 * CartState.items, ActivityPanier.scannedBarcode and the camera held by the CameraManager
 * singleton.
 */
package com.app.iwaooh_connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.views.ScannerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.jalverex.keyneosoftmobileselfscanningsdkportraitmode.Preview.ScanPreview;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToneGenerator;

import scanner.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest extends AppTestSupport {

	/**
	 * Size of every synthetic frame; the NV21 buffer length and the centring of the bars are both
	 * derived from it.
	 */
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;

	/** An NV21 preview frame: white, with the EAN-13 code drawn across its middle, or blank. */
	static byte[] frame(String ean13) throws Exception {
		// NV21 is a full-size Y plane followed by interleaved V/U at quarter resolution: 640*480 =
		// 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		// 235 is white in video-range luma (16 to 235), so a frame left like this holds no code.
		Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 235);
		// 128 is neutral chroma, so the frame has no colour and only the Y plane carries the bars.
		Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
		if (ean13 != null) {
			// The digits must carry a valid EAN-13 check digit or the writer rejects them; for
			// 3760000000024 the weighted sum of the first twelve is 36, so the check digit is 4.
			BitMatrix bars = new EAN13Writer().encode(ean13, BarcodeFormat.EAN_13, 380, 120);
			// The writer pads to the asked size, so the bars are 380 by 120 and sit at left
			// (640-380)/2 = 130 and top (480-120)/2 = 180.
			int left = (WIDTH - bars.getWidth()) / 2;
			int top = (HEIGHT - bars.getHeight()) / 2;
			for (int y = 0; y < bars.getHeight(); y++) {
				for (int x = 0; x < bars.getWidth(); x++) {
					if (bars.get(x, y)) {
						// Only the luma byte of each dark module is set, row-major in the Y plane;
						// 16 is video-range black.
						frame[(top + y) * WIDTH + left + x] = 16;
					}
				}
			}
		}
		return frame;
	}

	/** The scan screen that the cart's scan button opens, its surface made as Android makes it. */
	static ScannerView openScanner(ActivityPanier panier) {
		// Cleared so the peek below sees the start made by this click, not an earlier one.
		shadowOf(panier).clearNextStartedActivities();
		panier.findViewById(R.id.buttonScan).performClick();
		// The scan must be started for a result with request code 2; the cart later gets its
		// answer through receiveResult.
		assertEquals(2, shadowOf(panier).peekNextStartedActivityForResult().requestCode);
		ScannerView scanner = started(panier, ScannerView.class);
		// Robolectric's SurfaceView has no real surface; its fake holder only keeps the callbacks
		// the screen registered.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) scanner.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// Android calls surfaceCreated before surfaceChanged, so every registered callback is
			// told here first.
			callback.surfaceCreated(holder);
		}
		// Sends surfaceChanged with a portrait 1080x1920 size to the same callbacks.
		holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 1080, 1920);
		return scanner;
	}

	static ShadowCamera camera() throws Exception {
		// The field is read again on each call, so after the preview reopens the camera this
		// returns the shadow of the new Camera.
		Field camera = CameraManager.class.getDeclaredField("camera");
		camera.setAccessible(true);
		return shadowOf((Camera) camera.get(CameraManager.get()));
	}

	/** Shows the camera the frame until the scan screen closes, as a live preview does. */
	static void scan(ScannerView scanner, String ean13) throws Exception {
		byte[] frame = frame(ean13);
		ShadowCamera camera = camera();
		// The same frame is pushed on every poll until the activity finishes, as a live preview
		// keeps delivering frames.
		waitUntil(() -> {
			camera.invokePreviewCallback(frame);
			return scanner.isFinishing();
		});
	}

	@Test
	public void framesBecomeCartArticlesOrTheCheckoutCode() throws Exception {
		// setup() runs create, start and resume, so the cart screen is fully up before its button
		// is clicked.
		ActivityPanier panier = Robolectric.buildActivity(ActivityPanier.class).setup().get();
		ScannerView scanner = openScanner(panier);
		// A blank frame first: the scanner must keep scanning after a frame with no code in it.
		camera().invokePreviewCallback(frame(null));
		scan(scanner, "3760000000024");
		// Result code 3 marks a scanned article; the article is added to the cart and a tone is
		// played.
		assertEquals(3, shadowOf(scanner).getResultCode());
		assertEquals(1, CartState.items.size());
		assertEquals("3760000000024", CartState.items.get(0).barcode);
		assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
		// Hands the result back to the cart as Android would on return, before the next scan is
		// opened.
		shadowOf(panier).receiveResult(new Intent(panier, ScannerView.class), 3, null);

		ScannerView checkout = openScanner(panier);
		scan(checkout, "8999123456783");
		// Result code 2 marks the checkout code: it is stored in scannedBarcode and the cart keeps
		// its single article.
		assertEquals(2, shadowOf(checkout).getResultCode());
		assertEquals("8999123456783", ActivityPanier.scannedBarcode);
		assertEquals(1, CartState.items.size());
	}

	@Test
	public void switchingTheCameraSideOpensItAndTheSurfaceClosesIt() throws Exception {
		// Built directly, without openScanner, so no surface callback has run yet.
		ScannerView scanner = Robolectric.buildActivity(ScannerView.class).setup().get();
		ScanPreview preview = scanner.findViewById(R.id.preview_view);
		// before the surface exists
		preview.setFrontMode(false);
		// Switching side before any surface exists must still leave an open camera.
		assertFalse(camera().isReleased());

		preview.release();
		preview.setFrontMode(false);
		// Read after release, so this is the camera opened by the second switch.
		ShadowCamera reopened = camera();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		// Destroying the surface releases the camera opened last.
		assertTrue(reopened.isReleased());
	}

	/** A camera that another app holds: opening it fails. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			return open(0);
		}

		@Implementation
		protected static Camera open(int cameraId) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aBusyCameraLeavesTheScanScreenRunning() throws Exception {
		ScannerView scanner = Robolectric.buildActivity(ScannerView.class).setup().get();
		ScanPreview preview = scanner.findViewById(R.id.preview_view);
		// the surface made, then the other side asked for, on a thread that has to end
		Thread opening = new Thread(() -> {
			preview.surfaceCreated(preview.getHolder());
			preview.setFrontMode(true);
		});
		opening.setDaemon(true);
		opening.start();
		opening.join(5000);
		assertFalse(opening.isAlive());
		assertFalse(scanner.isFinishing());
	}
}
