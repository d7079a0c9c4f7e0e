/*
 * Posts a status update to Facebook: it builds a Bundle with the link, description, app name and
 * an optional picture, then passes it to FacebookConnector.updateStatus.
 */
package com.selvonix.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selvonix.android.R;
import com.selvonix.android.facebook.share_facebook.FacebookConnector;

public class FacebookShareUtils {
	
	public static void shareOnFacebook(Context context, String prefillMsg, String link, String picture){
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException.
		FacebookConnector fc = new FacebookConnector((Activity) context);
		
		Bundle params = new Bundle();
		params.putString("link", link);
		params.putString("description", prefillMsg);
		
		params.putString("name", context.getString(R.string.app_name));
		// The picture is added only when it is non-null and contains "http"; otherwise the key is
		// left out.
		if(picture != null && picture.contains("http")){
			params.putString("picture", picture);
		}
		
		fc.updateStatus(params);
	}
}
