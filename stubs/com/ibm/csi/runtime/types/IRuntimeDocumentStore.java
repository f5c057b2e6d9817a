// Stand-in for the client's opened document store.
package com.ibm.csi.runtime.types;

public interface IRuntimeDocumentStore {
}
