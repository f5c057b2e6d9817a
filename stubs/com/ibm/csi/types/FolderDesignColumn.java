// Stand-in for the client's column of a folder design: name, alias, type and attribute names.
package com.ibm.csi.types;

import java.util.List;

public class FolderDesignColumn {

	private String displayName;
	private String alias;
	private DataType displayDataType;
	private List otherAttributes;

	public FolderDesignColumn(String displayName, String alias, DataType displayDataType, List otherAttributes) {
		this.displayName = displayName;
		this.alias = alias;
		this.displayDataType = displayDataType;
		this.otherAttributes = otherAttributes;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getAlias() {
		return alias;
	}

	public DataType getDisplayDataType() {
		return displayDataType;
	}

	public List getOtherAttributes() {
		return otherAttributes;
	}

	public String getOnlineNameColumn() {
		return displayName;
	}

	public String getSummaryColumn() {
		return alias;
	}
}
