/*
 * Starts an OSGi framework with the dispatcher service already registered, installs the plug-in
 * bundle by reference from the directory in the first argument, and runs the job named in the
 * second. Job classes are tried in a fixed order and the first that returns true ends the chain.
 * The framework is stopped in every case, including when a job throws.
 */
package com.ibm.common.services.notes.example;

import com.ibm.common.services.notes.Activator;
import com.ibm.workplace.notes.ipc.IDispatcherService;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Does the host client's part: starts the OSGi framework, registers the dispatcher service,
 * installs and starts the plug-in bundle from the build output, then runs the job named on the
 * command line.
 */
public class HostExample {

	public static Framework startPlugin(File bundleDir, IDispatcherService dispatcher) throws Exception {
		Map config = new HashMap();
		// Each run gets a fresh temporary storage directory, cleaned on first init.
		config.put("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString());
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		// Boot delegation of every package, together with the app parent classloader, lets the
		// bundle load classes from the application classpath.
		config.put("org.osgi.framework.bootdelegation", "*");
		config.put("osgi.parentClassloader", "app");
		// The first FrameworkFactory found is used; if there is none, next() throws
		// NoSuchElementException.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		// Registered before the bundle starts, so the service already exists when the bundle
		// starts.
		framework.getBundleContext().registerService(IDispatcherService.class.getName(), dispatcher, null);
		// The reference: prefix installs the directory in place.
		Bundle bundle = framework.getBundleContext().installBundle("reference:" + bundleDir.toURI());
		bundle.start();
		return framework;
	}

	public static void main(String[] args) throws Exception {
		String job = args.length > 1 ? args[1] : "start";
		// the client's user interface thread owns the display
		Display.getDefault();
		Framework framework = startPlugin(new File(args[0]), BrowseJobs.dispatcher());
		try {
			if (job.equals("start")) {
				System.out.println("dispatcher service: " + Activator.getDefault().getDispatcherService());
				System.out.println("help icon: " + Activator.getDefault().getImageRegistry().getDescriptor(Activator.HELP_ICON));
			} else if (!BrowseJobs.run(job) && !CalendarJobs.run(job) && !OfflineJobs.run(job)
					&& !ContactJobs.run(job) && !ActionJobs.run(job)) {
				System.out.println("unknown job: " + job);
			}
		} finally {
			framework.stop();
			// Waits up to 10000 ms; the result is ignored.
			framework.waitForStop(10000);
		}
	}
}
