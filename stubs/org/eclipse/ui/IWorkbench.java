// Stand-in for the workbench, which runs only inside the whole client application.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;

public interface IWorkbench {

	Display getDisplay();
}
