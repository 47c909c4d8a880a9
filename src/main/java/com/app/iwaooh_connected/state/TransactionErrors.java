/*
 * Maps a numeric transaction error code, given as a string, to a French message that begins with
 * the code itself.
 */
package com.app.iwaooh_connected.state;

public class TransactionErrors {
	
	/**
	 * Return the human readable description for each transaction error
	 * @param errorCode numeric error code as a string
	 * @return the description of the error
	 */
	public static String describeError(final String errorCode) {
		String out = "";
		// parseInt throws NumberFormatException for null, blank, space-padded or non-numeric text
		// such as "12a", so such input raises an exception rather than producing the default text.
		switch(Integer.parseInt(errorCode)) {
			case 1: out = "1 - Exceptions";break;
			case 2: out = "2 - Transaction inconnue ou deja annulée";break;
			case 10: out = "10 - Client inconnu";break;
			case 11: out = "11 - Client désactivé";break;
			case 12: out = "12 - Une transaction est deja en cours";break;
			case 31: out = "31 - Erreur de code de fin de transaction";break;
			// Codes 41 and 42 contain a newline, so their messages span two lines when displayed.
			case 41: out = "41 - Article inconnu,\nMerci de présenter l'article à l'hôtesse.";break;
			case 42: out = "42 - Article interdit,\nMerci de présenter l'article à l'hôtesse.";break;
			case 43: out = "43 - Erreur duplication d'article";break;
			case 44: out = "44 - Vous avez atteint la limite de nombre d’articles par panier, veuillez vous rendre à la caisse QuickCheckout.";break;
			case 45: out = "45 - Vous avez atteint la limite de nombre de paniers par jour via application mobile, veuillez utiliser un pistolet QuickCheckout.";break;
			case 51: out = "51 - Article inconnu";break;
			case 1001: out = "1001 - Erreur Service Connexion";break;
			case 1002: out = "1002 - Erreur Service Ajout Article";break;
			case 1003: out = "1003 - Erreur Service Suppresion Article";break;
			case 1004: out = "1004 - Erreur Service Fin Transaction";break;
			
			// Any number not listed, e.g. "7", gives "Erreur inconnue 7", repeating the input
			// string as given.
			default: out = "Erreur inconnue " + errorCode;
		}
		return out;
	}
}
