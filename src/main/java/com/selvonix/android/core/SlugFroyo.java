package com.selvonix.android.core;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Turns free text into plain search words.
 */
public class SlugFroyo {

	/**
	 * Lower case, accents removed, quotes and punctuation dropped, words separated by single
	 * spaces and trimmed. For example, " L'Àquila,  \"Città\" " gives "laquila citta".
	 *
	 * @param pText the text
	 * @return the slug, "" when no letter or digit is left
	 */
	public static String slugify(String pText) {
		// NFD splits an accented letter into the letter and its combining mark, which is dropped.
		String slug = Normalizer.normalize(pText.toLowerCase(Locale.ENGLISH), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		slug = slug.replaceAll("[^\\p{L}\\p{N}\\p{Z}\\s]", "");
		return slug.replaceAll("[\\p{Z}\\s]+", " ").trim();
	}

}
