/*
 * A static helper that returns an element's own direct text.
 */
package com.valriza;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the text of ItemMapper.xml elements.
 */
public class XmlElementReader {

    /**
     * Joins the text and CDATA children of the node, trimmed; text of nested elements is not
     * included. A null node throws NullPointerException.
     */
    public static String readText(Node node) {
        StringBuilder text = new StringBuilder();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        // Trimming happens only once, at the end, so whitespace between the joined pieces is kept.
        // A node with no text children gives the empty string.
        return text.toString().trim();
    }
}
