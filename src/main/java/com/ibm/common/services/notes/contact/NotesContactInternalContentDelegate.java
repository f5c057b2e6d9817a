/*
 * Lists contacts from a Notes contacts store and also answers typeahead searches by turning those
 * contacts into person results. search() sets the typeahead flag, installs a DataSource as the
 * source, calls getExternalDocuments(), converts each returned summary with getSearchResult() and
 * then calls disconnect(). getExternalDocuments() first fixes _dburl; the document store key,
 * runtime folder, delegates and contribution folder design are all derived from it and cached in
 * fields, so _dburl must be set before any of them is asked for. mapToDocumentSummaries() rewrites
 * back-end summaries into the column layout of the contribution folder design.
 */
package com.ibm.common.services.notes.contact;

import com.ibm.common.services.notes.NotesInternalContentDelegate;
import com.ibm.common.services.notes.NotesInternalMessages;
import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.notes.fedcontact.util.NTFViewHelper;
import com.ibm.notes.typeahead.federatecontact.external.ITypeaheadDelegate;
import com.ibm.notes.typeahead.federatecontact.external.SearchEntry;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSIDocumentSummary;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.workplace.typeahead.people.IPerson;
import com.ibm.workplace.typeahead.people.Person;
import com.ibm.workplace.typeahead.services.ServiceQueryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Notes Contacts internal content delegate.
 * 
 */
