// Stand-in for the client's key of a document store (a database).
package com.ibm.csi.keys;

public interface IDocumentStoreKey {
	public String getUniqueId();
}
