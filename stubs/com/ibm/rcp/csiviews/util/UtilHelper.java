// Stand-in for the client's helpers of content delegates.
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.FolderDesign;
import com.ibm.rcp.csiviews.providers.AbstractCSIContentDelegate;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UtilHelper {

	private static final Logger LOGGER = Logger.getLogger(UtilHelper.class.getName());

	public static int getUSERDATA(AbstractCSIContentDelegate delegate, FolderDesign design) {
		return delegate.getColumnWithAttr("USERDATA$", design);
	}

	// offline copies carry the key of the data source they came from as their user data
	public static boolean isOfflineDoc(String userData) {
		return userData != null && userData.startsWith(DataSource.KEY_PREFIX);
	}

	public static String buildMergeKey(String userData) {
		return (userData == null || userData.length() == 0) ? null : userData;
	}

	public static void logFed(IExternalRuntimeDocumentStore source, String key, int phase) {
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.log(Level.FINE, (source == null ? null : source.getSourceName()) + " " + key + (phase == 0 ? " start" : " end"));
	}
}
