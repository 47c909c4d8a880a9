/*
 * Receives the index of the page a pager has made primary.
 */
package com.app.iwaooh_connected.views;

public interface PageChangeListener {
	
	void showPage(int index);
	
}
