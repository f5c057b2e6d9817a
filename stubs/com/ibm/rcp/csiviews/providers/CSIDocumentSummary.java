// Stand-in for the client's document summary of an aggregated view.
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;

public class CSIDocumentSummary extends DocumentSummary {
}
