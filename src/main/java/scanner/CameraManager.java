/*
 * Keeps one process-wide camera manager that the capture code reaches through get(); init must run
 * before get() is first used. openCamera, startPreview and requestPreviewFrame may be called in
 * any order. previewWanted and frameHandler remember what was asked for, so the preview starts
 * once the camera opens, and a pending frame request is armed once the preview runs. Each request
 * delivers one frame, and a further frame needs another requestPreviewFrame.
 */
package scanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the one camera of the scanner: opens it on the preview's surface, runs its preview and
 * hands preview frames, one a request, to a handler. init chooses the back or the front camera.
 */
public final class CameraManager implements Camera.PreviewCallback {

	/**
	 * Null until init runs; get() returns it unchecked.
	 */
	private static CameraManager instance;

	private final boolean front;
	private Camera camera;
	private boolean previewing;
	/**
	 * Set by startPreview and cleared by stopPreview, so that openCamera starts the preview when
	 * it was asked for before the camera existed.
	 */
	private boolean previewWanted;
	private Handler frameHandler;
	private int frameMessage;

	private CameraManager(boolean front) {
		this.front = front;
	}

	/**
	 * A new manager replaces the previous one, whose camera the caller has closed.
	 */
	public static void init(Context context, boolean front) {
		instance = new CameraManager(front);
	}

	public static CameraManager get() {
		return instance;
	}

	/**
	 * Opens the camera once and shows its preview on holder; a preview already asked for starts.
	 */
	public synchronized void openCamera(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() with no id opens the first back-facing camera and returns null when
			// there is none; the next check turns that null into an IOException.
			camera = front ? Camera.open(frontCameraId()) : Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
		if (previewWanted) {
			startPreview();
		}
	}

	private static int frontCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return id;
			}
		}
		// Without a front camera, id 0 is opened instead.
		return 0;
	}

	public synchronized void closeCamera() {
		if (camera != null) {
			// Stopping first also drops any pending frame request, so no callback reaches a
			// released camera.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void setDisplayRotation(int degrees) {
		if (camera != null) {
			camera.setDisplayOrientation(degrees);
		}
	}

	/**
	 * Starts the preview now, or as soon as the camera opens.
	 */
	synchronized void startPreview() {
		previewWanted = true;
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
			if (frameHandler != null) {
				// Arms a frame request made before the preview ran.
				camera.setOneShotPreviewCallback(this);
			}
		}
	}

	/**
	 * Stops the preview and forgets the frame asked for.
	 */
	synchronized void stopPreview() {
		previewWanted = false;
		frameHandler = null;
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame reaches handler as message what, with the NV21 bytes in obj and the
	 * frame's width and height in arg1 and arg2. A frame asked for before the preview runs comes
	 * once it does.
	 */
	synchronized void requestPreviewFrame(Handler handler, int what) {
		frameHandler = handler;
		frameMessage = what;
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		Handler handler;
		synchronized (this) {
			handler = frameHandler;
			// The handler is taken and cleared under the lock. A concurrent stopPreview either
			// wins, and the frame is dropped, or loses, and the frame is delivered exactly once.
			frameHandler = null;
		}
		if (handler != null) {
			Camera.Size size = frameCamera.getParameters().getPreviewSize();
			handler.obtainMessage(frameMessage, size.width, size.height, data).sendToTarget();
		}
	}
}
