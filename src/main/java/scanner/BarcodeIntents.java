/*
 * Converts the optional format list of a scan intent into the format vector that the decoder's
 * hints take.
 */
package scanner;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * Reads the barcode formats that a scan intent asks for.
 */
public final class BarcodeIntents {

	public static final String SCAN_FORMATS = "SCAN_FORMATS";

	private BarcodeIntents() {
	}

	/**
	 * Turns the intent's comma-separated SCAN_FORMATS, for example "EAN_13,ITF", into ZXing
	 * formats. Without that extra it returns null, which lets the decoder try every format.
	 */
	public static Vector<BarcodeFormat> parseDecodeFormats(Intent intent) {
		String formats = intent.getStringExtra(SCAN_FORMATS);
		if (formats == null) {
			return null;
		}
		Vector<BarcodeFormat> result = new Vector<BarcodeFormat>();
		for (String name : formats.split(",")) {
			// Spaces around names are trimmed, so "EAN_13, ITF" works too. A name that matches no
			// BarcodeFormat constant, or an empty entry such as the first one in ",ITF", makes
			// valueOf throw IllegalArgumentException.
			result.add(BarcodeFormat.valueOf(name.trim()));
		}
		return result;
	}
}
