/*
 * Lists a contributed calendar for the fixed week FROM to UNTIL through the internal calendar
 * delegate, and prints each returned summary by the primary calendar's columns. The calendar job
 * unsets the merge setting and registers a store whose calendar folder holds entries in the
 * contribution's narrower column set. The freebusy job sets the merge setting, registers a
 * free/busy store at the perspective URL and lists busy time for two users. Entries are always
 * built against contributionDesign, while list gives the delegate primaryDesign, and print reads
 * every summary by primaryDesign's column positions. Each job clears the delegate registry first.
 */
package com.ibm.common.services.notes.example;

import com.ibm.common.services.notes.calendar.NotesCalendarInternalContentDelegate;
import com.ibm.csi.types.DataType;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.FolderStyle;
import com.ibm.rcp.csiviews.host.RuntimeFolder;
import com.ibm.rcp.csiviews.host.Store;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * A contributed calendar listed for a week of the primary calendar: its entries, or a user's busy
 * times, mapped into the primary calendar's columns.
 */
public class CalendarJobs {

	public static final String CALENDAR_URL = "notes://teamsrv/team/calendar.nsf";
	public static final String PERSPECTIVE = "com.ibm.notes.calendar";
	/**
	 * Built at class load from the perspective id and the frameset URL; busyStore registers its
	 * store under this exact string.
	 */
	public static final String BUSY_URL = AppUtil.buildPerspectiveURL(PERSPECTIVE, "notes:///0000000000000E00/CalendarFS?OpenFrameset");
	public static final String FROM = "03/05/2007 12:00 AM";
	public static final String UNTIL = "03/11/2007 11:59 PM";

	public static boolean run(String job) throws Exception {
		if (job.equals("calendar")) {
			CSIDelegateUtil.clear();
			// unset: the entries are merged
			mergeEntries(null);
			DataSource source = calendarSource("oneweek");
			// Rows are start, duration, end, subject and user data; the third row starts after
			// UNTIL, and the last carries the source's own key as its user data.
			contributionStore(source, new String[][] {
					{ "03/06/2007 09:00 AM", "60", "03/06/2007 10:00 AM", "Staff meeting", "A1" },
					{ "03/07/2007 01:30 PM", "90", "03/07/2007 03:00 PM", "Design review", "B2" },
					{ "03/20/2007 10:00 AM", "30", "03/20/2007 10:30 AM", "Next month's review", "C3" },
					{ "03/08/2007 11:00 AM", "60", "03/08/2007 12:00 PM", "Offline copy of a lunch", source.getKey() } });
			System.out.println(source.getSourceName() + " (" + source.getOutlineLayout() + ") from " + FROM + " until " + UNTIL + ":");
			print(list(source));
			return true;
		}
		if (job.equals("freebusy")) {
			CSIDelegateUtil.clear();
			mergeEntries("1");
			Store store = busyStore();
			// The second busy entry lies after UNTIL, so it falls outside the listed week.
			store.addBusyTime("Jane Roe/Acme", date("03/06/2007 02:00 PM"), entry(new String[] { "03/06/2007 02:00 PM", "120", "03/06/2007 04:00 PM", "Busy", "" }));
			store.addBusyTime("Jane Roe/Acme", date("03/12/2007 09:00 AM"), entry(new String[] { "03/12/2007 09:00 AM", "60", "03/12/2007 10:00 AM", "Busy", "" }));
			store.addBusyTime("John Doe/Acme", date("03/09/2007 10:00 AM"), entry(new String[] { "03/09/2007 10:00 AM", "30", "03/09/2007 10:30 AM", "Busy", "" }));
			System.out.println("busy time of Jane Roe/Acme (server):");
			// The two sources differ only in whether the id carries Localdb=true; the store's
			// local free/busy users are printed at the end.
			print(list(busySource("Jane Roe/Acme", false)));
			System.out.println("busy time of John Doe/Acme (local database):");
			print(list(busySource("John Doe/Acme", true)));
			System.out.println("local free/busy users: " + store.getLocalFreeBusyUsers());
			return true;
		}
		return false;
	}

	// the columns of the client's own calendar view, which every contribution is mapped into
	public static FolderDesign primaryDesign() {
		// Column attributes and data types alternate in one array; design pairs them up, so the
		// array's length must be even.
		return design(new Object[] { "STARTDATE$", DataType.DATETIME, "DURATION$", DataType.NUMBER, "EVENTTYPE$", DataType.NUMBER,
				"STARTTIME$", DataType.TEXT, "ENDTIME$", DataType.TEXT, "DASH$", DataType.TEXT, "AGGREGATEDSUBJECT$", DataType.TEXT,
				"AGGREGATEDSUBJECT2$", DataType.TEXT, "USERDATA$", DataType.TEXT });
	}

