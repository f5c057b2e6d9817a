/*
 * Starts the plug-in from target/classes in an OSGi framework before each test, giving it a host
 * DispatcherService, and stops it afterwards, waiting up to ten seconds. Through
 * Activator.getDefault() the tests check three things: the started bundle exposes that same
 * dispatcher, and requests sent through it reach the host; the help icon is registered from the
 * icons folder; and NotesInternalMessages fills placeholders with its arguments and returns the
 * key itself when it has no entry.
 */
package com.ibm.common.services.notes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.common.services.notes.example.HostExample;
import com.ibm.rcp.csiviews.host.DispatcherService;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

class ActivatorTest {

	/**
	 * The dbid given here is the value the reply to a view request must contain, so the two
	 * strings change together.
	 */
	private DispatcherService dispatcher = new DispatcherService("srv!!apps/team.nsf", "4A2B");
	private Framework framework;

	@BeforeEach
	void start() throws Exception {
		// Makes sure an SWT display exists on the test thread before the plug-in starts.
		Display.getDefault();
		framework = HostExample.startPlugin(new File("target/classes"), dispatcher);
	}

	@AfterEach
	void stop() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
	}

	@Test
	void startedBundleAnswersThroughTheHostsDispatcher() {
		assertSame(dispatcher, Activator.getDefault().getDispatcherService());
		// reply is an out-parameter: sendMessage fills reply[0] with the reply bytes, which are
		// read back as text.
		byte[][] reply = new byte[2][];
		Activator.getDefault().getDispatcherService().sendMessage("<request><getdesignobj kind=\"view\"/></request>", reply);
		assertTrue(new String(reply[0]).contains("dbid=\"4A2B\""));
	}

	@Test
	void helpIconIsTheRegularOne() {
		ImageDescriptor descriptor = Activator.getDefault().getImageRegistry().getDescriptor(Activator.HELP_ICON);
		assertTrue(descriptor.toString().endsWith("/icons/help_16x16.png)"), descriptor.toString());
	}

	@Test
	void messagesFormatTheirArgumentsAndFallBackToTheKey() {
		assertEquals("Cannot open the database of Team.", NotesInternalMessages.getString("warn.notescalendarofflinecontentdelegate.cannotopendatabase", "Team"));
		assertEquals("Calendar Team returned 3 entries.", NotesInternalMessages.getString("info.notescalendarinternalcontentdelegate.returnfromnotes", "Team", "3"));
		assertEquals("no.such.key", NotesInternalMessages.getString("no.such.key", "x"));
		assertEquals("no.such.key", NotesInternalMessages.getString("no.such.key"));
	}
}
