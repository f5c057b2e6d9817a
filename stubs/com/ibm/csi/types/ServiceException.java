// Stand-in for the client's service failure, with an optional error code.
package com.ibm.csi.types;

public class ServiceException extends Exception {

	private int errorCode;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
