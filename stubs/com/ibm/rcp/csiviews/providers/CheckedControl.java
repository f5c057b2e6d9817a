// Stand-in for the client's checked navigator control; only its class name is used.
package com.ibm.rcp.csiviews.providers;

public class CheckedControl {
}
