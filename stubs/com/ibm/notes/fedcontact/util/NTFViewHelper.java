// Stand-in for the client's contacts view helper: the attribute names of the contacts view's columns.
package com.ibm.notes.fedcontact.util;

public class NTFViewHelper {

	public static final String[] ATTTIBUTE_OF_COLUMNS = { "SNAPSHOT$", "STATE$", "CONTACTNAME$", "EMAIL$", "PHONE$",
			"COMPANY$", "DATE$", "CATEGORY$", "ADDRESS$", "JOBTITLE$", "PHOTOURL$" };
}
