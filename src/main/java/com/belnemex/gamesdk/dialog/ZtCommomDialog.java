/*
 * Shows a title and message in an AlertDialog inside a DialogFragment. Its one confirm button
 * passes the clicked button view to the given listener.
 */
package com.belnemex.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * A message with a confirm button.
 */
@SuppressLint("ValidFragment")
public class ZtCommomDialog extends DialogFragment {
	private String mTitle;
	private String mMessage;
	private View.OnClickListener mOnConfirm;

	public ZtCommomDialog(String title, String message, boolean cancelable, View.OnClickListener onConfirm,
			boolean showCancel) {
		mTitle = title;
		mMessage = message;
		mOnConfirm = onConfirm;
		// Cancelable is set on the fragment, which decides whether back or an outside tap closes
		// the dialog.
		setCancelable(cancelable);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(mTitle).setMessage(mMessage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The DialogInterface is cast to AlertDialog to fetch the clicked button
						// as the View the listener expects; a null listener throws here.
						mOnConfirm.onClick(((AlertDialog) dialog).getButton(which));
					}
				}).create();
	}
}
