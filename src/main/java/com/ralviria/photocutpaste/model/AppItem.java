/*
 * An immutable pair of name and link, built by AppListParser.parse from app_name and app_link.
 */
package com.ralviria.photocutpaste.model;

/**
 * One app of the exit screen's list.
 */
public class AppItem
{
	private String name;
	private String link;

	public AppItem(String name, String link)
	{
		this.name = name;
		this.link = link;
	}

	public String getName()
	{
		return name;
	}

	public String getLink()
	{
		return link;
	}
}
