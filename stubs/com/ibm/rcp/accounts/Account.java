// Stand-in for the client's account: a name and its properties.
package com.ibm.rcp.accounts;

import java.util.HashMap;
import java.util.Map;

public class Account {

	private String name;
	private Map properties = new HashMap();

	public Account(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getProperty(String key) {
		return (String) properties.get(key);
	}

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}
}
