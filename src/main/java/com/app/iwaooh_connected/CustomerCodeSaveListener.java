/*
 * Saves the personal code typed into the dialog. A non-empty entry is written to the "iwaooh"
 * preferences under "codeclient" and copied to CartState.clientCode. The login screen's code field
 * and its layout are then made visible, with focus on the field.
 */
package com.app.iwaooh_connected;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.app.iwaooh_connected.cart.CartState;

final class CustomerCodeSaveListener implements DialogInterface.OnClickListener {
	private final View dialogView;
	final ActivityLogin login;

	CustomerCodeSaveListener(ActivityLogin activityLogin, View dialogView) {
		login = activityLogin;
		this.dialogView = dialogView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText codeedittext = (EditText)dialogView.findViewById(R.id.saisiecodeperso_edit);
		// An empty entry leaves preferences, clientCode and the login fields untouched.
		if (!codeedittext.getText().toString().equals("")) {
			SharedPreferences preferences = login.getSharedPreferences("iwaooh", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("codeclient", codeedittext.getText().toString());
			
			// commit writes the preference synchronously and returns only once the value is
			// stored, before the shared code is set.
			editor.commit();
			
			CartState.clientCode = codeedittext.getText().toString();
		
			login.clientCodeField.setVisibility(View.VISIBLE);
			login.personalCodeLayout.setVisibility(View.VISIBLE);
			login.clientCodeField.requestFocus();
		}
	}
}
