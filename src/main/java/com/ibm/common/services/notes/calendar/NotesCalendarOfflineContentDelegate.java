package com.ibm.common.services.notes.calendar;

import com.ibm.common.services.notes.NotesInternalMessages;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.notes.runtimemap.types.INotesDocumentStore;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.AbstractOfflineContentDelegate;
import com.ibm.rcp.csiviews.providers.IExternalContentDelegate;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.DateRange;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.View;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Builds offline copies of calendar entries from the contributing database that fall in the
 * profile's date range. Reply entries are rebuilt as replies under an offline copy of their
 * parent.
 */
public class NotesCalendarOfflineContentDelegate extends AbstractOfflineContentDelegate {

	private static final String CLAZZ_NAME		= NotesCalendarOfflineContentDelegate.class.getName();
	private static final Logger LOGGER			= Logger.getLogger( CLAZZ_NAME );
	private static final String CALENDAR_VIEW	= "calendar";
	private static final String[] maildbForms	= { "appointment", "meeting", "Notice" };
	// forms that are not taken offline
	private static final String[] skipFormsForNow = { "task" };
	private Database _contribDatabase			= null;
	private DateRange _profileDateRange			= null;
	
	public NotesCalendarOfflineContentDelegate() {
		super();
	}

	/**
	 * Returns null when an argument is null, when the profile is not a FindByKeyProfile, or when
	 * init fails. Returns null too when no offline document was built. Each parent copy is added
	 * to the list before its first reply.
	 */
	public List getDocuments(Object openContext, String userName, String hashedPassword, BaseDocumentListingProfile profile, IExternalRuntimeDocumentStore dataSource, IExternalContentDelegate contentHandler) {
		
		if ((contentHandler == null) ||
				(profile == null) ||
				(dataSource == null) ||
				(openContext == null)) {
			return null;
		}
		
		if (!(profile instanceof FindByKeyProfile)) {
			LOGGER.log(Level.SEVERE, NotesInternalMessages.getString("warn.notescalendarofflinedelegate.invalidprofileclass",profile.getClass().getName()));
			return null;
		}
		
		// save key variables
		setParam(openContext, userName, hashedPassword, profile, dataSource);
		
		// do NOT continue if 
		// 1. the database
		// 2. the contributing database
		// 3. the date range
		// cannot be opened or validated
		if (!this.init()) {
			return null;
		}
		
		List offlineDocs				= null;
		Document evDocument				= null;
		Map parentList					= null;
		Document offlineDoc				= null;
		Document parentOfflineDoc		= null;
		View view						= null;
		DocumentCollection evDocuments	= null;
		String centralCalendarViewKey	= null;

		try {

			if (dataSource.getRuntimeFolder() == null || dataSource.getRuntimeFolder() instanceof IRuntimeFolder) {
				IRuntimeFolder folder = (IRuntimeFolder) dataSource.getRuntimeFolder();
				if (folder == null) {
					centralCalendarViewKey = CALENDAR_VIEW;
				} else if (folder.getViewName() == null || folder.getViewName().isEmpty()) {
					centralCalendarViewKey = CALENDAR_VIEW;
				} else {
					centralCalendarViewKey = folder.getViewName();
				}
			}
			
			view = this.getContribDatabase().getView(centralCalendarViewKey);
			
			// Get all documents by key for date range and make
			// sure documents are in order
			evDocuments = view.getAllDocumentsByKey(this.getProfileDateRange(), true);
			
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(
						Level.FINE, 
						new StringBuilder(String.valueOf((evDocuments == null) ?
								0 :
								evDocuments.getCount())).
								append(" documents retrieved for offline for ").
								append(this.getDataSource().getSourceName()).
								append(", date range: ").
								append(this.getProfileDateRange().getStartDateTime().toString()).
								append(" - ").
								append(this.getProfileDateRange().getEndDateTime().toString()).toString());
			}
							
			evDocument = (evDocuments == null) ? null : evDocuments.getFirstDocument();
			
			int i	 = 0;
			
			while (evDocument != null)	{
				i++;
				
				// subject for the debug log
				String tempSubj = evDocument.getItemValueString("Subject");
				
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.log(Level.FINE,
							new StringBuilder(String.valueOf(i)).
								append(". contrib subject:").
								append(tempSubj).
								append(" UniversalID=").
								append(evDocument.getUniversalID()).
								append(" url=").
								append(evDocument.getURL()).toString());
				}
				
				// check if doc is has a parent document (parentList is a map)
				// lookup if parent is already created
				// if not, create it and only once for all its replies
				parentOfflineDoc = null;
				offlineDoc = null;
				
				// Each parent is built only once, and the map is keyed by parent UNID. Later
				// replies reuse the stored copy. If the parent cannot be built (or is gone) it is
				// never stored, so every reply to it tries again and is built on its own.
				if ((evDocument.getParentDocumentUNID() != null) &&
						!evDocument.getParentDocumentUNID().equals("")) {
					if (this.isNotInMap(parentList, evDocument.getParentDocumentUNID()))	{
						Document parentDoc = null;
						try {
							parentDoc = this.getContribDatabase().getDocumentByUNID(evDocument.getParentDocumentUNID());
						}
						catch (NotesException ex) {
							CSIViewErrorhandler.handleException(ex);
						}
						parentOfflineDoc = this.buildOfflineDoc(parentDoc, null);
						if (parentDoc != null) {
							parentDoc.recycle();
						}
						
						if (parentOfflineDoc != null) {
							// childCount starts at 0 and goes up by one for each reply that is
							// built.
							parentOfflineDoc.replaceItemValue("childCount", new Integer(0));
	
							// save off the offlineDoc..
							if (offlineDocs == null) {
								offlineDocs	= new ArrayList();
							}
	
							offlineDocs.add(parentOfflineDoc);
	
							if (parentList == null)	{
								parentList = new HashMap();
							}
							
							// insert parent document
							parentList.put(evDocument.getParentDocumentUNID(), parentOfflineDoc);
						}
					}
					else {
						// parent document already created, save it to create reply
						parentOfflineDoc = (Document) parentList.get(evDocument.getParentDocumentUNID());
					}
				}
				
				// create a reply if we got a non null parent as a starting point; an entry that
				// was already built as a parent is not built again
				offlineDoc = this.isNotInMap(parentList, evDocument.getUniversalID()) ? this.buildOfflineDoc(evDocument, parentOfflineDoc) : null;
				
				if (offlineDoc != null) {
					if (offlineDocs == null) {
						offlineDocs = new ArrayList();
					}
					
					offlineDocs.add(offlineDoc);
					
					// add the offline doc... and update parent doc's child count
					if (parentOfflineDoc != null)	{
						int count = parentOfflineDoc.getItemValueInteger("childCount");
						parentOfflineDoc.replaceItemValue("childCount", new Integer(++count));
					}
					else {
						// later replies to this entry take this copy as their parent
						if (parentList == null)	{
							parentList = new HashMap();
						}
						parentList.put(evDocument.getUniversalID(), offlineDoc);
					}
				}
				
				// The next document is fetched before the current one is recycled, because
				// getNextDocument needs the current document as its position. Recycling frees the
				// native handle as the loop goes.
				Document prevDoc = evDocument;
				evDocument = evDocuments.getNextDocument(evDocument);
				prevDoc.recycle();
				
			}
			
