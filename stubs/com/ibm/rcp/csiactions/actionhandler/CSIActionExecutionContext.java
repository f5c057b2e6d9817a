// Stand-in for the client's context in which a user action of a folder is executed.
package com.ibm.rcp.csiactions.actionhandler;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.UserAction;

public class CSIActionExecutionContext {

	private String dbUrl;
	private UserAction userAction;
	private IDocumentStoreKey docStoreKey;
	private IRuntimeDelegate runTimeDelegate;
	private IRuntimeFolder runTimeFolder;

	public void setDBUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public void setCSIUserAction(UserAction userAction) {
		this.userAction = userAction;
	}

	public void setDocStoreKey(IDocumentStoreKey docStoreKey) {
		this.docStoreKey = docStoreKey;
	}

	public void setRunTimeDelegate(IRuntimeDelegate runTimeDelegate) {
		this.runTimeDelegate = runTimeDelegate;
	}

	public void setRunTimeFolder(IRuntimeFolder runTimeFolder) {
		this.runTimeFolder = runTimeFolder;
	}
}
