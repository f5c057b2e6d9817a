// Stand-in for the client's calendar property naming a user.
package com.ibm.csi.types;

public class CalendarProperty {

	private String uniqueName;

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public String toString() {
		return uniqueName;
	}
}
