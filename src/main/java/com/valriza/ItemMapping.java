package com.valriza;

import android.content.Context;
import android.text.TextUtils;

import com.valriza.util.PBAESUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static, process-wide view of the ItemMapper.xml asset. parse must run first. Until it does,
 * rootElement is null and every lookup fails.
 */
public class ItemMapping {
    public static final String ITEM_CODE = "itemCode";
    public static final String ITEM_NAME = "itemName";
    public static final String ITEM_PRICE = "itemPrice";
    public static final String ITEM_NUMBER = "itemNumber";
    public static final String ITEM_PROPS = "itemprops";
    public static final String PAY_PROPS = "payProps";
    public static final String PAY = "pay";
    public static final String PAY_TYPE = "payType";
    public static final String PAY_CHANNEL = "channel";
    public static final String MONTHLY = "monthly";
    public static final String PROPS_TYPE = "propsType";
    public static final String DISCOUNT = "discount";
    private static Element rootElement = null;
    private static XmlElementReader reader = null;

    /**
     * Returns null until parse has created the reader, whatever the element holds.
     */
    public static String getElementAttribute(Element element, String s) {
        String s1 = null;
        if (reader != null) {
            s1 = element.getAttribute(s);
        }
        return s1;
    }

    /**
     * Reads only the first element with this tag anywhere under the root. Any failure, including a
     * missing root, becomes ValriZaException.
     */
    private static String getTextByTag(String s)
            throws ValriZaException {
        String s1 = null;
        String s2 = null;
        try {
            Element element = (Element) rootElement.getElementsByTagName(s).item(0);
            s2 = XmlElementReader.readText(element);
            s1 = s2;
        } catch (Exception exception) {
            throw new ValriZaException(exception.toString());
        }
        return s1;
    }

    /**
     * This and the getters below return null instead of throwing when the tag or the document is
     * missing.
     */
    public static String getVersion() {
        String s = null;
        try {
            s = getTextByTag("XMLVer");
        } catch (ValriZaException exception) {
            s = null;
        }
        return s;
    }

    public static String getAppID() {
        String s = null;
        try {
            s = getTextByTag("AppID");
        } catch (ValriZaException exception) {
            s = null;
        }
        return s;
    }

    public static String getAppName() {
        String s = null;
        try {
            s = getTextByTag("AppName");
        } catch (ValriZaException exception) {
            s = null;
        }
        return s;
    }

    public static String getAppVersion() {
        String s = null;
        try {
            s = getTextByTag("AppVer");
        } catch (ValriZaException exception) {
            s = null;
        }
        return s;
    }

    public static String getChannelID() {
        String s = null;
        try {
            s = getTextByTag("ChannelID");
        } catch (ValriZaException exception) {
            s = null;
        }
        return s;
    }

    /**
     * Returns 0 when PayMode is missing or is not an integer.
     */
    public static int getPayMode() {
        int i = 0;
        try {
            i = Integer.valueOf(getTextByTag("PayMode")).intValue();
        } catch (Exception exception) {
            i = 0;
        }
        return i;
    }

    /**
     * Searches only the first Items element. Returns the first item whose itemCode matches, or
     * null when none does.
     */
    private static Element findItemElement(String s)
            throws ValriZaException {
        Element element = null;
        try {
            NodeList nodelist = ((Element) rootElement.getElementsByTagName("Items").item(0)).getElementsByTagName("item");
            int i = 0;
            do {
                int j = nodelist.getLength();
                if (i >= j) {
                    break;
                }
                Element element1 = (Element) nodelist.item(i);
                String s1 = getElementAttribute(element1, "itemCode");
                if (s1.equals(s)) {
                    element = element1;
                    break;
                }
                i++;
            } while (true);
        } catch (Exception exception) {
            throw new ValriZaException(exception.toString());
        }
        return element;
    }

    /**
     * payType is compared as text, so passing 3 matches "3" but not "03". The first match wins,
     * and the result is null when none matches.
     */
    private static Element findPayElement(Element element, String s)
            throws ValriZaException {
        Element element2 = null;
        try {
            NodeList nodelist = ((Element) element.getElementsByTagName("payProps").item(0)).getElementsByTagName("pay");
            int i = 0;
            do {
                int j = nodelist.getLength();
                if (i >= j) {
                    break;
                }
                Element element1 = (Element) nodelist.item(i);
                String s1 = getElementAttribute(element1, "payType");
                if (s1.equals(s)) {
                    element2 = (Element) nodelist.item(i);
                    break;
                }
                i++;
            } while (true);
        } catch (Exception exception) {
            throw new ValriZaException(exception.toString());
        }
        return element2;
    }

