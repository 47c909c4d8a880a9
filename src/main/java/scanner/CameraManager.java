package scanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the one camera of the scanner: opens it on the preview's surface, runs its preview and
 * hands preview frames to a handler. init chooses the back or the front camera.
 */
public final class CameraManager {

	private static CameraManager instance;

	private final boolean front;
	private Camera camera;
	private boolean previewing;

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
	 * Opens the camera once and shows its preview on holder.
	 */
	public synchronized void openCamera(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = front ? Camera.open(frontCameraId()) : Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
	}

	private static int frontCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return id;
			}
		}
		return 0;
	}

	public synchronized void closeCamera() {
		if (camera != null) {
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

	synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame reaches handler as message what, with the NV21 bytes in obj and the
	 * frame's width and height in arg1 and arg2. Nothing is asked while the preview is off.
	 */
	synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera frameCamera) {
					Camera.Size size = frameCamera.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}
}
