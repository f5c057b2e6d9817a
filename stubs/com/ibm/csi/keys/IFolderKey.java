// Stand-in for the client's key of a folder or view.
package com.ibm.csi.keys;

public interface IFolderKey {
	public String getUniqueId();
}
