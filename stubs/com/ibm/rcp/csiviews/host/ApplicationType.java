// Stand-in host: the application type of a navigator entry, naming its database URL.
package com.ibm.rcp.csiviews.host;

import com.ibm.rcp.csiviews.util.IApplicationType;

public class ApplicationType implements IApplicationType {

	private String dbUrl;

	public ApplicationType(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getDBUrl() {
		return dbUrl;
	}
}
