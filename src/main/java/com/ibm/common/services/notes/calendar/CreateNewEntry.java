/*
 * Schedules a background system job that looks up the calendar "new entry" custom action for the
 * application's database URL, opens that database's outline and executes the action against it.
 * The data source stored on the outline entry under "extDataSource" supplies the docstore key that
 * is passed to the action as a parameter. When that key is absent, an information dialog is shown
 * on the UI thread, and execution then carries on without the parameter. A ServiceException ends
 * the job with an error status instead of OK.
 */
package com.ibm.common.services.notes.calendar;

import com.ibm.common.services.notes.Activator;
import com.ibm.common.services.notes.NotesInternalMessages;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class CreateNewEntry extends Action{

	private OutlineEntry outlineEntry;
	private IApplicationType appType;

	public CreateNewEntry(String text,IApplicationType appType, OutlineEntry outlineEntry) {
		super(text);
		this.outlineEntry = outlineEntry;
		this.appType = appType;
	}

	public void run() {

		// The lookups and the outline call below run on a job thread rather than the caller's
		// thread, so run() returns right after scheduling.
		Job job = new Job("New Entry") {
			@Override
			public IStatus run(IProgressMonitor monitor) {
				try {
					String addnewEntryAction = "com.ibm.csi.notes.calendar.add.newentryaction";
					// The attribute is cast to DataSource further down, so it is expected to hold
					// one.
					Object datasourceObj = outlineEntry
					.getObjectAttribute("extDataSource");
					String dburl = appType.getDBUrl();

					//custom action to be invoked
					IParameterizedAction action = CSIDelegateUtil.getDesignDelegate(dburl).getCustomAction(addnewEntryAction);

					//get the RuntimeDelegate
					IRuntimeDelegate runtimeDelegate = CSIDelegateUtil.getRuntimeDelegate(dburl);

					//get the docstorekey 
					IDocumentStoreKey dsk = CSIDelegateUtil.getDocumentStoreKey(dburl);

					//add docstore key parameter
					if(((DataSource)datasourceObj).getDocstoreKey()!=null) {
						action.addParameter("docStoreKey", ((DataSource)datasourceObj).getDocstoreKey().getUniqueId());
					}
					else {
						// syncExec blocks the job thread until the dialog is closed, because SWT
						// widgets may only be created on the display thread.
						PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
							public void run() {
								MessageDialog.openInformation(null,NotesInternalMessages.getString("str.notesbrowsedialog.action.title"),
								NotesInternalMessages.getString("str.notesbrowsedialog.action.message"));
							}
						});
					}
					IRuntimeOutline runtimeOutline = runtimeDelegate.openOutline((IRuntimeDocumentStore) dsk, null);
					runtimeDelegate.executeOutlineAction(runtimeOutline, action);														
					
				} catch (ServiceException ex) {
					ex.printStackTrace();
					// The trace is printed and the exception is also carried in the returned ERROR
					// status, so the job framework sees the failure.
					return new Status(IStatus.ERROR, Activator.PLUGIN_ID, ex.getMessage(), ex);
				}
				return Status.OK_STATUS;	
			}
		};
		// As a system job it does not appear in the progress UI.
		job.setSystem(true);
		job.schedule();
	}
}
