// Stand-in for the client's action that carries named parameters.
package com.ibm.csi.types;

import java.util.Map;

public interface IParameterizedAction {
	public String getActionKey();
	public void addParameter(String name, String value);
	public Map getParameters();
}
