/*
 * Supplies outline-entry context actions for an external data source; executeAction does nothing
 * and getFolderActions returns null. getOutlineAction only builds actions for a checked entry that
 * has an "extDataSource" attribute. It builds them only when the desktop-sets preference
 * "$TEAM_CALENDAR" is true. It then fetches the data source's folder actions and evaluates their
 * dynamic state in one batch call. Each action shown in popups and not hidden is wrapped in a
 * CSIActionProxy carrying a filled execution context. If none qualify, a single CreateNewEntry
 * action is offered instead.
 */
package com.ibm.common.services.notes.calendar;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.UserAction;
import com.ibm.csi.types.UserActionState;
import com.ibm.rcp.csiactions.actionhandler.CSIActionExecutionContext;
import com.ibm.rcp.csiactions.actionhandler.CSIActionProxy;
import com.ibm.rcp.csiviews.actions.IExternalActionDelegate;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;

public class NotesActionDelegate implements IExternalActionDelegate{

	public CSIViewPart viewpart;
	
	/**
	 * The node is read on every getOutlineAction call, so a change to the setting applies the next
	 * time actions are requested.
	 */
	public IEclipsePreferences _desktopSetPref = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets");
	public String TEAM_CALENDAR = "$TEAM_CALENDAR";

	public void executeAction(CSIViewPart viewPart, IRuntimeFolder runtimeFolder,
			UserAction action) throws Exception {

	}

	public List getFolderActions(IExternalRuntimeDocumentStore arg0,
			String arg1) throws Exception {
		return null;
	}

	/**
	 * Returns null for an unchecked entry or one with no data source. Otherwise it returns an
	 * array that is empty when the setting is off or a ServiceException (printed) stops the work.
	 */
	public Action[] getOutlineAction(final IApplicationType appType,
			final OutlineEntry oe) {
		// Final so the runnable can fill it; it is read only after ModalContext.run has returned.
		final List<Action> actions=new ArrayList<Action>();

		if(oe.isChecked()) {
			Object datasourceObj = oe
			.getObjectAttribute("extDataSource");
			if(datasourceObj!=null) {
				try {
					// With fork set to true, ModalContext runs the work in a separate thread while
					// the current display keeps dispatching events, and returns once the work
					// ends.
					ModalContext.run(new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							try {
								// Only when the team calendar setting is enabled
								if (_desktopSetPref.getBoolean(TEAM_CALENDAR,false)) {
									Object datasourceObj = oe
									.getObjectAttribute("extDataSource");
									DataSource wrappedDataSource = 
										(DataSource)datasourceObj;
									String dburl = wrappedDataSource.getUniqueId();
									List<UserAction> actionList = CSIDelegateUtil.getDesignDelegate(dburl).getFolderActions(wrappedDataSource.getDocstoreKey(), wrappedDataSource.getRuntimeFolder(), 
											1);
									List actionKeyList = new ArrayList();
									for(UserAction action:actionList){
										actionKeyList.add(action.getActionKey());
									}
									IRuntimeDelegate rtDelegate = CSIDelegateUtil.getRuntimeDelegate(dburl);
									// One call evaluates all keys; the result map is looked up by
									// action key below.
									Map resultMap = rtDelegate.evaluateDynamicActions(
											(IRuntimeFolder) wrappedDataSource.getRuntimeFolder(), actionKeyList,1);
									for(UserAction action:actionList){				
										UserActionState userActionState = (UserActionState) resultMap.get(action.getActionKey());
										boolean isHidden = false;

										// An action with no entry in the map is skipped, so it is
										// not treated as visible.
										if(userActionState != null) {
											isHidden = userActionState.isHidden();
										} 
										else {
											continue;
										}
										// For example, with three actions where one has no state,
										// one is hidden and one is shown in popups and visible,
										// exactly one proxy is added.
										if(action.isShowInPopup()&& !isHidden) {
											CSIActionExecutionContext executionCtx = new CSIActionExecutionContext();
											executionCtx.setDBUrl(wrappedDataSource.getUniqueId());
											executionCtx.setCSIUserAction(action);
											CSIActionProxy actionProxy;
											executionCtx.setDocStoreKey(wrappedDataSource.getDocstoreKey());
											executionCtx.setRunTimeDelegate(CSIDelegateUtil.getRuntimeDelegate(wrappedDataSource.getUniqueId()));
											executionCtx.setRunTimeFolder((IRuntimeFolder) wrappedDataSource.getRuntimeFolder());
											actionProxy = new CSIActionProxy(action.getName(), executionCtx);
											actionProxy.setToolTipText(action.getName());
											actionProxy.setId(action.get_id());
											actions.add(actionProxy);    
										}
									} 
									// This also covers an empty action list: any run that adds no
									// proxy falls back to the single "New Entry" action.
									if(actions!=null && actions.size()==0) {
										final Action createNewEntry = new CreateNewEntry("New Entry",appType,oe);
										actions.add(createNewEntry);
									}
								}
							} catch (ServiceException e) {
								// Wrapping lets the checked ServiceException leave the runnable;
								// it is caught below and printed, and the list is returned as
								// filled so far.
								throw new InvocationTargetException(e);
							}
						}
					}, true, new NullProgressMonitor(),Display.getCurrent());
				} catch (InvocationTargetException e) {					
					e.printStackTrace();
				} catch (InterruptedException e) {					
					e.printStackTrace();
				}
				return actions.toArray(new Action[actions.size()]);
			}
		}
		// Reached for an unchecked entry or one without a data source.
		return null;
	}
}