	// the contributed calendar's view: no start time, no event type, one subject
	public static FolderDesign contributionDesign() {
		// ENDTIME$ here is DATETIME while the primary design's ENDTIME$ is TEXT, and this design
		// has no STARTTIME$, EVENTTYPE$, DASH$ or second subject column.
		return design(new Object[] { "STARTDATE$", DataType.DATETIME, "DURATION$", DataType.NUMBER, "ENDTIME$", DataType.DATETIME,
				"AGGREGATEDSUBJECT$", DataType.TEXT, "USERDATA$", DataType.TEXT });
	}

	public static DataSource calendarSource(String layout) {
		DataSource source = new DataSource("Team calendar");
		source.setUniqueId(CALENDAR_URL);
		source.setFolderStyle(FolderStyle.CALENDAR);
		source.setOutlineLayout(layout);
		return source;
	}

	// the contributed calendar's database at the source's URL, its calendar folder holding the entries
	// { start date, duration, end date, subject, user data }
	public static Store contributionStore(DataSource source, String[][] entries) throws ParseException {
		Store store = new Store("teamsrv", "team/calendar.nsf");
		// Each entry is added with its parsed start date as the first argument; the store is then
		// registered under the source's unique id and the folder is attached to the source.
		RuntimeFolder folder = store.addFolder("($Calendar)", contributionDesign());
		for (int i = 0; i < entries.length; i++)
			folder.addSummary(date(entries[i][0]), entry(entries[i]));
		CSIDelegateUtil.register(source.getUniqueId(), store);
		source.setRuntimeFolder(folder);
		return store;
	}

	// the free/busy service of the calendar perspective
	public static Store busyStore() {
		Store store = new Store("", "busytime.nsf");
		store.setFreeBusyDesign(contributionDesign());
		CSIDelegateUtil.register(BUSY_URL, store);
		return store;
	}

	// a free/busy contribution: a user's calendar, without a runtime folder
	public static DataSource busySource(String user, boolean localDb) {
		DataSource source = new DataSource(user);
		source.setUniqueId("perspective:" + PERSPECTIVE + "&username=" + user + (localDb ? "&Localdb=true" : "") + "url:notes://mailsrv/mail/user.nsf");
		return source;
	}

	// a summary in the contribution's columns
	public static DocumentSummary entry(String[] values) {
		DocumentSummary summary = new DocumentSummary();
		List types = contributionDesign().getColumns();
		for (int i = 0; i < values.length; i++)
			summary.getColumns().add(new DocumentSummaryColumn(i, ((FolderDesignColumn) types.get(i)).getDisplayDataType(), values[i], new Vector(Arrays.asList(values[i]))));
		return summary;
	}

	// what the client does to show the contribution for the week FROM - UNTIL
	public static List list(DataSource source) throws Exception {
		NotesCalendarInternalContentDelegate delegate = new NotesCalendarInternalContentDelegate();
		delegate.setFolderDesign(primaryDesign());
		// Every call uses the same range, FROM to UNTIL, parsed with date, so both jobs list the
		// same week.
		return delegate.getDocuments(source, new FindByKeyProfile(date(FROM), date(UNTIL), 0));
	}

	// null unsets the setting
	public static void mergeEntries(String value) {
		// null removes the key outright rather than storing any value.
		if (value == null)
			new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").remove("$MergeEntries");
		else
			new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").put("$MergeEntries", value);
	}

	public static Date date(String text) throws ParseException {
		// A new formatter is built per call; the 12-hour hh with aa reads 12:00 AM as midnight and
		// 11:59 PM as the last minute of the day.
		return new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.US).parse(text);
	}

	private static FolderDesign design(Object[] columns) {
		List list = new ArrayList();
		for (int i = 0; i < columns.length; i += 2) {
			String attr = (String) columns[i];
			// The display name is the attribute minus its last character, so STARTDATE$ becomes
			// STARTDATE; the full attribute is both the alias and the sole other attribute.
			list.add(new FolderDesignColumn(attr.substring(0, attr.length() - 1), attr, (DataType) columns[i + 1], Arrays.asList(attr)));
		}
		return new FolderDesign(list);
	}

	private static void print(List result) {
		List summaries = result;
		// A two-element result whose second element is a Map is read as the summaries plus the
		// merge keys; anything else is treated as a plain summary list.
		if (result.size() == 2 && result.get(1) instanceof Map) {
			summaries = (List) result.get(0);
			System.out.println("merge keys: " + ((Map) result.get(1)).keySet());
		}
		List columns = primaryDesign().getColumns();
		for (Iterator it = summaries.iterator(); it.hasNext();) {
			DocumentSummary summary = (DocumentSummary) it.next();
			StringBuilder line = new StringBuilder(" ");
			for (int i = 0; i < columns.size(); i++) {
				// Each column is labelled by its first other attribute, which design always sets,
				// and its value is read from summary column i, so a summary with fewer columns
				// than the primary design fails here.
				String attr = (String) ((FolderDesignColumn) columns.get(i)).getOtherAttributes().get(0);
				line.append(' ').append(attr).append('=').append(summary.getColumn(i).getColumnValue());
			}
			System.out.println(line);
		}
	}
}
