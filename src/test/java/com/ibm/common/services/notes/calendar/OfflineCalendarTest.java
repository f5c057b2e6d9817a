/*
 * Tests NotesCalendarOfflineContentDelegate.getDocuments, which copies the team calendar's entries
 * within a date range into the offline database. OfflineJobs supplies a session, a team database
 * on SERVER and a local offline database. Each copy records the source entry's universal ID in
 * OfflineKey and the data source key in SourceName and $UserData. Replies are placed under a
 * single copy of their parent, tasks are skipped and other forms become all-day appointments. A
 * missing contributing database or missing dates give null. Each test first removes the
 * SaveOfflineToCalendarView setting, so the value one test puts does not reach the others.
 */
package com.ibm.common.services.notes.calendar;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.common.services.notes.example.OfflineJobs;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.rcp.csiviews.host.Store;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Session;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OfflineCalendarTest {

	/**
	 * Tests compare copies' fields with this key, so buildDataSource has to yield the same key on
	 * every call.
	 */
	private static final String KEY = OfflineJobs.buildDataSource().getKey();

	private Session session;
	private Database team;
	private Database offline;

	@BeforeEach
	void setUp() throws Exception {
		new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").remove("SaveOfflineToCalendarView");
		session = OfflineJobs.buildSession();
		team = session.getDatabase(OfflineJobs.SERVER, OfflineJobs.TEAM_DB);
		offline = session.getDatabase(null, OfflineJobs.OFFLINE_DB);
	}

	private List takeOffline(DataSource source, Object from, Object until) {
		// Copies through a FindByKeyProfile spanning from to until; with both dates null,
		// getDocuments returns null.
		return new NotesCalendarOfflineContentDelegate().getDocuments(offline, "user", "", new FindByKeyProfile(from, until, 0), source, new NotesCalendarInternalContentDelegate());
	}

	private List takeMarchOffline() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return takeOffline(OfflineJobs.buildDataSource(), format.parse("2026-03-01"), format.parse("2026-03-31"));
	}

	/**
	 * Matches a copy to its source by OfflineKey against the entry's universal ID, and returns
	 * null when no copy was made.
	 */
	private static Document copyOf(List copies, Document entry) {
		for (Iterator it = copies.iterator(); it.hasNext();) {
			Document copy = (Document) it.next();
			if (copy.getItemValueString("OfflineKey").equals(entry.getUniversalID()))
				return copy;
		}
		return null;
	}

	private Document find(String subject) {
		// Reads the calendar view over a date range from the epoch to Long.MAX_VALUE / 2 and
		// returns the first document with exactly this subject.
		DocumentCollection all = team.getView("calendar").getAllDocumentsByKey(session.createDateRange(new Date(0), new Date(Long.MAX_VALUE / 2)), true);
		for (Document d = all.getFirstDocument(); d != null; d = all.getNextDocument(d))
			if (d.getItemValueString("Subject").equals(subject))
				return d;
		return null;
	}

	@Test
	void copiesOnlyTheEntriesInRangeIntoTheOfflineDatabase() throws Exception {
		List copies = takeMarchOffline();

		Set keys = new HashSet();
		for (Iterator it = copies.iterator(); it.hasNext();) {
			Document copy = (Document) it.next();
			keys.add(copy.getItemValueString("OfflineKey"));
			// Each returned copy is stored in the offline database: a lookup by its universal ID
			// yields the same object.
			assertSame(copy, offline.getDocumentByUNID(copy.getUniversalID()));
			assertEquals(KEY, copy.getItemValueString("SourceName"));
			assertEquals(KEY, copy.getItemValueString("$UserData"));
			assertEquals(Arrays.asList("D", "S", "A"), copy.getItemValue("ExcludeFromView"));
			assertFalse(copy.getItemValue("Updated").isEmpty());
		}
		// The copies are of the two appointments and the acceptance reply, one each.
		assertEquals(new HashSet(Arrays.asList(find("Team review").getUniversalID(), find("Accepted: Team review").getUniversalID(),
				find("Site visit").getUniversalID())), keys);
		// the parent before its reply is copied once
		assertEquals(3, copies.size());

		// a data source without a runtime folder reads the "calendar" view
		DataSource source = OfflineJobs.buildDataSource();
		source.setRuntimeFolder(null);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(3, takeOffline(source, format.parse("2026-03-01"), format.parse("2026-03-31")).size());
	}

	@Test
	void repliesAreCreatedUnderOneCopyOfTheirParent() throws Exception {
		Document review = find("Team review");
		// A reply points at its parent through ApptUNID and $REF, both set to the parent's
		// universal ID.
		Document declined = OfflineJobs.addEntry(team, "Notice", "Declined: Team review", "2026-03-11 09:00:00", null);
		declined.replaceItemValue("ApptUNID", review.getUniversalID());
		declined.replaceItemValue("$REF", review.getUniversalID());
		// a reply before its parent in the view: the parent, in range too, is still copied once
		Document tentative = OfflineJobs.addEntry(team, "Notice", "Tentative: Team review", "2026-03-09 09:00:00", null);
		tentative.replaceItemValue("ApptUNID", review.getUniversalID());
		tentative.replaceItemValue("$REF", review.getUniversalID());

		List copies = takeMarchOffline();
		// The three usual copies plus the two new replies make five; the parent is not copied
		// twice.
		assertEquals(5, copies.size());

		Document accepted = copyOf(copies, find("Accepted: Team review"));
		// A reply copy's $REF holds the universal ID of the parent's copy in the offline database,
		// not that of the original.
		Document parent = offline.getDocumentByUNID(accepted.getItemValueString("$REF"));
		assertEquals(review.getUniversalID(), parent.getItemValueString("OfflineKey"));
		assertTrue(copies.contains(parent));
		assertEquals(parent.getUniversalID(), copyOf(copies, declined).getItemValueString("$REF"));
		// childCount is 3: the accepted, declined and tentative replies.
		assertEquals(3, parent.getItemValueInteger("childCount"));
		assertEquals(parent.getItemValue("ApptUNID"), accepted.getItemValue("ApptUNID"));
	}

	@Test
	void anotherFormIsMappedAllDayFromFourToEightWithItsOwnApptUnid() throws Exception {
		Document visit = find("Site visit");

		Document copy = copyOf(takeMarchOffline(), visit);
		// An entry that is not a reply gets its universal ID, a colon and the data source key as
		// ApptUNID.
		assertEquals(visit.getUniversalID() + ":" + KEY, copy.getItemValueString("ApptUNID"));
		assertEquals("Appointment", copy.getItemValueString("Form"));
		assertEquals("2", copy.getItemValueString("AppointmentType"));
		assertEquals("Plant 2", copy.getItemValueString("Location"));
		// The all-day entry on 03/12 runs from 04:00 to 20:00 that day. EndDate keeps only the
		// day, and EndTime only the time on the epoch date.
		assertEquals("[2026-03-12 04:00:00]", copy.getItemValue("StartDateTime").toString());
		assertEquals("[2026-03-12 20:00:00]", copy.getItemValue("EndDateTime").toString());
		assertEquals("[2026-03-12]", copy.getItemValue("EndDate").toString());
		assertEquals("[1970-01-01 20:00:00]", copy.getItemValue("EndTime").toString());
		assertEquals(copy.getItemValue("StartDateTime"), copy.getItemValue("calendarDateTime"));

		// With the setting at 1, the form becomes OfflineAppointment and calendarDateTime is left
		// out.
		new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").putInt("SaveOfflineToCalendarView", 1);
		copy = copyOf(takeMarchOffline(), visit);
		assertEquals("OfflineAppointment", copy.getItemValueString("Form"));
		assertFalse(copy.hasItem("calendarDateTime"));
	}

	@Test
	void aTaskIsNotCopied() throws Exception {
		// A task in range adds no copy, and no empty copy is left among the results.
		OfflineJobs.addEntry(team, "Task", "File report", "2026-03-05", null);

		List copies = takeMarchOffline();

		assertEquals(3, copies.size());
		for (Iterator it = copies.iterator(); it.hasNext();)
			assertFalse(((Document) it.next()).getItems().isEmpty());
		assertNotNull(copyOf(copies, find("Site visit")));
	}

	// the first entry is a reply whose parent was deleted: it is copied on its own, and so are the rest
	@Test
	void aReplyWhoseParentIsGoneIsCopiedOnItsOwn() throws Exception {
		Document orphan = OfflineJobs.addEntry(team, "Notice", "Accepted: Lunch", "2026-03-02 12:00:00", null);
		orphan.replaceItemValue("ApptUNID", "0123456789ABCDEF0123456789ABCDEF");
		orphan.replaceItemValue("$REF", "0123456789ABCDEF0123456789ABCDEF");

		List copies = takeMarchOffline();

		assertEquals(4, copies.size());
		// The orphan's ApptUNID is the missing parent's ID with the key appended, the same pattern
		// a non-reply entry gets.
		assertEquals("0123456789ABCDEF0123456789ABCDEF:" + KEY, copyOf(copies, orphan).getItemValueString("ApptUNID"));
		assertNotNull(copyOf(copies, find("Site visit")));
	}

	@Test
	void noCopiesWithoutTheContributingDatabaseOrDates() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		DataSource unknown = OfflineJobs.buildDataSource();
		// A store for a database the session cannot find makes getDocuments return null, and so do
		// null dates.
		unknown.setDocstoreKey(new Store(OfflineJobs.SERVER, "gone.nsf"));

		assertNull(takeOffline(unknown, format.parse("2026-03-01"), format.parse("2026-03-31")));
		assertNull(takeOffline(OfflineJobs.buildDataSource(), null, null));
	}
}
