// Stand-in for the client's typeahead request: the account to search and its protocol.
package com.ibm.notes.typeahead.federatecontact.external;

public class SearchEntry {

	private String accountName;
	private String protocolTypeId;

	public SearchEntry(String accountName, String protocolTypeId) {
		this.accountName = accountName;
		this.protocolTypeId = protocolTypeId;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getProtocolTypeId() {
		return protocolTypeId;
	}
}
