package com.selvonix.android.models;

/**
 * The Class RssArticle is a Model class used to represent one item of the RSS feed
 * Filled by the RssHandler while parsing the feed
 * 
 * @see RssListFragment
 */
public class RssArticle {

	private String title;
	/**
	 * The item description, as HTML.
	 */
	private String description;
	private String link;

	/**
	 * Gets the {@link #title}
	 * @return the {@link #title}
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the {@link #title}
	 * @param title the {@link #title}
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets the {@link #description}
	 * @return the {@link #description}
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the {@link #description}
	 * @param description the {@link #description}
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the {@link #link}
	 * @return the {@link #link}
	 */
	public String getLink() {
		return link;
	}

	/**
	 * Sets the {@link #link}
	 * @param link the {@link #link}
	 */
	public void setLink(String link) {
		this.link = link;
	}

}
