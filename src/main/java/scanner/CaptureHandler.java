/*
 * Decodes camera frames in a loop driven by messages on the main looper. The camera manager posts
 * FRAME with a frame, a new thread decodes it and posts DECODED or NOT_FOUND back, and NOT_FOUND
 * asks for the next frame. DECODED asks for no further frame, so the capture stops after its first
 * barcode. The reader is shared between decode threads and is used only under its own lock.
 */
package scanner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalverex.keyneosoftmobileselfscanningsdkportraitmode.Preview.ScanPreview;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs one capture on the main thread: starts the camera preview, asks for a frame, decodes it on
 * a worker thread and, once a barcode is found, tells the preview's delegate; a frame without a
 * barcode asks for the next one. quit() ends the capture.
 */
public final class CaptureHandler extends Handler {

	private static final int FRAME = 1;
	private static final int DECODED = 2;
	private static final int NOT_FOUND = 3;

	private final ScanPreview preview;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Cleared by quit(); any message handled after that is ignored.
	 */
	private volatile boolean running = true;

	/**
	 * formats limits the decoder (null tries every format); characterSet may be null.
	 */
	public CaptureHandler(Activity activity, ScanPreview preview, Vector<BarcodeFormat> formats, String characterSet) {
		super(Looper.getMainLooper());
		this.preview = preview;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// An empty vector puts no limit on the formats, the same as null.
		if (formats != null && !formats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		// Starting the preview and asking for the first frame here means the capture begins as
		// soon as the handler exists, whether the camera is already open or opens later.
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(this, FRAME);
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		switch (message.what) {
		case FRAME:
			final byte[] data = (byte[]) message.obj;
			final int width = message.arg1;
			final int height = message.arg2;
			// Decoding runs off the main thread, one new thread per frame; it posts its outcome
			// back to this handler.
			new Thread("decode") {
				@Override
				public void run() {
					decode(data, width, height);
				}
			}.start();
			break;
		case DECODED:
			Result result = (Result) message.obj;
			// Without a delegate the barcode is dropped, and since no new frame is requested,
			// scanning stops.
			if (preview.delegate != null) {
				preview.delegate.onBarcodeScanned(result.getText(), result.getBarcodeFormat().toString());
			}
			break;
		case NOT_FOUND:
			CameraManager.get().requestPreviewFrame(this, FRAME);
			break;
		}
	}

	/**
	 * Reads the frame's luminance plane as it comes, then turned a quarter, since a portrait
	 * screen shows the landscape frame turned.
	 */
	private void decode(byte[] data, int width, int height) {
		Result result = decodePlane(data, width, height);
		if (result == null) {
			// Only the first width * height bytes, the luminance, are turned. Pixel (x, y) moves
			// to row x, column height - 1 - y of a plane that is height wide, a clockwise quarter
			// turn. For a 4x2 frame, x = 0, y = 0 lands at index 1.
			byte[] turned = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					turned[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			result = decodePlane(turned, height, width);
		}
		if (result != null) {
			obtainMessage(DECODED, result).sendToTarget();
		} else {
			obtainMessage(NOT_FOUND).sendToTarget();
		}
	}

	private Result decodePlane(byte[] plane, int width, int height) {
		// The source reads only the first width * height bytes as luminance; the NV21 chroma after
		// them is ignored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(plane, width, height, 0, 0, width, height, false);
		synchronized (reader) {
			try {
				return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException notFound) {
				return null;
			} finally {
				// Resetting after every attempt, found or not, clears the reader's state before
				// the next frame.
				reader.reset();
			}
		}
	}

	/**
	 * Stops the capture: frames and results still on their way are dropped.
	 */
	public void quit() {
		running = false;
		// Removes results already queued. A decode thread still running may post later, and the
		// running check in handleMessage drops that message.
		removeCallbacksAndMessages(null);
		CameraManager.get().stopPreview();
	}
}
