package com.selvonix.android.facebook.share_facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shares on Facebook without the Facebook SDK or a sign-in: updateStatus opens Facebook's share
 * page for the link in the browser.
 */
public class FacebookConnector {

	Activity mActivity;

	public FacebookConnector(Activity pActivity){
		mActivity = pActivity;
	}

	/**
	 * Only "link" is sent: the share page takes the address alone and builds the post from the
	 * linked page, so "description", "name" and "picture" are not passed on.
	 */
	public void updateStatus(Bundle pParams){
		Uri shareUri = Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(pParams.getString("link")));
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, shareUri));
	}
}
