/*
 * Drives three calendar-action scenarios chosen by a job name, and each one first clears the
 * delegate registry so stores registered by an earlier job do not leak in. The team-actions and
 * new-entry jobs switch on the team-calendar setting and register the team database with its
 * calendar folder. They wrap that folder's data source in a checked outline entry and print the
 * actions the delegate offers for it. New-entry also registers the application store, runs the
 * first offered action and pumps the display until that store records an execution. Add-calendar
 * runs the add action twice, once with an outline already set and once with it unset, then waits
 * for two executions on the frameset store.
 */
package com.ibm.common.services.notes.example;

import com.ibm.common.services.notes.calendar.AddCalendarAction;
import com.ibm.common.services.notes.calendar.NotesActionDelegate;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.UserAction;
import com.ibm.rcp.csiviews.host.ApplicationType;
import com.ibm.rcp.csiviews.host.ParameterizedAction;
import com.ibm.rcp.csiviews.host.RuntimeFolder;
import com.ibm.rcp.csiviews.host.Store;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * The calendar navigator's actions: the popup actions of a team calendar, its "New Entry" action,
 * and adding a calendar from an event.
 */
public class ActionJobs {

	public static final String APP_URL = "notes://mailsrv/mail/jdoe.nsf";
	public static final String TEAM_URL = "notes://teamsrv/team/calendar.nsf";
	public static final String FRAMESET_URL = "notes:///0000000000000E00/CalendarFS?OpenFrameset";
	public static final String NEW_ENTRY_ACTION = "com.ibm.csi.notes.calendar.add.newentryaction";
	public static final String OVERLAY_ACTION = "com.ibm.csi.notes.calendar.overlay.add";
	public static final String OUTLINE_PROPERTY = "RuntimeOutlineFromCSINavigatorModel";

	/**
	 * Returns false for any job name it does not recognise, so the caller can try the next job
	 * class; each recognised job prints its result and returns true.
	 */
	public static boolean run(String job) throws Exception {
		Display display = Display.getDefault();
		// The comparison calls equals on job, so a null job throws NullPointerException here.
		if (job.equals("team-actions")) {
			CSIDelegateUtil.clear();
			setTeamCalendar(true);
			RuntimeFolder folder = teamFolder();
			folder.addAction(new UserAction("act1", "com.ibm.csi.notes.calendar.team.open", "Open Team Calendar", true), false);
			folder.addAction(new UserAction("act2", "com.ibm.csi.notes.calendar.team.remove", "Remove Team Calendar", true), true);
			folder.addAction(new UserAction("act3", "com.ibm.csi.notes.calendar.team.print", "Print", false), false);
			// The three user actions differ in their boolean arguments, and the printout shows
			// which of them come back as offered actions and with which action class.
			printActions(new NotesActionDelegate().getOutlineAction(new ApplicationType(APP_URL), entry(teamCalendar(folder, true), true)));
			return true;
		}
		if (job.equals("new-entry")) {
			CSIDelegateUtil.clear();
			setTeamCalendar(true);
			Store app = appStore();
			RuntimeFolder folder = teamFolder();
			folder.addAction(new UserAction("act2", "com.ibm.csi.notes.calendar.team.remove", "Remove Team Calendar", true), true);
			// actions[0] below assumes at least one action is offered; an empty array throws
			// ArrayIndexOutOfBoundsException.
			Action[] actions = new NotesActionDelegate().getOutlineAction(new ApplicationType(APP_URL), entry(teamCalendar(folder, true), true));
			printActions(actions);
			actions[0].run();
			// Display events keep being dispatched until the app store records an execution or
			// 5000 ms pass; spin's result is ignored, so after a timeout the list is printed as it
			// stands, possibly empty.
			spin(display, () -> !app.getExecutedActions().isEmpty(), 5000);
			printExecuted(app);
			return true;
		}
		if (job.equals("add-calendar")) {
			CSIDelegateUtil.clear();
			// The frameset store is registered at FRAMESET_URL before either action runs, and the
			// wait below counts the executions recorded on it.
			Store frameset = framesetStore();
			// the navigator has the frameset's outline open
			CSIDelegateUtil.setProperty(OUTLINE_PROPERTY, frameset.openOutline(frameset, null));
			// The event's data is a list of key=value strings naming the calendar's URL and its
			// account type.
			new AddCalendarAction().runWithEvent(event("url=notes://teamsrv/team/calendar.nsf", "acctype=notes"));
			// no outline yet: the action opens one in a job and hands the dialog to this thread
			CSIDelegateUtil.setProperty(OUTLINE_PROPERTY, null);
			new AddCalendarAction().runWithEvent(event("url=http://cal.example.org/feed.ics?user=jdoe", "acctype=ical"));
			// Two executions are expected, one per runWithEvent call; if fewer arrive within 5000
			// ms, whatever is there is printed.
			spin(display, () -> frameset.getExecutedActions().size() == 2, 5000);
			printExecuted(frameset);
			return true;
		}
		return false;
	}

