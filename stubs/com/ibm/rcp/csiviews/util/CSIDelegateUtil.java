// Stand-in for the client's registry of delegates: one in-memory store per database URL, plus shared properties.
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IFreeBusyDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.rcp.csiviews.host.Store;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CSIDelegateUtil {

	private static final Map STORES = Collections.synchronizedMap(new HashMap());
	private static final Map PROPERTIES = Collections.synchronizedMap(new HashMap());

	// a null store removes the URL
	public static void register(String dbUrl, Store store) {
		if (store == null)
			STORES.remove(dbUrl);
		else
			STORES.put(dbUrl, store);
	}

	// forgets every store and property
	public static void clear() {
		STORES.clear();
		PROPERTIES.clear();
	}

	private static Store store(String dbUrl) {
		return (Store) STORES.get(dbUrl);
	}

	public static IDocumentStoreKey getDocumentStoreKey(String dbUrl) {
		return store(dbUrl);
	}

	public static IContentDelegate getContentDelegate(String dbUrl) {
		return store(dbUrl);
	}

	public static IDesignDelegate getDesignDelegate(String dbUrl) {
		return store(dbUrl);
	}

	public static IRuntimeDelegate getRuntimeDelegate(String dbUrl) {
		return store(dbUrl);
	}

	public static IFreeBusyDelegate getFreeBusyDelegate(String dbUrl) {
		return store(dbUrl);
	}

	// null when the URL is unknown or the folder is not one of its store
	public static IRuntimeFolder referenceFolderAndStore(IFolderKey folder, String dbUrl) {
		Store store = store(dbUrl);
		return store == null ? null : store.reference(folder);
	}

	public static IRuntimeFolder unreferenceFolderAndStore(IFolderKey folder, String dbUrl) {
		Store store = store(dbUrl);
		return store == null ? null : store.unreference(folder);
	}

	public static boolean hasProperty(String name) {
		return PROPERTIES.containsKey(name);
	}

	public static Object getProperty(String name) {
		return PROPERTIES.get(name);
	}

	public static void setProperty(String name, Object value) {
		PROPERTIES.put(name, value);
	}
}
