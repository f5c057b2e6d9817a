// Stand-in for the client's delegate that gives a store's designs and actions.
package com.ibm.csi;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.ServiceException;

import java.util.List;

public interface IDesignDelegate {
	public FolderDesign getFolderDesign(IDocumentStoreKey store, IFolderKey folder) throws ServiceException;
	public List getFolderActions(IDocumentStoreKey store, IFolderKey folder, int actionType) throws ServiceException;
	public IParameterizedAction getCustomAction(String actionKey) throws ServiceException;
}
