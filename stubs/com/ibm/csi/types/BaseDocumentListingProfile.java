// Stand-in for the client's base of the profiles that say which documents to list.
package com.ibm.csi.types;

public class BaseDocumentListingProfile {
}
