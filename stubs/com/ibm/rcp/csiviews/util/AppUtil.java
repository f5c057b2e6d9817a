// Stand-in for the client's application helpers.
package com.ibm.rcp.csiviews.util;

public class AppUtil {

	public static String buildPerspectiveURL(String perspective, String url) {
		return "perspective:" + perspective + "url:" + url;
	}
}
