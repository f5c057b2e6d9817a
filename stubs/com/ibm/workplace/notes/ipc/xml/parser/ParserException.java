// Stand-in for the client's exception for a failed parse of an IPC reply.
package com.ibm.workplace.notes.ipc.xml.parser;

public class ParserException extends Exception {

	public ParserException(Throwable cause) {
		super(cause);
	}
}
