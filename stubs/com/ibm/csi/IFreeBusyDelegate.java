// Stand-in for the client's delegate that answers free/busy requests.
package com.ibm.csi;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FreeBusyRequestProfile;
import com.ibm.csi.types.ServiceException;

import java.util.List;

public interface IFreeBusyDelegate {
	public List sendFreeBusyRequest(IDocumentStoreKey store, IFolderKey folder, FreeBusyRequestProfile profile) throws ServiceException;
	public FolderDesign getFolderDesign();
}
