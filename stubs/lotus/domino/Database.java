// Stand-in for the client's database API: an in-memory database of documents and views.
package lotus.domino;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Database {

	private Session session;
	String server;
	String name;
	Map documents = new LinkedHashMap();
	private Map views = new HashMap();

	Database(Session session, String server, String name) {
		this.session = session;
		this.server = (server == null) ? "" : server;
		this.name = name;
	}

	public View addView(String viewName, String keyItem) {
		View view = new View(this, keyItem);
		views.put(viewName, view);
		return view;
	}

	public Session getParent() {
		return session;
	}

	public Document createDocument() {
		Document document = new Document(this, UUID.randomUUID().toString().replace("-", "").toUpperCase());
		// Stored at once, unlike Domino, where a new document is not in the database until its
		// save method is called.
		documents.put(document.getUniversalID(), document);
		return document;
	}

	public Document getDocumentByUNID(String unid) throws NotesException {
		Document document = (Document) documents.get(unid);
		if (document == null) {
			throw new NotesException("Invalid universal id: " + unid);
		}
		return document;
	}

	public View getView(String viewName) {
		return (View) views.get(viewName);
	}
}
