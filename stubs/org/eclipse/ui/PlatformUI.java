// Stand-in for the workbench's entry point, which runs only inside the whole client application.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;

public final class PlatformUI {

	private static final IWorkbench WORKBENCH = new IWorkbench() {
		public Display getDisplay() {
			return Display.getDefault();
		}
	};

	private PlatformUI() {
	}

	public static IWorkbench getWorkbench() {
		return WORKBENCH;
	}
}
