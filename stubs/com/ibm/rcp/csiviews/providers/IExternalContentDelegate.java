// Stand-in for the client's interface of a content delegate that contributes documents to an aggregated view.
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.ServiceException;

import java.util.List;

public interface IExternalContentDelegate {
	public List getDocuments(IExternalRuntimeDocumentStore source, BaseDocumentListingProfile profile) throws ServiceException, SecurityException;
	public boolean doAuthentication(String user, String password) throws SecurityException;
}