	/**
	 * The flag is written to the desktopsets node of the managed-settings scope; both team jobs
	 * set it before they build any actions.
	 */
	public static void setTeamCalendar(boolean on) {
		new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").putBoolean("$TEAM_CALENDAR", on);
	}

	// the application's database, which offers the new-entry action
	public static Store appStore() {
		Store store = new Store("mailsrv", "mail/jdoe.nsf");
		store.addCustomAction(NEW_ENTRY_ACTION);
		CSIDelegateUtil.register(APP_URL, store);
		return store;
	}

	// the team calendar's database, registered at TEAM_URL, and its calendar folder
	public static RuntimeFolder teamFolder() {
		Store store = new Store("teamsrv", "team/calendar.nsf");
		CSIDelegateUtil.register(TEAM_URL, store);
		return store.addFolder("($Calendar)", null);
	}

	/**
	 * withStoreKey decides whether the source carries the document-store key looked up for
	 * TEAM_URL; both jobs call teamFolder first, so that lookup runs after the store is
	 * registered.
	 */
	public static DataSource teamCalendar(RuntimeFolder folder, boolean withStoreKey) {
		DataSource source = new DataSource("Team calendar");
		source.setUniqueId(TEAM_URL);
		if (withStoreKey)
			source.setDocstoreKey(CSIDelegateUtil.getDocumentStoreKey(TEAM_URL));
		source.setRuntimeFolder(folder);
		return source;
	}

	/**
	 * The data source is stored under the object attribute extDataSource, and checked is copied
	 * onto the entry.
	 */
	public static OutlineEntry entry(DataSource source, boolean checked) {
		OutlineEntry entry = new OutlineEntry();
		entry.setChecked(checked);
		entry.setObjectAttribute("extDataSource", source);
		return entry;
	}

	// the calendar frameset, which offers the overlay action
	public static Store framesetStore() {
		Store store = new Store("", "CalendarFS");
		store.addCustomAction(OVERLAY_ACTION);
		CSIDelegateUtil.register(FRAMESET_URL, store);
		return store;
	}

	/**
	 * Each string becomes one element of the event's data list, in argument order.
	 */
	public static Event event(String... data) {
		Event event = new Event();
		event.data = Arrays.asList(data);
		return event;
	}

	// runs the display's event loop until done or the time is up; true when done
	public static boolean spin(final Display display, BooleanSupplier done, long millis) {
		// end is an absolute deadline: with millis 5000 started at clock time t, the loop stops
		// once the clock reaches t+5000, even if done is still false.
		long end = System.currentTimeMillis() + millis;
		// A one-element array lets the anonymous tick read a flag that the finally block sets.
		final boolean[] stopped = { false };
		// a tick keeps waking the loop so that done and the time are checked
		Runnable tick = new Runnable() {
			public void run() {
				// The tick reschedules itself every 50 ms until stopped, so display.sleep() is
				// woken regularly and the loop condition gets re-checked.
				if (!stopped[0])
					display.timerExec(50, this);
			}
		};
		display.timerExec(50, tick);
		try {
			while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
				// readAndDispatch returns false when no event is queued; sleeping then avoids a
				// busy loop.
				if (!display.readAndDispatch())
					display.sleep();
			}
		} finally {
			stopped[0] = true;
			// A negative delay cancels the pending timer for this runnable, so no tick outlives
			// the call.
			display.timerExec(-1, tick);
		}
		// done is evaluated once more after the loop, so a condition met right at the deadline
		// still counts.
		return done.getAsBoolean();
	}

	private static void printActions(Action[] actions) {
		System.out.println("actions offered: " + actions.length);
		for (int i = 0; i < actions.length; i++)
			System.out.println("  " + actions[i].getText() + " (id " + actions[i].getId() + ", " + actions[i].getClass().getSimpleName() + ")");
	}

	private static void printExecuted(Store store) {
		System.out.println("actions executed in " + store + ":");
		for (Iterator it = store.getExecutedActions().iterator(); it.hasNext();) {
			// Each executed element is cast to ParameterizedAction; any other type throws
			// ClassCastException.
			ParameterizedAction action = (ParameterizedAction) it.next();
			System.out.println("  " + action.getActionKey() + " " + action.getParameters());
		}
	}
}