    /**
     * Uses the same match rule as findPayElement, but returns the matching pay element's channel
     * attribute.
     */
    private static String findPayChannel(Element element, String s)
            throws ValriZaException {
        String s1 = null;
        try {
            NodeList nodelist = ((Element) element.getElementsByTagName("payProps").item(0)).getElementsByTagName("pay");
            int i = 0;
            do {
                int j = nodelist.getLength();
                if (i >= j) {
                    break;
                }
                Element element1 = (Element) nodelist.item(i);
                String s2 = getElementAttribute(element1, "payType");
                if (s2.equals(s)) {
                    s1 = getElementAttribute((Element) nodelist.item(i), "channel");
                    break;
                }
                i++;
            } while (true);
        } catch (Exception exception) {
            throw new ValriZaException(exception.toString());
        }
        return s1;
    }

    public static NodeList getXMLItemObjects()
            throws ValriZaException {
        NodeList nodelist1 = null;
        try {
            Element element = (Element) rootElement.getElementsByTagName("Items").item(0);
            nodelist1 = element.getElementsByTagName("item");
        } catch (Exception exception) {
            throw new ValriZaException(exception.toString());
        }
        return nodelist1;
    }

    /**
     * Reads the whole stream in 1KB chunks and closes it. Decodes the bytes with the platform
     * default charset, then decrypts the result. Returns null if decryption fails.
     */
    private static String readDecryptedStream(InputStream inputstream) {
        ByteArrayOutputStream bytearrayoutputstream;
        String s;
        String s1;
        label0:
        {
            s1 = null;
            s = null;
            try {
                bytearrayoutputstream = new ByteArrayOutputStream();
                byte abyte0[] = new byte[1024];
                while (true) {
                    int i = inputstream.read(abyte0, 0, 1024);
                    if (i == -1) {
                        break;
                    }
                    bytearrayoutputstream.write(abyte0, 0, i);
                    bytearrayoutputstream.flush();
                }
                if (inputstream != null) {
                    inputstream.close();
                }
                s1 = bytearrayoutputstream.toString();
            } catch (Exception exception) {
                break label0;
            }
            s = s1;
        }
        s1 = null;
        try {
            s1 = PBAESUtils.decrypt(0, s);
        } catch (Exception exception1) {
            s1 = null;
        }
        return s1;
    }

