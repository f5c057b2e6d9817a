// Stand-in for the client's document store that names its server and database.
package com.ibm.notes.runtimemap.types;

public interface INotesDocumentStore {
	public String getServerName();
	public String getDatabaseName();
}
