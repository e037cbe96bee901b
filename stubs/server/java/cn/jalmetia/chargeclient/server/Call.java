package cn.jalmetia.chargeclient.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** One request to the stub server: its query parameters and its XML body (JalmetiaUtils.buildXML's form). */
public class Call {
	private final Map<String, String> params;
	public final String body;
	private Document document;

	Call(Map<String, String> params, String body) {
		this.params = params;
		this.body = body;
	}

	/** A query parameter, or null. */
	public String param(String name) {
		return params.get(name);
	}

	/** A query parameter as a number, or the fallback when it is absent or not a number. */
	public int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/** The text of the first element of this name in the body, or else the query parameter, or null. */
	public String field(String name) {
		try {
			if (document == null && body != null && body.trim().length() > 0) {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
			}
			if (document != null) {
				NodeList nodes = document.getElementsByTagName(name);
				if (nodes.getLength() > 0) {
					return ((Element) nodes.item(0)).getTextContent();
				}
			}
		} catch (Exception e) {
			return param(name);
		}
		return param(name);
	}

	/** The text of every element of this name in the body, in order. */
	public java.util.List<String> fields(String name) {
		java.util.List<String> values = new java.util.ArrayList<String>();
		field(name);
		if (document != null) {
			NodeList nodes = document.getElementsByTagName(name);
			for (int i = 0; i < nodes.getLength(); i++) {
				values.add(nodes.item(i).getTextContent());
			}
		}
		return values;
	}
}
