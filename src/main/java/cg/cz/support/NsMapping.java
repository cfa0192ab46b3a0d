package cg.cz.support;

/**
 * A namespace prefix and its namespace URI, for XPath queries.
 */
public class NsMapping {
	/**
	 * Fixed at construction; XmlHelper matches the prefix exactly and case-sensitively.
	 */
	private final String prefix;
	private final String namespace;

	public NsMapping(String prefix, String namespace) {
		this.prefix = prefix;
		this.namespace = namespace;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getNamespace() {
		return namespace;
	}
}
