// Stand-in for the client's database API: a named item of a document and its values.
package lotus.domino;

import java.util.Vector;

public class Item {

	String name;
	Vector values;
	boolean summary;

	Item(String name, Vector values) {
		this.name = name;
		this.values = new Vector(values);
	}

	Item copy() {
		Item item = new Item(name, values);
		item.summary = summary;
		return item;
	}

	public String getName() {
		return name;
	}

	public void setDateTimeValue(DateTime value) {
		values = new Vector();
		if (value != null) {
			values.add(value);
		}
	}

	public void setSummary(boolean summary) {
		this.summary = summary;
	}

	public Item copyItemToDocument(Document document) {
		return document.putItem(copy());
	}
}
