// Stand-in for the client's application (database) type that a navigator entry belongs to.
package com.ibm.rcp.csiviews.util;

public interface IApplicationType {
	public String getDBUrl();
}
