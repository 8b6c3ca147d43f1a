package ca.daltevik.libemu;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * Replacement for the emulator library's config.xml access: elements are addressed by paths such
 * as "/app/config/directories/roms".
 */
public class ConfigXML {
    private static Document _doc;
    private static boolean _valid = false;

    /**
     * Reads EmuConstants.ConfigFilePath, or creates it with an empty app root.
     */
    public static void reload() {
        File file = new File(EmuConstants.ConfigFilePath);
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            if (file.exists()) {
                _doc = builder.parse(file);
                _valid = true;
            } else {
                _doc = builder.newDocument();
                _doc.appendChild(_doc.createElement("app"));
                _valid = save();
            }
        } catch (Exception e) {
            _doc = null;
            _valid = false;
        }
    }

    public static boolean isValid() {
        return _valid;
    }

    public static String getNodeAttribute(String path, String attribute, String defaultValue) {
        Element node = findNode(path, false);
        return node != null && node.hasAttribute(attribute) ? node.getAttribute(attribute) : defaultValue;
    }

    /**
     * Makes the elements on the path; save() writes the change.
     */
    public static void setNodeAttribute(String path, String attribute, String value) {
        findNode(path, true).setAttribute(attribute, value);
    }

    public static boolean save() {
        try {
            TransformerFactory.newInstance().newTransformer()
                    .transform(new DOMSource(_doc), new StreamResult(new File(EmuConstants.ConfigFilePath)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Element findNode(String path, boolean create) {
        Element node;
        try {
            node = (Element) XPathFactory.newInstance().newXPath().evaluate(path, _doc, XPathConstants.NODE);
        } catch (Exception e) {
            return null;
        }
        if (node == null && create) {
            int slash = path.lastIndexOf('/');
            node = _doc.createElement(path.substring(slash + 1));
            findNode(path.substring(0, slash), true).appendChild(node);
        }
        return node;
    }
}
