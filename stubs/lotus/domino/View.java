// Stand-in for the client's database API: a view of a database's documents, keyed by one date item.
package lotus.domino;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class View {

	private Database database;
	private String keyItem;

	View(Database database, String keyItem) {
		this.database = database;
		this.keyItem = keyItem;
	}

	// A range key matches the documents whose key date lies in it, ends included; exact changes nothing.
	public DocumentCollection getAllDocumentsByKey(DateRange range, boolean exact) {
		Date start = range.getStartDateTime().toJavaDate();
		Date end = range.getEndDateTime().toJavaDate();
		Vector found = new Vector();
		Vector keys = new Vector();

		for (Iterator it = database.documents.values().iterator(); it.hasNext();) {
			Document document = (Document) it.next();
			Vector values = document.getItemValueDateTimeArray(keyItem);
			if (values.isEmpty()) {
				continue;
			}
			Date key = ((DateTime) values.firstElement()).toJavaDate();
			if (key.before(start) || key.after(end)) {
				continue;
			}
			// insert in key order, after any equal keys
			int i = keys.size();
			while (i > 0 && ((Date) keys.get(i - 1)).after(key)) {
				i--;
			}
			keys.add(i, key);
			found.add(i, document);
		}
		return new DocumentCollection(found);
	}

	public void recycle() {
	}
}
