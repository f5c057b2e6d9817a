// Stand-in for the client's add-calendar dialog, answered as if the user pressed OK.
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.ServiceException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NavDialogBoxAction {

	private static final Logger LOGGER = Logger.getLogger(NavDialogBoxAction.class.getName());
	private static final NavDialogBoxAction INSTANCE = new NavDialogBoxAction();

	public static NavDialogBoxAction getNavDialogBoxAction() {
		return INSTANCE;
	}

	public void invokeDialogBox(IRuntimeDelegate runtime, IRuntimeOutline outline, IParameterizedAction action, String accType, String[] urls, String frameset) {
		if (action == null)
			return;
		action.addParameter("accType", accType);
		action.addParameter("url", urls[0]);
		try {
			runtime.executeOutlineAction(outline, action);
		} catch (ServiceException e) {
			LOGGER.log(Level.WARNING, "add calendar", e);
		}
	}
}
