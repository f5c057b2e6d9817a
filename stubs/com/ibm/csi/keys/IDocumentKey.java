// Stand-in for the client's key of a document.
package com.ibm.csi.keys;

public interface IDocumentKey {
	public String getUniqueId();
}
