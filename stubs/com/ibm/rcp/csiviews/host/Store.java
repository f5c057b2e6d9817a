// Stand-in host's document store (a database) in memory, serving as its key and as every delegate over it.
package com.ibm.rcp.csiviews.host;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IFreeBusyDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.CalendarLayout;
import com.ibm.csi.types.CalendarProperty;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.FreeBusyRequestProfile;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.csi.types.UserActionState;
import com.ibm.notes.runtimemap.types.INotesDocumentStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store implements IDocumentStoreKey, IRuntimeDocumentStore, INotesDocumentStore,
		IContentDelegate, IDesignDelegate, IRuntimeDelegate, IFreeBusyDelegate {

	public static final int NO_FREEBUSY_ACCESS = 1006;

	private final String _serverName;
	private final String _databaseName;
	private final List _folders = new ArrayList();
	private final Map _specialFolders = new HashMap();
	private final Set _customActions = new HashSet();
	// user name -> entries { Date start, DocumentSummary }
	private final Map _busyTimes = new HashMap();
	private final List _localFreeBusyUsers = new ArrayList();
	private FolderDesign _freeBusyDesign;
	private final List _executedActions = Collections.synchronizedList(new ArrayList());
	private int _references;

	public Store(String serverName, String databaseName) {
		_serverName = serverName;
		_databaseName = databaseName;
	}

	// --- building the store

	// the first folder added is the store's default folder
	public RuntimeFolder addFolder(String viewName, FolderDesign design) {
		RuntimeFolder folder = new RuntimeFolder(viewName, design);
		_folders.add(folder);
		return folder;
	}

	public void setSpecialFolder(SpecialFolder kind, RuntimeFolder folder) {
		if (!_folders.contains(folder))
			throw new IllegalArgumentException("not a folder of this store: " + folder.getViewName());
		_specialFolders.put(kind, folder);
	}

	public void addCustomAction(String actionKey) {
		_customActions.add(actionKey);
	}

	public synchronized void addBusyTime(String user, Date start, DocumentSummary summary) {
		List entries = (List) _busyTimes.get(user);
		if (entries == null) {
			entries = new ArrayList();
			_busyTimes.put(user, entries);
		}
		RuntimeFolder.addDated(entries, start, summary);
	}

	public void setFreeBusyDesign(FolderDesign design) {
		_freeBusyDesign = design;
	}

	// --- what the example and tests read

	public synchronized List getLocalFreeBusyUsers() {
		return new ArrayList(_localFreeBusyUsers);
	}

	// copies of the executed actions, each with the parameters it had when executed
	public List getExecutedActions() {
		synchronized (_executedActions) {
			return new ArrayList(_executedActions);
		}
	}

	public synchronized int getReferenceCount() {
		return _references;
	}

	// --- the key

	public String getUniqueId() {
		return _serverName + "!!" + _databaseName;
	}

	public String getServerName() {
		return _serverName;
	}

	public String getDatabaseName() {
		return _databaseName;
	}

	public String toString() {
		return getUniqueId();
	}

	// --- references, counted for the registry

	public synchronized IRuntimeFolder reference(IFolderKey folder) {
		if (!_folders.contains(folder))
			return null;
		((RuntimeFolder) folder).reference();
		_references++;
		return (RuntimeFolder) folder;
	}

	public synchronized IRuntimeFolder unreference(IFolderKey folder) {
		if (!_folders.contains(folder))
			return null;
		if (((RuntimeFolder) folder).getReferenceCount() > 0) {
			((RuntimeFolder) folder).unreference();
			_references--;
		}
		return (RuntimeFolder) folder;
	}

	// --- content

	public List findDocumentSummaries(IDocumentStoreKey store, IFolderKey folder, FindByKeyProfile profile) throws ServiceException {
		RuntimeFolder f = folderOf(store, folder);
		return f.findSummaries(date(profile.getFindValue()), date(profile.getFindUntilValue()), profile.getMaxEntries());
	}

	public List getDocumentSummaries(IDocumentStoreKey store, IFolderKey folder, DocumentListingProfile profile) throws ServiceException {
		return folderOf(store, folder).getSummaries();
	}

	public Folder getSpecialFolder(IDocumentStoreKey store, SpecialFolder kind) throws ServiceException {
		checkStore(store);
		RuntimeFolder folder = (RuntimeFolder) _specialFolders.get(kind);
		if (folder == null)
			throw new ServiceException("no special folder " + kind + " in " + getUniqueId());
		return new Folder(folder);
	}

	// --- design

	public FolderDesign getFolderDesign(IDocumentStoreKey store, IFolderKey folder) throws ServiceException {
		return folderOf(store, folder).getDesign();
	}

	// a data source may have no store key; its folder tells the store
	public List getFolderActions(IDocumentStoreKey store, IFolderKey folder, int actionType) throws ServiceException {
		return folderOf(this, folder).getActions();
	}

	public IParameterizedAction getCustomAction(String actionKey) throws ServiceException {
		if (!_customActions.contains(actionKey))
			throw new ServiceException("unknown custom action " + actionKey);
		return new ParameterizedAction(actionKey);
	}

	// --- runtime

	public void setFolderStyle(IRuntimeFolder folder, FolderStyle style) throws ServiceException {
		folderOf(this, folder).setStyle(style);
	}

	public void setCalendarLayout(IRuntimeFolder folder, CalendarLayout layout) throws ServiceException {
		folderOf(this, folder).setLayout(layout);
	}

	public IRuntimeFolder getFolder(IRuntimeDocumentStore store) throws ServiceException {
		checkStore(store);
		if (_folders.isEmpty())
			throw new ServiceException("no folder in " + getUniqueId());
		return (RuntimeFolder) _folders.get(0);
	}

	public Map evaluateDynamicActions(IRuntimeFolder folder, List actionKeys, int actionType) throws ServiceException {
		RuntimeFolder f = folderOf(this, folder);
		Map states = new LinkedHashMap();
		for (Iterator it = actionKeys.iterator(); it.hasNext();) {
			String key = (String) it.next();
			Boolean hidden = f.isHidden(key);
			if (hidden != null)
				states.put(key, new UserActionState(hidden.booleanValue()));
		}
		return states;
	}

	public IRuntimeOutline openOutline(IRuntimeDocumentStore store, String outlineName) throws ServiceException {
		checkStore(store);
		return new RuntimeOutline(this, outlineName);
	}

	public void executeOutlineAction(IRuntimeOutline outline, IParameterizedAction action) throws ServiceException {
		if (!(outline instanceof RuntimeOutline) || ((RuntimeOutline) outline).getStore() != this)
			throw new ServiceException("not an outline of " + getUniqueId());
		if (outline.isClosed())
			throw new ServiceException("the outline is closed");
		if (action == null)
			throw new ServiceException("no action to execute");
		ParameterizedAction executed = new ParameterizedAction(action.getActionKey());
		executed.getParameters().putAll(action.getParameters());
		_executedActions.add(executed);
	}

	// --- free/busy

	public FolderDesign getFolderDesign() {
		return _freeBusyDesign;
	}

	public synchronized List sendFreeBusyRequest(IDocumentStoreKey store, IFolderKey folder, FreeBusyRequestProfile profile) throws ServiceException {
		if (profile.isAddRemoveUser()) {
			if (profile.getUserName() != null && !_localFreeBusyUsers.contains(profile.getUserName()))
				_localFreeBusyUsers.add(profile.getUserName());
			return new ArrayList();
		}
		List busy = new ArrayList();
		int readable = 0;
		List users = profile.getCalendarProperties();
		for (Iterator it = users == null ? Collections.EMPTY_LIST.iterator() : users.iterator(); it.hasNext();) {
			String user = ((CalendarProperty) it.next()).getUniqueName();
			if (!profile.isRemote() && !_localFreeBusyUsers.contains(user))
				continue;
			readable++;
			List entries = (List) _busyTimes.get(user);
			if (entries != null)
				busy.addAll(RuntimeFolder.datedIn(entries, profile.getStartDate(), profile.getEndDate(), 0));
		}
		if (readable == 0)
			throw new ServiceException("no access to the free/busy time of " + users, NO_FREEBUSY_ACCESS);
		return busy;
	}

	// ---

	private void checkStore(Object store) throws ServiceException {
		if (store != this)
			throw new ServiceException("not this store: " + store + " (this is " + getUniqueId() + ")");
	}

	private RuntimeFolder folderOf(IDocumentStoreKey store, IFolderKey folder) throws ServiceException {
		checkStore(store);
		if (!_folders.contains(folder))
			throw new ServiceException("not a folder of " + getUniqueId() + ": " + (folder == null ? null : folder.getUniqueId()));
		return (RuntimeFolder) folder;
	}

	private static Date date(Object value) throws ServiceException {
		if (value == null || value instanceof Date)
			return (Date) value;
		throw new ServiceException("not a date: " + value);
	}
}
