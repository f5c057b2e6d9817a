/*
 * Base content delegate for this plug-in. Its doAuthentication accepts any pair of arguments
 * without looking at them, and concrete subclasses supply the rest.
 */
package com.ibm.common.services.notes;

import com.ibm.rcp.csiviews.providers.AbstractCSIContentDelegate;

import java.util.logging.Logger;

public abstract class NotesInternalContentDelegate extends AbstractCSIContentDelegate {

	private static final String CLAZZ_NAME = NotesInternalContentDelegate.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME);

	public NotesInternalContentDelegate() {
		super();
	}

	public boolean doAuthentication(String arg0, String arg1) throws SecurityException {
		/*
		 * There is nothing for us to do here; authentication always succeeds
		 */
		return true;
	}
	
}
