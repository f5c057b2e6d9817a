// Stand-in for the client's special folders of a document store.
package com.ibm.csi.types;

public enum SpecialFolder {
	CALENDAR, MY_CONTACTS
}
