// Stand-in for the client's database API: a document, an ordered list of named items.
package lotus.domino;

import java.util.Date;
import java.util.Vector;

public class Document {

	private Database database;
	private String unid;
	private Vector items = new Vector();
	private DateTime lastModified;

	Document(Database database, String unid) {
		this.database = database;
		this.unid = unid;
		this.lastModified = new DateTime(new Date(), true);
	}

	public void setLastModified(DateTime lastModified) {
		this.lastModified = lastModified;
	}

	public String getUniversalID() {
		return unid;
	}

	public String getURL() {
		return "notes://" + database.server + "/" + database.name + "/" + unid;
	}

	public DateTime getLastModified() {
		return lastModified;
	}

	public Vector getItems() {
		return new Vector(items);
	}

	// Item names match without regard to case.
	public Item getFirstItem(String name) {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);
			if (item.name.equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	public boolean hasItem(String name) {
		return getFirstItem(name) != null;
	}

	public Vector getItemValue(String name) {
		Item item = getFirstItem(name);
		return (item == null) ? new Vector() : new Vector(item.values);
	}

	public String getItemValueString(String name) {
		Vector values = getItemValue(name);
		return (!values.isEmpty() && values.firstElement() instanceof String) ? (String) values.firstElement() : "";
	}

	public int getItemValueInteger(String name) {
		Vector values = getItemValue(name);
		return (!values.isEmpty() && values.firstElement() instanceof Number) ? ((Number) values.firstElement()).intValue() : 0;
	}

	public Vector getItemValueDateTimeArray(String name) {
		Vector dates = new Vector();
		Vector values = getItemValue(name);
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) instanceof DateTime) {
				dates.add(values.get(i));
			}
		}
		return dates;
	}

	// A null value makes an item without values; a Vector holds the values; anything else is one value.
	public Item replaceItemValue(String name, Object value) throws NotesException {
		if (name == null || name.length() == 0) {
			throw new NotesException("An item needs a name");
		}
		Vector values = new Vector();
		if (value instanceof Vector) {
			values.addAll((Vector) value);
		} else if (value != null) {
			values.add(value);
		}
		return putItem(new Item(name, values));
	}

	public Item copyItem(Item item) {
		return putItem(item.copy());
	}

	public void copyAllItems(Document destination, boolean replace) {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);
			if (replace || !destination.hasItem(item.name)) {
				destination.putItem(item.copy());
			}
		}
	}

	/**
	 * toAll is ignored here and the reply gets only a $REF item; in Domino, toAll picks all
	 * recipients or the sender alone for a reply mail memo.
	 */
	public Document createReplyMessage(boolean toAll) {
		Document reply = database.createDocument();
		Vector ref = new Vector();
		ref.add(unid);
		reply.putItem(new Item("$REF", ref));
		return reply;
	}

	public String getParentDocumentUNID() {
		return getItemValueString("$REF");
	}

	/**
	 * Does nothing here, so the object stays usable; Domino's recycle frees the backing object,
	 * which must not be used afterwards.
	 */
	public void recycle() {
	}

	// Takes the place of the item of the same name, or goes last when there is none.
	Item putItem(Item item) {
		for (int i = 0; i < items.size(); i++) {
			if (((Item) items.get(i)).name.equalsIgnoreCase(item.name)) {
				items.set(i, item);
				return item;
			}
		}
		items.add(item);
		return item;
	}
}
