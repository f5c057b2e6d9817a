/*
 * Checks how the calendar contribution delegate maps entries from a contributing store into the
 * primary calendar design, using CalendarJobs fixtures. calendarSource builds a data source for a
 * layout, contributionStore registers a store holding the given entries, and list reads them back.
 * Each fixture entry is start date, duration in minutes, end date, subject and user data. The
 * tests cover the date-range filter, per-layout entry limits and the merge setting, which switches
 * the result between a plain summary list and a pair of summaries and merge map. They also cover
 * free/busy lookups.
 */
package com.ibm.common.services.notes.calendar;

import static com.ibm.common.services.notes.example.CalendarJobs.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.common.services.notes.NotesInternalMessages;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.CalendarLayout;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.FreeBusyRequestProfile;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.host.RuntimeFolder;
import com.ibm.rcp.csiviews.host.Store;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CalendarContributionTest {

	@BeforeEach
	void reset() {
		CSIDelegateUtil.clear();
		// With "1", list returns the plain list; null and "0" both give the merged pair, as the
		// merge test shows.
		mergeEntries("1");
	}

	/**
	 * Reads by attribute rather than by position. The index of the first primary column whose
	 * other attributes contain attr selects the summary column, and null comes back when no column
	 * carries it.
	 */
	private static String value(DocumentSummary summary, String attr) {
		List columns = primaryDesign().getColumns();
		for (int i = 0; i < columns.size(); i++)
			if (((FolderDesignColumn) columns.get(i)).getOtherAttributes().contains(attr))
				return summary.getColumn(i).getColumnValue();
		return null;
	}

	private static List subjects(List summaries) {
		List subjects = new ArrayList();
		for (int i = 0; i < summaries.size(); i++)
			subjects.add(value((DocumentSummary) summaries.get(i), "AGGREGATEDSUBJECT$"));
		return subjects;
	}

	/**
	 * Builds count identical entries that differ only in subject "Entry i" and user data "Ui";
	 * only their number matters to the limit test.
	 */
	private static String[][] entries(int count) {
		String[][] entries = new String[count][];
		for (int i = 0; i < count; i++)
			entries[i] = new String[] { "03/06/2007 09:00 AM", "5", "03/06/2007 09:05 AM", "Entry " + i, "U" + i };
		return entries;
	}

	@Test
	void entriesInRangeAreMappedIntoThePrimaryColumnsWithoutOfflineCopies() throws Exception {
		DataSource source = calendarSource("oneweek");
		// The third entry's user data equals the source's key, which marks it an offline copy of
		// this source. The second falls outside the week. Neither is listed.
		Store store = contributionStore(source, new String[][] {
				{ "03/07/2007 01:30 PM", "90", "03/07/2007 03:00 PM", "Design review", "B2" },
				{ "03/20/2007 10:00 AM", "30", "03/20/2007 10:30 AM", "Outside the week", "C3" },
				{ "03/08/2007 11:00 AM", "60", "03/08/2007 12:00 PM", "Offline copy", source.getKey() } });

		List list = list(source);

		assertEquals(List.of("Design review"), subjects(list));
		DocumentSummary s = (DocumentSummary) list.get(0);
		DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
		assertEquals("03/07/2007 01:30 PM", value(s, "STARTDATE$"));
		assertEquals("90", value(s, "DURATION$"));
		// no event type in the contribution: an appointment
		assertEquals("9", value(s, "EVENTTYPE$"));
		// no start time in the contribution: taken from the start date
		assertEquals(time.format(date("03/07/2007 01:30 PM")), value(s, "STARTTIME$"));
		// a date and time column shown as time text
		assertEquals(time.format(date("03/07/2007 03:00 PM")), value(s, "ENDTIME$"));
		assertEquals("Design review", value(s, "AGGREGATEDSUBJECT2$"));
		assertEquals("B2", value(s, "USERDATA$"));
		assertEquals(CALENDAR_URL, s.getDBUrl());
		RuntimeFolder folder = (RuntimeFolder) source.getRuntimeFolder();
		assertEquals(FolderStyle.CALENDAR, folder.getStyle());
		assertEquals(CalendarLayout.ONE_WEEK, folder.getLayout());
		assertSame(store, source.getDocstoreKey());
	}

	@Test
	void moreEntriesThanTheLayoutAllowsAreRejectedExceptInTheWeeklyPlanner() throws Exception {
		// Limits traced: one week accepts 100 and rejects 101, one month accepts 300 and rejects
		// 301, and the weekly planner still accepts 101.
		DataSource week = calendarSource("oneweek");
		contributionStore(week, entries(100));
		assertEquals(100, list(week).size());

		contributionStore(week, entries(101));
		ServiceException e = assertThrows(ServiceException.class, () -> list(week));
		// The rejection carries the numberexceedslimit message as its text.
		assertEquals(NotesInternalMessages.getString("warn.notescalendarinternalcontentdelegate.numberexceedslimit"), e.getMessage());

		DataSource planner = calendarSource("weeklyplanner");
		contributionStore(planner, entries(101));
		assertEquals(101, list(planner).size());

		DataSource month = calendarSource("onemonth");
		contributionStore(month, entries(301));
		assertThrows(ServiceException.class, () -> list(month));
		contributionStore(month, entries(300));
		assertEquals(300, list(month).size());
	}

	@Test
	void mergingOnReturnsSummariesAndMergeMapOffThePlainList() throws Exception {
		String[][] entries = { { "03/06/2007 09:00 AM", "60", "03/06/2007 10:00 AM", "Staff meeting", "A1" } };
		DataSource source = calendarSource("oneweek");
		contributionStore(source, entries);
		assertEquals(List.of("Staff meeting"), subjects(list(source)));

		for (String setting : new String[] { null, "0" }) {
			// Both null and "0" turn the result into a pair: the summaries first, then a map keyed
			// by each entry's user data.
			mergeEntries(setting);
			List result = list(source);
			assertEquals(2, result.size(), String.valueOf(setting));
			assertEquals(List.of("Staff meeting"), subjects((List) result.get(0)));
			// keyed by the user data of the mapped entry
			assertEquals(Set.of("A1"), ((Map) result.get(1)).keySet());
		}
	}

	@Test
	void freeBusyReturnsTheUsersBusyTimesAndAddsALocalUserFirst() throws Exception {
		Store store = busyStore();
		// Of the first user's two busy times, only the one on 03/06 is listed; the one on 03/12 is
		// not.
		store.addBusyTime("Jane Roe/Acme", date("03/06/2007 02:00 PM"), entry(new String[] { "03/06/2007 02:00 PM", "120", "03/06/2007 04:00 PM", "Jane busy", "" }));
		store.addBusyTime("Jane Roe/Acme", date("03/12/2007 09:00 AM"), entry(new String[] { "03/12/2007 09:00 AM", "60", "03/12/2007 10:00 AM", "Jane later", "" }));
		store.addBusyTime("John Doe/Acme", date("03/09/2007 10:00 AM"), entry(new String[] { "03/09/2007 10:00 AM", "30", "03/09/2007 10:30 AM", "John busy", "" }));

		// The flag to busySource marks a local user. With false the store's local free/busy users
		// stay empty; with true the user is added there.
		List remote = list(busySource("Jane Roe/Acme", false));
		assertEquals(List.of("Jane busy"), subjects(remote));
		assertEquals("120", value((DocumentSummary) remote.get(0), "DURATION$"));
		assertEquals(List.of(), store.getLocalFreeBusyUsers());

		assertEquals(List.of("John busy"), subjects(list(busySource("John Doe/Acme", true))));
		assertEquals(List.of("John Doe/Acme"), store.getLocalFreeBusyUsers());
	}

	@Test
	void freeBusyWithoutAccessBecomesNoOneHasAccess() throws Exception {
		// the local free/busy time refuses the user, so nobody requested may be read (1006)
		CSIDelegateUtil.register(BUSY_URL, new Store("", "busytime.nsf") {
			// Only add-remove requests are refused, so adding the local user fails while plain
			// lookups still reach the base store.
			public List sendFreeBusyRequest(IDocumentStoreKey s, IFolderKey f, FreeBusyRequestProfile p) throws ServiceException {
				if (p.isAddRemoveUser())
					throw new ServiceException("the user cannot be added");
				return super.sendFreeBusyRequest(s, f, p);
			}
		});

		ServiceException e = assertThrows(ServiceException.class, () -> list(busySource("John Doe/Acme", true)));
		assertEquals(NotesInternalMessages.getString("warn.notescalendarinternalcontentdelegate.returnfromgfreebusynooneaccess"), e.getMessage());
	}
}
