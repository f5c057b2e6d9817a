// Stand-in for the client's database API: an in-memory session holding databases by server and name.
package lotus.domino;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps databases in memory, keyed by server and name, with a null server treated as an empty one;
 * getDatabase throws unless addDatabase first stored that pair.
 */
public class Session {

	private Map databases = new HashMap();

	public Database addDatabase(String server, String name) {
		Database database = new Database(this, server, name);
		databases.put(key(server, name), database);
		return database;
	}

	public Database getDatabase(String server, String name) throws NotesException {
		Database database = (Database) databases.get(key(server, name));
		if (database == null) {
			throw new NotesException("Database " + name + " on server \"" + server + "\" does not exist");
		}
		return database;
	}

	public DateRange createDateRange(Date start, Date end) {
		return new DateRange(createDateTime(start), createDateTime(end));
	}

	public DateTime createDateTime(Date date) {
		return new DateTime(date, true);
	}

	// Reads the text DateTime.toString() writes: a date and time, or a date alone.
	public DateTime createDateTime(String text) throws NotesException {
		boolean hasTime = (text != null) && (text.length() > DateTime.DATE_FORMAT.length());
		SimpleDateFormat format = new SimpleDateFormat(hasTime ? DateTime.DATE_FORMAT + " " + DateTime.TIME_FORMAT : DateTime.DATE_FORMAT);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = (text == null) ? null : format.parse(text, position);
		if (date == null || position.getIndex() != text.length()) {
			throw new NotesException("Not a date: " + text);
		}
		return new DateTime(date, hasTime);
	}

	private static String key(String server, String name) {
		return ((server == null) ? "" : server) + "!!" + name;
	}
}
