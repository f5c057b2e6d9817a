// Stand-in for the client's interface of a dialog that picks a database view and returns its URL.
package com.ibm.rcp.csiviews.dialogbox;

public interface IBrowseDialog {

	String open();

	void setProtocalFrameset(String protocolFrameset);
}
