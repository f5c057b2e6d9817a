// Stand-in for the client's helper that formats messages from a resource bundle.
package com.ibm.workplace.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceBundleHelper {

	private final ResourceBundle _bundle;

	public ResourceBundleHelper(ResourceBundle bundle) {
		_bundle = bundle;
	}

	public String getString(String key, String arg) {
		return MessageFormat.format(_bundle.getString(key), new Object[] { arg });
	}

	public String getString(String key, String arg1, String arg2) {
		return MessageFormat.format(_bundle.getString(key), new Object[] { arg1, arg2 });
	}
}
