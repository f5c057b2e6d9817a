// Stand-in for the client's action that a folder offers to the user.
package com.ibm.csi.types;

public class UserAction {

	private String id;
	private String actionKey;
	private String name;
	private boolean showInPopup;

	public UserAction(String id, String actionKey, String name, boolean showInPopup) {
		this.id = id;
		this.actionKey = actionKey;
		this.name = name;
		this.showInPopup = showInPopup;
	}

	public String get_id() {
		return id;
	}

	public String getActionKey() {
		return actionKey;
	}

	public String getName() {
		return name;
	}

	public boolean isShowInPopup() {
		return showInPopup;
	}
}
