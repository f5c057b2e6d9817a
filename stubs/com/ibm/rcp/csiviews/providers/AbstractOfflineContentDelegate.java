// Stand-in for the client's base of offline content delegates: keeps the call's arguments and opens the offline database.
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.BaseDocumentListingProfile;

import java.util.Date;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.domino.Session;

public abstract class AbstractOfflineContentDelegate {

	// a time alone is held on this day
	private static final String TIME_ONLY_DAY = "1970-01-01";

	private Object openContext;
	private String userName;
	private String hashedPassword;
	private BaseDocumentListingProfile profile;
	private IExternalRuntimeDocumentStore dataSource;

	protected void setParam(Object openContext, String userName, String hashedPassword, BaseDocumentListingProfile profile, IExternalRuntimeDocumentStore dataSource) {
		this.openContext = openContext;
		this.userName = userName;
		this.hashedPassword = hashedPassword;
		this.profile = profile;
		this.dataSource = dataSource;
	}

	protected boolean openDatabase() {
		return openContext instanceof Database;
	}

	protected Database getDatabase() {
		return openDatabase() ? (Database) openContext : null;
	}

	protected Session getSession() {
		return openDatabase() ? getDatabase().getParent() : null;
	}

	protected IExternalRuntimeDocumentStore getDataSource() {
		return dataSource;
	}

	protected BaseDocumentListingProfile getProfile() {
		return profile;
	}

	protected DateTime createDateTime(String dateTime) throws NotesException {
		return getSession().createDateTime(dateTime);
	}

	protected DateTime createDateTime(Date date) {
		return getSession().createDateTime(date);
	}

	protected DateTime createDateOnly(String date) throws NotesException {
		DateTime dateTime = getSession().createDateTime(date);
		if (!dateTime.getTimeOnly().equals("")) {
			throw new NotesException("Not a date alone: " + date);
		}
		return dateTime;
	}

	protected DateTime createTimeOnly(String time) throws NotesException {
		return getSession().createDateTime(TIME_ONLY_DAY + " " + time);
	}
}
