package com.selvonix.android.rss;

import com.selvonix.android.models.RssArticle;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an RSS 2.0 feed: every item becomes an RssArticle with its title, its
 * description (HTML) and its link. The channel's own title, link and description are skipped.
 */
public class RssHandler extends DefaultHandler {

	private List<RssArticle> mArticleList = new ArrayList<RssArticle>();
	private RssArticle mCurrentArticle;
	private StringBuilder mText = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		mText.setLength(0);
		if (qName.equalsIgnoreCase("item"))
			mCurrentArticle = new RssArticle();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (mCurrentArticle == null)
			return;
		if (qName.equalsIgnoreCase("title")) {
			mCurrentArticle.setTitle(mText.toString().trim());
		} else if (qName.equalsIgnoreCase("description")) {
			mCurrentArticle.setDescription(mText.toString().trim());
		} else if (qName.equalsIgnoreCase("link")) {
			mCurrentArticle.setLink(mText.toString().trim());
		} else if (qName.equalsIgnoreCase("item")) {
			mArticleList.add(mCurrentArticle);
			mCurrentArticle = null;
		}
	}

	public List<RssArticle> getArticleList() {
		return mArticleList;
	}

}