    /**
     * Runs once per process. reader is set before parsing, so later calls return at once even if
     * this attempt failed and left rootElement null.
     */
    public static void parse(Context context) {
        if (reader == null) {

            long l1 = System.currentTimeMillis();

            reader = new XmlElementReader();

            InputStream inputstream1 = null;
            InputStream inputstream2 = null;
            try {
                inputstream2 = context.getResources().getAssets().open("ItemMapper.xml");

                // the asset is normally encrypted; fall back to the raw stream if decryption yields nothing
                String s1 = readDecryptedStream(inputstream2);
                if (!TextUtils.isEmpty(s1)) {
                    inputstream1 = new ByteArrayInputStream(s1.getBytes());
                } else {
                    inputstream1 = inputstream2;
                }

                rootElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputstream1).getDocumentElement();
            } catch (Exception ze) {
                LogTag.error("parse error: ", ze);
            } finally {
                if (inputstream2 != null)
                    try {
                        inputstream2.close();
                    } catch (Exception ze) {
                    }
                if (inputstream1 != null)
                    try {
                        inputstream1.close();
                    } catch (Exception ze) {
                    }
            }


            long l2 = System.currentTimeMillis() - l1;
            LogTag.debug("Parsing ItemMapper.xml completed cost: %dms", l2);
        }


    }

    /**
     * Any lookup error, including an unknown item code, is rethrown as ValriZaErrorException.
     */
    public static Element getPaySDKElement(String s, int i)
            throws ValriZaErrorException {
        Element element = null;
        try {
            Element element1 = findItemElement(s);
            element = findPayElement(element1, String.valueOf(i));
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        return element;
    }

    public static String getPaySDKChannel(String s, int i)
            throws ValriZaErrorException {
        String s1 = null;
        try {
            Element element = findItemElement(s);
            s1 = findPayChannel(element, String.valueOf(i));
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        return s1;
    }

    /**
     * Reads the first descendant with this tag, not just a direct child.
     */
    public static String getElementValue(String s, Element element)
            throws ValriZaErrorException {
        String s1 = null;
        try {
            Element element1 = (Element) element.getElementsByTagName(s).item(0);
            s1 = XmlElementReader.readText(element1);
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        return s1;
    }

    /**
     * Stores the text under the tag name itself. Unlike the other readers, it does not wrap
     * exceptions.
     */
    public static void setMapValue(Element element, String s, Map map) {
        Element element1 = (Element) element.getElementsByTagName(s).item(0);
        String s1 = XmlElementReader.readText(element1);
        map.put(s, s1);
    }

    /**
     * Returns true as soon as one child element has empty text. Returns false only when every
     * child element has some. Non-element nodes are skipped. Lookup is by name, so with repeated
     * tag names only the first one's text is tested.
     */
    public static boolean isElementEmpty(Element element)
            throws ValriZaErrorException {
        boolean flag = true;
        try {
            NodeList nodelist = element.getChildNodes();
            int i = 0;
            do {
                int j = nodelist.getLength();
                if (i >= j) {
                    flag = false;
                    break;
                }
                org.w3c.dom.Node node = nodelist.item(i);
                String s = node.getNodeName();
                if (Node.ELEMENT_NODE == node.getNodeType()) {
                    String s1 = getElementValue(s, element);
                    if (TextUtils.isEmpty(s1)) {
                        break;
                    }
                }
                i++;
            } while (true);
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        return flag;
    }

    /**
     * Returns true only when every child element has empty text. The first non-empty one makes it
     * return false.
     */
    public static boolean isAllElementEmpty(Element element)
            throws ValriZaErrorException {
        boolean flag = false;
        try {
            NodeList nodelist = element.getChildNodes();
            int i = 0;
            do {
                int j = nodelist.getLength();
                if (i >= j) {
                    flag = true;
                    break;
                }
                org.w3c.dom.Node node = nodelist.item(i);
                String s = node.getNodeName();
                if (Node.ELEMENT_NODE == node.getNodeType()) {
                    String s1 = getElementValue(s, element);
                    if (!TextUtils.isEmpty(s1)) {
                        break;
                    }
                }
                i++;
            } while (true);
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        return flag;
    }

    /**
     * Returns a map holding itemCode, itemName, itemPrice and itemNumber, or throws. An unknown
     * code fails on the first read rather than yielding a partial map.
     */
    public static Map getPaySdkItemInfo(String s)
            throws ValriZaErrorException {
        Element element = null;
        try {
            Element element1 = findItemElement(s);
            element = element1;
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        HashMap hashmap = new HashMap();
        try {
            hashmap.put("itemCode", s);
        } catch (Exception exception1) {
            throw new ValriZaErrorException(exception1.toString());
        }
        try {
            String s1 = XmlElementReader.readText(element.getElementsByTagName("itemName").item(0));
            hashmap.put("itemName", s1);
        } catch (Exception exception2) {
            throw new ValriZaErrorException(exception2.toString());
        }
        try {
            String s2 = XmlElementReader.readText(element.getElementsByTagName("itemPrice").item(0));
            hashmap.put("itemPrice", s2);
        } catch (Exception exception3) {
            throw new ValriZaErrorException(exception3.toString());
        }
        try {
            String s3 = XmlElementReader.readText(element.getElementsByTagName("itemNumber").item(0));
            hashmap.put("itemNumber", s3);
        } catch (Exception exception4) {
            throw new ValriZaErrorException(exception4.toString());
        }
        return hashmap;
    }

    /**
     * Returns the first element with this tag name anywhere under the root, or null when none
     * exists.
     */
    public static Element getRootElement(String s)
            throws ValriZaException {
        Element element = null;
        try {
            Element element1 = (Element) rootElement.getElementsByTagName(s).item(0);
            element = element1;
        } catch (Exception exception) {
            throw new ValriZaException(exception.toString());
        }
        return element;
    }


}
