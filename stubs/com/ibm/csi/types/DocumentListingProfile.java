// Stand-in for the client's profile that lists all documents of a folder.
package com.ibm.csi.types;

public class DocumentListingProfile extends BaseDocumentListingProfile {
}
