// Stand-in for the client's data source: one contributed source of an aggregated view.
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.FolderStyle;

public class DataSource implements IExternalRuntimeDocumentStore {

	public static final String KEY_PREFIX = "CSIDataSource:";

	private String sourceName;
	private String uniqueId;
	private String type;
	private IDocumentStoreKey docstoreKey;
	private IFolderKey runtimeFolder;
	private FolderStyle folderStyle;
	private String outlineLayout;
	private boolean previewDocSupported;

	public DataSource(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getKey() {
		return KEY_PREFIX + sourceName;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public IDocumentStoreKey getDocstoreKey() {
		return docstoreKey;
	}

	public void setDocstoreKey(IDocumentStoreKey docstoreKey) {
		this.docstoreKey = docstoreKey;
	}

	public IFolderKey getRuntimeFolder() {
		return runtimeFolder;
	}

	public void setRuntimeFolder(IFolderKey runtimeFolder) {
		this.runtimeFolder = runtimeFolder;
	}

	public FolderStyle getFolderStyle() {
		return folderStyle;
	}

	public void setFolderStyle(FolderStyle folderStyle) {
		this.folderStyle = folderStyle;
	}

	public String getOutlineLayout() {
		return outlineLayout;
	}

	public void setOutlineLayout(String outlineLayout) {
		this.outlineLayout = outlineLayout;
	}

	public void setIsPreviewDocSupported(boolean supported) {
		previewDocSupported = supported;
	}

	public boolean isUsesCSIImplementation() {
		return false;
	}

	public boolean isAllowsPublicURL() {
		return false;
	}

	public boolean isOnlyUserName() {
		return false;
	}

	public boolean isAllowsLogin() {
		return false;
	}
}
