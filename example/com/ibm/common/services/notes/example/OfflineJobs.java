/*
 * Builds a session holding an empty offline database and a team database with four calendar
 * entries. It then asks the offline calendar delegate for the team calendar's documents within a
 * one-month range. Each returned copy prints with its form, subject, times and ApptUNID, and with
 * the parent that its $REF names. The data source names the team store and its calendar view,
 * using the server and database names the session was built with. A null result from the delegate
 * is reported as zero copies.
 */
package com.ibm.common.services.notes.example;

import com.ibm.common.services.notes.calendar.NotesCalendarInternalContentDelegate;
import com.ibm.common.services.notes.calendar.NotesCalendarOfflineContentDelegate;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.rcp.csiviews.host.RuntimeFolder;
import com.ibm.rcp.csiviews.host.Store;
import com.ibm.rcp.csiviews.providers.DataSource;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class OfflineJobs {

	public static final String SERVER		= "Hub/Example";
	public static final String TEAM_DB		= "team.nsf";
	public static final String OFFLINE_DB	= "offline.nsf";

	public static boolean run(String job) throws Exception {
		if (!job.equals("offline")) {
			return false;
		}
		Session session = buildSession();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Three entries fall within this month; the fourth is dated a year earlier.
		FindByKeyProfile profile = new FindByKeyProfile(format.parse("2026-03-01"), format.parse("2026-03-31"), 0);
		Database offline = session.getDatabase(null, OFFLINE_DB);

		// The delegate receives the offline database, a user name, an empty string, the range, the
		// team source and an internal calendar delegate.
		List copies = new NotesCalendarOfflineContentDelegate().getDocuments(offline, "user", "", profile, buildDataSource(), new NotesCalendarInternalContentDelegate());
		System.out.println("offline copies of " + SERVER + "!!" + TEAM_DB + " for 2026-03-01 - 2026-03-31: " + (copies == null ? 0 : copies.size()));
		// When copies is null the iterator is null and the loop ends at once.
		for (Iterator it = (copies == null) ? null : copies.iterator(); it != null && it.hasNext();) {
			Document copy = (Document) it.next();
			String ref = copy.getItemValueString("$REF");
			// An empty $REF means no parent; otherwise the parent is looked up by UNID in the
			// offline database, and a null result prints an empty $REF.
			Document parent = ref.equals("") ? null : offline.getDocumentByUNID(ref);
			System.out.println(copy.getItemValueString("Form") + " \"" + copy.getItemValueString("Subject") + "\" "
					+ copy.getItemValue("StartDateTime") + " - " + copy.getItemValue("EndDateTime")
					+ "\n  ApptUNID=" + copy.getItemValue("ApptUNID")
					+ "\n  $REF=" + (parent == null ? "" : ref + " (copy of \"" + parent.getItemValueString("Subject") + "\", childCount " + parent.getItemValueInteger("childCount") + ")"));
		}
		return true;
	}

	/** A session with an empty offline database and a contributing database whose calendar view is keyed by StartDateTime. */
	public static Session buildSession() throws NotesException {
		Session session = new Session();
		session.addDatabase(null, OFFLINE_DB);
		Database team = session.addDatabase(SERVER, TEAM_DB);
		// The calendar view is keyed by StartDateTime, the item that every entry sets.
		team.addView("calendar", "StartDateTime");

		Document review = addEntry(team, "Appointment", "Team review", "2026-03-10 10:00:00", "2026-03-10 11:00:00");
		// The review's ApptUNID is its own UNID; the notice below shares that ApptUNID and points
		// $REF at the review.
		review.replaceItemValue("ApptUNID", review.getUniversalID());
		Document accepted = addEntry(team, "Notice", "Accepted: Team review", "2026-03-10 10:00:00", "2026-03-10 11:00:00");
		accepted.replaceItemValue("ApptUNID", review.getUniversalID());
		accepted.replaceItemValue("$REF", review.getUniversalID());
		// The event has a start date without a time and no end, which takes the null-end branch of
		// addEntry.
		Document visit = addEntry(team, "Event", "Site visit", "2026-03-12", null);
		visit.replaceItemValue("Location", "Plant 2");
		// This entry lies outside the queried month.
		Document old = addEntry(team, "Appointment", "Last year's review", "2025-03-10 10:00:00", "2025-03-10 11:00:00");
		old.replaceItemValue("ApptUNID", old.getUniversalID());
		return session;
	}

	/** The contributed calendar as the client's data source: its store and its calendar view. */
	public static DataSource buildDataSource() {
		DataSource source = new DataSource("Team calendar");
		// The store uses the same server and database names the team database was added under.
		source.setDocstoreKey(new Store(SERVER, TEAM_DB));
		source.setRuntimeFolder(new RuntimeFolder("calendar", null));
		return source;
	}

	/** An entry with a form, a subject and its start (and end, when not null) as "yyyy-MM-dd[ HH:mm:ss]". */
	public static Document addEntry(Database db, String form, String subject, String start, String end) throws NotesException {
		Session session = db.getParent();
		Document entry = db.createDocument();
		entry.replaceItemValue("Form", form);
		entry.replaceItemValue("Subject", subject);
		// Every entry gets the same From value.
		entry.replaceItemValue("From", "Ann Lee/Example");
		entry.replaceItemValue("StartDateTime", session.createDateTime(start));
		if (end != null) {
			entry.replaceItemValue("EndDateTime", session.createDateTime(end));
		}
		return entry;
	}
}
