/*
 * Dialog button listener for the cart activity whose onClick is empty; it only keeps the activity
 * reference.
 */
package com.app.iwaooh_connected;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
			final ActivityPanier panier;

			DialogDismissListener(ActivityPanier activityPanier) {
				panier = activityPanier;
			}

				@Override
				public void onClick(DialogInterface dialog, int which) { }
			}
