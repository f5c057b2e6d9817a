// Stand-in for the client's position of a document in a view.
package com.ibm.csi.types;

public class CollectionPosition {

	private String position;

	public CollectionPosition(String position) {
		this.position = position;
	}

	public String toString() {
		return position;
	}
}
