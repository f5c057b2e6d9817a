// Stand-in for the client's column of a document summary: index, type, value and values.
package com.ibm.csi.types;

import java.util.Vector;

public class DocumentSummaryColumn {

	private int column;
	private DataType dataType;
	private String columnValue;
	private Vector columnValues;

	public DocumentSummaryColumn(int column, DataType dataType, String columnValue, Vector columnValues) {
		this.column = column;
		this.dataType = dataType;
		this.columnValue = columnValue;
		this.columnValues = columnValues;
	}

	public int getColumn() {
		return column;
	}

	public DataType getDataType() {
		return dataType;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(String columnValue) {
		this.columnValue = columnValue;
	}

	public Vector getColumnValues() {
		return columnValues;
	}

	public void setColumnValues(Vector columnValues) {
		this.columnValues = columnValues;
	}
}
