// Stand-in for the client's contributed source of documents (a data source of an aggregated view).
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.FolderStyle;

public interface IExternalRuntimeDocumentStore {
	public String getUniqueId();
	public String getSourceName();
	public String getKey();
	public String getType();
	public IDocumentStoreKey getDocstoreKey();
	public void setDocstoreKey(IDocumentStoreKey docstoreKey);
	public IFolderKey getRuntimeFolder();
	public FolderStyle getFolderStyle();
	public String getOutlineLayout();
	public void setIsPreviewDocSupported(boolean supported);
	public boolean isUsesCSIImplementation();
	public boolean isAllowsPublicURL();
	public boolean isOnlyUserName();
	public boolean isAllowsLogin();
}