public class NotesContactInternalContentDelegate extends NotesInternalContentDelegate 
											implements ITypeaheadDelegate
{
	private final static String CLAZZ_NAME = NotesContactInternalContentDelegate.class.getName();
	
	private final static Logger LOGGER = Logger.getLogger(CLAZZ_NAME);
	
	/**
	 * PERSPECTIVEX, URLX, CONTACT_DBSTORE_URL and STR_USERNAME are only concatenated by
	 * getUniqueDBUrl(); NOTESTEAMCONTACTS is compared case-insensitively with a data source type
	 * and a protocol type id.
	 */
	private static final String PERSPECTIVEX = "perspective:";
	private static final String URLX = "url:";
	private static final String CONTACT_DBSTORE_URL = "notes:///0000000000000E01/Contacts?OpenFrameset";
	private static final String STR_USERNAME ="&username=";
	private static final String NOTESTEAMCONTACTS = "notesTeamContacts";

	/**
	 * Built once by getContributionFolderDesign() and not cleared by disconnect(), so later calls
	 * keep using the first design loaded.
	 */
	private FolderDesign _contributionFD = null;
	/**
	 * Cached by getDocumentStoreKey() and cleared only by disconnect(); until then a key built
	 * from an earlier URL keeps being returned even after _dburl changes.
	 */
	private IDocumentStoreKey _documentStoreKey = null;
	/**
	 * Cached by getRuntimeFolder() and cleared only by disconnect(), which also releases the
	 * reference taken when it was resolved.
	 */
	private IRuntimeFolder _runtimeFolder = null;
	/**
	 * Set at the start of each getExternalDocuments() call; every delegate getter returns null
	 * while this is null.
	 */
	private String _dburl = null;
	
	private  AccountsManager _aManager = null;
	/**
	 * Set to true by search() and not set back to false in this class; when true,
	 * getExternalDocuments() resolves a runtime folder instead of a folder key and ignores a
	 * caller's DocumentListingProfile.
	 */
	private boolean _bTypeaheadSearch = false;
	/**
	 * Only ever set to true, so once a team contacts source has been seen, this instance keeps
	 * treating later sources as team contacts.
	 */
	private boolean _bTeamroomContact = false;
	
	public NotesContactInternalContentDelegate() {
		super();
		if (LOGGER.isLoggable(Level.FINE)) 
			LOGGER.log(Level.FINE, "Instantiated new NotesContactInternalContentDelegate");
	}

	/**
	 * Returns null when either argument is null, when no store URL or store key can be derived, or
	 * when a non-typeahead source has no runtime folder key; after a ServiceException the result
	 * is also null, because the exception is raised before documents is assigned. The paging flag
	 * is not read.
	 */
	public List getExternalDocuments(IExternalRuntimeDocumentStore ds, BaseDocumentListingProfile dsl, boolean paging) throws SecurityException {
		List documents = null;
		
		if (ds == null || dsl == null)
			return null;
		
		if(NOTESTEAMCONTACTS.equalsIgnoreCase(ds.getType()))
			_bTeamroomContact = true;
		
		// Outside typeahead, and for team contacts, the URL is the source's unique id; for other
		// typeahead sources it is built from the source name.
		if(!getBTypeaheadSearch())
		{
			// Get the Notes Contact local db information
			_dburl = getDBUrl();
		}
		else
		{
			// Handle the Contacts which come from team room.
			// Use the store information to get the url.
			if(_bTeamroomContact)
				_dburl = getDBUrl();
			else
				_dburl = getUniqueDBUrl(ds.getSourceName());
		}

		// if the db url is not set, get out
		if (_dburl == null) {
			LOGGER.log(Level.WARNING, NotesInternalMessages.getString("warn.finddocumentsummaries.nulldburl.exception"));
			return null;
		}
		
		try {
			// Get the folder key and document store key.
			// In the typeahead case the runtime folder is resolved from the document store
			// instead of using the folder key of the source.
			IFolderKey runtimeFolderKey = null;
			IRuntimeFolder runtimeFolder = null;
			// Typeahead resolves (and references) the contacts runtime folder itself; otherwise
			// the folder key comes from the source, with its folder style applied.
			if(!getBTypeaheadSearch())
				runtimeFolderKey = getRuntimeFolderKey();
			else
				runtimeFolder = getRuntimeFolder();

			// Must come after _dburl is set above, since the key is derived from it.
			IDocumentStoreKey documentStoreKey = getDocumentStoreKey();
			
			// Set before the null checks below, so the flag is set on the store even when the
			// method returns null.
			ds.setIsPreviewDocSupported(true);

			if (documentStoreKey == null) {
				LOGGER.log(Level.WARNING, NotesInternalMessages.getString("warn.finddocumentsummaries.nulldocumentstore.exception"));
				return null;
			}			
			
			if (!getBTypeaheadSearch() && runtimeFolderKey == null) 
			{
				LOGGER.log(Level.WARNING, NotesInternalMessages.getString("warn.finddocumentsummaries.nullruntimefolder.exception"));
				return null;
			}

			// A find-by-key profile takes precedence over every other mode.
			if (dsl instanceof FindByKeyProfile) {
				FindByKeyProfile findProfile = (FindByKeyProfile) dsl;
				documents = getContentDelegate().findDocumentSummaries(documentStoreKey, runtimeFolderKey, findProfile);
				
			} else {
				// search() passes a plain BaseDocumentListingProfile, so the typeahead path always
				// falls through to the default listing.
				if (dsl instanceof DocumentListingProfile && !getBTypeaheadSearch() ) {
					DocumentListingProfile docListProfile = (DocumentListingProfile) dsl;
					// Retrieve the document summaries
					documents = getContentDelegate().getDocumentSummaries(documentStoreKey, runtimeFolderKey, docListProfile);
					
				} else {
					//If we don't know what the user wants, we give them all the documents
					DocumentListingProfile documentListingProfile = new DocumentListingProfile();
					// Uses the runtime folder resolved above rather than a folder key.
					documents = getContentDelegate().getDocumentSummaries(documentStoreKey, runtimeFolder, documentListingProfile);
				}
			}
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, NotesInternalMessages.getString("info.notescontactsinternalcontentdelegate.returnfromnotesurl", getSource().getUniqueId()));
				// A null result is logged as a count of "0".
				LOGGER.log(Level.INFO, NotesInternalMessages.getString("info.notescontactsinternalcontentdelegate.returnfromnotes", getSource().getSourceName(),
						documents == null ? "0" : String.valueOf(documents.size())));
			}
			
		} catch (ServiceException e) {
			// The exception is reported and logged but not rethrown; the caller receives null.
			CSIViewErrorhandler.handleException(e);
			if (LOGGER.isLoggable(Level.SEVERE)) 
				LOGGER.log(Level.SEVERE, NotesInternalMessages.getString("err.finddocumentsummaries.service.exception", getDocumentStoreKey() == null ? null : getDocumentStoreKey().getUniqueId()), e);
		}
		
		return documents;
	}

	/**
	 * Named special folder looked up by getRuntimeFolder() and disconnect() for non-team stores.
	 */
	public SpecialFolder getFolderName() {
		return SpecialFolder.MY_CONTACTS;
	}

	public IDocumentStoreKey getDocumentStoreKey() {
		// An empty or null URL yields null and leaves the cache empty, so a later call with a URL
		// set can still fill it.
		if (_documentStoreKey == null && _dburl != null && !"".equals(_dburl)) {
			_documentStoreKey = CSIDelegateUtil.getDocumentStoreKey(_dburl);
		}
		return _documentStoreKey;
	}

	private IContentDelegate getContentDelegate() {
		if (_dburl == null) 
			return null;
		// Delegates are resolved from _dburl on each call rather than cached.
		return CSIDelegateUtil.getContentDelegate(_dburl);
	}

	private IRuntimeDelegate getRuntimeDelegate() {
		if (_dburl == null) 
			return null;
		return CSIDelegateUtil.getRuntimeDelegate(_dburl);
	}

	private IDesignDelegate getDesignDelegate() {
		if (_dburl == null) 
			return null;
		return CSIDelegateUtil.getDesignDelegate(_dburl);
	}
	
	/**
	 * Returns the source's folder key after pushing the source's folder style into it; a failure
	 * while setting the style goes to the error handler and the key is still returned.
	 */
	private IFolderKey getRuntimeFolderKey() {
		IFolderKey tempRuntimeFolder = null;
		if (getSource() != null) {
			tempRuntimeFolder = getSource().getRuntimeFolder();
		}
		if (tempRuntimeFolder != null) {
			try {
				getRuntimeDelegate().setFolderStyle((IRuntimeFolder) tempRuntimeFolder, getSource().getFolderStyle());
			} catch (Exception e) {
				CSIViewErrorhandler.handleException(e);
			}
		}
		return tempRuntimeFolder;
	}
	
	/**
	 * Team contacts use the store's own folder, obtained by casting the store key to a runtime
	 * document store; other stores look up the MY_CONTACTS special folder and reference it
	 * together with the store, which disconnect() later undoes.
	 */
	private IRuntimeFolder getRuntimeFolder() throws ServiceException {
		if (_runtimeFolder == null) {
			IDocumentStoreKey sk = getDocumentStoreKey();
			if (sk != null) {
				// Handle the Contacts which come from team room
				if(_bTeamroomContact) {
					_runtimeFolder = getRuntimeDelegate().getFolder((IRuntimeDocumentStore) sk);
				} else{
					_runtimeFolder = CSIDelegateUtil.referenceFolderAndStore(getContentDelegate()
							.getSpecialFolder(sk, getFolderName()).getFolderKey(), _dburl);
				}
					
			}
		}
		return _runtimeFolder;
	}
	
	private void disconnect() {
		// Acts only when a folder, a key and a URL are all present, so calling it before any
		// lookup, or twice, does nothing.
		if (_runtimeFolder != null && _documentStoreKey != null && _dburl != null) {
			try {
				// Team contacts were not referenced, so there is nothing to release for them.
				if(!_bTeamroomContact)
				{
					// Mirrors the referenceFolderAndStore call in getRuntimeFolder(), looking the
					// special folder up again by the same store key and URL.
					CSIDelegateUtil.unreferenceFolderAndStore(getContentDelegate().
							getSpecialFolder(_documentStoreKey, getFolderName()).getFolderKey(), _dburl);
				}
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			// Cleared even when unreferencing failed, so the next search resolves a new key and
			// folder; _dburl and _contributionFD are kept.
			_documentStoreKey = null;
			_runtimeFolder = null;
		}
	}

	protected String getDBUrl() {
		if (getSource() != null) {
			return getSource().getUniqueId();
		}
		return null;
	}

	/**
	 * Get contribution FolderDesign
	 */
	protected FolderDesign getContributionFolderDesign() {
		// On a ServiceException the stack trace is printed and the field stays null, so the load
		// is retried on the next call.
		if (_contributionFD == null && _dburl != null && !"".equals(_dburl)) {
			try {
				IDocumentStoreKey sk = CSIDelegateUtil.getDocumentStoreKey(_dburl);
				// Resolving the design also resolves and references the runtime folder if it is
				// not already cached.
				_contributionFD = getDesignDelegate().getFolderDesign(sk, 
						getRuntimeFolder());
			} catch (ServiceException e) {
				e.printStackTrace();
			}
		}
		return _contributionFD;
	}
	
	private DocumentSummaryColumn getColumn(DocumentSummary ds, int idx) {
		if (ds == null)
			return null;
		
		List dsColumns = ds.getColumns();
		// An index at or past the end yields null; for example, asking for index 5 of a summary
		// with 5 columns returns null instead of throwing.
		if (dsColumns == null || dsColumns.size() <= idx)
			return null;
		
		return (DocumentSummaryColumn)dsColumns.get(idx);
	}
	
	private String getColumnValue(DocumentSummaryColumn col) {
		if (col == null)
			return null;
		
		return col.getColumnValue();
	}
	
	private Vector getColumnValues(DocumentSummaryColumn col) {
		if (col == null)
			return null;
		
		return col.getColumnValues();
	}
	
	/**
	 * Create and map DocumentSummaries in the contribution folder format.
	 */
	protected List mapToDocumentSummaries(List docSummList, FolderDesign backendFolderDesign) {
		// Null or empty input is returned unchanged. The mode depends on the contribution design:
		// if it has an ISFEDERATED$ attribute column, columns are matched by attribute; otherwise
		// they are matched by alias against backendFolderDesign.
		if (docSummList == null || docSummList.isEmpty())
			return docSummList;
		
		List documents = new ArrayList();
		boolean isContributionPreFixpack2 = false;
		CollectionPosition position = null;
		
		int idxIsFederated = -1;
		
		// find Fed Contact design
		idxIsFederated = getColumnWithAttr("ISFEDERATED$", getContributionFolderDesign());
		
		DocumentSummary docSumm = null;
		DocumentSummaryColumn docSummCol = null;

		if(idxIsFederated == -1){
			// Contribution design without attributes: columns are mapped by alias below
			isContributionPreFixpack2 = true;
		}

		if(!isContributionPreFixpack2){
			
			// Attribute branch: for each attribute, the contribution column index is also used as
			// the index into the back-end summary, so back-end summaries are read as if they
			// already had the contribution layout.
			for (int i = 0; i < docSummList.size(); i++) {
				// Get Document summary
				docSumm = (DocumentSummary)docSummList.get(i);
				
				CSIDocumentSummary theSummary = new CSIDocumentSummary();
				initDocSummary(theSummary);
				
				// Set as read
				theSummary.setUnread(false);
				
				// Get Document key
				final int idx = i;
				// Keys and positions are 1-based by list order; the third summary (i = 2) gets
				// "USERCONTACTS_3" and position "3", so keys repeat across calls.
				IDocumentKey dk = new IDocumentKey() {
					public String getUniqueId() {
						return "USERCONTACTS_" + String.valueOf(idx + 1);
					}
				};
				
				theSummary.setDocumentKey(dk);
				
				// Get Folder where this doc is in for runtime
				theSummary.setRuntimeUrl(docSumm.getRuntimeUrl());
				
				// Get collection position
				position = new CollectionPosition(String.valueOf(i+1));
				
				theSummary.setPosition(position);
				
				// retrieve the record
				for (int j = 0; j < NTFViewHelper.ATTTIBUTE_OF_COLUMNS.length; j++) {
					// idxIsFederated is reused here as the per-attribute column index and looked
					// up again for every row.
					idxIsFederated = getColumnWithAttr(NTFViewHelper.ATTTIBUTE_OF_COLUMNS[j], getContributionFolderDesign());
					
					if (idxIsFederated != -1) {
						docSummCol = getColumn(docSumm, idxIsFederated);
						
						if(docSummCol!=null) {
							updateColumn(theSummary, NTFViewHelper.ATTTIBUTE_OF_COLUMNS[j], getColumnValue(docSummCol), getColumnValues(docSummCol));
						}
					}
				}
				
				documents.add(theSummary);
			}
			return documents;
		}
		
		// without the contribution design (its load failed) there is nothing to map into
		if (getContributionFolderDesign() == null)
			return null;

		// to find which part of the back end document summary columns which need to be converted in the contribution folder design.
		
		//to store the column id and its corresponding index

		Map backendFolderColumnMap = new HashMap();

		// In the alias branch, backendFolderDesign must be non-null. When two columns share an
		// alias, the later index overwrites the earlier one.
		List bckFolderColumns1 = backendFolderDesign.getColumns();
		// Maps each back-end alias to its column index; columns without an alias are left out.
		for(int c1=0; c1<bckFolderColumns1.size();c1++){
			FolderDesignColumn fdc = (FolderDesignColumn) bckFolderColumns1.get(c1);
			//Column without any value do not add into collection
			
			if(fdc.getAlias()!=null){
				backendFolderColumnMap.put(fdc.getAlias(), new Integer(c1));
			}
		}

		
		List fdeFolderColumns = getContributionFolderDesign().getColumns();

		Map matchedFolderColumnMap = new HashMap();
		
		
		// Keeps only contribution aliases that also exist in the back end; for example, if the
		// back end has "Email" at index 4, the matched map gets "Email" to 4.
		for(int i=0;i<fdeFolderColumns.size();i++){
			FolderDesignColumn ourFolderColumn = (FolderDesignColumn)fdeFolderColumns.get(i);
			//Column without any value do not add into collection
			Integer index = (Integer)backendFolderColumnMap.get(ourFolderColumn.getAlias());
			if(index!=null&&ourFolderColumn.getAlias()!=null){
				matchedFolderColumnMap.put(ourFolderColumn.getAlias(), index);
			}
		}
		
		for (int i = 0; i < docSummList.size(); i++) {
			// Get Document summary
			docSumm = (DocumentSummary)docSummList.get(i);
			
			CSIDocumentSummary theSummary = new CSIDocumentSummary();
			initDocSummary(theSummary);
			
			// Set as read
			theSummary.setUnread(false);
			
			// Get Document key
			final int idx = i;
			IDocumentKey dk = new IDocumentKey() {
				public String getUniqueId() {
					return "USERCONTACTS_" + String.valueOf(idx + 1);
				}
			};
			
			theSummary.setDocumentKey(dk);
			
			// Get Folder where this doc is in for runtime
			theSummary.setRuntimeUrl(docSumm.getRuntimeUrl());
			
			// Get collection position
			position = new CollectionPosition(String.valueOf(i+1));
			
			theSummary.setPosition(position);
			
			// retrieve the record
			for (int j = 0; j < fdeFolderColumns.size(); j++) {
				// Contribution columns whose alias has no back-end match are skipped, leaving that
				// attribute unset on the summary.
				FolderDesignColumn column = (FolderDesignColumn)fdeFolderColumns.get(j);
				
				if(matchedFolderColumnMap.get(column.getAlias())!=null){
					// the backend summary is laid out in the backend design
					docSummCol = getColumn(docSumm, ((Integer)matchedFolderColumnMap.get(column.getAlias())).intValue());

					
					String alias = column.getAlias();
					if(alias!=null){
						// Each known alias is written to a fixed slot of ATTTIBUTE_OF_COLUMNS,
						// from 0 for AltFullNameSort to 10 for PhotoURL; any other alias is
						// ignored.
						if(alias.equals("AltFullNameSort"))
						{
							// Add Snapshot
							updateColumn(theSummary, NTFViewHelper.ATTTIBUTE_OF_COLUMNS[0], getColumnValue(docSummCol), getColumnValues(docSummCol));
						}
						else if(alias.equals("SametimeInfo"))
						{	
							// Add State
							updateColumn(theSummary, NTFViewHelper.ATTTIBUTE_OF_COLUMNS[1], getColumnValue(docSummCol), getColumnValues(docSummCol));
						}
						else if(alias.equals("ContactName"))
						{
							// Add Contact Name
							updateColumn(theSummary, NTFViewHelper.ATTTIBUTE_OF_COLUMNS[2], getColumnValue(docSummCol), getColumnValues(docSummCol));
						}
						else if(alias.equals("Email"))
						{
							// Add Email
							updateColumn(theSummary, NTFViewHelper.ATTTIBUTE_OF_COLUMNS[3], getColumnValue(docSummCol), getColumnValues(docSummCol));
						}
						else if(alias.equals("Phone"))
						{
							// Add Phone
							updateColumn(theSummary, NTFViewHelper.ATTTIBUTE_OF_COLUMNS[4], getColumnValue(docSummCol), getColumnValues(docSummCol));
						}
						else if(alias.equals("CompanyName"))
						{
							// Add Company name
							updateColumn(theSummary, NTFViewHelper.ATTTIBUTE_OF_COLUMNS[5], getColumnValue(docSummCol), getColumnValues(docSummCol));
						}
						else if(alias.equals("Modified"))
						{
							// Add Date
							updateColumn(theSummary, NTFViewHelper.ATTTIBUTE_OF_COLUMNS[6], getColumnValue(docSummCol), getColumnValues(docSummCol));
						}
						else if(alias.equals("ContactCategory"))
						{
							// Add Contact category
							updateColumn(theSummary, NTFViewHelper.ATTTIBUTE_OF_COLUMNS[7], getColumnValue(docSummCol), getColumnValues(docSummCol));
						}
						else if(alias.equals("Address"))
						{
							// Add Address
							updateColumn(theSummary, NTFViewHelper.ATTTIBUTE_OF_COLUMNS[8], getColumnValue(docSummCol), getColumnValues(docSummCol));
						}
						else if(alias.equals("JobTitle"))
						{
							// Add Job title
							updateColumn(theSummary, NTFViewHelper.ATTTIBUTE_OF_COLUMNS[9], getColumnValue(docSummCol), getColumnValues(docSummCol));
						}
						else if(alias.equals("PhotoURL"))
						{
							// Add PhotoURL
							updateColumn(theSummary, NTFViewHelper.ATTTIBUTE_OF_COLUMNS[10], getColumnValue(docSummCol), getColumnValues(docSummCol));
						}
					}

				}
			}
			
			documents.add(theSummary);
		}
		return documents;
	}
	
	
	/**
	 * The factory is called only once; the manager is reused for later team-contact lookups.
	 */
	private AccountsManager getAccountsManager() {
		if( _aManager == null) {	
			_aManager = AccountsManagerFactory.getAccountsManager();
		}
		return _aManager;
	}
	
	public ServiceQueryResult[] search(SearchEntry entry) {
		// Switches this delegate into typeahead mode before the listing call, which changes how
		// getExternalDocuments() resolves the URL and folder.
		setBTypeaheadSearch(true);
		List queryResults = new ArrayList();
		List itemList = null;
		
		BaseDocumentListingProfile dsl = new BaseDocumentListingProfile();
		DataSource ds = new DataSource(entry.getAccountName());
		
		// For team contacts, the account's "server" property becomes the source's unique id, which
		// getDBUrl() then returns as the store URL.
		if(NOTESTEAMCONTACTS.equalsIgnoreCase(entry.getProtocolTypeId())) {
			Account account = getAccountsManager().getAccountByName(entry.getAccountName());
			ds.setUniqueId(account.getProperty("server"));
			ds.setType(NOTESTEAMCONTACTS);
		}
		
		// Replaces the source on every search, so getDBUrl() and the log messages refer to this
		// entry's data source.
		this.setSource(ds);
		
		try {
			itemList = getExternalDocuments(ds, dsl, false);
		} catch (SecurityException e) {
			LOGGER.log(Level.WARNING, "Could not retrieve external documents for typeahead data",e);
		}
		if(itemList != null) {
			if( itemList.size() > 0) {
				ServiceQueryResult result = null;
				// Each summary is converted in list order, and only non-null results are
				// collected.
				for( Object item: itemList) {
					if( item instanceof DocumentSummary) {
						DocumentSummary sums = (DocumentSummary)item;
						result = getSearchResult(sums, true);
					}

					if(result != null)
						queryResults.add(result);
				}
			}
		}
		
		// Always true here because of the call above; this releases the folder and store
		// referenced during the search and clears the cached key and folder.
		if(getBTypeaheadSearch())
			disconnect();
		
		// Returns an empty array when nothing was found or the listing failed.
		return (ServiceQueryResult[])queryResults.toArray(new ServiceQueryResult[0]);
	}
		
	public boolean getBTypeaheadSearch() {
		return _bTypeaheadSearch;
	}

	public void setBTypeaheadSearch(boolean bTypeaheadSearch) {
		this._bTypeaheadSearch = bTypeaheadSearch;
	}
	
	/**
	 * With name "Work" the result is "perspective:null&username=Work" then "url:", the contacts
	 * store URL and "&username=Work" again, concatenated with no separators added.
	 */
	public String getUniqueDBUrl(String name) {
		StringBuffer sb = new StringBuffer();
		sb.append(PERSPECTIVEX);
		sb.append("null");
		sb.append(STR_USERNAME);
		sb.append(name);
		sb.append(URLX);
		sb.append(CONTACT_DBSTORE_URL);
		sb.append(STR_USERNAME);
		sb.append(name);
		
		return sb.toString();
	}

	/**
	 * Finds the ContactName and Email columns by alias in the contribution design and reads the
	 * same indexes from the summary. With name "N" and email "E", the person gets display id "N,
	 * E" and display name "E", and the result is keyed by "E". If the email value is null, the
	 * display id is just the name; if either column is missing, or bShowHiddenBookmark is false,
	 * the result is null.
	 */
	private ServiceQueryResult getSearchResult(DocumentSummary doc, boolean bShowHiddenBookmark) {
		ServiceQueryResult result = null;

		if(bShowHiddenBookmark) {
			int contactNameIdx = findColumnIdx(getContributionFolderDesign(), "ContactName");
			int emailIdx = findColumnIdx(getContributionFolderDesign(), "Email");
			
			if(contactNameIdx != -1 && emailIdx != -1) {
				DocumentSummaryColumn col = doc.getColumn(contactNameIdx);
		
				if(col!= null) {
					String displayName = col.getColumnValue();
					StringBuffer strBuffer = new StringBuffer();
					// A null name is appended as the text "null", since StringBuffer.append
					// converts null that way.
					strBuffer.append(displayName);
					
					col = doc.getColumn(emailIdx);			
					
					if(col != null) {
						String tmpValue = col.getColumnValue();
						
						if (tmpValue != null)
							strBuffer.append(", ").append(tmpValue);
					
						IPerson person = new Person();
						person.setDisplayId(strBuffer.toString());
						person.setDisplayName(tmpValue);
						result = new ServiceQueryResult(tmpValue);
						result.setData(person);
					}
				}
			}			
		}
		
		return result;
	}

	/**
	 * Returns the first column whose alias equals colName, or -1 if none does or folderDesign is
	 * null.
	 */
	private int findColumnIdx(FolderDesign folderDesign, String colName) {
		int idCol = -1;
		if (folderDesign == null)
			return idCol;
		List columns = folderDesign.getColumns();
	
		for (int i=0; i<columns.size(); i++) {
			FolderDesignColumn col = ((FolderDesignColumn)columns.get(i));
	
			// Columns without an alias never match, and the scan stops at the first match.
			if (col.getAlias() != null && col.getAlias().equals(colName)) {
				idCol = i;
				break;
			}
		}
	
		return idCol;
	}
	
}
