// Stand-in host's opened outline (navigator) of a store.
package com.ibm.rcp.csiviews.host;

import com.ibm.csi.runtime.types.IRuntimeOutline;

public class RuntimeOutline implements IRuntimeOutline {

	private final Store _store;
	private final String _name;
	private boolean _closed;

	RuntimeOutline(Store store, String name) {
		_store = store;
		_name = name;
	}

	public Store getStore() {
		return _store;
	}

	public String getName() {
		return _name;
	}

	public boolean isClosed() {
		return _closed;
	}

	public void close() {
		_closed = true;
	}
}
