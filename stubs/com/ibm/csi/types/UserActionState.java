// Stand-in for the client's evaluated state of a user action.
package com.ibm.csi.types;

public class UserActionState {

	private boolean hidden;

	public UserActionState(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}
}
