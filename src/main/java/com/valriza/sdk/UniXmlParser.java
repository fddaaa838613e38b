/*
 * Supplies the XML shape for CocosXmlParser: one flat level of text elements under a single root.
 */
package com.valriza.sdk;

import android.content.Context;

import com.valriza.CocosXmlParser;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Writes the Unicom billing sync body: a root named after the file (uni_info.xml gives uni_info)
 * with one child per map entry, the key as its name and the value as its text.
 */
public class UniXmlParser extends CocosXmlParser {

    private final String rootName;

    public UniXmlParser(Context context, String fileName) {
        super(context, fileName);
        // Only a lowercase ".xml" suffix is stripped, and any other name is used whole as the root
        // name.
        rootName = fileName.endsWith(".xml") ? fileName.substring(0, fileName.length() - 4) : fileName;
    }

    @Override
    protected void buildXml(Document doc, Map<String, Object> map) {
        Element rootEle = doc.addElement(rootName);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // String.valueOf writes a null value as the text "null". Elements follow the map's
            // iteration order.
            addElement(rootEle, entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}
