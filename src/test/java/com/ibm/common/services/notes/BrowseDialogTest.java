/*
 * Drives the browse dialogs against a plug-in started with a chosen dispatcher. BrowseJobs scripts
 * the dialog's buttons and records the path label, the offered views and whether OK was enabled.
 * Each test checks the URL that open() returns and the recorded state. open() returns null on
 * cancel or when no fitting view was found. The tests cover the default calendar mode, contacts
 * mode set by setProtocalFrameset("notescontacts"), and the teamroom dialog.
 */
package com.ibm.common.services.notes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.common.services.notes.example.BrowseJobs;
import com.ibm.common.services.notes.example.HostExample;
import com.ibm.rcp.csiviews.host.DispatcherService;
import com.ibm.workplace.notes.ipc.IDispatcherService;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

class BrowseDialogTest {

	private Framework framework;

	// Activator caches the dispatcher for the plug-in's life, so each test starts its own.
	private void start(IDispatcherService dispatcher) throws Exception {
		Display.getDefault();
		framework = HostExample.startPlugin(new File("target/classes"), dispatcher);
	}

	@AfterEach
	void stop() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
	}

	@Test
	void applicationModeReturnsTheFirstCalendarViewInSortedOrder() throws Exception {
		start(BrowseJobs.dispatcher());
		// The flag chooses whether the dialog closes with OK (true) or cancel (false), as the
		// cancel test shows.
		BrowseJobs.pressBrowseThen(true);
		String url = new NotesApplicationBrowseDialog().open();
		assertEquals("apps/projects.nsf", BrowseJobs.path);
		// The views are sorted by title with the view name in parentheses. The returned URL
		// belongs to the first of them, so reordering the fixture's views changes the expected
		// URL.
		assertArrayEquals(new String[] { "Calendar (Calendar)", "Meetings (Meetings)" }, BrowseJobs.views);
		assertEquals("notes:///85257A3F0051B2C4/3E4F5A6B7C8D9E0F852579A1004C3B24", url);
	}

	@Test
	void contactsModeOffersOnlyTheContactViews() throws Exception {
		start(BrowseJobs.dispatcher());
		NotesApplicationBrowseDialog dialog = new NotesApplicationBrowseDialog();
		dialog.setProtocalFrameset("notescontacts");
		BrowseJobs.pressBrowseThen(true);
		String url = dialog.open();
		assertArrayEquals(new String[] { "My Contacts (MyContacts)", "People (PeopleDisplay)" }, BrowseJobs.views);
		assertEquals("notes:///85257A3F0051B2C4/4F5A6B7C8D9E0F1A852579A1004C3B25", url);
	}

	@Test
	void databaseWithoutFittingViewsLeavesOkDisabledAndThePathAtItsDefault() throws Exception {
		DispatcherService dispatcher = new DispatcherService("srv!!apps/plain.nsf", "77AA");
		dispatcher.addView("All Documents", "AllDocs", "0001", false);
		start(dispatcher);
		// no calendar view: the reply has the database and no view
		BrowseJobs.pressBrowseThen(true);
		// With no fitting view, open() returns null and the path label keeps its prompt instead of
		// the database path.
		assertNull(new NotesApplicationBrowseDialog().open());
		assertFalse(BrowseJobs.okEnabled);
		assertEquals("Select an application that has a calendar", BrowseJobs.path);
		assertEquals(0, BrowseJobs.views.length);
		// contacts mode: the reply has the view, but it is no contacts view
		NotesApplicationBrowseDialog contacts = new NotesApplicationBrowseDialog();
		contacts.setProtocalFrameset("notescontacts");
		BrowseJobs.pressBrowseThen(true);
		assertNull(contacts.open());
		assertFalse(BrowseJobs.okEnabled);
		assertEquals("Select an application that has contacts", BrowseJobs.path);
	}

	// the second browse's picker returns no database: the first one's view is not kept
	@Test
	void aSecondBrowseWithoutADatabaseLeavesOkDisabled() throws Exception {
		final DispatcherService first = BrowseJobs.dispatcher();
		final int[] calls = { 0 };
		// The first request is answered from the fixture, and every later one from a
		// DispatcherService built with null path and id. That stands for a picker that returns no
		// database.
		start(new IDispatcherService() {
			public void sendMessage(String request, byte[][] reply) {
				(calls[0]++ == 0 ? first : new DispatcherService(null, null)).sendMessage(request, reply);
			}
		});
		// The count asks for two browse presses before the dialog is closed.
		BrowseJobs.pressBrowseThen(true, 2);
		assertNull(new NotesApplicationBrowseDialog().open());
		assertFalse(BrowseJobs.okEnabled);
		assertEquals("Select an application that has a calendar", BrowseJobs.path);
		assertEquals(0, BrowseJobs.views.length);
	}

	@Test
	void cancelAfterPickingAViewReturnsNull() throws Exception {
		start(BrowseJobs.dispatcher());
		BrowseJobs.pressBrowseThen(false);
		assertNull(new NotesTeamroomBrowseDialog().open());
		// Cancel discards the choice even though OK was enabled and the path was shown.
		assertTrue(BrowseJobs.okEnabled);
		assertEquals("apps/projects.nsf", BrowseJobs.path);
	}
}
