/*
 * Keeps a small XML file of entries, each an md5, a name and a path under a config root element,
 * stored at FileLogic.FILE_RECV_FILE with ".config" appended. Every public call rereads the file
 * through loadInit, which first writes an empty config root if the file is missing. updateXML
 * rewrites the name and path of the entry whose md5 matches, or falls back to addXML to append a
 * new entry; the two readers return ordered maps of md5 to path and path to name. Entries are
 * matched by position: the i-th md5, name and path elements are taken to belong to the i-th file
 * element. Errors are swallowed: writers return false, and readers return whatever they collected
 * before the failure.
 */
package com.quadalix.cn.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.talbenor.logic.FileLogic;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileDataConfig {

    /**
     * Lazily created by getInstance; volatile so the assigned reference is seen by other threads.
     */
    private static volatile FileDataConfig mConfig;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized FileDataConfig getInstance() {
        if (mConfig == null) {
            mConfig = new FileDataConfig();
        }
        return mConfig;
    }

    private final String filePath = FileLogic.FILE_RECV_FILE + ".config";

    /**
     * Returns null on any failure (parser setup, I/O or malformed XML); callers then fail inside
     * their own try and return false or an empty map.
     */
    private Document loadInit() {
        DocumentBuilderFactory factory;
        DocumentBuilder builder;
        Document document;
        try {
            File f;
            factory = DocumentBuilderFactory.newInstance();
            builder = factory.newDocumentBuilder();
            f = new File(filePath);
            // A missing file gets an empty config root written first, so the parse below has
            // something to read.
            if (!f.exists()) {
                document = builder.newDocument();
                createXml(document);
            }
            // The document is always parsed from disk, even right after creating it; if createXml
            // failed silently, this throws and null is returned.
            document = builder.parse(f);
            // Merges adjacent text nodes so getFirstChild later yields a whole text value.
            document.normalize();
            return document;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes a document holding only an empty config element to the config path, UTF-8 and
     * indented.
     */
    private void createXml(Document document) {
        try {
            File f = new File(FileLogic.FILE_RECV_FILE);
            // Creates the FILE_RECV_FILE directory tree, which must exist before the config file
            // is written.
            if (!f.exists()) f.mkdirs();
            Element element;
            element = document.createElement("config");
            document.appendChild(element);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource domSource = new DOMSource(document);
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // try-with-resources closes the writer even if the transform fails.
            try (PrintWriter pw = new PrintWriter(new FileOutputStream(filePath))) {
                StreamResult result = new StreamResult(pw);
                transformer.transform(domSource, result);
            }
        } catch (IllegalArgumentException | FileNotFoundException | TransformerException  e) {}
    }

    /**
     * Returns false if loading or the lookup throws, for example when loadInit returned null or a
     * matched element has no text child.
     */
    public boolean updateXML(String md5, String name, String path) {
        Document document;
        document = loadInit();
        try {
            Boolean has = false;
            NodeList nodeList = document.getElementsByTagName("file");
            for (int i = 0; i < nodeList.getLength(); i++) {
                // The i-th md5 element in the whole document stands for the i-th file element,
                // which holds only while every file has exactly one md5, name and path.
                Node node = document.getElementsByTagName("md5").item(i)
                        .getFirstChild();
                if (node.getNodeValue().equals(md5)) {
                    Node node_name = document.getElementsByTagName("name").item(i)
                            .getFirstChild();
                    node_name.setNodeValue(name);
                    Node node_path = document.getElementsByTagName("path").item(i)
                            .getFirstChild();
                    node_path.setNodeValue(path);
                    has = true;
                    break;
                }
            }
            // When nothing matched, addXML reloads the file and appends there, so this in-memory
            // document is dropped; it is saved only when an entry was changed.
            if (!has) {
                addXML(md5, name, path);
            } else {
                saveXML(document);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends without checking for an existing md5, so calling it directly can create duplicate
     * entries; updateXML is the path that avoids that.
     */
    public boolean addXML(String md5, String name, String path) {
        try {
            Document document = loadInit();
            Element file = document.createElement("file");
            Element el_md5 = document.createElement("md5");
            Element el_name = document.createElement("name");
            Element el_path = document.createElement("path");
            el_md5.appendChild(document.createTextNode(md5));
            el_name.appendChild(document.createTextNode(name));
            el_path.appendChild(document.createTextNode(path));
            file.appendChild(el_md5);
            file.appendChild(el_name);
            file.appendChild(el_path);
            document.getDocumentElement().appendChild(file);
            saveXML(document);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * No output properties are set, so the file is rewritten with the transformer's defaults
     * rather than the indented UTF-8 form createXml uses.
     */
    private boolean saveXML(Document document) {
        try {
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer former = factory.newTransformer();
            Source source = new DOMSource(document);
            Result result = new StreamResult(new File(filePath));
            former.transform(source, result);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Two entries (a, n1, /x) and (b, n2, /y) give {a=/x, b=/y}; a repeated md5 keeps its first
     * position but takes the later path.
     */
    public LinkedHashMap<String, String> readXML_MD5Path() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        Document document;
        document = loadInit();
        try {
            NodeList nodeList = document.getElementsByTagName("file");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node_md5 = document.getElementsByTagName("md5").item(i)
                        .getFirstChild();
                Node node_path = document.getElementsByTagName("path").item(i)
                        .getFirstChild();
                map.put(node_md5.getNodeValue(), node_path.getNodeValue());
            }
        } catch (Exception e) {}
        // On a null document or a missing text node the loop stops and the entries read so far are
        // returned.
        return map;
    }

    /**
     * Same positional walk as readXML_MD5Path, keyed by path; with the example above it gives
     * {/x=n1, /y=n2}.
     */
    public LinkedHashMap<String, String> readXML_PathName() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        Document document;
        document = loadInit();
        try {
            NodeList nodeList = document.getElementsByTagName("file");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node_path = document.getElementsByTagName("path").item(i)
                        .getFirstChild();
                Node node_name = document.getElementsByTagName("name").item(i)
                        .getFirstChild();
                map.put(node_path.getNodeValue(), node_name.getNodeValue());
            }
        } catch (Exception e) {}
        return map;
    }

}
