// Stand-in for the client's typeahead result: a key and the data shown for it.
package com.ibm.workplace.typeahead.services;

public class ServiceQueryResult {

	private String key;
	private Object data;

	public ServiceQueryResult(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
