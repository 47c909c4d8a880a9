package com.app.iwaooh_connected;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.app.iwaooh_connected.cart.CartState;

final class LoginClickListener implements View.OnClickListener {
	final ActivityLogin login;

	LoginClickListener(ActivityLogin activityLogin) {
		login = activityLogin;
	}

	@Override
	public void onClick(View v) {
		
		// Name and number are saved only when both fields are filled in.
		if (!login.clientNameField.getText().toString().equals("") &&
				!login.clientNumberField.getText().toString().equals("")) {
			
			SharedPreferences preferences = login.getSharedPreferences("iwaooh", Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = preferences.edit();

			editor.putString("name", login.clientNameField.getText().toString());
			int id = 0;
			try {
				// A number that doesn't parse is stored as accountID 0.
				id = Integer.parseInt(login.clientNumberField.getText().toString());
			}
			catch (Exception ex) {			
			}
			
			editor.putInt("accountID", id);
			
			editor.commit();
		}

		if ("".equals(CartState.clientCode)) {
			login.personalCodeDialog.show();
		}
		else if (CartState.clientCode.equals(login.clientCodeField.getText().toString()) &&
			!login.clientNumberField.getText().toString().equals("")) {

			// The client number is kept in CartState. Dialog 0 is shown before the transaction
			// starts.
			try {
				CartState.clientNumber = Integer.parseInt(login.clientNumberField.getText().toString());
			}
			catch (NumberFormatException ex) {
				// a number too long for an int is as wrong as a wrong code
				Toast.makeText(login.getBaseContext(),
								"Le code saisie ou le numéro client est incorrect",
								Toast.LENGTH_LONG).show();
				return;
			}
			CartState.clientName = login.clientNameField.getText().toString();
			
			login.showDialog(0);
			login.startTransaction();
		}
		else {
			// Shown when the code doesn't match clientCode or the number field is blank.
			Toast.makeText(login.getBaseContext(),
							"Le code saisie ou le numéro client est incorrect",
							Toast.LENGTH_LONG).show();
		}
	}
}
