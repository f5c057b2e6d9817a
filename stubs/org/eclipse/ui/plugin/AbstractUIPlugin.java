// Stand-in for the workbench's UI plug-in base class, which runs only inside the whole client application.
package org.eclipse.ui.plugin;

import java.net.URL;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public abstract class AbstractUIPlugin extends Plugin {

	// the context of the last plug-in started, for when this class was not loaded by a bundle
	private static BundleContext s_context;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		s_context = context;
	}

	public void stop(BundleContext context) throws Exception {
		if (s_context == context) s_context = null;
		super.stop(context);
	}

	public static ImageDescriptor imageDescriptorFromPlugin(String pluginId, String path) {
		if (pluginId == null || path == null) return null;
		BundleContext context = s_context;
		Bundle own = FrameworkUtil.getBundle(AbstractUIPlugin.class);
		if (own != null && own.getBundleContext() != null) context = own.getBundleContext();
		if (context == null) return null;
		Bundle[] bundles = context.getBundles();
		for (int i = 0; i < bundles.length; i++) {
			Bundle bundle = bundles[i];
			if (pluginId.equals(bundle.getSymbolicName())
					&& (bundle.getState() & (Bundle.STARTING | Bundle.ACTIVE)) != 0) {
				URL url = bundle.getEntry(path);
				return (url == null) ? null : ImageDescriptor.createFromURL(url);
			}
		}
		return null;
	}
}
