// Stand-in host's dispatcher: answers design requests with the one database its "open application" picker returns.
package com.ibm.rcp.csiviews.host;

import com.ibm.workplace.notes.ipc.IDispatcherService;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DispatcherService implements IDispatcherService {

	private final String _path;
	private final String _dbid;
	private final List _views = new ArrayList();

	// path is "server!!path"; a null path stands for a picker that was cancelled
	public DispatcherService(String path, String dbid) {
		_path = path;
		_dbid = dbid;
	}

	public void addView(String name, String alias, String unid, boolean calendar) {
		_views.add(new Object[] { name, (alias == null) ? "" : alias, unid, Boolean.valueOf(calendar) });
	}

	public void sendMessage(String request, byte[][] reply) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document in = factory.newDocumentBuilder().parse(new InputSource(new StringReader(request)));
			Document out = factory.newDocumentBuilder().newDocument();
			Element root = out.createElement("reply");
			out.appendChild(root);
			NodeList asks = in.getDocumentElement().getElementsByTagName("getdesignobj");
			for (int i = 0; i < asks.getLength(); i++) {
				Element ask = (Element) asks.item(i);
				if (!"view".equals(ask.getAttribute("kind")) || _path == null) continue;
				boolean calendarOnly = "calendar".equals(ask.getAttribute("filter"));
				Element design = out.createElement("getdesignobj");
				design.setAttribute("path", _path);
				design.setAttribute("dbid", _dbid);
				for (Iterator it = _views.iterator(); it.hasNext();) {
					Object[] view = (Object[]) it.next();
					if (calendarOnly && !((Boolean) view[3]).booleanValue()) continue;
					Element v = out.createElement("view");
					v.setAttribute("name", (String) view[0]);
					v.setAttribute("alias", (String) view[1]);
					v.setAttribute("unid", (String) view[2]);
					design.appendChild(v);
				}
				root.appendChild(design);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(out), new StreamResult(bytes));
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot answer request: " + request, e);
		}
		reply[0] = bytes.toByteArray();
	}
}
