package com.synevia.paper.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.synevia.paper.R;

/**
 * The progress dialog of the papers screen, shown while a list or a paper is fetched.
 */
public class AdProgressDialog extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Brought back with a screen made again: the load that showed it went with the old screen
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.wait));
		return dialog;
	}
}
