// Stand-in for the client's entry of a navigator outline: a checked flag and object attributes.
package com.ibm.csi.types;

import java.util.HashMap;
import java.util.Map;

public class OutlineEntry {

	private boolean checked;
	private Map objectAttributes = new HashMap();

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Object getObjectAttribute(String name) {
		return objectAttributes.get(name);
	}

	public void setObjectAttribute(String name, Object value) {
		objectAttributes.put(name, value);
	}
}
