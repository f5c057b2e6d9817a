// Stand-in for the client's summary of a document in a view: ordered columns and state flags.
package com.ibm.csi.types;

import com.ibm.csi.keys.IDocumentKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocumentSummary {

	private List columns = new ArrayList();
	private String url;
	private String dbUrl;
	private String runtimeUrl;
	private IDocumentKey documentKey;
	private CollectionPosition position;
	private Date displayStartDate;
	private Date displayEndDate;
	private boolean caret;
	private boolean category;
	private boolean expanded;
	private boolean markedForDelete;
	private boolean response;
	private boolean selected;
	private boolean unread;
	private boolean unreadChildren;
	private int children;
	private int siblings;
	private int threadCount;
	private int tru;

	public List getColumns() {
		return columns;
	}

	public DocumentSummaryColumn getColumn(int index) {
		return (index < 0 || index >= columns.size()) ? null : (DocumentSummaryColumn) columns.get(index);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDBUrl() {
		return dbUrl;
	}

	public void setDBUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getRuntimeUrl() {
		return runtimeUrl;
	}

	public void setRuntimeUrl(String runtimeUrl) {
		this.runtimeUrl = runtimeUrl;
	}

	public IDocumentKey getDocumentKey() {
		return documentKey;
	}

	public void setDocumentKey(IDocumentKey documentKey) {
		this.documentKey = documentKey;
	}

	public CollectionPosition getPosition() {
		return position;
	}

	public void setPosition(CollectionPosition position) {
		this.position = position;
	}

	public Date getDisplayStartDate() {
		return displayStartDate;
	}

	public void setDisplayStartDate(Date displayStartDate) {
		this.displayStartDate = displayStartDate;
	}

	public Date getDisplayEndDate() {
		return displayEndDate;
	}

	public void setDisplayEndDate(Date displayEndDate) {
		this.displayEndDate = displayEndDate;
	}

	public boolean isCaret() {
		return caret;
	}

	public void setAsCaret(boolean caret) {
		this.caret = caret;
	}

	public boolean isCategory() {
		return category;
	}

	public void setCategory(boolean category) {
		this.category = category;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isMarkedForDelete() {
		return markedForDelete;
	}

	public void setMarkedForDelete(boolean markedForDelete) {
		this.markedForDelete = markedForDelete;
	}

	public boolean isResponse() {
		return response;
	}

	public void setResponse(boolean response) {
		this.response = response;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public boolean isUnreadChildren() {
		return unreadChildren;
	}

	public void setUnreadChildren(boolean unreadChildren) {
		this.unreadChildren = unreadChildren;
	}

	public int getChildren() {
		return children;
	}

	public void setChildren(int children) {
		this.children = children;
	}

	public int getSiblings() {
		return siblings;
	}

	public void setSiblings(int siblings) {
		this.siblings = siblings;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public int getTru() {
		return tru;
	}

	public void setTru(int tru) {
		this.tru = tru;
	}
}
