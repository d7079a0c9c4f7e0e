package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the APK expansion zip library's ZipResourceFile, written from its caller in this
 * app (SplashActivity): reads one zip file through java.util.zip, listing its entries and opening
 * an entry by its path inside the zip.
 */
public class ZipResourceFile {

	private ZipFile mZipFile;

	public ZipResourceFile(String zipFileName) throws IOException {
		mZipFile = new ZipFile(zipFileName);
	}

	public ZipEntry[] getAllEntries() {
		return Collections.list(mZipFile.entries()).toArray(new ZipEntry[0]);
	}

	/**
	 * Returns null when the zip holds no entry at assetPath.
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry entry = mZipFile.getEntry(assetPath);
		if (entry == null)
			return null;
		return mZipFile.getInputStream(entry);
	}
}
