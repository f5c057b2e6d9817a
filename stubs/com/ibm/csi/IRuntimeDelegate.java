// Stand-in for the client's delegate that works on opened folders and outlines.
package com.ibm.csi;

import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.CalendarLayout;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.ServiceException;

import java.util.List;
import java.util.Map;

public interface IRuntimeDelegate {
	public void setFolderStyle(IRuntimeFolder folder, FolderStyle style) throws ServiceException;
	public void setCalendarLayout(IRuntimeFolder folder, CalendarLayout layout) throws ServiceException;
	public IRuntimeFolder getFolder(IRuntimeDocumentStore store) throws ServiceException;
	public Map evaluateDynamicActions(IRuntimeFolder folder, List actionKeys, int actionType) throws ServiceException;
	public IRuntimeOutline openOutline(IRuntimeDocumentStore store, String outlineName) throws ServiceException;
	public void executeOutlineAction(IRuntimeOutline outline, IParameterizedAction action) throws ServiceException;
}
