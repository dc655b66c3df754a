package com.minelor.engine.utils.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert that carries the Lua side's tag, so a button click can name the alert it came from.
 */
public class CustomAlertDialog extends AlertDialog {

	private int alertTag;

	public CustomAlertDialog(Context context) {
		super(context);
	}

	public CustomAlertDialog setAlertTag(int tag) {
		alertTag = tag;
		return this;
	}

	public int getAlertTag() {
		return alertTag;
	}

	public CustomAlertDialog setMessageTxt(String message) {
		setMessage(message);
		return this;
	}

	public CustomAlertDialog setPositiveBtn(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
		return this;
	}

	public CustomAlertDialog setNeutralBtn(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEUTRAL, text, listener);
		return this;
	}
}
