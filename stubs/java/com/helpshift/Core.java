package com.helpshift;

import android.util.Log;

/**
 * Stand-in for the Helpshift support desk's Core, whose service these machines can't reach: it
 * logs what it is handed under the tag "Helpshift".
 */
public class Core {

	public static void login(String identifier, String name, String email) {
		Log.i("Helpshift", "login " + identifier + " " + name + " " + email);
	}

	public static void setNameAndEmail(String name, String email) {
		Log.i("Helpshift", "setNameAndEmail " + name + " " + email);
	}
}
