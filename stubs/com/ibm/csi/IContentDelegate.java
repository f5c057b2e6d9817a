// Stand-in for the client's delegate that lists the documents of a store's folders.
package com.ibm.csi;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SpecialFolder;

import java.util.List;

public interface IContentDelegate {
	public List findDocumentSummaries(IDocumentStoreKey store, IFolderKey folder, FindByKeyProfile profile) throws ServiceException;
	public List getDocumentSummaries(IDocumentStoreKey store, IFolderKey folder, DocumentListingProfile profile) throws ServiceException;
	public Folder getSpecialFolder(IDocumentStoreKey store, SpecialFolder folder) throws ServiceException;
}
