// Stand-in for the client's interface of a plug-in that answers name typeahead.
package com.ibm.notes.typeahead.federatecontact.external;

import com.ibm.workplace.typeahead.services.ServiceQueryResult;

public interface ITypeaheadDelegate {
	public ServiceQueryResult[] search(SearchEntry entry);
}
