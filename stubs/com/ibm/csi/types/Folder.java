// Stand-in for the client's answer to a special-folder lookup: the folder's key.
package com.ibm.csi.types;

import com.ibm.csi.keys.IFolderKey;

public class Folder {

	private IFolderKey folderKey;

	public Folder(IFolderKey folderKey) {
		this.folderKey = folderKey;
	}

	public IFolderKey getFolderKey() {
		return folderKey;
	}
}
