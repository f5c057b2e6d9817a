/*
 * Reads the XML reply to a design-object request through SAX callbacks and collects the database
 * and its views into two maps. BrowseDialog reads those maps after Parse returns; a map stays null
 * when no matching element was seen.
 */
package com.ibm.common.services.notes;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class DialogParser extends SAXReader {
        
	private static final String DB_PATH = "path";
	private static final String DBID = "dbid";
	private static final String VIEW_NAME = "name";
	private static final String VIEW_ALIAS = "alias";
	private static final String VIEW_UNID = "unid";
	private Map _dbMap;
	private Map _viewsMap;

	public DialogParser ( InputStream _in )  throws ParserException {
		super (_in);

	}
	
	/**
	 * Always null; results are read through the two map getters instead.
	 */
	public Object getResultObject() {
		return null;
	}
	
	public Map getDBPathMap() {
		return _dbMap;
	}
	
	public Map getViewsMap() {
		return _viewsMap;
	}

	/**
	 * The qualified name is used unless it is empty, in which case the local name is used. Tag and
	 * attribute names are matched ignoring case.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String tag = (qName.length() > 0) ? qName : localName;
		String att = null;
		if ( tag.compareToIgnoreCase("getdesignobj") == 0 ) {
			
			String dbpath = null;
			String dbid = null;
			for(int attno=0; attno < attributes.getLength(); attno ++ ){
				if (attributes.getQName(attno).equalsIgnoreCase(DB_PATH)) {
					dbpath = attributes.getValue(attno);
				} else if (attributes.getQName(attno).equalsIgnoreCase(DBID)) {
					dbid = attributes.getValue(attno);
				}
			}
			// A new map is created for each complete getdesignobj element, so only the last one
			// survives. An element lacking path or dbid leaves the map unchanged.
			if ((dbpath != null) && (dbid != null)) {
				_dbMap = new HashMap();
				_dbMap.put(dbpath, dbid);
			}
		} 
		if ( tag.compareToIgnoreCase("view") == 0 ) { 
			String viewname = null;
			String viewalias = null;
			String viewunid = null;
			for(int attno=0; attno < attributes.getLength(); attno ++ ){
				att = attributes.getQName(attno);
				if (att.equalsIgnoreCase(VIEW_NAME)){
					viewname = attributes.getValue(attno);
				} else if (att.equalsIgnoreCase(VIEW_ALIAS)) {
					viewalias = attributes.getValue(attno);
				} else if (att.equalsIgnoreCase(VIEW_UNID)) {
					viewunid = attributes.getValue(attno);
				}
			}
			// Views missing any of the three attributes are skipped; an empty alias still counts
			// as present.
			if ((viewname != null) && (viewunid != null) && (viewalias !=null)) {
				if (_viewsMap == null) _viewsMap = new HashMap();
				// For example, name "By Date" with alias "Date" gives "By Date (Date)", while an
				// empty alias leaves the name as it is. A repeated display name replaces the
				// earlier UNID.
				viewname = viewname + (("".equals(viewalias)) ? "" : " (" + viewalias + ")");
				_viewsMap.put(viewname, viewunid);
			}
		}	
	}
}
