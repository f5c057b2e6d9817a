// Stand-in for the client's opened folder or view.
package com.ibm.csi.runtime.types;

import com.ibm.csi.keys.IFolderKey;

public interface IRuntimeFolder extends IFolderKey {
	public String getViewName();
}
