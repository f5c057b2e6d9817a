// Stand-in for the client's menu action that stands for a user action of a folder.
package com.ibm.rcp.csiactions.actionhandler;

import org.eclipse.jface.action.Action;

public class CSIActionProxy extends Action {

	private CSIActionExecutionContext context;

	public CSIActionProxy(String text, CSIActionExecutionContext context) {
		super(text);
		this.context = context;
	}
}
