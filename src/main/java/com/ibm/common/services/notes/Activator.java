package com.ibm.common.services.notes;

import com.ibm.workplace.notes.ipc.IDispatcherService;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin
{

	/**
	 * The plug-in;  Id for this plugin
	 */
	public static final String PLUGIN_ID = "com.ibm.common.services.notes";
	
	/**
	 * The plug-in;  Resource bundle for this plugin; externalized strings
	 */
	public static final String RESOURCE_BUNDLE = "com.ibm.common.services.notes.notes";
	
    public static final String HELP_ICON  = PLUGIN_ID + ".Helpicon"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	// members
	private IDispatcherService _dispatcherService;
    private BundleContext _context;
    private ImageRegistry imageRegistry;

	// the dispatcher service may not be registered yet at start-up, so wait this long before retrying
	private static final long SERVICE_WAIT_TIMEOUT = 20000;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}
 
	/**
	 * The context is stored before the shared instance is published, so getDispatcherService never
	 * sees a null context through getDefault().
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		_context = context;
		plugin = this;
	}

	/**
	 * The shared instance is cleared before super.stop, so getDefault() returns null during and
	 * after shutdown.
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

    /**
     * The first service found is cached for the plugin's lifetime. If none is registered, the
     * calling thread sleeps 20 s while holding the lock, then retries once. If it is still
     * missing, null is returned and the next call waits again. An interrupt ends the wait early
     * and the retry still runs.
     */
    public IDispatcherService getDispatcherService() {
       synchronized(this) {
          if (_dispatcherService == null) {
              ServiceReference serviceRef = _context.getServiceReference(IDispatcherService.class.getName());
              if(serviceRef == null){               
                  try {
                        Thread.sleep(SERVICE_WAIT_TIMEOUT);
                } catch (InterruptedException ie){
                      // keep the interrupt for the caller; the retry still runs
                      Thread.currentThread().interrupt();
                }
               serviceRef = _context.getServiceReference(IDispatcherService.class.getName()); // retry
              } 
              if(serviceRef != null) {
                _dispatcherService = (IDispatcherService)_context.getService(serviceRef);
             }            
          }
       }  
        
       return _dispatcherService;
    }
    
    /**
     * Built once on first call. The mirrored choice is read only then, so later bundle changes are
     * not picked up. This registry holds only HELP_ICON.
     */
    public ImageRegistry getImageRegistry() {
        if (imageRegistry == null) {
            imageRegistry = new ImageRegistry();

            //the resource bundle value is 0 for the regular image; any other value selects the mirrored image
            String useLR = NotesInternalMessages.getString( "str.servicesnotesplugin.helpicon.0forregular.1formirrored" );
            // A null value or "0" selects the regular icon; anything else selects the mirrored
            // one. A missing key comes back from NotesInternalMessages as the key text itself,
            // which also selects mirrored.
            boolean useMirroredImage = (( useLR!=null ) && ( !useLR.equals("0")) );
            ImageDescriptor descriptor;
            
            if (useMirroredImage){
                descriptor = Activator.getImageDescriptor("icons/help_rtl.png");
            }else{
                descriptor = Activator.getImageDescriptor("icons/help_16x16.png");
            }
            imageRegistry.put(HELP_ICON, descriptor);
        }
        return imageRegistry;
    }
    
    /**
     * The path is relative to this plugin's root, for example "icons/help_16x16.png".
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
        
    }
    

	/**
	 * Get the name of the resource bundle for this plugin
	 * 
	 * @return The name of the resource bundle
	 */
	public static String getResourceBundleName() {
		return RESOURCE_BUNDLE;
	}
	
}
