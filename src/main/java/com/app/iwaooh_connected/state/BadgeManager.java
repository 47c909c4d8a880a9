/*
 * Awards one-time achievement badges, stores each one as a flag in the BADGES shared preferences,
 * and logs a Flurry event the first time. checkBadges works out badges from the cart lines'
 * descriptions and counts, the current hour, and the transaction count kept by LocationTracker. It
 * then calls awardBadge for each badge earned.
 */
package com.app.iwaooh_connected.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.iwaooh_connected.ActivityPanier;
import com.app.iwaooh_connected.cart.CartLine;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BadgeManager { 

	public static String BADGES_PREFS = "BADGES";
	
	public static String BADGE_NEWBIE = "badge newbie";
	public static String BADGE_10 = "badge 10";
	public static String BADGE_20 = "badge 20";
	public static String BADGE_30 = "badge 30";
	public static String BADGE_MMM = "badge MMM";
	public static String BADGE_RICKROCK = "badge RICKROCK";
	public static String BADGE_MATIN = "badge MATIN";
	public static String BADGE_SOIREE = "badge SOIREE";
	
	public static void awardBadge(final Context context, final String badgeKey) {
		SharedPreferences prefs = context.getSharedPreferences(BADGES_PREFS, Context.MODE_PRIVATE);
		int badgeCount = prefs.getInt(badgeKey, 0);
		// A stored 1 makes later calls do nothing, so the event is logged only once per badge key.
		if (badgeCount == 0) {
			//record the badge is acquired
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(badgeKey, 1);
			// commit writes synchronously, so the flag is saved before the event is logged.
			editor.commit();
			
			//log the event
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Magasin", ActivityPanier.storeName);
		
			FlurryAgent.logEvent("Badge Acquired :"+badgeKey, articleParams);
		}
	}
	
	public static void checkBadges(final Context context, final ArrayList<CartLine> cart) {
		// parcours des articles du panier
		for (final CartLine item: cart) {
			
			// check MMM
			if (item.description.contains("MMM"))
				awardBadge(context, BADGE_MMM);
			
			// check rick et rock
			if ((item.description.contains("RIKROK") ||
					(item.description.contains("RIK") && item.description.contains("ROK"))) &&
					(item.itemCount >= 5)) 
					awardBadge(context, BADGE_RICKROCK);
		}
		
		//check Mattin
		Date now = new Date();
		// getHours uses the device's local time zone: before 09:00 earns MATIN, and from 20:00 on
		// earns SOIREE.
		if (now.getHours() < 9)
			awardBadge(context, BADGE_MATIN);
		
		if (now.getHours() >= 20)
			awardBadge(context, BADGE_SOIREE);
		
		//Check transaction counts
		int count = LocationTracker.getTransactionCount(context);
		
		// Only the highest tier reached is awarded per call: a count of 25 awards BADGE_20 but not
		// BADGE_10 or BADGE_NEWBIE.
		if (count >= 30) {
			awardBadge(context, BADGE_30);
		} else if (count >= 20) {
			awardBadge(context, BADGE_20);
		} else if (count >= 10) {
			awardBadge(context, BADGE_10);
		} else if (count >= 1) {
			awardBadge(context, BADGE_NEWBIE);
		}
	}
}
