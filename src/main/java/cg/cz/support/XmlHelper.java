/*
 * Parses an XML string into a namespace-aware DOM and evaluates one XPath expression over it,
 * resolving prefixes from the caller's array of prefix and namespace pairs. The result is the
 * XPath string value, so a query that matches nothing yields an empty string rather than an error.
 */
package cg.cz.support;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlHelper {
	/**
	 * Evaluates the XPath on the XML text, with the given namespace mappings, and returns its string value.
	 */
	public static String selectStringValueFromXml(String xml, String xpath, NsMapping[] nss) throws SAXException, IOException, ParserConfigurationException, XPathExpressionException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, prefixed steps such as p:b would never match elements that
		// live in a namespace.
		factory.setNamespaceAware(true);
		// These three features stop the parser from loading external entities and an external DTD
		// while reading the string.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		XPath xpathEvaluator = XPathFactory.newInstance().newXPath();
		xpathEvaluator.setNamespaceContext(new NamespaceContext() {
			@Override
			public String getNamespaceURI(String prefix) {
				// Linear search: with duplicate prefixes the first mapping wins, and an unknown
				// prefix gets null, so evaluation fails. Example: mapping p to urn:x lets /p:a/p:b
				// on <a xmlns="urn:x"><b>7</b></a> return 7.
				for (NsMapping ns : nss) {
					if (ns.getPrefix().equals(prefix)) {
						return ns.getNamespace();
					}
				}
				return null;
			}

			@Override
			public String getPrefix(String namespaceURI) {
				// Reverse lookups are not answered; only prefix-to-URI resolution is implemented.
				return null;
			}

			@Override
			public Iterator<String> getPrefixes(String namespaceURI) {
				return null;
			}
		});
		String result = xpathEvaluator.evaluate(xpath, document);
		return result;
	}
}
