/*
 * Locates the server core XML config relative to a deployed WAR path, and reads one appSettings
 * value from the config's bytes via XPath.
 */
package cg.cz.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class ConfigHelper {
	public static Path getServerCoreConfigPath(String warPathText) {
		Path warPath = Paths.get(warPathText);
		// Climbs four directories, so /a/b/c/d/x.war resolves to
		// /a/bin/core/cgm.servercore.exe.config.
		return warPath.getParent().getParent().getParent().getParent().resolve("bin").resolve("core").resolve("cgm.servercore.exe.config");
	}

	public static String getConfigValueByParameter(byte[] configContent, String configKey) throws SAXException, IOException, ParserConfigurationException, XPathExpressionException {
		String result;
		if (configContent != null) {
			String configText = new String(configContent, StandardCharsets.UTF_8);
			NsMapping[] nss = {};
			// Selects the value attribute of the add element whose key equals configKey, with no
			// namespace mappings passed.
			String XPATH = "/configuration/appSettings/add[@key=\""+configKey+"\"]/@value";
			result = XmlHelper.selectStringValueFromXml(configText, XPATH, nss);
		} else {
			result = null;
		}
		return result;
	}
}
