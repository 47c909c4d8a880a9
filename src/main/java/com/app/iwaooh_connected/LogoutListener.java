/*
 * Logs the client out. It clears name, accountID and codeclient in the iwaooh preferences and
 * resets the matching CartState fields to 0 or empty. It then empties and shows the name and
 * number fields on the login screen, with focus on the name field.
 */
package com.app.iwaooh_connected;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.app.iwaooh_connected.cart.CartState;

final class LogoutListener implements DialogInterface.OnClickListener {
	final ActivityLogin login;

	LogoutListener(ActivityLogin activityLogin) {
		login = activityLogin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		SharedPreferences preferences = login.getSharedPreferences("iwaooh", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("name", "");
		editor.putInt("accountID", 0);
		editor.putString("codeclient", "");
		
		editor.commit();
		
		CartState.clientNumber = 0;
		CartState.clientCode = "";
		CartState.clientName = "";
		
		login.clientNumberField.setText("");
		login.clientNameField.setText("");
		
		login.clientNameField.setVisibility(View.VISIBLE);
		login.clientNumberField.setVisibility(View.VISIBLE);
		login.clientNameField.requestFocus();
	}
}
