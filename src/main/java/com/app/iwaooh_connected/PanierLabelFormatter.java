/*
 * Hands a stored service URL setting on exactly as given, null included.
 */
package com.app.iwaooh_connected;

/**
 * Turns a stored service URL setting into the URL that the requests use. The setting is handed
 * on unchanged: runs and tests point the URL fields of ActivityPanier at the service they use.
 */
public class PanierLabelFormatter {

	public static String format(String value) {
		return value;
	}
}
