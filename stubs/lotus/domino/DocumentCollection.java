// Stand-in for the client's database API: an ordered list of documents.
package lotus.domino;

import java.util.Vector;

/**
 * Holds documents in a list; recycle does nothing, unlike Domino, which frees the object's
 * back-end memory.
 */
public class DocumentCollection {

	private Vector documents;

	DocumentCollection(Vector documents) {
		this.documents = documents;
	}

	public int getCount() {
		return documents.size();
	}

	public Document getFirstDocument() {
		return documents.isEmpty() ? null : (Document) documents.firstElement();
	}

	public Document getNextDocument(Document document) {
		int i = documents.indexOf(document);
		return (i < 0 || i + 1 >= documents.size()) ? null : (Document) documents.get(i + 1);
	}

	public void recycle() {
	}
}
