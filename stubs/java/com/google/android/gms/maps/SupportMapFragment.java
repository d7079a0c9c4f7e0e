// Stand-in for Google Play services' SupportMapFragment. The app only builds one from its options
// and never shows it, so this keeps the options and nothing more.
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {

	private GoogleMapOptions mOptions;

	public static SupportMapFragment newInstance(GoogleMapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		fragment.mOptions = options;
		return fragment;
	}
}
