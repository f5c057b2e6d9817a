// Stand-in for the client's base of content delegates: maps a contribution's documents into the primary folder design.
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.DataType;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.ServiceException;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public abstract class AbstractCSIContentDelegate implements IExternalContentDelegate {

	private IExternalRuntimeDocumentStore _source;

	// the design of the client's aggregated view that every contribution is mapped into
	private FolderDesign _folderDesign;

	public IExternalRuntimeDocumentStore getSource() {
		return _source;
	}

	public void setSource(IExternalRuntimeDocumentStore source) {
		_source = source;
	}

	public FolderDesign getFolderDesign() {
		return _folderDesign;
	}

	public void setFolderDesign(FolderDesign folderDesign) {
		_folderDesign = folderDesign;
	}

	public List getDocuments(IExternalRuntimeDocumentStore source, BaseDocumentListingProfile profile) throws ServiceException, SecurityException {
		setSource(source);
		List list = getExternalDocuments(source, profile, false);
		return mapToDocumentSummaries(list, getContributionFolderDesign());
	}

	public abstract List getExternalDocuments(IExternalRuntimeDocumentStore source, BaseDocumentListingProfile profile, boolean fromServer) throws ServiceException, SecurityException;

	protected abstract List mapToDocumentSummaries(List list, FolderDesign design);

	protected abstract FolderDesign getContributionFolderDesign();

	public int getColumnWithAttr(String attr, FolderDesign design) {
		if (attr == null || design == null || design.getColumns() == null)
			return -1;
		List columns = design.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			List attributes = ((FolderDesignColumn) columns.get(i)).getOtherAttributes();
			if (attributes != null && attributes.contains(attr))
				return i;
		}
		return -1;
	}

	protected void initDocSummary(DocumentSummary summary) {
		List columns = summary.getColumns();
		columns.clear();
		if (getFolderDesign() == null || getFolderDesign().getColumns() == null)
			return;
		List design = getFolderDesign().getColumns();
		for (int i = 0; i < design.size(); i++)
			columns.add(new DocumentSummaryColumn(i, ((FolderDesignColumn) design.get(i)).getDisplayDataType(), null, null));
	}

	protected boolean updateColumn(DocumentSummary summary, String attr, String value, Vector values) {
		DocumentSummaryColumn column = summary.getColumn(getColumnWithAttr(attr, getFolderDesign()));
		if (column == null)
			return false;
		column.setColumnValue(value);
		column.setColumnValues(values == null ? null : new Vector(values));
		return true;
	}

	protected DataType getColumnType(DocumentSummary summary, String attr) {
		DocumentSummaryColumn column = summary.getColumn(getColumnWithAttr(attr, getFolderDesign()));
		return column == null ? null : column.getDataType();
	}

	protected String timeToText(Date date) {
		return date == null ? "" : DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
	}

	protected String getTimeString(Date date, DocumentSummary summary, String attr) {
		return timeToText(date);
	}

	// the data model carries no colours or icons, so there is nothing to adjust
	protected void updateTextColorColumn(DocumentSummary doc, IExternalRuntimeDocumentStore source) {
	}

	protected void updateNumberColorColumn(DocumentSummary doc, IExternalRuntimeDocumentStore source) {
	}

	protected void updateIconColumn(DocumentSummary doc, IExternalRuntimeDocumentStore source) {
	}

	protected void updateIcon2Column(DocumentSummary doc, IExternalRuntimeDocumentStore source) {
	}

	protected boolean isCombinedImages(DocumentSummary doc) {
		return false;
	}

	protected void adjustCombinedImages(DocumentSummary doc, DocumentSummary docSummary) {
	}
}
