// Stand-in host's opened folder or view: design, style, layout, dated summaries, popup actions, references.
package com.ibm.rcp.csiviews.host;

import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.CalendarLayout;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.UserAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RuntimeFolder implements IRuntimeFolder {

	private final String _viewName;
	private final FolderDesign _design;
	private FolderStyle _style;
	private CalendarLayout _layout;
	// entries { Date start, DocumentSummary }, kept in start date order
	private final List _summaries = new ArrayList();
	private final List _actions = new ArrayList();
	private final Map _hidden = new HashMap();
	private int _references;

	public RuntimeFolder(String viewName, FolderDesign design) {
		_viewName = viewName;
		_design = design;
	}

	public String getUniqueId() {
		return _viewName;
	}

	public String getViewName() {
		return _viewName;
	}

	public FolderDesign getDesign() {
		return _design;
	}

	public FolderStyle getStyle() {
		return _style;
	}

	void setStyle(FolderStyle style) {
		_style = style;
	}

	public CalendarLayout getLayout() {
		return _layout;
	}

	void setLayout(CalendarLayout layout) {
		_layout = layout;
	}

	public void addSummary(Date start, DocumentSummary summary) {
		addDated(_summaries, start, summary);
	}

	public List getSummaries() {
		return datedIn(_summaries, null, null, 0);
	}

	List findSummaries(Date from, Date until, int max) {
		return datedIn(_summaries, from, until, max);
	}

	public void addAction(UserAction action, boolean hidden) {
		_actions.add(action);
		_hidden.put(action.getActionKey(), Boolean.valueOf(hidden));
	}

	public List getActions() {
		return new ArrayList(_actions);
	}

	// null when the folder has no action with that key
	Boolean isHidden(String actionKey) {
		return (Boolean) _hidden.get(actionKey);
	}

	public int getReferenceCount() {
		return _references;
	}

	void reference() {
		_references++;
	}

	void unreference() {
		if (_references > 0)
			_references--;
	}

	static void addDated(List entries, Date start, DocumentSummary summary) {
		if (start == null || summary == null)
			throw new IllegalArgumentException("a summary and its start date are needed");
		int i = entries.size();
		while (i > 0 && ((Date) ((Object[]) entries.get(i - 1))[0]).after(start))
			i--;
		entries.add(i, new Object[] { start, summary });
	}

	// the summaries whose start date lies in [from, until] (an open end when null), at most max when max > 0
	static List datedIn(List entries, Date from, Date until, int max) {
		List found = new ArrayList();
		for (Iterator it = entries.iterator(); it.hasNext();) {
			Object[] entry = (Object[]) it.next();
			Date start = (Date) entry[0];
			if ((from != null && start.before(from)) || (until != null && start.after(until)))
				continue;
			if (max > 0 && found.size() >= max)
				break;
			found.add(entry[1]);
		}
		return found;
	}
}
