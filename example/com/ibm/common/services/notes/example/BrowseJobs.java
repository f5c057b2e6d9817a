/*
 * Opens one of the plug-in's browse dialogs for a job name and plays the user through a display
 * timer. The timer callback finds the visible dialog shell and walks its whole control tree. It
 * then presses the browse button, stores the shown path, view list and OK state in the static
 * fields, and either presses OK or closes the shell. run schedules this driver before calling
 * open(), so it is already pending when the dialog appears. The dispatcher built here is the
 * service the host registers before the plug-in bundle starts.
 */
package com.ibm.common.services.notes.example;

import com.ibm.common.services.notes.NotesApplicationBrowseDialog;
import com.ibm.common.services.notes.NotesInternalMessages;
import com.ibm.common.services.notes.NotesTeamroomBrowseDialog;
import com.ibm.rcp.csiviews.dialogbox.IBrowseDialog;
import com.ibm.rcp.csiviews.dialogbox.MessageIcon;
import com.ibm.rcp.csiviews.host.DispatcherService;

import java.util.Arrays;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Opens the plug-in's browse dialogs as the client does. Nobody clicks under Xvfb, so a small
 * driver plays the user: it presses the browse button, reads what the dialog shows, then OKs.
 */
public class BrowseJobs {

	// what the driver saw in the dialog after pressing browse
	public static String path;
	/**
	 * path, views and okEnabled are reset on each pressBrowseThen call, so null values mean the
	 * driver did not get as far as reading the dialog.
	 */
	public static String[] views;
	public static boolean okEnabled;

	/** The database that the client's own "open application" picker returns. */
	public static DispatcherService dispatcher() {
		// The dispatcher holds one database reference, an id, and six views, two of which are
		// added with true as the last argument.
		DispatcherService dispatcher = new DispatcherService("Mail01/Acme!!apps/projects.nsf", "85257A3F0051B2C4");
		dispatcher.addView("Meetings", "Meetings", "5F1E0C2A9B7D4E30852579A1004C3B21", true);
		dispatcher.addView("All Documents", "", "1C0D9E8F7A6B5C4D852579A1004C3B22", false);
		dispatcher.addView("People", "PeopleDisplay", "2D3E4F5A6B7C8D9E852579A1004C3B23", false);
		dispatcher.addView("Calendar", "Calendar", "3E4F5A6B7C8D9E0F852579A1004C3B24", true);
		dispatcher.addView("My Contacts", "MyContacts", "4F5A6B7C8D9E0F1A852579A1004C3B25", false);
		dispatcher.addView("By Category", "ByCategory", "5A6B7C8D9E0F1A2B852579A1004C3B26", false);
		return dispatcher;
	}

	public static boolean run(String job) throws Exception {
		IBrowseDialog dialog;
		// browse-application and browse-contacts share the application dialog; contacts differs
		// only by the frameset protocol set below.
		if (job.equals("browse-application") || job.equals("browse-contacts")) {
			dialog = new NotesApplicationBrowseDialog();
		} else if (job.equals("browse-teamroom")) {
			dialog = new NotesTeamroomBrowseDialog();
		} else {
			return false;
		}
		if (job.equals("browse-contacts")) dialog.setProtocalFrameset("notescontacts");
		pressBrowseThen(true);
		System.out.println("open() returned: " + dialog.open());
		return true;
	}

	public static void pressBrowseThen(final boolean ok) {
		// Defaults to a single press of the browse button.
		pressBrowseThen(ok, 1);
	}

	/**
	 * Schedules the user's part on the display: once the dialog is up, press its browse button
	 * (presses times), note the path and views it then shows, and press OK if ok and OK is
	 * enabled; otherwise close the dialog (cancel).
	 */
	public static void pressBrowseThen(final boolean ok, final int presses) {
		// The shared results are cleared first, so a caller can tell this run's values from a
		// previous run's.
		path = null;
		views = null;
		okEnabled = false;
		final Display display = Display.getDefault();
		// The first check runs after 100 ms; if no dialog is visible yet, the callback reschedules
		// itself at the same interval, with no limit on retries.
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell shell = null;
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					// When several dialog shells are visible, the last one in getShells order is
					// used.
					if (shells[i].getData() instanceof Dialog && shells[i].isVisible()) shell = shells[i];
				}
				if (shell == null) {
					display.timerExec(100, this);
					return;
				}
				try {
					System.out.println("title: " + shell.getText());
					// all flattens the widget tree, so controls inside nested composites are
					// searched too.
					Control[] controls = all(shell);
					Text text = null;
					Combo combo = null;
					Button browse = null;
					Button okButton = null;
					for (int i = 0; i < controls.length; i++) {
						Control c = controls[i];
						if (c instanceof Label && ((Label) c).getText().length() > 0) System.out.println("label: " + ((Label) c).getText());
						if (c instanceof MessageIcon) System.out.println("help: " + c.getToolTipText().replace('\n', ' '));
						if (c instanceof Text) text = (Text) c;
						if (c instanceof Combo) combo = (Combo) c;
						// OK is matched by its label text and browse by either localized browse
						// label, so a label that matches neither leaves the variable null.
						if (c instanceof Button && ((Button) c).getText().equals(IDialogConstants.OK_LABEL)) okButton = (Button) c;
						if (c instanceof Button && (((Button) c).getText().equals(NotesInternalMessages.getString("str.notesbrowsedialog.selectapp.application"))
								|| ((Button) c).getText().equals(NotesInternalMessages.getString("str.notesbrowsedialog.selectapp.teamroom")))) browse = (Button) c;
					}
					// browse, text, combo and okButton are used without null checks; a dialog
					// lacking one throws NullPointerException, and the finally block still closes
					// the shell.
					System.out.println("press: " + browse.getText());
					// MouseDown is sent rather than Selection, presses times in a row, each with a
					// fresh empty Event.
					for (int n = 0; n < presses; n++) browse.notifyListeners(SWT.MouseDown, new Event());
					path = text.getText();
					views = combo.getItems();
					okEnabled = okButton.getEnabled();
					System.out.println("path: " + path);
					System.out.println("views: " + Arrays.asList(views) + ", selected: " + combo.getText());
					System.out.println("OK enabled: " + okEnabled);
					// OK is pressed only when requested and enabled; otherwise the finally block
					// closes the shell, which acts as cancel.
					if (ok && okEnabled) { System.out.println("press: OK"); okButton.notifyListeners(SWT.Selection, new Event()); }
				} finally {
					// The OK press may already have disposed the shell, hence the check before
					// closing.
					if (!shell.isDisposed()) shell.close();
				}
			}
		});
	}

	/**
	 * Returns controls in pre-order: each child comes before its own descendants.
	 */
	private static Control[] all(Composite parent) {
		java.util.List list = new java.util.ArrayList();
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			list.add(children[i]);
			if (children[i] instanceof Composite) list.addAll(Arrays.asList(all((Composite) children[i])));
		}
		return (Control[]) list.toArray(new Control[list.size()]);
	}
}
