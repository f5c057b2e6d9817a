// Stand-in for the client's column data types.
package com.ibm.csi.types;

public enum DataType {
	TEXT, NUMBER, DATETIME;

	public String getName() {
		return name();
	}
}
