/*
 * Looks up localized strings for this plug-in in a resource bundle that is loaded on first use and
 * then cached. Each getString variant catches lookup failures and returns the key itself, so a
 * missing text shows up as its key instead of an exception.
 */
package com.ibm.common.services.notes;

import com.ibm.workplace.util.ResourceBundleHelper;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NotesInternalMessages {

	private static final String PKG = NotesInternalMessages.class.getPackage().getName();
    private static final String CLAZZ_NAME = NotesInternalMessages.class.getName();
    /**
     * Resolves to com.ibm.common.services.notes.notes, the same name as Activator.RESOURCE_BUNDLE.
     */
    private static final String BUNDLE_NAME = PKG + "." + "notes";

    private static ResourceBundle resourceBundle = null;
    private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME);

    private NotesInternalMessages() {
	}

    /**
     * Returns the key itself when the bundle failed to load or lacks the key; a missing key is
     * also logged as a warning.
     */
    public static String getString(String key) {
        String result = null;
        try {

            ResourceBundle tempResBundle = getResourceBundle();

            if (tempResBundle != null) {
                result = tempResBundle.getString( key );
            } else {
                result = key;
            }
            
        } catch (MissingResourceException mre) {
            if (LOGGER.isLoggable(Level.WARNING)) LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getString", "Invalid Key", key);
            result = key;
        }
        return result;
    }
   
	/**
	 * Formats the text with one argument through ResourceBundleHelper. Any exception, including
	 * one for a missing key, is logged and yields the key.
	 */
	public static String getString(String key, String arg) {
		String result = null;
		try {

		    ResourceBundle tempResBundle = getResourceBundle();
		    ResourceBundleHelper messageBundleHelper = new ResourceBundleHelper( tempResBundle );
		    
		    if (messageBundleHelper != null) {
		        result = messageBundleHelper.getString( key, arg);
		    }
		    
		} catch (Exception mre) {
		    if (LOGGER.isLoggable(Level.WARNING)) LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getString", "Invalid Key", key);
		    result = key;
		}
		return result;
	}
   
	/**
	 * Same as the one-argument form, but with two arguments.
	 */
	public static String getString(String key, String arg1, String arg2) {
	    String result = null;
	    try {

	        ResourceBundle tempResBundle = getResourceBundle();
	        ResourceBundleHelper messageBundleHelper = new ResourceBundleHelper( tempResBundle );
	           
	        result = messageBundleHelper.getString( key, arg1, arg2 );
	       
	    } catch (Exception mre) {
	        if (LOGGER.isLoggable(Level.WARNING)) LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getString", "Invalid Key", key);
	        result = key;
	    }
	    return result;
	}
	
	
    /**
     * Keeps the bundle after the first successful load. A failed load leaves the field null, so
     * loading is tried again on the next call.
     */
    private static ResourceBundle getResourceBundle()
    {
        if ( resourceBundle == null )
        {
            try 
            {
                resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
            }
            catch (MissingResourceException e)
            {
                if (LOGGER.isLoggable(Level.WARNING)) LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getResourceBundle","Unable to load bundle", BUNDLE_NAME);
                resourceBundle = null;
            }
        }
        return resourceBundle;
    }


}
