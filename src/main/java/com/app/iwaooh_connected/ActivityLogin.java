/*
 * Login screen that starts a transaction for the cart screen. onCreate fills its fields from
 * CartState's static client data and picks either the name-and-number layout or the personal-code
 * layout. It then wires the reset, connect and express listeners and builds the personal-code and
 * reset-confirm dialogs once. startTransaction starts BeginTxnApi with a LoginResultHandler bound
 * to this activity. The result is set to RESULT_FIRST_USER on create, resume and Back, and
 * ActivityPanier finishes on any result other than RESULT_CANCELED.
 */
package com.app.iwaooh_connected;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.iwaooh_connected.cart.CartState;
import com.app.iwaooh_connected.data.BeginTxnApi;
import com.app.iwaooh_connected.state.LocationTracker;
import com.app.iwaooh_connected.views.InfoView;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class ActivityLogin extends Activity {
	private LinearLayout expressLayout;
    EditText clientNameField;
    EditText clientNumberField;
    EditText clientCodeField;
    LinearLayout personalCodeLayout;
    /**
     * Built once in onCreate; its Valider button passes the inflated text-entry view to
     * CustomerCodeSaveListener.
     */
    AlertDialog personalCodeDialog;
    /**
     * Built in onCreate and shown by ResetButtonListener; it cannot be cancelled, so only Valider
     * (LogoutListener) or Annuler (LoginCancelListener) closes it.
     */
    AlertDialog resetConfirmDialog;   
  
    /**
     * Click Reset button
     */
    View.OnClickListener resetClickListener = new ResetButtonListener(this);  
         
   
    /**
     * Click connect button
     */
    View.OnClickListener connectClickListener = new LoginClickListener(this)  ;
   
    /**
     * Click express button
     */
    View.OnClickListener expressClickListener = new PlaceRequestClickListener(this);
    
    
    /**
     * LoginResultHandler receives the begin-transaction reply on this activity; the Flurry event
     * carries ActivityPanier.storeName as it stands when the call is made.
     */
    final void startTransaction() {        
        BeginTxnApi.startBeginTxn(getApplicationContext(), new LoginResultHandler(this));												
        
        // SEND EVENT TO FLURRY
        Map<String,String> shop = new HashMap<String,String>();
		shop.put("Magasin", ActivityPanier.storeName);
		FlurryAgent.logEvent("Start of transaction",shop);
    }
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		
		expressLayout = (LinearLayout) findViewById(R.id.LayoutExpress);
		// The express option and its "or" label are hidden when a client name is stored.
		if (!"".equals(CartState.clientName)) {
			expressLayout.setVisibility(View.GONE);
			TextView or = (TextView) findViewById(R.id.textViewOR);
			or.setVisibility(View.GONE);
		}
       	
           	       
        clientNameField = (EditText) findViewById(R.id.EditTextnomclient);              
        clientNumberField = (EditText) findViewById(R.id.EditTextnumeroclient);        
        clientCodeField = (EditText) findViewById(R.id.EditTextcodeclient);
        personalCodeLayout = (LinearLayout) findViewById(R.id.LinearLayoutcodeperso);
        
        if (!"".equals(CartState.clientName)) {
        	clientNameField.setText(CartState.clientName);
        }
        // Zero counts as no stored number, so the field is left empty in that case.
        if (CartState.clientNumber != 0) {
        	clientNumberField.setText(String.valueOf(CartState.clientNumber));
        }
        
        // Two layouts: with no personal code, only name and number are asked and the personal code
        // row is hidden. With a code, only the personal code field is shown and it gets focus.
        if ("".equals(CartState.clientCode)) {
	        clientCodeField.setVisibility(View.INVISIBLE);
	        personalCodeLayout.setVisibility(View.INVISIBLE);       	
        } else {
        	clientNameField.setVisibility(View.GONE);
        	clientNumberField.setVisibility(View.GONE);
        	
        	// Focus goes to the code field because it is the only entry field left visible in this
        	// layout.
        	clientCodeField.requestFocus();
        	
        	TextView introText = (TextView) findViewById(R.id.textintro);
        	introText.setText("Saisissez votre code perso pour vous connecter");        	
        }                
   
        ((Button) findViewById(R.id.ButtonLoginRAZ)).setOnClickListener(resetClickListener);  
        ((Button)findViewById(R.id.ButtonLoginConnexion)).setOnClickListener(connectClickListener);
       
        Button expressRequest = ((Button)findViewById(R.id.ButtonLoginExpress));
        // Making the button focusable in touch mode lets requestFocus take effect when the user is
        // interacting by touch.
        expressRequest.setFocusableInTouchMode(true);
        expressRequest.requestFocus();
        expressRequest.setOnClickListener(expressClickListener); 
        
        // Reaching login always clears the express cart flag.
        ActivityPanier.expressCart = false;
        
        
        // ActivityPanier finishes on any result other than RESULT_CANCELED, so this is the outcome
        // if login closes without another result being set.
        setResult(RESULT_FIRST_USER); 
        
        
        // The same inflated view goes to the dialog and to CustomerCodeSaveListener, so the
        // listener reads what was typed into this dialog.
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text_entry, null);
        AlertDialog.Builder customerCodeBuilder = new AlertDialog.Builder(this);
		customerCodeBuilder.setTitle("Choisissez un code personnel:")
			.setView(textEntryView)
			.setPositiveButton("Valider", new CustomerCodeSaveListener(this, textEntryView));
		personalCodeDialog = customerCodeBuilder.create();
		
        AlertDialog.Builder resetConfirmBuilder = new AlertDialog.Builder(this);
		resetConfirmBuilder.setMessage("Voulez-vous remettre à zero vos identifiants?")
		.setCancelable(false)
		.setPositiveButton("Valider", new LogoutListener(this))
		.setNegativeButton("Annuler", new LoginCancelListener(this));		
		resetConfirmDialog = resetConfirmBuilder.create();
	}
    

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog 0 is the connection wait dialog; it cannot be cancelled, so Back does not close
        // it while it is up. Other ids return null.
        switch(id) {
        case 0:
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle("Connexion");
            dialog.setMessage("Attendez quelques instants...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            return dialog;
        default:
            return null;
        }
    }
	
	
	/**
	 * Back sets LocationTracker.exitRequested, which makes the cart screen finish in onCreate
	 * and skip reopening login. The key event still reaches super after finish().
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LocationTracker.exitRequested = true;
			setResult(RESULT_FIRST_USER);
            finish();         
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sets the same RESULT_FIRST_USER that onCreate and Back set, each time the screen comes back
	 * to the front.
	 */
	public void onResume() {
		super.onResume();
		setResult(RESULT_FIRST_USER);
	}
	
	 /**
	  * The Flurry session opens in onStart and closes in onStop, giving one start/end pair per
	  * visible period of the screen.
	  */
	 @Override
     public void onStart() {
             super.onStart();
             FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
     }
     
     @Override
     public void onStop() {
             super.onStop();
             FlurryAgent.onEndSession(this);
     }
     
     /**
      * Opens InfoView on top of this screen; the View argument is not read.
      */
     public void showInfo(View v){
         Intent i = new Intent(this, InfoView.class);
         startActivity(i);
 }
	
}
