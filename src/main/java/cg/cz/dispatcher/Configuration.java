/*
 * Reads configuration values on demand. Each getter asks the war path resolver for the deployment
 * path and derives the server core config path from it with ConfigHelper. It then reads the file
 * bytes through the operating-system abstraction and looks up the key with ConfigHelper. Nothing
 * is cached, so every call reads the file again. Any I/O, XML or XPath failure is logged and
 * becomes a null result rather than an exception.
 */
package cg.cz.dispatcher;

import cg.cz.IWarPathResolver;
import cg.cz.database.IOperatingSystemOperations;
import cg.cz.support.ConfigHelper;

import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Responsible for getting configuration parameters from the configuration file.
 */
public class Configuration {
    private static final Logger log = LoggerFactory.getLogger(Configuration.class);
    IWarPathResolver warPathResolver;
    IOperatingSystemOperations operatingSystemOperations;
    public Configuration(IWarPathResolver warPathResolver, IOperatingSystemOperations operatingSystemOperations) {
        this.warPathResolver = warPathResolver;
        this.operatingSystemOperations = operatingSystemOperations;
    }

    /**
     * A missing file is logged and returned as null instead of thrown, so
     * getConfigValueByParameter receives null content; any other IOException still reaches the
     * caller.
     */
    public static byte[] readConfigContent(IOperatingSystemOperations operatingSystemOperations,
        Path configPath) throws IOException {
        byte[] configContent;
        try {
            configContent = operatingSystemOperations.getFileContent(configPath);
        }
        catch(NoSuchFileException nsfe) {
            log.error(nsfe.toString());
            configContent = null;
        }
        return configContent;
    }

    public String getHl7Server() {
        final String HL7SERVER_KEY = "hl7server";
        String result = getConfigValue(HL7SERVER_KEY);
        log.info(String.format("hl7server|%s", result));
        return result;
    }

    /**
     * The port comes back as text exactly as stored; it is not parsed or range-checked here.
     */
    public String getHl7ServerPort() {
        final String HL7SERVERPORT_KEY = "hl7serverport";
        String result = getConfigValue(HL7SERVERPORT_KEY);
        log.info(String.format("hl7serverport|%s", result));
        return result;
    }

    /**
     * Returns true, if the server is enabled.
     * @return true, if the server is enabled.
     */
    public boolean isHl7ServerEnabled() {
        // This tests the value of the hl7server key itself, not a separate enabled key: "1" means
        // enabled, and any other text or null (missing file, parse failure) means disabled.
        // Writing "1".equals keeps a null value from throwing.
        boolean result = "1".equals(getHl7Server());
        return result;
    }

    /**
     * Every checked failure on the way (resolving the path, reading, parsing, XPath lookup) is
     * logged and yields null, so each public getter can return null and callers must allow for it.
     */
    private String getConfigValue(String configKey) {
        String result;
        try {
            log.info(String.format("+getConfigValue|%s", configKey));
            String warPathText = warPathResolver.ResolveWarPath();
            Path configPath = ConfigHelper.getServerCoreConfigPath(warPathText);
            byte[] configContent = readConfigContent(operatingSystemOperations, configPath);
            result = ConfigHelper.getConfigValueByParameter(configContent, configKey);
            log.info(String.format("-getConfigValue|%s", result));
        } catch (IOException e) {
            log.error(e.toString());
            result = null;
        } catch (XPathExpressionException e) {
            log.error(e.toString());
            result = null;
        } catch (SAXException e) {
            log.error(e.toString());
            result = null;
        } catch (ParserConfigurationException e) {
            log.error(e.toString());
            result = null;
        }
        return result;
    }
}
