package com.selvonix.android.facebook.share_facebook;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {

	/**
	 * Returns the system chooser for a plain text ACTION_SEND carrying the subject and the body.
	 */
	public static Intent getShareChooser(Context pContext, String pSubject, String pBody, String pChooserTitle){
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, pSubject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, pBody);
		return Intent.createChooser(sendIntent, pChooserTitle);
	}
}
