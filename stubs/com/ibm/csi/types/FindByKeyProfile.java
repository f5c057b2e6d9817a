// Stand-in for the client's profile that finds documents by a key range.
package com.ibm.csi.types;

public class FindByKeyProfile extends BaseDocumentListingProfile {

	private Object findValue;
	private Object findUntilValue;
	private int maxEntries;

	public FindByKeyProfile(Object findValue, Object findUntilValue, int maxEntries) {
		this.findValue = findValue;
		this.findUntilValue = findUntilValue;
		this.maxEntries = maxEntries;
	}

	public Object getFindValue() {
		return findValue;
	}

	public Object getFindUntilValue() {
		return findUntilValue;
	}

	public int getMaxEntries() {
		return maxEntries;
	}
}