			if (evDocuments != null) {
				evDocuments.recycle();
			}
			view.recycle();
		}
		catch (Exception e) {
			CSIViewErrorhandler.handleException(e);
		}
		
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(
					Level.FINE, 
					new StringBuilder(String.valueOf((offlineDocs == null) ?
							0 :
							offlineDocs.size())).
							append(" offline documnets created").toString());
		}
		
				
		return offlineDocs;
	}
	
	/**
	 * Returns true for a null or empty map or a null key, so the first parent lookup works before
	 * the map exists.
	 */
	private boolean isNotInMap(Map map, String key) {
		
		if (map == null || map.isEmpty() || key == null) {
			return true;
		}
		
		if (map.containsKey(key)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Both find values must be Dates. Otherwise the range is not built, this returns false and
	 * init stops processing.
	 */
	private boolean buildDateRange(FindByKeyProfile profile) {
		
		boolean retValue			= false;
	
		if (profile == null) {
			return retValue;
		}
		
		// get the profile key and build the date range
		try {
			if ((profile.getFindValue() != null) && (profile.getFindValue() instanceof Date) &&
					(profile.getFindUntilValue() != null) && (profile.getFindUntilValue() instanceof Date)) {
				_profileDateRange = this.getSession().createDateRange((Date)profile.getFindValue(),(Date)profile.getFindUntilValue());
				retValue = true;
			}
		}
		catch (Exception e) {
			CSIViewErrorhandler.handleException(e);
		}
		
		return retValue;
	}
	
	private DateRange getProfileDateRange() {
		return _profileDateRange;
	}
		
		
	/**
	 * Creates a new document in the offline database, or a reply to the parent's offline copy.
	 * Returns null when evDoc is null or its form is skipped. Exceptions are handled here, so a partly filled
	 * document can still be returned.
	 */
	private Document buildOfflineDoc(Document evDoc,Document parentOfflineDoc) {
		
		Document offlineDoc = null;
		
		if (evDoc == null) {
			return offlineDoc;
		}
				
		try {
			if (parentOfflineDoc	== null) {
				offlineDoc = this.getDatabase().createDocument();
			}
			else {
				offlineDoc = parentOfflineDoc.createReplyMessage(true);
			}
			
			String formName = evDoc.getItemValueString("Form");
			
			// The three standard mail forms are copied item by item. Any other form, or a missing
			// form name, goes through the mapped copy in updateItems.
			if (this.isCustomizedForm(formName)) {
				
				if (this.isToSkipForm(formName)) {
					// A skipped form is not taken offline.
					return null;
				}
				
				updateItems(evDoc,offlineDoc);
			}
			else {
				copyAllItems(evDoc,offlineDoc);
			}
			
			// save off doc links
			offlineDoc.replaceItemValue("OfflineKey",evDoc.getUniversalID());
			
			if (parentOfflineDoc != null) {
				// Replies take the parent copy's ApptUNID, so a parent and its replies share one
				// value.
				offlineDoc.replaceItemValue("ApptUNID", parentOfflineDoc.getItemValue("ApptUNID").firstElement());
			}
			else {
				// The data source key is appended, so "X" with key "K" becomes "X:K".
				offlineDoc.replaceItemValue("ApptUNID", offlineDoc.getItemValue("ApptUNID").firstElement() + ":" + this.getDataSource().getKey());
			}
			// save off the data source key....
			offlineDoc.replaceItemValue("SourceName",this.getDataSource().getKey());
			// store the data source key as user data
			offlineDoc.replaceItemValue("$UserData", this.getDataSource().getKey());
			
			// modify date for summary view
			DateTime docModDate = evDoc.getLastModified();
			
			// A null value creates the item so a DateTime can be set on it. Summary makes it
			// readable from views.
			Item tempItem = offlineDoc.replaceItemValue("Updated",null);
			tempItem.setDateTimeValue(docModDate);
			tempItem.setSummary(true);
		
			// exclude offline doc from views
			Vector<String> viewItems = new Vector<String>();
			viewItems.add("D");
			viewItems.add("S");
			viewItems.add("A");
			
			// This replaces any ExcludeFromView values copied from the source.
			offlineDoc.replaceItemValue("ExcludeFromView", viewItems);
			
		}
		catch (NotesException ex) {
			CSIViewErrorhandler.handleException(ex);
		}
		
		return offlineDoc;
	}
	
	/**
	 * The order matters: the offline database, then the contributing database, then the date
	 * range. The first failure stops the rest.
	 */
	private boolean init() {
		
		boolean retValue			= false;
		
		// 1. open the database
		if (!this.openDatabase()) {
			return retValue;
		}
		
		// 2. open the contributing database
		if (!this.openContribDatabase()) {
			LOGGER.log(Level.SEVERE, NotesInternalMessages.getString("warn.notescalendarofflinecontentdelegate.cannotopendatabase",this.getDataSource().getSourceName()));
			return retValue;
		}
		
		// 3. build the date range to retrieve appoints from..
		if (!this.buildDateRange((FindByKeyProfile) this.getProfile())) {
			LOGGER.log(Level.SEVERE, NotesInternalMessages.getString("warn.notescalendarofflinecontentdelegate.invaliddaterange"));
			return retValue;
		}
		
		retValue = true;
		
		return retValue;
	}
	
	/**
	 * Case-insensitive. Returns true unless fName matches one of maildbForms.
	 */
	private boolean isCustomizedForm(String fName) {
		
		boolean retValue = true;
		
		if (fName == null || this.maildbForms == null || this.maildbForms.length == 0) {
			return retValue;
		}
		
		for (int i=0; i < this.maildbForms.length; i++) {
			
			if (fName.equalsIgnoreCase(this.maildbForms[i])) {
				retValue = false;
				break;
			}
		}
		
		return retValue;
	}
	
	/**
	 * Case-insensitive. Only consulted for forms that isCustomizedForm accepts.
	 */
	private boolean isToSkipForm(String fName) {
		
		boolean retValue = false;
		
		if (fName == null || this.skipFormsForNow == null || this.skipFormsForNow.length == 0) {
			return retValue;
		}
		
		for (int i=0; i < this.skipFormsForNow.length; i++) {
			
			if (fName.equalsIgnoreCase(this.skipFormsForNow[i])) {
				retValue = true;
				break;
			}
		}
		
		return retValue;
	}
		
	/**
	 * A reply built by createReplyMessage carries a $REF link to its parent. Copying all items
	 * with replace set would overwrite it with the source's $REF. The first $REF is kept in a
	 * scratch document and written back afterwards. If dest has no $REF, the source's $REF stays.
	 */
	private void copyAllItems(Document src, Document dest) {
		
		try {
			// keep the destination's $REF item while copying all items from src to dest
			Document tempDoc = this.getDatabase().createDocument();

			Vector vect = dest.getItems();
			for (int i=0; i < vect.size(); i++) {
				Item item = (Item) vect.elementAt(i);
				if (item.getName() != null && item.getName().equals("$REF")) {
					tempDoc.copyItem(item);
					break;
				}
			}
		
			src.copyAllItems(dest,true);
			
			vect = tempDoc.getItems();
			// restore the saved $REF item...
			for (int i=0; i < vect.size(); i++) {
				Item item = (Item) vect.elementAt(i);
				if (item.getName() != null && item.getName().equals("$REF")) {
					dest.copyItem(item);
					break;
				}
			}
		}
		catch (Exception e) {
			CSIViewErrorhandler.handleException(e);
		}
		
	}
	
	/**
	 * When a People item exists, the entry becomes AppointmentType 3 with orgTable C0 and gets the
	 * attendee items. Otherwise it is AppointmentType 2 with orgTable P0.
	 */
	private void updateItems(Document source, Document destination) {
		
		// offline customized mail db form items...
		try {
			if (source.hasItem("People")) {
				destination.replaceItemValue("AppointmentType",String.valueOf(3));
				destination.replaceItemValue("orgTable","C0");
			}
			else {
				destination.replaceItemValue("AppointmentType",String.valueOf(2));
				destination.replaceItemValue("orgTable","P0");
			}
			
			destination.replaceItemValue("Notes","");
			destination.replaceItemValue("ApptUNID",source.getUniversalID());
			destination.replaceItemValue("Subject",source.getItemValueString("Subject"));
			String from = source.getItemValueString("From");
			destination.replaceItemValue("From",from);

			// check for invites...
			if (source.hasItem("People")) {
				destination.replaceItemValue("SendTo",source.getItemValue("People"));
				destination.replaceItemValue("REQUIREDATTENDEES",source.getItemValue("People"));
				destination.replaceItemValue("Chair",from);
			}

			Vector vect = null;
			
			if (source.hasItem("Location")) {
				destination.replaceItemValue("Location",source.getItemValueString("Location"));
			}
			
			if (source.hasItem("Body")) {
				source.getFirstItem("Body").copyItemToDocument(destination);
			}
				
			destination.replaceItemValue("Principal", from);
			destination.replaceItemValue("IsBroadcast","0");
			destination.replaceItemValue("$PublicAccess", "1");
			destination.replaceItemValue("Form",this.getFormName());
			
			// next get the date time information
			// include date, time, calendar date and timezone
			// check for starttimezone only
			if (source.hasItem("StartTimeZone")) {
				destination.replaceItemValue("StartTimeZone",source.getItemValueString("StartTimeZone"));
			}
			
			if (source.hasItem("EndTimeZone")) {
				destination.replaceItemValue("EndTimeZone",source.getItemValueString("EndTimeZone"));
			}
			
			DateTime startDateTime 	= null;
			Date startDate 			= null;
			DateTime endDateTime 	= null;
			Date endDate 			= null;
			
			// which one to select from StartDateTime, EventDate or DueDate
			String dateItem = null;
			
			// Start comes from the first item present, in the order StartDateTime, EventDate,
			// DueDate. With none of them the method returns here, and no date items are written.
			if (source.hasItem("StartDateTime")) {
				dateItem = "StartDateTime";
			}
			else if (source.hasItem("EventDate")) {
				dateItem = "EventDate";
			}
			else if (source.hasItem("DueDate")) {
				dateItem = "DueDate";
			}
			
			if (dateItem == null) {
				return;
			}
			
			vect = source.getItemValueDateTimeArray(dateItem);
			
			if (vect != null && !vect.isEmpty() && vect.get(0) != null && vect.get(0) instanceof DateTime) {
				startDateTime = (DateTime) vect.get(0);
			}
			
			// convert date to java date
			if (startDateTime != null)	{
				startDate = startDateTime.toJavaDate();
			}
			
			if (source.hasItem("EndDateTime")) {
				
				vect = source.getItemValueDateTimeArray("EndDateTime");
				
				if (vect != null && !vect.isEmpty() && vect.get(0) != null && vect.get(0) instanceof DateTime) {
					endDateTime = (DateTime) vect.get(0);
				}
			}
			
			// Without EndDateTime the end is set equal to the start.
			if (endDateTime != null) {
				endDate = endDateTime.toJavaDate();
			}
			else {
				endDateTime = this.createDateTime(startDateTime.toString());
				endDate = (Date) startDate.clone();
			}
			
			boolean isAllDayEvent = false;
			
			// An empty time part marks an all-day entry.
			if (startDateTime != null && startDateTime.getTimeOnly().equals("")) {
				isAllDayEvent = true;
			}
					
			if (isAllDayEvent) {
				// set start and end time if all day event
				// normalize date to 4am and 8pm
				GregorianCalendar ggc = new GregorianCalendar();
				ggc.setTime(startDate);
				ggc.set(GregorianCalendar.HOUR_OF_DAY,4);
				ggc.set(GregorianCalendar.MINUTE,0);
				ggc.set(GregorianCalendar.SECOND,0);
				startDateTime = this.createDateTime(ggc.getTime());
				
				// set endate time...
				ggc.setTime(endDate);
				ggc.set(GregorianCalendar.HOUR_OF_DAY,20);
				ggc.set(GregorianCalendar.MINUTE,0);
				ggc.set(GregorianCalendar.SECOND,0);
				endDateTime = this.createDateTime(ggc.getTime());
			}
			
			updateCommonDateTime(source,destination,startDateTime,endDateTime);

		}
		catch (Exception e) {
			CSIViewErrorhandler.handleException(e);
		}
		
	}

	/**
	 * Writes the full start and end values plus separate date-only and time-only items, all as
	 * summary items.
	 */
	private void updateCommonDateTime(Document source, Document destination, DateTime startDate, DateTime endDate) {
		
		try {
			// common date handler among meetings and appoints
			Item readItem = destination.replaceItemValue("StartDateTime",null);
			readItem.setDateTimeValue(startDate);
			readItem.setSummary(true);
			
			// set the calendar date time field to the start date...
			if (saveOffline() == 0)	{
				readItem = destination.replaceItemValue("calendarDateTime",null);
				readItem.setDateTimeValue(startDate);
				readItem.setSummary(true);
			}

			// startdate
			readItem = destination.replaceItemValue("StartDate",null);
			// convert from date time to just date
			readItem.setDateTimeValue(createDateOnly(startDate.getDateOnly()));
			readItem.setSummary(true);

			// start time
			readItem = destination.replaceItemValue("StartTime",null);
			// convert from date time to just time
			readItem.setDateTimeValue(createTimeOnly(startDate.getTimeOnly()));
			readItem.setSummary(true);

			// enddatetime
			readItem = destination.replaceItemValue("EndDateTime",null);
			readItem.setDateTimeValue(endDate);
			readItem.setSummary(true);
		
			readItem = destination.replaceItemValue("EndDate",null);
			// convert from date time to just date
			readItem.setDateTimeValue(createDateOnly(endDate.getDateOnly()));
			readItem.setSummary(true);
		
			// end time
			readItem = destination.replaceItemValue("EndTime",null);
			// convert from date time to just time
			readItem.setDateTimeValue(createTimeOnly(endDate.getTimeOnly()));
			readItem.setSummary(true);
		}
		catch (Exception e) {
			CSIViewErrorhandler.handleException(e);
		}
	}
	
	/**
	 * A database name is required, but the server name may be null. Success only means getDatabase
	 * did not throw.
	 */
	private boolean openContribDatabase() {
		
		boolean retValue				= false;
		IDocumentStoreKey dataKey		= this.getDataSource().getDocstoreKey();
		String dbName					= null;
		String dbServerName				= null;
	
		if (dataKey != null && dataKey instanceof INotesDocumentStore) {
			dbServerName 	= ((INotesDocumentStore)dataKey).getServerName();
			dbName 			= ((INotesDocumentStore)dataKey).getDatabaseName();
		}
		
		if (dbName != null) {
			try {
				_contribDatabase = this.getSession().getDatabase(dbServerName,dbName);
				retValue = true;
			}
			catch (Exception ex) {
				CSIViewErrorhandler.handleException(ex);
			}
		}
		
		return retValue;
	}
	
	private Database getContribDatabase() {
		return _contribDatabase;
	}
	
	/**
	 * Reads the managed setting on every call. Returns 0 when the preference node is missing or
	 * the key is unset.
	 */
	private int saveOffline()
	{
		IEclipsePreferences prefs = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets");
		final String MEPID = "SaveOfflineToCalendarView";
		
		if (prefs == null) {
			return 0;
		}
		
		return prefs.getInt(MEPID, 0);
	}
	
	/**
	 * Must agree with saveOffline's use in updateCommonDateTime, which writes calendarDateTime
	 * only for the Appointment form.
	 */
	private String getFormName() {
		
		if (saveOffline() == 0) {
			return "Appointment";
		}
		
		return "OfflineAppointment";
	}

}
