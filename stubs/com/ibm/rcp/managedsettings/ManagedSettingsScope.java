// Stand-in for the client's managed settings: one shared in-memory preference node per qualifier.
package com.ibm.rcp.managedsettings;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class ManagedSettingsScope {

	// equinox.preferences' own node; without a location it never loads or writes a file
	private static final IEclipsePreferences ROOT = new EclipsePreferences();

	public IEclipsePreferences getNode(String qualifier) {
		return (IEclipsePreferences) ROOT.node(qualifier);
	}
}
