// Stand-in for the client's person shown in a typeahead list.
package com.ibm.workplace.typeahead.people;

public interface IPerson {
	public String getDisplayId();
	public void setDisplayId(String displayId);
	public String getDisplayName();
	public void setDisplayName(String displayName);
}
