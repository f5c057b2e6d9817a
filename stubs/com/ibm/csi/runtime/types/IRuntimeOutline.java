// Stand-in for the client's opened outline (navigator) of a document store.
package com.ibm.csi.runtime.types;

public interface IRuntimeOutline {
	public boolean isClosed();
}
