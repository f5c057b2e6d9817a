// Stand-in host's parameterized action: an action key and its named parameters.
package com.ibm.rcp.csiviews.host;

import com.ibm.csi.types.IParameterizedAction;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterizedAction implements IParameterizedAction {

	private final String _actionKey;
	private final Map _parameters = new LinkedHashMap();

	public ParameterizedAction(String actionKey) {
		_actionKey = actionKey;
	}

	public String getActionKey() {
		return _actionKey;
	}

	public void addParameter(String name, String value) {
		_parameters.put(name, value);
	}

	public Map getParameters() {
		return _parameters;
	}
}
