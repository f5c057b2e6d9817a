package com.ibm.common.services.notes.calendar;

import com.ibm.common.services.notes.NotesInternalContentDelegate;
import com.ibm.common.services.notes.NotesInternalMessages;
import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IFreeBusyDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.CalendarLayout;
import com.ibm.csi.types.CalendarProperty;
import com.ibm.csi.types.DataType;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.FreeBusyRequestProfile;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSIDocumentSummary;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Internal content delegate for a Notes contribution of calendar type. The
 * same contribution provides either calendar entries or free busy time; it is
 * treated as free busy time when its source has no runtime folder.
 */
public class NotesCalendarInternalContentDelegate extends NotesInternalContentDelegate {

	private static final String CLAZZ_NAME = NotesCalendarInternalContentDelegate.class
			.getName();

	private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME);

	private static final String BUSYTIMEURL = "notes:///0000000000000E00/CalendarFS?OpenFrameset"; //$NON-NLS-1$

	private static final String PERSPECTIVEX = "perspective:"; //$NON-NLS-1$

	private static final String URLX = "url:"; //$NON-NLS-1$

	private static final String USERNAMEX = "&username="; //$NON-NLS-1$

	private static final String ISLOCALDBX = "&Localdb=true"; //$NON-NLS-1$

	private static final String ONE_MONTH_LAYOUT = "onemonth"; //$NON-NLS-1$

	private static final String WEEKLY_PLANNER_LAYOUT = "weeklyplanner"; //$NON-NLS-1$
	
	private static final int smallLimit = 100;
	private static final int bigLimit = 300;
	
	
	/**
	 * Serves both as the exception text and as the marker the catch block in getExternalDocuments
	 * compares against. Keep the throw and the comparison on this one constant.
	 */
	private static final String VOLUME_EXCEPTION = NotesInternalMessages.getString("warn.notescalendarinternalcontentdelegate.numberexceedslimit");

	// the external runtime document store being accessed
	private IExternalRuntimeDocumentStore _source = null;

	private FolderDesign _contributionFD = null;

	/**
	 * Each entry pairs a contribution column count with the zero-based columns joined into the
	 * subject. The first entry whose count matches wins, so each count appears only once.
	 */
	private CustomizedFolderDesign[] _customizedFolderDesigns = { new CustomizedFolderDesign(6, new int[] { 3 , 4, }),
            new CustomizedFolderDesign(7, new int[] { 4, 5, }),
            new CustomizedFolderDesign(4, new int[] { 3, }), new CustomizedFolderDesign(5, new int[] { 4, }),
            new CustomizedFolderDesign(3, new int[] { 2, }) };

	/**
	 * Default constructor.
	 */
	public NotesCalendarInternalContentDelegate() {
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.log(
					Level.FINE,
					"Instantiated new NotesCalendarInternalContentDelegate"); //$NON-NLS-1$

	}

	/**
	 * Returns the document summaries of the contribution for the time range
	 * given in the profile. For a free busy time contribution the free busy
	 * documents are returned instead.
	 * 
	 * @param source
	 *            the external document store to read from.
	 * @param profile
	 *            a FindByKeyProfile holding the start and end of the time
	 *            range.
	 * @param fromServer
	 *            passed on to the free busy lookup.
	 * @return a List of document summaries, or null if the arguments are not
	 *         usable.
	 * @throws ServiceException
	 *             if the service fails or the number of entries exceeds the
	 *             limit of the calendar layout.
	 * @throws SecurityException
	 *             if the user does not have permission to read the documents.
	 */
	public List getExternalDocuments(IExternalRuntimeDocumentStore source,
			BaseDocumentListingProfile profile, boolean fromServer)
			throws ServiceException, SecurityException {

		if (source == null || profile == null)
			return null;

		if (!(profile instanceof FindByKeyProfile))
			return null;
		// Set before the branches, because print reads _source directly.
		_source = source;
		FindByKeyProfile findKeyProfile = (FindByKeyProfile) profile;

		List list = null;

		if (isFreeBusyTime()) {
			// check if it is free busy time contribution
			list = getFreeBusyDocuments(source, profile, fromServer);

			getSource().setIsPreviewDocSupported(false);

			if (LOGGER.isLoggable(Level.INFO))
				LOGGER
						.log(
								Level.INFO,
								NotesInternalMessages
										.getString(
												"info.notescalendarinternalcontentdelegate.returnfromgfreebusy", //$NON-NLS-1$
												source.getSourceName(),
												(list == null ? "0" : String.valueOf(list.size())))); //$NON-NLS-1$
			return list;
		}

		// normal calendar contribution (not freebusy time)
		getSource().setIsPreviewDocSupported(true);

		String dburl = getDBUrl();
		// A null database URL, store key or runtime folder each stop the lookup with a warning and
		// a null result, not an exception.
		if (dburl == null) {
			LOGGER
					.log(
							Level.WARNING,
							NotesInternalMessages
									.getString("warn.finddocumentsummaries.nulldburl.exception")); //$NON-NLS-1$

			return null;
		}

		IDocumentStoreKey docstore = getDocumentStoreKey(dburl);
		if (docstore == null) {
			LOGGER
					.log(
							Level.WARNING,
							NotesInternalMessages
									.getString("warn.finddocumentsummaries.nulldocumentstore.exception")); //$NON-NLS-1$

			return null;
		}

		if (getRuntimeFolder() == null) {
			LOGGER
					.log(
							Level.WARNING,
							NotesInternalMessages
									.getString("warn.finddocumentsummaries.nullruntimefolder.exception")); //$NON-NLS-1$

			return null;
		}

		try {

			String key = "getCSIImplementedRuntimeFolder"; //$NON-NLS-1$
			UtilHelper.logFed(getSource(), key, 0);

			IFolderKey runtimeFolder = getRuntimeFolder();

			// update the style and layout
			updateStyleAndLayout();
			
			UtilHelper.logFed(getSource(), key, 1);

			key = "getCSIImplementedNotesDocuments"; //$NON-NLS-1$
			UtilHelper.logFed(getSource(), key, 0);

			// The lookup above only proves a key can be found. It is fetched again here and stored
			// on the source before the read.
			docstore = getDocumentStoreKey(dburl);
			getSource().setDocstoreKey(docstore);
			// retrieve the documents from the runtime folder
			list = getContentDelegate().findDocumentSummaries(
					getDocumentStoreKey(dburl), runtimeFolder, findKeyProfile);
			
			list=filterOutOfflineDocuments(list);

			UtilHelper.logFed(getSource(), key, 1);
			
			// calendar layouts other than the weekly planner fail when the number of entries exceeds their limit
			if (getSource().getFolderStyle()!=null && getSource().getFolderStyle()==FolderStyle.CALENDAR && getSource().getOutlineLayout()!=null && !getSource().getOutlineLayout().equalsIgnoreCase(WEEKLY_PLANNER_LAYOUT)) {
				if (isExceedLimit(list, getSource().getOutlineLayout()))
					throw new ServiceException (VOLUME_EXCEPTION);
			}   

			if (LOGGER.isLoggable(Level.INFO))
				LOGGER
						.log(
								Level.INFO,
								NotesInternalMessages
										.getString(
												"info.notescalendarinternalcontentdelegate.returnfromnotesurl", //$NON-NLS-1$
												getSource().getUniqueId()));
			if (LOGGER.isLoggable(Level.INFO))
				LOGGER
						.log(
								Level.INFO,
								NotesInternalMessages
										.getString(
												"info.notescalendarinternalcontentdelegate.returnfromnotes",//$NON-NLS-1$
												getSource().getSourceName(),
												(list == null ? "0" : String.valueOf(list.size())))); //$NON-NLS-1$
			
			printPrimaryDesign(Level.FINE);
			printDesign(Level.FINE, source.getSourceName());
			print(Level.FINEST, "...Notes Contribution (before mapping) ", //$NON-NLS-1$
					list, findKeyProfile);
		} catch (ServiceException se) {
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.log(Level.SEVERE, NotesInternalMessages.getString(
						"err.finddocumentsummaries.service.exception", //$NON-NLS-1$
						(getDocumentStoreKey(dburl)) == null ? null
								: getDocumentStoreKey(dburl).getUniqueId(),
						(getRuntimeFolder() == null ? null : getRuntimeFolder()
								.getUniqueId())), se);
			
			// The volume check above throws inside this same try, so it lands here too. Matching
			// on the message sends only that exception back to the caller; every other
			// ServiceException goes to the error handler, and whatever list was built before the
			// failure is returned.
			if (se.getMessage() != null && se.getMessage().equalsIgnoreCase(VOLUME_EXCEPTION))
				throw new ServiceException(se.getMessage());
			
			CSIViewErrorhandler.handleException(se);
		}
		return list;
	}
	
	private boolean isExceedLimit(List list, String Layout) {
		if (list != null && !list.isEmpty() && Layout !=null) {
			 // A "onemonth" layout allows up to 300 entries, and every other layout up to 100.
			 // With 150 entries, "oneweek" exceeds the limit but "onemonth" does not. Null or
			 // empty lists never exceed it.
			 if (((Layout.equalsIgnoreCase(ONE_MONTH_LAYOUT)) && list.size() > bigLimit)
				  || (!Layout.equalsIgnoreCase(ONE_MONTH_LAYOUT) && list.size() > smallLimit)) 
				return true;
			 return false;
		} else 
		 	return false;
	}
	
	// the idea is to filter out offline docs
	private List filterOutOfflineDocuments( List list ) {
		if (list == null || list.isEmpty() || list.size() == 0)
			return list;
		
		List realDocs = null;
		int userdata = UtilHelper.getUSERDATA( this, getContributionFolderDesign() );
		realDocs = new ArrayList();
		for( Iterator i = list.iterator(); i.hasNext(); ) {
			DocumentSummary doc = (DocumentSummary)i.next();
			// A design without a USERDATA$ column keeps every document. For non-empty input a new
			// list is always returned.
			if( userdata > -1 ) {
				final String userData = getColumnValue( doc, userdata );
				if( !UtilHelper.isOfflineDoc( userData ) ) {
					realDocs.add( doc );
				}
			} else {
				realDocs.add(doc);
			}
		}
		
		return realDocs;
	}

	/**
	 * Returns the free busy time documents of the user named in the
	 * contribution URL for the time range given in the profile. For a local
	 * database the user is added to the local free busy time first.
	 * 
	 * @param source
	 *            the external document store to read from.
	 * @param profile
	 *            a FindByKeyProfile holding the start and end of the time
	 *            range.
	 * @param fromServer
	 *            not used.
	 * @return a List of free busy documents, or null if the arguments are not
	 *         usable or the request failed.
	 * @throws SecurityException
	 *             if the user does not have permission to read the documents.
	 * @throws ServiceException
	 *             if nobody has access to the free busy time.
	 */
	public List getFreeBusyDocuments(IExternalRuntimeDocumentStore source,
			BaseDocumentListingProfile profile, boolean fromServer)
			throws SecurityException, ServiceException {

		if (source == null || profile == null)
			return null;

		if (!(profile instanceof FindByKeyProfile))
			return null;
		_source = source;
		FindByKeyProfile findKeyProfile = (FindByKeyProfile) profile;

		List list = new LinkedList();

		CalendarProperty uniqueId = new CalendarProperty();

		String username = getUserNameFromPerspectiveURL(getSource()
				.getUniqueId());
		uniqueId.setUniqueName(username);
		list.add(uniqueId);
		Date minValue = (Date) findKeyProfile.getFindValue();
		Date maxValue = (Date) findKeyProfile.getFindUntilValue();
		FreeBusyRequestProfile profileFree = new FreeBusyRequestProfile(); // get
																			// complete
																			// freebusy
																			// time
		profileFree.setRange(minValue, maxValue);
		profileFree.setCalendarProperties(list);
		profileFree.setDetail(true);
		profileFree.setUnavailable(false);

		boolean isRemote = isConnected(getSource().getUniqueId());
		profileFree.setRemote(isRemote);
		// A URL carrying "&Localdb=true" counts as local. The user must be added to the local free
		// busy time first, with the same range, before the request can be answered.
		if (!profileFree.isRemote()) {
			// local freebusy time
			FreeBusyRequestProfile profileAddUser = new FreeBusyRequestProfile(); // add
																					// user
																					// to
																					// freebusy
																					// time
			profileAddUser.setRange(minValue, maxValue);
			profileAddUser.setUserName(username);
			profileAddUser.setAddRemoveUser(true);

			// A failure to add the user is handled and logged, but the free busy request below is
			// still sent.
			try {
				String key = "addUserToLocalFreeBusy"; //$NON-NLS-1$
				UtilHelper.logFed(getSource(), key, 0);
				getFreeBusyDelegate().sendFreeBusyRequest(null, null,
						profileAddUser);
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.log(Level.FINE, new StringBuilder(
							"getFreeBusyDocuments, added user ").append(username) //$NON-NLS-1$
							.append(" to local freebusytime").toString()); //$NON-NLS-1$
				UtilHelper.logFed(getSource(), key, 1);
			} catch (ServiceException sex) {
				CSIViewErrorhandler.handleException(sex);
				if (LOGGER.isLoggable(Level.SEVERE))
					LOGGER
							.log(
									Level.SEVERE,
									NotesInternalMessages
											.getString(
													"err.getfreebusydocuments.localadduserservice.exception", //$NON-NLS-1$
													username), sex);
				UtilHelper.logFed(getSource(), "addUserToLocalFreeBusy", 1); //$NON-NLS-1$
			}

		}

		List freeBusylist = null;
		try {
			String key = "getFreeBusyDocuments"; //$NON-NLS-1$
			UtilHelper.logFed(getSource(), key, 0);
			freeBusylist = getFreeBusyDelegate().sendFreeBusyRequest(null,
					null, profileFree);
			UtilHelper.logFed(getSource(), key, 1);
			// Set only when the request succeeds. A free busy contribution then maps its documents
			// with the free busy delegate's design.
			_contributionFD = getFreeBusyDelegate().getFolderDesign();
			printPrimaryDesign(Level.FINE);
			printDesign(Level.FINE, source.getSourceName());
			print(Level.FINEST, "...Notes Busy Time Contribution ", freeBusylist, //$NON-NLS-1$
					profileFree);
		} catch (ServiceException sex) {
			// Only error code 1006 reaches the caller, rethrown with a localized message. Any
			// other failure is handled and logged, and null is returned.
			if (sex.getErrorCode() == 1006) {
				throw new ServiceException(
						NotesInternalMessages
								.getString("warn.notescalendarinternalcontentdelegate.returnfromgfreebusynooneaccess"));
			} else
				CSIViewErrorhandler.handleException(sex);
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER
						.log(
								Level.SEVERE,
								NotesInternalMessages
										.getString(
												"err.getfreebusydocuments.service.exception", //$NON-NLS-1$
												username), sex);
		}

		return freeBusylist;
	}

	private String getBusyTimeDBUrl() {

		String perspectiveURL = getSource().getUniqueId();
		return AppUtil.buildPerspectiveURL(getPerspectiveFromPerspectiveURL(
				perspectiveURL), BUSYTIMEURL);
	}

	/*
	 * Returns the part of the perspective URL between "perspective:" and
	 * "&username=", or the whole URL if it holds no user name.
	 */
	public String getPerspectiveFromPerspectiveURL(String perspectiveURL) {

		if (perspectiveURL == null)
			return null;

		String perspective = null;
		int indexChk = perspectiveURL.indexOf(USERNAMEX);
		if (indexChk != -1) {
			// Skips the 12 characters of "perspective:", which the URL is expected to start with.
			// "perspective:P&username=U" gives "P". Without a user name the whole URL is returned,
			// prefix included.
			perspective = perspectiveURL.substring(PERSPECTIVEX.length(),
					indexChk);
		} else {
			perspective = perspectiveURL;
		}

		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.log(Level.FINE, new StringBuilder(
					"getPerspectiveFromPerspectiveURL: perspectiveURL=").append( //$NON-NLS-1$
					perspectiveURL).append(" perspective=").append(perspective) //$NON-NLS-1$
					.toString());

		return perspective;
	}

	// false if the URL is for a local db
	private boolean isConnected(String perspectiveURL){
		int indexChk = perspectiveURL.indexOf(ISLOCALDBX);
		if (indexChk == -1)
			return true;
		else
			return false;
	}

	// Extracts the user name from the perspective URL
	private String getUserNameFromPerspectiveURL(String perspectiveURL) {
		if (perspectiveURL == null)
			return null;

		String userName = null;
		int indexChkUser = perspectiveURL.indexOf(USERNAMEX);		
		int indexChkURL = perspectiveURL.indexOf(URLX);
		if (indexChkUser != -1) {
			// The user name runs from the end of "&username=" up to "url:", so "url:" must come
			// after it. For example, "perspective:P&username=U&Localdb=trueurl:D" first gives
			// "U&Localdb=true", and the local flag is then cut off, leaving "U".
			userName = perspectiveURL.substring(indexChkUser + USERNAMEX.length(), indexChkURL);
			// Remove the trailing part if it is for local database	
			if (!isConnected(perspectiveURL)) {
				int index = userName.indexOf(ISLOCALDBX);
				userName = userName.substring(0, index);
			}	
		} else {
			userName = perspectiveURL.substring(0, indexChkURL);
		}
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.log(Level.FINE, new StringBuilder(
					"getUserNameFromPerspectiveURL: perspectiveURL=").append( //$NON-NLS-1$
					perspectiveURL).append(" userName=").append(userName) //$NON-NLS-1$
					.toString());

		return userName;
	}

	/* 
	 * map documents from Notes design into collabo design
	 */
	protected List mapToDocumentSummaries(List documentSummaryList,
			FolderDesign folderDesign) {

		// With merging on, the result always has the shape [documentSummaries, mergeMap] built by
		// updateWithMergeMap, even for null or empty input. With merging off it is the plain list.
		// Callers must check which shape they got.
		if (documentSummaryList == null || documentSummaryList.isEmpty())
			if (isMergeEntriesActionActivated())
				return updateWithMergeMap(documentSummaryList, new HashMap());
			else 
				return documentSummaryList;

		List normalList = new ArrayList();
		int userData = -1;
		boolean noStartDate = false; // startdate not set in collabo folder design 
		HashMap mergeMap = new HashMap(); // a list of documents in mergeMap use the first one as a representative to do all the merging actions
		
		if (getColumnWithAttr("STARTDATE$", getContributionFolderDesign()) == -1) //$NON-NLS-1$
			// calendar STARTDATE was not set in CollaboFolderDesign, will reuse column 0
			noStartDate = true;
		for (int i = 0; i < documentSummaryList.size(); i++) {
			final DocumentSummary doc = (DocumentSummary) documentSummaryList
					.get(i);
			// the contribution design has the primary layout: keep the summary as it is
			if (isSameColumnSize() && noStartDate) {
				if (getSource() != null)
					doc.setDBUrl(getSource().getUniqueId());
				updateTextColorColumn(doc, getSource());
				updateNumberColorColumn(doc, getSource());
				updateIconColumn(doc, getSource());
				if (!doc.isCategory())
					updateIcon2Column(doc, getSource());
				normalList.add(doc);
			} else if (doc.isCategory()) {
				// Categories are kept only when the contribution design maps STARTDATE$. Without
				// that mapping they are dropped.
				if (!noStartDate)
					normalList.add(doc);
			} else {
				CSIDocumentSummary docSummary = new CSIDocumentSummary();
				copyAttributes(doc, docSummary);
				if (isCombinedImages(doc)) {
					docSummary.setUrl(doc.getUrl());
					initDocSummary(docSummary);
					adjustCombinedImages(doc, docSummary);
				} else {
					// set attributes for caret & utility document summaries
					docSummary.setUrl(doc.getUrl());
					initDocSummary(docSummary);
				}
				// Set the dburl of the collabo folder
				if (getSource() != null)
					docSummary.setDBUrl(getSource().getUniqueId());

				DocumentSummaryColumn sourceColumn = null;
				// map STARTDATE$ to collaboColumn 0 index && set column order
				int column = getColumnWithAttr("STARTDATE$", //$NON-NLS-1$
						getContributionFolderDesign());
				if (column == -1) // if not set, will set sourceColumn as 0
					column = 0;
				sourceColumn = getColumn(doc, column);
				final DocumentSummaryColumn startDateColumn = sourceColumn;

				// A non-category entry with no start date value is not added to the result; only a
				// warning is logged.
				if (sourceColumn != null && sourceColumn.getColumnValue() != null && !sourceColumn.getColumnValue().equals("")) { //$NON-NLS-1$
					if (sourceColumn != null) {
						if (!updateColumn(docSummary, "STARTDATE$", //$NON-NLS-1$
								getColumnValue(sourceColumn),
								getColumnValues(sourceColumn)))
							LOGGER
									.log(
											Level.WARNING,
											NotesInternalMessages
													.getString("warn.maptodocumentsummaries.folderdesignattnotfound.exception")); //$NON-NLS-1$
					}

					// map DURATION$ to updating collaboColumn 0 index & set
					// column order
					column = getColumnWithAttr("DURATION$", //$NON-NLS-1$
							getContributionFolderDesign());
					// Without a DURATION$ column, column 1 is used, next to the start date default
					// of column 0.
					if (column == -1) // if not set, will set sourceColumn as 1,
										// since STARTDATE$ is assumed to be set
										// at 0
						column = 1;
					sourceColumn = getColumn(doc, column);
					if (sourceColumn != null) {
						String value = getColumnValue(sourceColumn);
                        try {
                                                        // An empty or non-numeric duration becomes "0". The
                                                        // parse only checks the value; the original text is
                                                        // what gets stored.
                                                        if( value == null || value.equals("")) { //$NON-NLS-1$
                                                            value = "0"; //$NON-NLS-1$
                                                        }
                        else {
                                Integer.parseInt( value );
                        }
                        } catch( NumberFormatException nfe ) {
                                LOGGER.log( Level.WARNING, 
                                                                NotesInternalMessages.getString("warn.maptodocumentsummaries.invalidduration.exception"), //$NON-NLS-1$
                                                                value );
                                value = "0"; //$NON-NLS-1$
                        }
						updateColumn(docSummary, "DURATION$", //$NON-NLS-1$
								(value != null && value != "") ? value : "0", null); //$NON-NLS-1$ //$NON-NLS-2$ 
					}

					// map EVENTTYPE$ to updating collaboColumn 1 index & set
					// column order
					column = getColumnWithAttr("EVENTTYPE$", //$NON-NLS-1$
							getContributionFolderDesign());
					// Without an EVENTTYPE$ column, the entry gets event type 9.
					if (column == -1) { // if not set, will build it and update

						// merging column 1 in docSummary (ALLDAY/ANNIVERSARY)
						int eventtype = 9;
						Vector eventvalues = new Vector();
						eventvalues.add((String.valueOf(eventtype)));
						updateColumn(docSummary,
								"EVENTTYPE$", (String.valueOf(eventtype)), eventvalues); //$NON-NLS-1$ 
					} else {// set event type properly
							// set sourceColumn as event_type
						sourceColumn = getColumn(doc, column);
						if (sourceColumn != null)
							updateColumn(docSummary,
									"EVENTTYPE$", getColumnValue(sourceColumn), getColumnValues(sourceColumn)); //$NON-NLS-1$
					}

					// STARTTIME$
					column = getColumnWithAttr("STARTTIME$", //$NON-NLS-1$
							getContributionFolderDesign());
					// Without a STARTTIME$ column, the time is derived from the start date column.
					// For teamrooms the date stays null and only getTimeString's handling of null
					// applies.
					if (column == -1) { // if not set, take it from the start date column
						String strValue = getColumnValue(startDateColumn);
						Date date = null;
						if (!isTeamroom()) {
							date = stringToDate(strValue);
						}
						updateColumn(docSummary,
								"STARTTIME$", getTimeString(date, docSummary, "STARTTIME$"), null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
					} else {
						// update with other formatted value
						sourceColumn = getColumn(doc, column);
						if (sourceColumn != null) {
							DataType startTimeType = sourceColumn
									.getDataType();
							// if there's only one type for collaboColumn &
							// cloumn, such as Text, just update with entry for
							// source column
							if (startTimeType == getColumnType(docSummary,
									"STARTTIME$")) //$NON-NLS-1$
								updateColumn(docSummary,
										"STARTTIME$", getColumnValue(sourceColumn), getColumnValues(sourceColumn)); //$NON-NLS-1$
							// otherwise need to differentiate:
							// DATETIME-->Text
							else {
								String value = getColumnValue(sourceColumn);
								Vector values = getColumnValues(sourceColumn);
								// A DATETIME source cannot go straight into a text column, so it
								// is reparsed and reformatted as time text. The source column's
								// own values vector is cleared and refilled.
								if (startTimeType == DataType.DATETIME) {
									Date date = stringToDate(value);
									value = timeToText(date);
									values.clear();
									values.add(value);
								}
								updateColumn(docSummary, "STARTTIME$", value, values); //$NON-NLS-1$
							}
						}
					}

					// ENDTIME$
					column = getColumnWithAttr("ENDTIME$", getContributionFolderDesign()); //$NON-NLS-1$
					if (column != -1) { // there's only one type for
										// collaboColumn & cloumn, such as Text,
										// just update with entry for source
										// column
										
							sourceColumn = getColumn(doc, column);
							if (sourceColumn != null) {
									DataType endTimeType = sourceColumn.getDataType();
									if (endTimeType == getColumnType(docSummary,
									"ENDTIME$")) //$NON-NLS-1$
									updateColumn(docSummary,
									"ENDTIME$", getColumnValue(sourceColumn), getColumnValues(sourceColumn)); //$NON-NLS-1$
									// otherwise need to differentiate:
									// DATETIME-->Text
							else {
												String value = getColumnValue(sourceColumn);
												Vector values = getColumnValues(sourceColumn);
												if (endTimeType == DataType.DATETIME) {
														Date date = stringToDate(value);
														value = timeToText(date);
														values.clear();
														values.add(value);
												}
												updateColumn(docSummary,
												"ENDTIME$", value, values); //$NON-NLS-1$
											}
								}
								}
					else if (isTeamroom())
						updateColumn(docSummary, "ENDTIME$", null, null); //$NON-NLS-1$

					// STARTTIMEZONE$
					column = getColumnWithAttr("STARTTIMEZONE$",getContributionFolderDesign()); //$NON-NLS-1$
						
					if (column != -1) { // If there is ome entry in folder design (not -1)
						sourceColumn = getColumn(doc, column);
						if (sourceColumn != null) {
							updateColumn(docSummary,
									"STARTTIMEZONE$", getColumnValue(sourceColumn),getColumnValues(sourceColumn)); //$NON-NLS-1$
							}
						}

					// ENDTIMEZONE$
					column = getColumnWithAttr("ENDTIMEZONE$",getContributionFolderDesign()); //$NON-NLS-1$
					if (column != -1) { // If there is ome entry in folder design (not -1)
						sourceColumn = getColumn(doc, column);
						if (sourceColumn != null) {
							updateColumn(docSummary,
										"ENDTIMEZONE$", getColumnValue(sourceColumn),getColumnValues(sourceColumn)); //$NON-NLS-1$
						}     
					}


					// set AGGREGATEDSUBJECT$ & AGGREGATEDSUBJECT2$
					DocumentSummaryColumn subject = null;

					column = getColumnWithAttr("AGGREGATEDSUBJECT$", //$NON-NLS-1$
							getContributionFolderDesign());
					if (column != -1) {
						subject = getColumn(doc, column);
						if (subject != null) {
							updateColumn(docSummary,
									"AGGREGATEDSUBJECT$", getColumnValue(subject), getColumnValues(subject)); //$NON-NLS-1$
						}
					}

					// 2nd subject
					column = getColumnWithAttr("AGGREGATEDSUBJECT2$", //$NON-NLS-1$
							getContributionFolderDesign());
					if (column != -1) {
						sourceColumn = getColumn(doc, column);
						if (sourceColumn != null)
							updateColumn(docSummary,
									"AGGREGATEDSUBJECT2$", getColumnValue(sourceColumn), getColumnValues(sourceColumn)); //$NON-NLS-1$
					} else if (subject != null) {// without a second subject
													// column, the first
													// subject is used for
													// both
						updateColumn(docSummary,
								"AGGREGATEDSUBJECT2$", getColumnValue(subject), getColumnValues(subject)); //$NON-NLS-1$
					}

					column = getColumnWithAttr("DASH$", getContributionFolderDesign()); //$NON-NLS-1$
					if (column != -1) {
						sourceColumn = getColumn(doc, column);
						if (sourceColumn != null)
							updateColumn(docSummary,
									"DASH$", getColumnValue(sourceColumn), getColumnValues(sourceColumn)); //$NON-NLS-1$
					}

					column = getColumnWithAttr("SAMETIMEINFO$", //$NON-NLS-1$
							getContributionFolderDesign());
					if (column != -1) {
						sourceColumn = getColumn(doc, column);
						if (sourceColumn != null)
							updateColumn(docSummary,
									"SAMETIMEINFO$", getColumnValue(sourceColumn), getColumnValues(sourceColumn)); //$NON-NLS-1$
					}

					column = getColumnWithAttr("APPOINTMENTTYPE$", //$NON-NLS-1$
							getContributionFolderDesign());
					if (column != -1) {
						sourceColumn = getColumn(doc, column);
						if (sourceColumn != null)
							updateColumn(docSummary,
									"APPOINTMENTTYPE$", getColumnValue(sourceColumn), getColumnValues(sourceColumn)); //$NON-NLS-1$
					}

					column = getColumnWithAttr("CHAIR$", getContributionFolderDesign()); //$NON-NLS-1$
					if (column != -1) {
						sourceColumn = getColumn(doc, column);
						if (sourceColumn != null)
							updateColumn(docSummary,
									"CHAIR$", getColumnValue(sourceColumn), getColumnValues(sourceColumn)); //$NON-NLS-1$
					}

					column = getColumnWithAttr("STATUS$", getContributionFolderDesign()); //$NON-NLS-1$
					if (column != -1) {
						sourceColumn = getColumn(doc, column);
						if (sourceColumn != null)
							updateColumn(docSummary,
									"STATUS$", getColumnValue(sourceColumn), getColumnValues(sourceColumn)); //$NON-NLS-1$
					}

					column = getColumnWithAttr("CONFIDENTIAL$", //$NON-NLS-1$
							getContributionFolderDesign());
					if (column != -1) {
						sourceColumn = getColumn(doc, column);
						if (sourceColumn != null)
							updateColumn(docSummary,
									"CONFIDENTIAL$", getColumnValue(sourceColumn), getColumnValues(sourceColumn)); //$NON-NLS-1$
					}

					// USERDATA$ & USERDATAMULTI$
					final DocumentSummaryColumn data;
					DocumentSummaryColumn sourceDataMulti = null;
					column = getColumnWithAttr("USERDATA$", //$NON-NLS-1$
							getContributionFolderDesign());

					int column2 = getColumnWithAttr("USERDATAMULTI$", //$NON-NLS-1$
							getContributionFolderDesign());
					int column3 = getColumnWithAttr("USERDATAMULTI$", //$NON-NLS-1$
							getFolderDesign());

					if (column != -1) {
						data = getColumn(doc, column);
						if (data != null)
							updateColumn(docSummary,
									"USERDATA$", getColumnValue(data), getColumnValues(data)); //$NON-NLS-1$
					} else
						data = null;

					// USERDATAMULTI$ is copied only when both designs have it. When neither has
					// it, USERDATA$ is copied into it. In every other case it is left as
					// initialized.
					if (column3 > -1 && column2 > -1) {
						sourceDataMulti = getColumn(doc, column2);
						if (sourceDataMulti != null)
							updateColumn(docSummary,
									"USERDATAMULTI$", getColumnValue(sourceDataMulti), getColumnValues(sourceDataMulti)); //$NON-NLS-1$
					} else if (column3 == -1 && column2 > -1) {
					} else if (column3 != -1 || column2 != -1)
						;
					else if (column3 == -1 && column2 == -1) {
						if (data != null)
							updateColumn(docSummary,
									"USERDATAMULTI$", getColumnValue(data), getColumnValues(data)); //$NON-NLS-1$
					}
					
// merge actions
					if (isMergeEntriesActionActivated())
							addToMergeMap(mergeMap, docSummary);
// end of merge actions							

					
					// special customization
					if (noStartDate) {
						// Only applies when the contribution design maps no STARTDATE$. The design
						// is matched by column count alone.
						int customizedIndex = isCustomizedOlderVersionApp();
						if (customizedIndex > -1) {
							if (isTeamroom() && 
									(_customizedFolderDesigns[customizedIndex].getTotalColumnSize() == 6 || 
									(_customizedFolderDesigns[customizedIndex].getTotalColumnSize() == 7))) {
								// teamroom designs with 6 or 7 columns
								int eventtype = 9;
								Vector eventvalues = new Vector();
								eventvalues.add((String.valueOf(eventtype)));
								updateColumn(docSummary,
										"EVENTTYPE$", (String.valueOf(eventtype)), eventvalues); //$NON-NLS-1$
								updateColumn(docSummary,
										"STARTTIME$", getTimeString( //$NON-NLS-1$
												stringToDate(getColumnValue(startDateColumn)),
												docSummary, "STARTTIME$"), null); //$NON-NLS-1$ 
								updateColumn(docSummary,
										"APPOINTMENTTYPE$", String.valueOf(0), null); //$NON-NLS-1$
							}
							StringBuffer subjectBuffer = new StringBuffer(""); //$NON-NLS-1$
							int subjectcolumns[] = getCustomizedFolderDesignSubjectColumn(customizedIndex);
							if (subjectcolumns != null && subjectcolumns.length > 0) {
								// Subject columns are joined with newlines. For a 6-column design,
								// columns 3 and 4 give "value3\nvalue4", and a missing column adds
								// nothing between the separators.
								for (int i2 = 0; i2 < subjectcolumns.length; i2++) {
									if (i2 != 0)
										subjectBuffer.append("\n"); //$NON-NLS-1$
									DocumentSummaryColumn sourceColumn0 = getColumn(doc, subjectcolumns[i2]);
									if (sourceColumn0 != null)
										subjectBuffer.append(sourceColumn0.getColumnValue());
								}
							}
							Vector vector2 = new Vector();
							vector2.add(subjectBuffer.toString());
							updateColumn(docSummary, "AGGREGATEDSUBJECT$", subjectBuffer.toString(), vector2); //$NON-NLS-1$ 
							updateColumn(docSummary, "AGGREGATEDSUBJECT2$", subjectBuffer.toString(), vector2); //$NON-NLS-1$ 
						}
					}
					
					// end of special customization
					
					// clear dash values if there is no end time specified
					column = getColumnWithAttr("ENDTIME$", getFolderDesign());
					DocumentSummaryColumn endTimeCol = getColumn(docSummary, column);
					if (getColumnValue(endTimeCol) == null || getColumnValue(endTimeCol).equals("")) //$NON-NLS-1$
						updateColumn(docSummary, "DASH$", "", null); //$NON-NLS-1$ //$NON-NLS-2$
					
					
					normalList.add(docSummary);
				} else {
					LOGGER
							.log(
									Level.WARNING,
									NotesInternalMessages
											.getString("warn.maptodocumentsummaries.invalidstartdate"), //$NON-NLS-1$
									getSource().getSourceName());
				}
			}
		}
		print(Level.FINEST, "...Notes Contribution (after mapping) ", //$NON-NLS-1$
				normalList, (FindByKeyProfile) null);
		if (isMergeEntriesActionActivated())
				normalList = updateWithMergeMap(normalList,mergeMap);
		return normalList;
	}
	
	// return a list with two elements: a list of document summaries; a hashmap of merge keys and document lists
	private List updateWithMergeMap(List documentSummaries, Map mergeMap) {
		List list = new ArrayList(2);
		list.add(documentSummaries);
		list.add(mergeMap);
		return list;
	}
	
	private void addToMergeMap(Map mergeMap, DocumentSummary ds) {
		// add document summary to the merge list
		
		if (ds == null) return;
		
		String key = buildMergeKey(ds);
		List list = null;
		
		if (key != null) {
			if (mergeMap == null) mergeMap = new HashMap();
			if (!mergeMap.containsKey(key)) {
				// Only the first summary with a given key is stored. Later summaries with the same
				// key are not added, and a null key adds nothing.
				list = new ArrayList();
				list.add(ds);
				mergeMap.put(key, list);// in this way list will be container for merged entries<Document>
				
			}
		}	
	}
	
	private String buildMergeKey(DocumentSummary ds) {
		// a merge key is built from the user data column
		
		if (ds == null) return null;
		
		int userdata = UtilHelper.getUSERDATA(this, getFolderDesign());
		
		// Without a USERDATA$ column, no key is built, so no entry is merged.
		if (userdata ==-1) return null;
		
		return UtilHelper.buildMergeKey(getColumnValue(ds, userdata));
	}	

	private Date stringToDate( String value ) {
		if( value == null || value.equals("")) return null; //$NON-NLS-1$
		
		String dateFormat = null;
		// Length decides the pattern. "03/07/2007 01:30:00 PM" has 22 characters and "03/07/2007
		// 01:30 PM" has 19. The third form is recognised by ',' at index 15 and a sign at index
		// 18.
		if( value.length() == 22 ) {
			dateFormat = "MM'/'dd'/'yyyy hh:mm:ss aa"; //$NON-NLS-1$
		} else if( value.length() == 19 ) {
			dateFormat = "MM'/'dd'/'yyyy hh:mm aa"; //$NON-NLS-1$
		} else if( value.length() > 18 && value.charAt( 15 ) == ',' && ( value.charAt( 18 ) == '-' || value.charAt(18) == '+' ) ) {
			// the format is like 20070307T133000,00-05
			dateFormat = "yyyyMMdd'T'HHmmss','SSZ"; //$NON-NLS-1$
			// A 21-character value ends in a two-digit offset such as "-05". Appending "00" makes
			// it "-0500", the form the Z pattern letter parses.
			if( value.length() == 21 ) {
				value = value + "00"; //$NON-NLS-1$
			}
		} else {
			LOGGER.log( Level.WARNING, NotesInternalMessages.getString( "warn.invalid.date.format", value ) ); //$NON-NLS-1$
		}
		
		Date dt = null;
		if( dateFormat != null ) {
			final SimpleDateFormat format = new SimpleDateFormat( dateFormat );
			try {
				// A value that does not match its pattern is only printed; the method then returns
				// null, and callers get an empty or default time from it.
				dt = format.parse( value );
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}
		
		return dt;
	}
	/**
	 * Copies the state and display attributes of doc into docSummary.
	 * 
	 * @param doc
	 * @param docSummary
	 */
	private void copyAttributes(DocumentSummary doc, CSIDocumentSummary docSummary) {
		if (doc == null || docSummary == null)
			return;
		
		docSummary.setAsCaret(doc.isCaret());
		docSummary.setDocumentKey(doc.getDocumentKey());
		docSummary.setCategory(doc.isCategory());
		docSummary.setDisplayEndDate(doc.getDisplayEndDate());
		docSummary.setDisplayStartDate(doc.getDisplayStartDate());
		docSummary.setChildren(doc.getChildren());
		docSummary.setExpanded(doc.isExpanded());
		docSummary.setMarkedForDelete(doc.isMarkedForDelete());
		docSummary.setPosition(doc.getPosition());
		docSummary.setResponse(doc.isResponse());
		docSummary.setSelected(doc.isSelected());
		docSummary.setSiblings(doc.getSiblings());
		docSummary.setThreadCount(doc.getThreadCount());
		docSummary.setTru(doc.getTru());
		docSummary.setUnread(doc.isUnread());
		docSummary.setUnreadChildren(doc.isUnreadChildren());
		docSummary.setRuntimeUrl(doc.getRuntimeUrl());
	}

	private boolean isTeamroom() {
		// A teamroom is a CSI-implemented source that allows a public URL, takes more than a user
		// name, and allows no login.
		if (getSource() != null && getSource().isUsesCSIImplementation()
				&& getSource().isAllowsPublicURL()
				&& !getSource().isOnlyUserName()
				&& !getSource().isAllowsLogin())
			return true;

		return false;
	}
	
	private boolean isSameColumnSize() {
		// A null design counts as 0 columns, so two missing designs count as the same size.
		if (getFolderDesignColumnSize(getContributionFolderDesign()) ==  getFolderDesignColumnSize(getFolderDesign()))
			return true;
		else
			return false;
	}

	/*
	 * Distinguish if this is for freebusy time contribution or calendar
	 * contribution
	 */
	private boolean isFreeBusyTime() {
		// A source without a runtime folder is a free busy contribution. getExternalDocuments
		// branches on this before any database lookup.
		if (getSource() != null && getSource().getRuntimeFolder() == null){
			return true;
		}
		return false;
	}
	
	
	
	/* 
	 * Returns the index of the customized folder design with the column count
	 * of the contribution design, or -1 if there is none.
	 */
	protected int isCustomizedOlderVersionApp() {
		if (_customizedFolderDesigns != null && _customizedFolderDesigns.length > 0) {
			for (int i = 0; i < _customizedFolderDesigns.length; i++) {
				// The first match is returned. The index is only valid for
				// getCustomizedFolderDesignSubjectColumn and _customizedFolderDesigns.
				if (getFolderDesignColumnSize(getContributionFolderDesign()) == _customizedFolderDesigns[i].getTotalColumnSize()) {
					return i;
				}
			}
		}
		return -1;
	}
	
	protected int[] getCustomizedFolderDesignSubjectColumn(int index) {
		return _customizedFolderDesigns[index].getSubjectcolumns();
	}
	
	/**
	 * Gets the folder name associated with the delegate.
	 * 
	 * @return the calendar folder.
	 */
	public SpecialFolder getFolderName() {
		return SpecialFolder.CALENDAR;
	}

    private IDocumentStoreKey getDocumentStoreKey(String dbUrl) {
        return CSIDelegateUtil.getDocumentStoreKey(dbUrl);
    }

    private IFreeBusyDelegate getFreeBusyDelegate() {
    	String dbUrl = getBusyTimeDBUrl();
        return CSIDelegateUtil.getFreeBusyDelegate(dbUrl);
    }

    private IContentDelegate getContentDelegate() {
        return CSIDelegateUtil.getContentDelegate(getDBUrl());
    }

    private IRuntimeDelegate getRuntimeDelegate() {
        return CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
    }

    private IFolderKey getRuntimeFolder() {
    	IFolderKey ik = null;
    	if (getSource() != null) 
    		ik = getSource().getRuntimeFolder();
        return ik;
    }

    /**
	 * Updates the style and layout of runtime folder
	 */
	private void updateStyleAndLayout() {
		if ((getRuntimeFolder()) == null || getRuntimeDelegate() == null)
			return;
		try {
			getRuntimeDelegate().setFolderStyle((IRuntimeFolder)getRuntimeFolder(), getSource().getFolderStyle());
			getRuntimeDelegate().setCalendarLayout((IRuntimeFolder)getRuntimeFolder(), getCalendarLayout(getOutlineLayout()));
			// Only reached when both setters succeed. On any exception the previous contribution
			// design stays in place.
			_contributionFD = CSIDelegateUtil.getDesignDelegate(getDBUrl())
					.getFolderDesign(getDocumentStoreKey(getDBUrl()),
							getRuntimeFolder());
		} catch (Exception e) {
			CSIViewErrorhandler.handleException(e);
		}
	}


	protected String getDBUrl() {
		return getSource() != null ? getSource().getUniqueId() : null;
	}

	protected FolderDesign getContributionFolderDesign() {
		return _contributionFD;
	}

	private void print(Level level, String type, List list,
			FreeBusyRequestProfile param) {

		if (!LOGGER.isLoggable(level))
			return;

		if (list == null || list.isEmpty()) {
			LOGGER
					.log(
							level,
							new StringBuilder("***** ").append(type) //$NON-NLS-1$
									.append(" returns 0 document summaries *****") //$NON-NLS-1$
									.toString());
		} else {
			LOGGER
					.log(
							level,
							new StringBuilder("***** ").append(type).append(" returns ").append(list.size()) //$NON-NLS-1$ //$NON-NLS-2$
									.append(" document summaries *****") //$NON-NLS-1$
									.toString());
			LOGGER
					.log(
							level,
							new StringBuilder(String.valueOf(type)).append(
									_source.getSourceName()).append(" returns ") //$NON-NLS-1$
									.append(list == null ? 0 : list.size()).append(" documents") //$NON-NLS-1$
									.toString());
			// Reached only for a non-empty list, and then param must be non-null.
			LOGGER.log(level, new StringBuilder("   startdate=").append( //$NON-NLS-1$
					param.getStartDate()).append(" enddate=").append( //$NON-NLS-1$
					param.getEndDate()).append(" isDetail=").append( //$NON-NLS-1$
					param.isDetail()).append(" isRemote=").append( //$NON-NLS-1$
					param.isRemote()).append(" isUnavailable=").append( //$NON-NLS-1$
					param.isUnavailable()).toString());

			List pList = param.getCalendarProperties();
			if (pList != null && !pList.isEmpty()) {
				Iterator iter = pList.iterator();
				while (iter.hasNext()) {
					LOGGER
							.log(
									level,
									new StringBuilder("   propertie=").append( //$NON-NLS-1$
											iter.next()).toString());
				}
			} else
				LOGGER.log(level, "   properties=null"); //$NON-NLS-1$

			printList(level, list);
		}
	}

	private void print(Level level, String type, List list,
			FindByKeyProfile param) {
		if (!LOGGER.isLoggable(level))
			return;

		if (list == null || list.isEmpty()) {
			LOGGER
					.log(
							level,
							new StringBuilder("***** ").append(type) //$NON-NLS-1$
									.append(" returns 0 document summaries *****") //$NON-NLS-1$
									.toString());
		} else {
			LOGGER
					.log(
							level,
							new StringBuilder("***** ").append(type).append(" returns ").append(list.size()) //$NON-NLS-1$ //$NON-NLS-2$
									.append(" document summaries *****") //$NON-NLS-1$
									.toString());
			LOGGER
					.log(
							level,
							new StringBuilder(String.valueOf(type)).append(
									_source.getSourceName()).append(" returns ") //$NON-NLS-1$
									.append(list == null ? 0 : list.size()).append(" documents") //$NON-NLS-1$
									.toString());
			// param may be null when called after mapping, and then the range line is skipped.
			if (param != null) {
				LOGGER.log(level, new StringBuilder("   startdate=").append( //$NON-NLS-1$
						param.getFindValue()).append(" enddate=").append( //$NON-NLS-1$
						param.getFindUntilValue()).append(" max num=").append( //$NON-NLS-1$
						param.getMaxEntries()).toString());
			}

			printList(level, list);
		}
	}

	private void printList(Level level, List list) {
		int num = 0;
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			num++;
			DocumentSummary ds = (DocumentSummary) iter.next();
			List values = ds.getColumns();
			if (values != null) {
				for (int j = 0; j < values.size(); j++) {
					DocumentSummaryColumn col = (DocumentSummaryColumn) values
							.get(j);
					String value = col.getColumnValue();
					Vector vec = col.getColumnValues();
					LOGGER
							.log(
									level,
									new StringBuilder(String.valueOf(num))
											.append(". COLUMN index=").append( //$NON-NLS-1$
													col.getColumn())
											.append(" type=").append( //$NON-NLS-1$
													col.getDataType().getName())
											.append(" value=").append(value) //$NON-NLS-1$
											.append(" values(").append( //$NON-NLS-1$
													vec == null ? 0 : vec
															.size()).append(
													")=") //$NON-NLS-1$
											.append(
													vec == null ? null : vec
															.get(0))
											.toString());

				}
			}
		}
	}

	private void printDesign(Level level, String source) {
		if (!LOGGER.isLoggable(level))
			return;

		try {
			if (getContributionFolderDesign() != null) {
				List columns = getContributionFolderDesign().getColumns();
				for (int i = 0; i < columns.size(); i++) {
					FolderDesignColumn column = (FolderDesignColumn) columns
							.get(i);
					LOGGER.log(level, "FOLDERDESIGN of contribution " + source + ": type=" //$NON-NLS-1$
							+ column.getDisplayDataType().getName()
							+ " name=" + column.getDisplayName() //$NON-NLS-1$
							+ " onlineNameColumn=" //$NON-NLS-1$
							+ column.getOnlineNameColumn()
							+ " other attr:" + column.getOtherAttributes() //$NON-NLS-1$
							+ " summary col:" + column.getSummaryColumn()); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void printPrimaryDesign(Level level) {
		if (!LOGGER.isLoggable(level))
			return;

		try {
			if (getFolderDesign() != null) {
				List columns = getFolderDesign().getColumns();
				for (int i = 0; i < columns.size(); i++) {
					FolderDesignColumn column = (FolderDesignColumn) columns
							.get(i);
					LOGGER.log(level, "FOLDERDESIGN of primary calendar : type=" //$NON-NLS-1$
							+ column.getDisplayDataType().getName()
							+ " name=" + column.getDisplayName() //$NON-NLS-1$
							+ " onlineNameColumn=" //$NON-NLS-1$
							+ column.getOnlineNameColumn()
							+ " other attr:" + column.getOtherAttributes() //$NON-NLS-1$
							+ " summary col:" + column.getSummaryColumn()); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getFolderDesignColumnSize(FolderDesign design) {
		int column = 0;
		if (design != null) {
			List columnList = design.getColumns();
			if (columnList != null)
				column = columnList.size();
		}
		return column;
	}

	/**
	 * Returns the outline layout
	 * 
	 * @return the outline layout of the source, "twoday" if it has none
	 */
	private String getOutlineLayout() {
		String outlineLayout = getSource().getOutlineLayout();
		// With no layout set, "twoday" is used, matching CalendarLayout.TWO_DAYS.
		if (outlineLayout == null)
			return "twoday"; //$NON-NLS-1$
		else
			return outlineLayout;
	}

	/**
	 * Returns the calendarlayout for the layout
	 * 
	 * @param layout
	 * @return the matching calendar layout, or null if the layout is unknown
	 */
	private CalendarLayout getCalendarLayout(String layout) {
		if (layout == null)
			return null;
		if (layout.equalsIgnoreCase("oneday")) //$NON-NLS-1$
			return CalendarLayout.ONE_DAY;
		if (layout.equalsIgnoreCase(ONE_MONTH_LAYOUT)) 
			return CalendarLayout.ONE_MONTH;
		if (layout.equalsIgnoreCase("oneweek")) //$NON-NLS-1$
			return CalendarLayout.ONE_WEEK;
		if (layout.equalsIgnoreCase("oneworkmonth")) //$NON-NLS-1$
			return CalendarLayout.ONE_WORK_MONTH;
		if (layout.equalsIgnoreCase("oneworkweek")) //$NON-NLS-1$
			return CalendarLayout.ONE_WORK_WEEK;
		if (layout.equalsIgnoreCase("twoday")) //$NON-NLS-1$
			return CalendarLayout.TWO_DAYS;
		if (layout.equalsIgnoreCase("twoweeks")) //$NON-NLS-1$
			return CalendarLayout.TWO_WEEKS;
		if (layout.equalsIgnoreCase("twoworkweeks")) //$NON-NLS-1$
			return CalendarLayout.TWO_WORK_WEEKS;
		if (layout.equalsIgnoreCase(WEEKLY_PLANNER_LAYOUT)) 
			return CalendarLayout.WEEKLY_PLANNER;
		// Unknown names give null, which updateStyleAndLayout passes to setCalendarLayout
		// unchanged.
		return null;

	}

	private String getColumnValue(DocumentSummary doc, int column) {
		if (doc == null)
			return null;

		List vec = doc.getColumns();
		// Unlike getColumn, this returns null for an out-of-range index without logging.
		if (vec == null || vec.size() <= column)
			return null;

		DocumentSummaryColumn col = (DocumentSummaryColumn) vec.get(column);
		return col != null ? col.getColumnValue() : null;
	}

	private DocumentSummaryColumn getColumn(DocumentSummary doc, int column) {
		if (doc == null || column == -1)
			return null;

		List vec = doc.getColumns();
		if (vec == null || vec.isEmpty())
			return null;

		// Logs a warning for an index past the last column, then returns null like the other
		// misses.
		if (vec.size() <= column) {
			LOGGER
					.log(
							Level.WARNING,
							NotesInternalMessages
									.getString(
											"warn.finddocumentsummaries.invalidcolumnindex", Integer.toString(column))); //$NON-NLS-1$
			return null;
		}

		return (DocumentSummaryColumn) vec.get(column);
	}

	private String getColumnValue(DocumentSummaryColumn col) {
		return col == null ? null : col.getColumnValue();
	}

	private Vector getColumnValues(DocumentSummaryColumn col) {
		return col == null ? null : col.getColumnValues();
	}

	// switch of merge events from ManageSettings
	
	private int _toMergeEntries = -1;	
	private static final int TO_MERGE_ENTRIES = 1;
	private static final int TO_UNMERGE_ENTRIES = 0;

	
	private boolean isMergeEntriesActionActivated() {
		if (_toMergeEntries == -1) {
			// for the first time, read from settings
			IEclipsePreferences root = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets");
			String value = root == null ? "0" : root.get("$MergeEntries", "0");
			// Read once and cached for the life of the delegate. A value of 0, or no settings
			// node, turns merging on; any other integer turns it off. A non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			_toMergeEntries = Integer.valueOf(value).intValue() == 0 ? TO_MERGE_ENTRIES : TO_UNMERGE_ENTRIES;		
		}
		return _toMergeEntries == TO_MERGE_ENTRIES;
	}
	

	private class CustomizedFolderDesign {

		private int _totalColumnSize = 0;

		private int _subjectColumns[];

		protected CustomizedFolderDesign(int totalColumnSize, int[] subjectcolumns) {
			_totalColumnSize = totalColumnSize;
			_subjectColumns = subjectcolumns;
		}

		protected int getTotalColumnSize() {
			return _totalColumnSize;
		}

		protected int[] getSubjectcolumns() {
			return _subjectColumns;
		}
	}

}
