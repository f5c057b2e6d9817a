// Stand-in for the client's error handler of aggregated views: logs what it is given.
package com.ibm.rcp.csiviews.error;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CSIViewErrorhandler {

	private static final Logger LOGGER = Logger.getLogger(CSIViewErrorhandler.class.getName());

	public static void handleException(Throwable t) {
		LOGGER.log(Level.WARNING, String.valueOf(t), t);
	}
}
