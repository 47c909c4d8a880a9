/*
 * Reset button handler on the login screen; it shows the confirm dialog that
 * ActivityLogin.onCreate builds.
 */
package com.app.iwaooh_connected;

import android.view.View;

class ResetButtonListener implements View.OnClickListener {	
	final ActivityLogin loginActivity;	
	
	ResetButtonListener(final ActivityLogin activity){
		loginActivity = activity;
	}	
	
	public void onClick(View v) {		
		loginActivity.resetConfirmDialog.show();
	}
}
