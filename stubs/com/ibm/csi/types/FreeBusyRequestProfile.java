// Stand-in for the client's free/busy request: a range, the users asked for, and flags.
package com.ibm.csi.types;

import java.util.Date;
import java.util.List;

public class FreeBusyRequestProfile {

	private Date startDate;
	private Date endDate;
	private List calendarProperties;
	private boolean detail;
	private boolean unavailable;
	private boolean remote;
	private String userName;
	private boolean addRemoveUser;

	public void setRange(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public List getCalendarProperties() {
		return calendarProperties;
	}

	public void setCalendarProperties(List calendarProperties) {
		this.calendarProperties = calendarProperties;
	}

	public boolean isDetail() {
		return detail;
	}

	public void setDetail(boolean detail) {
		this.detail = detail;
	}

	public boolean isUnavailable() {
		return unavailable;
	}

	public void setUnavailable(boolean unavailable) {
		this.unavailable = unavailable;
	}

	public boolean isRemote() {
		return remote;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isAddRemoveUser() {
		return addRemoveUser;
	}

	public void setAddRemoveUser(boolean addRemoveUser) {
		this.addRemoveUser = addRemoveUser;
	}
}
