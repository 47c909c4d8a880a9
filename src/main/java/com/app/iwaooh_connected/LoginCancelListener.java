/*
 * Dialog button listener for the login activity that cancels the dialog it is attached to when
 * pressed.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {
	final ActivityLogin login;

	LoginCancelListener(ActivityLogin activityLogin) {
		login = activityLogin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
