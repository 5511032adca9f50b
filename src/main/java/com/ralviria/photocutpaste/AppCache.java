/*
 * One static, process-wide list of AppItem that starts empty and lives only in memory.
 */
package com.ralviria.photocutpaste;

import com.ralviria.photocutpaste.model.AppItem;

import java.util.ArrayList;

/**
 * The app list of the last successful fetch, kept while the process lives.
 */
public class AppCache
{
	public static ArrayList<AppItem> apps = new ArrayList<AppItem>();
}
