package com.ibm.common.services.notes.calendar;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.providers.CheckedControl;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.NavDialogBoxAction;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Handles an event whose data list carries "url=..." and "acctype=..." strings, and opens the
 * add-calendar dialog for them through the calendar frameset's outline.
 */
public class AddCalendarAction extends Action {

	private String _url;
	private String _accType;
	private static final String RUNTIMEOUTLINE = "RuntimeOutlineFromCSINavigatorModel";
	private static String CLAZZ_NAME = CheckedControl.class.getName();
	private static Logger _logger = Logger.getLogger(
			CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews");
	/**
	 * Creates an action with no label or image.
	 */
	public AddCalendarAction() {
	}

	/**
	 * Creates an action with the given label but no image.
	 * 
	 * @param text
	 *            the string used as the text for the action, or <code>null</code>
	 *            if there is no text
	 */
	public AddCalendarAction(String text) {
		super(text);
	}

	/**
	 * Creates an action with the given label and image.
	 * 
	 * @param text
	 *            the string used as the text for the action, or <code>null</code>
	 *            if there is no text
	 * @param image
	 *            the action's image, or <code>null</code> if there is no image
	 */
	public AddCalendarAction(String text, ImageDescriptor image) {
		super(text, image);
	}

	/**
	 * Creates an action with the given label and style.
	 * 
	 * @param text
	 *            the string used as the text for the action, or <code>null</code>
	 *            if there is no text
	 * @param style
	 *            one of <code>AS_PUSH_BUTTON</code>, <code>AS_CHECK_BOX</code>,
	 *            or <code>AS_RADIO_BUTTON</code>
	 */
	public AddCalendarAction(String text, int style) {
		super(text, style);
	}

	public void invokeSubscribe() {
		NavDialogBoxAction navDialogBoxAction = NavDialogBoxAction.getNavDialogBoxAction();
		//Runtime delegate that will be used for executing outline action
		final IRuntimeDelegate runtimeDelegate = 
				CSIDelegateUtil.getRuntimeDelegate("notes:///0000000000000E00/CalendarFS?OpenFrameset");

		IRuntimeOutline tempRuntimeOutline = null;
		String actionKey = "com.ibm.csi.notes.calendar.overlay.add";
		IParameterizedAction finalAction = null;
		// If the custom action cannot be fetched, the error is only logged and the dialog is still
		// invoked with a null action.
		try {
			finalAction = CSIDelegateUtil.getDesignDelegate("notes:///0000000000000E00/CalendarFS?OpenFrameset")
					.getCustomAction(actionKey);

		} catch (ServiceException e1) {
			_logger.logp(Level.WARNING,"AddCalendarAction",
					"invokeSubscribe","Error occured while getting custom action: "+e1);

		}	
		
		// The outline is read from a shared property; a value that is not an IRuntimeOutline fails
		// the cast here.
		if (CSIDelegateUtil.hasProperty(RUNTIMEOUTLINE)) {
			Object property = CSIDelegateUtil.getProperty(RUNTIMEOUTLINE);
			if (property != null) {
				tempRuntimeOutline = (IRuntimeOutline) property;
			}
		}

		// With no usable outline, opening one runs in a Job off the caller's thread, and the
		// dialog is then posted back to the display thread, since SWT widgets may only be used
		// there.
		if (tempRuntimeOutline == null || tempRuntimeOutline.isClosed()) {
			_logger.log(Level.FINE, "invokeAddCalendarDialogJob");
			final IRuntimeOutline finalRuntimeOutline = tempRuntimeOutline; 
			final IParameterizedAction finalAction1 = finalAction;
			final String url = _url;
			final String accType = _accType;
			Job job = new Job("invokeAddCalendarDialogJob") {
				protected IStatus run(IProgressMonitor monitor) {
					try {
						IRuntimeOutline ro = finalRuntimeOutline; 
						if (ro == null){
							_logger.log(Level.FINE, "ro is null");
						} else{
							if (_logger.isLoggable(Level.FINE))
								_logger.log(Level.FINE, "ro.isClosed()="+ro.isClosed());
						}
						// Rechecked inside the job, so an outline that is missing or closed is
						// reopened from the document store key.
						if (ro == null || ro.isClosed()) {

							IDocumentStoreKey ds = CSIDelegateUtil.getDocumentStoreKey("notes:///0000000000000E00/CalendarFS?OpenFrameset");
							ro = runtimeDelegate.openOutline((IRuntimeDocumentStore) ds, null);
						}
						final IRuntimeOutline finalRuntimeOutline1 = ro;
						IWorkbench workBench = PlatformUI.getWorkbench();
						Display display = workBench.getDisplay();
						display.asyncExec(new Runnable() {
							public void run() {

								// the values of the event that scheduled the job, even if a later
								// runWithEvent has changed the fields since
								navDialogBoxAction.invokeDialogBox(runtimeDelegate, finalRuntimeOutline1, finalAction1, accType, new String[]{url}, "notescalendarfs");

							}
						});
					} catch (ServiceException e) {
						_logger.logp(Level.WARNING,"AddCalendarAction",
								"invokeSubscribe","Error occured during invokeAddCalendarDialogJob operation: "+e);
					}
					// Failures are only logged, so the job always reports OK and no dialog
					// appears.
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		} else{
			_logger.log(Level.FINE, "invoke DialogBox");
			// The outline is already open, so the dialog is invoked directly on the calling
			// thread.
			navDialogBoxAction.invokeDialogBox(runtimeDelegate, tempRuntimeOutline, finalAction, _accType, new String[]{_url}, "notescalendarfs");
		}
	}

	/**
	 * The values are kept in fields. A string containing "url" is tested first, so it lands in
	 * _url even if it also contains "acctype". A later match overwrites an earlier one.
	 */
	public void runWithEvent(Event event) {
		if (event != null && event.data != null) {
			if (event.data instanceof List) {
				List params = (List) event.data;
				// nothing of an earlier event is kept
				_url = null;
				_accType = null;
				Iterator it = params.iterator();
				while (it.hasNext()) {
					Object obj = it.next();
					if (obj instanceof String) {
						if (((String) obj).contains("url")) {
							_url = (String) obj;
						} else if (((String) obj).contains("acctype")) {
							_accType = (String) obj;
						}
					}
				}
				// Keeps only the text after the first '='. For example, "acctype=a=b" becomes
				// "a=b". A value with no '=' becomes null.
				int index = -1;
				if(_url != null &&  (index =_url.indexOf('=')) >= 0){
					_url = _url.substring(index + 1,_url.length());
				}else{
					_url = null;
				}
				if(_accType != null && (index = _accType.indexOf('=')) >=0){
					_accType = _accType.substring(index + 1,_accType.length());
				}else{
					_accType = null;
				}
				// Subscribes only when both values are present.
				if(_accType != null && _url != null ){
					invokeSubscribe();
				}
			}
		}
	}
}
