// Stand-in for the client's interface of a plug-in that contributes actions to the calendar navigator.
package com.ibm.rcp.csiviews.actions;

import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.UserAction;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import java.util.List;

import org.eclipse.jface.action.Action;

public interface IExternalActionDelegate {
	public void executeAction(CSIViewPart viewPart, IRuntimeFolder runtimeFolder, UserAction action) throws Exception;
	public List getFolderActions(IExternalRuntimeDocumentStore store, String folder) throws Exception;
	public Action[] getOutlineAction(IApplicationType appType, OutlineEntry oe);
}
