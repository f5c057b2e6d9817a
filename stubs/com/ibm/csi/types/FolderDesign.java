// Stand-in for the client's design of a folder or view: its ordered columns.
package com.ibm.csi.types;

import java.util.List;

public class FolderDesign {

	private List columns;

	public FolderDesign(List columns) {
		this.columns = columns;
	}

	public List getColumns() {
		return columns;
	}
}
