/*
 * Exercises the calendar actions against ActionJobs fixtures. NotesActionDelegate.getOutlineAction
 * builds menu actions for an outline entry. CreateNewEntry executes the new-entry action on the
 * application store, and AddCalendarAction executes the overlay action on a frameset store. Each
 * test first clears CSIDelegateUtil's properties and registrations and turns the team calendar
 * setting back on, since both change the results. Actions that finish later are awaited by
 * spinning the display for up to ten seconds until the store records an execution. executedOnly
 * then demands exactly one recorded execution with the given key and returns its parameters.
 */
package com.ibm.common.services.notes.calendar;

import static com.ibm.common.services.notes.example.ActionJobs.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ibm.common.services.notes.NotesInternalMessages;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.UserAction;
import com.ibm.rcp.csiactions.actionhandler.CSIActionProxy;
import com.ibm.rcp.csiviews.host.ApplicationType;
import com.ibm.rcp.csiviews.host.ParameterizedAction;
import com.ibm.rcp.csiviews.host.RuntimeFolder;
import com.ibm.rcp.csiviews.host.RuntimeOutline;
import com.ibm.rcp.csiviews.host.Store;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CalendarActionsTest {

	private final Display display = Display.getDefault();

	@BeforeEach
	void reset() {
		CSIDelegateUtil.clear();
		setTeamCalendar(true);
	}

	private static Action[] outlineActions(OutlineEntry entry) {
		// The actions are built for the application type of APP_URL. An empty array and null mean
		// different things, as the setting test shows.
		return new NotesActionDelegate().getOutlineAction(new ApplicationType(APP_URL), entry);
	}

	private static Map executedOnly(Store store, String key) {
		List executed = store.getExecutedActions();
		assertEquals(1, executed.size(), executed.toString());
		assertEquals(key, ((ParameterizedAction) executed.get(0)).getActionKey());
		return ((ParameterizedAction) executed.get(0)).getParameters();
	}

	@Test
	void visiblePopupActionsBecomeProxiesHiddenAndNonPopupOnesDoNot() {
		RuntimeFolder folder = teamFolder();
		// The UserAction flag marks a popup action, and the addAction flag hides it. Only a1 and
		// a4 are both popup and not hidden, so two proxies come back in folder order.
		folder.addAction(new UserAction("a1", "key.open", "Open", true), false);
		folder.addAction(new UserAction("a2", "key.remove", "Remove", true), true);
		folder.addAction(new UserAction("a3", "key.print", "Print", false), false);
		folder.addAction(new UserAction("a4", "key.share", "Share", true), false);
		Action[] actions = outlineActions(entry(teamCalendar(folder, true), true));
		assertEquals(2, actions.length);
		assertTrue(actions[0] instanceof CSIActionProxy);
		assertEquals("Open", actions[0].getText());
		assertEquals("a1", actions[0].getId());
		assertEquals("Share", actions[1].getText());
		assertEquals("a4", actions[1].getId());
	}

	@Test
	void noVisibleActionGivesNewEntryWhichExecutesWithTheStoreKey() {
		Store app = appStore();
		RuntimeFolder folder = teamFolder();
		// The only popup action is hidden, so the delegate falls back to a single CreateNewEntry.
		folder.addAction(new UserAction("a2", "key.remove", "Remove", true), true);
		Action[] actions = outlineActions(entry(teamCalendar(folder, true), true));
		assertEquals(1, actions.length);
		assertTrue(actions[0] instanceof CreateNewEntry);
		assertEquals("New Entry", actions[0].getText());

		actions[0].run();
		assertTrue(spin(display, () -> !app.getExecutedActions().isEmpty(), 10000));
		// The parameters hold nothing but the calendar's store key under docStoreKey.
		assertEquals(Map.of("docStoreKey", "teamsrv!!team/calendar.nsf"), executedOnly(app, NEW_ENTRY_ACTION));
	}

	@Test
	void settingOffGivesNoActionsAndUncheckedOrSourcelessEntryGivesNull() {
		RuntimeFolder folder = teamFolder();
		folder.addAction(new UserAction("a1", "key.open", "Open", true), false);
		setTeamCalendar(false);
		// With the setting off the result is an empty array, whereas an unchecked entry or one
		// without a source gives null.
		assertEquals(0, outlineActions(entry(teamCalendar(folder, true), true)).length);

		setTeamCalendar(true);
		assertNull(outlineActions(entry(teamCalendar(folder, true), false)));
		assertNull(outlineActions(entry(null, true)));
	}

	@Test
	void withoutStoreKeyTheMessageIsShownAndTheActionStillExecutes() {
		Store app = appStore();
		OutlineEntry entry = entry(teamCalendar(teamFolder(), false), true);
		final List<String> closed = new ArrayList<>();
		// runs inside the dialog's own event loop: closes the message as soon as it shows
		Runnable closer = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible()) {
						closed.add(shell.getText());
						display.asyncExec(shell::close);
					}
				}
				// The closer reschedules itself every 50 ms until it has seen a visible shell.
				// timerExec(-1) in the finally block cancels it if none ever appears.
				if (closed.isEmpty())
					display.timerExec(50, this);
			}
		};
		display.timerExec(50, closer);
		try {
			new CreateNewEntry("New Entry", new ApplicationType(APP_URL), entry).run();
			spin(display, () -> !app.getExecutedActions().isEmpty(), 10000);
		} finally {
			display.timerExec(-1, closer);
		}
		// Exactly one shell was closed, the message titled with the browse dialog's action title,
		// and the action still executed with empty parameters.
		assertEquals(List.of(NotesInternalMessages.getString("str.notesbrowsedialog.action.title")), closed);
		assertEquals(Map.of(), executedOnly(app, NEW_ENTRY_ACTION));
	}

	@Test
	void addCalendarExecutesTheOverlayActionThroughTheStoredOpenOutline() throws Exception {
		Store frameset = framesetStore();
		// Storing an open outline under OUTLINE_PROPERTY lets AddCalendarAction execute through it
		// directly.
		CSIDelegateUtil.setProperty(OUTLINE_PROPERTY, frameset.openOutline(frameset, null));
		new AddCalendarAction().runWithEvent(event("url=notes://teamsrv/team/calendar.nsf", "acctype=notes"));
		// an open outline is used at once, on the calling thread
		assertEquals(Map.of("accType", "notes", "url", "notes://teamsrv/team/calendar.nsf"), executedOnly(frameset, OVERLAY_ACTION));
	}

	@Test
	void addCalendarOpensAnOutlineWhenTheStoredOneIsAbsentOrClosed() throws Exception {
		Store frameset = framesetStore();
		// The event data are name=value pairs whose order does not matter: here acctype comes
		// first, in the previous test url does.
		new AddCalendarAction().runWithEvent(event("acctype=ical", "url=http://cal.example.org/feed.ics?user=jdoe"));
		assertTrue(spin(display, () -> !frameset.getExecutedActions().isEmpty(), 10000));
		assertEquals(Map.of("accType", "ical", "url", "http://cal.example.org/feed.ics?user=jdoe"), executedOnly(frameset, OVERLAY_ACTION));

		RuntimeOutline closed = (RuntimeOutline) frameset.openOutline(frameset, null);
		closed.close();
		CSIDelegateUtil.setProperty(OUTLINE_PROPERTY, closed);
		new AddCalendarAction().runWithEvent(event("url=notes://teamsrv/team/calendar.nsf", "acctype=notes"));
		// the store refuses a closed outline, so a second execution means a new one was opened
		assertTrue(spin(display, () -> frameset.getExecutedActions().size() == 2, 10000));
		assertEquals(Map.of("accType", "notes", "url", "notes://teamsrv/team/calendar.nsf"),
				((ParameterizedAction) frameset.getExecutedActions().get(1)).getParameters());
	}

	@Test
	void addCalendarWithUrlOrAccTypeMissingDoesNothing() throws Exception {
		Store frameset = framesetStore();
		CSIDelegateUtil.setProperty(OUTLINE_PROPERTY, frameset.openOutline(frameset, null));
		// Each event lacks either url or acctype, so nothing is executed even though an open
		// outline is stored.
		new AddCalendarAction().runWithEvent(event("url=notes://teamsrv/team/calendar.nsf"));
		new AddCalendarAction().runWithEvent(event("acctype=notes"));
		assertEquals(List.of(), frameset.getExecutedActions());
	}
}
