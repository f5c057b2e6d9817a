// Stand-in for the client's folder display styles.
package com.ibm.csi.types;

public enum FolderStyle {
	CALENDAR
}
