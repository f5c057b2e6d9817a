// Stand-in for the client's SAX-based reader of IPC replies.
package com.ibm.workplace.notes.ipc.xml.parser;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

public abstract class SAXReader extends DefaultHandler {

	private final InputStream _in;

	public SAXReader(InputStream in) throws ParserException {
		_in = in;
	}

	public void Parse() throws ParserException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(_in, this);
		} catch (Exception e) {
			throw new ParserException(e);
		}
	}

	public abstract Object getResultObject();
}
