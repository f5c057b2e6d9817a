// Stand-in for the client's view part of an aggregated view.
package com.ibm.rcp.csiviews.viewpart;

public class CSIViewPart {
}
