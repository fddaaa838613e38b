/*
 * Loads the app's ItemMapper.xml asset once into a static DOM root and answers lookups against it.
 * These cover app-level fields such as version, app id and pay mode, and per-item data such as
 * name, price, number and the pay entry for an SDK type. parse must run before any lookup. Until
 * then rootElement is null and lookups throw or return null. The asset is first passed through
 * PBAESUtils decryption; if that gives no text, the raw stream is parsed instead.
 */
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
    /**
     * Stays null if parsing fails. Later lookups then hit a NullPointerException, which their
     * catch blocks wrap.
     */
    private static Element rootElement = null;
    /**
     * Set at the start of parse and never cleared, so it acts as a "parse attempted" flag. parse
     * is skipped on later calls even if the first call failed, and getElementAttribute returns
     * null until this field is set.
     */
    private static XmlElementReader reader = null;

    /**
     * Returns null before parse has run, whatever the element holds. After that it returns
     * getAttribute, which gives "" for a missing attribute.
     */
    public static String getElementAttribute(Element element, String name) {
        String value = null;
        if (reader != null) {
            value = element.getAttribute(name);
        }
        return value;
    }

    /**
     * Reads only the first element with this tag anywhere under the root. Any failure, including a
     * missing root, becomes ValriZaException.
     */
    private static String getTextByTag(String tag)
            throws ValriZaException {
        String text = null;
        try {
            Element element = (Element) rootElement.getElementsByTagName(tag).item(0);
            text = XmlElementReader.readText(element);
        } catch (Exception exception) {
            throw new ValriZaException(exception.toString());
        }
        return text;
    }

    /**
     * Like the other app-level getters below, this turns any ValriZaException from getTextByTag
     * into null.
     */
    public static String getVersion() {
        String version = null;
        try {
            version = getTextByTag("XMLVer");
        } catch (ValriZaException exception) {
            version = null;
        }
        return version;
    }

    public static String getAppID() {
        String appId = null;
        try {
            appId = getTextByTag("AppID");
        } catch (ValriZaException exception) {
            appId = null;
        }
        return appId;
    }

    public static String getAppName() {
        String appName = null;
        try {
            appName = getTextByTag("AppName");
        } catch (ValriZaException exception) {
            appName = null;
        }
        return appName;
    }

    public static String getAppVersion() {
        String appVersion = null;
        try {
            appVersion = getTextByTag("AppVer");
        } catch (ValriZaException exception) {
            appVersion = null;
        }
        return appVersion;
    }

    public static String getChannelID() {
        String channelId = null;
        try {
            channelId = getTextByTag("ChannelID");
        } catch (ValriZaException exception) {
            channelId = null;
        }
        return channelId;
    }

    /**
     * A non-numeric or absent PayMode gives 0. Integer.valueOf throws NumberFormatException, and
     * the broader catch (Exception) handles it.
     */
    public static int getPayMode() {
        int payMode = 0;
        try {
            payMode = Integer.valueOf(getTextByTag("PayMode")).intValue();
        } catch (Exception exception) {
            payMode = 0;
        }
        return payMode;
    }

    /**
     * Scans the item elements of the first Items tag in order and returns the first one whose
     * itemCode matches, or null if none matches.
     */
    private static Element findItemElement(String itemCode)
            throws ValriZaException {
        Element found = null;
        try {
            NodeList items = ((Element) rootElement.getElementsByTagName("Items").item(0)).getElementsByTagName("item");
            int i = 0;
            do {
                if (i >= items.getLength()) {
                    break;
                }
                Element item = (Element) items.item(i);
                String code = getElementAttribute(item, "itemCode");
                // code is null only when parse never ran; the resulting NullPointerException is
                // wrapped in ValriZaException.
                if (code.equals(itemCode)) {
                    found = item;
                    break;
                }
                i++;
            } while (true);
        } catch (Exception exception) {
            throw new ValriZaException(exception.toString());
        }
        return found;
    }

    /**
     * Scans the item's first payProps block, matching payType against the SDK type as text; for
     * example, sdkType 3 matches payType="3". A null item from findItemElement makes this method
     * throw, and the caller wraps the error.
     */
    private static Element findPayElement(Element item, String payType)
            throws ValriZaException {
        Element found = null;
        try {
            NodeList pays = ((Element) item.getElementsByTagName("payProps").item(0)).getElementsByTagName("pay");
            int i = 0;
            do {
                if (i >= pays.getLength()) {
                    break;
                }
                Element pay = (Element) pays.item(i);
                String type = getElementAttribute(pay, "payType");
                if (type.equals(payType)) {
                    found = (Element) pays.item(i);
                    break;
                }
                i++;
            } while (true);
        } catch (Exception exception) {
            throw new ValriZaException(exception.toString());
        }
        return found;
    }

    /**
     * Works like findPayElement but returns the matching pay's channel attribute. It gives "" if
     * that attribute is absent and null if no pay matches.
     */
    private static String findPayChannel(Element item, String payType)
            throws ValriZaException {
        String channel = null;
        try {
            NodeList pays = ((Element) item.getElementsByTagName("payProps").item(0)).getElementsByTagName("pay");
            int i = 0;
            do {
                if (i >= pays.getLength()) {
                    break;
                }
                Element pay = (Element) pays.item(i);
                String type = getElementAttribute(pay, "payType");
                if (type.equals(payType)) {
                    channel = getElementAttribute((Element) pays.item(i), "channel");
                    break;
                }
                i++;
            } while (true);
        } catch (Exception exception) {
            throw new ValriZaException(exception.toString());
        }
        return channel;
    }

    public static NodeList getXMLItemObjects()
            throws ValriZaException {
        NodeList items = null;
        try {
            Element element = (Element) rootElement.getElementsByTagName("Items").item(0);
            items = element.getElementsByTagName("item");
        } catch (Exception exception) {
            throw new ValriZaException(exception.toString());
        }
        return items;
    }

    /**
     * Reads the whole stream as text in 1024-byte chunks, closes it, then decrypts the text with
     * PBAESUtils mode 0. ByteArrayOutputStream.toString decodes with the platform default charset.
     * Any exception during decryption gives null.
     */
    private static String readDecryptedStream(InputStream in) {
        ByteArrayOutputStream out;
        String raw;
        String text;
        label0:
        {
            text = null;
            raw = null;
            try {
                out = new ByteArrayOutputStream();
                byte buffer[] = new byte[1024];
                while (true) {
                    int count = in.read(buffer, 0, 1024);
                    if (count == -1) {
                        break;
                    }
                    out.write(buffer, 0, count);
                    out.flush();
                }
                if (in != null) {
                    in.close();
                }
                text = out.toString();
            } catch (Exception exception) {
                // On a read error, this skips raw = text, so raw stays null and decryption is
                // still attempted on null.
                break label0;
            }
            raw = text;
        }
        text = null;
        try {
            text = PBAESUtils.decrypt(0, raw);
        } catch (Exception exception1) {
            text = null;
        }
        return text;
    }

    /**
     * Runs at most once per process, because the reader check turns repeated calls into no-ops.
     * The elapsed time of the asset reading and XML parsing is logged at debug level.
     */
    public static void parse(Context context) {
        if (reader == null) {

            long start = System.currentTimeMillis();

            reader = new XmlElementReader();

            InputStream xmlStream = null;
            InputStream assetStream = null;
            try {
                assetStream = context.getResources().getAssets().open("ItemMapper.xml");

                // the asset is normally encrypted; fall back to the raw stream if decryption yields nothing
                String decrypted = readDecryptedStream(assetStream);
                if (!TextUtils.isEmpty(decrypted)) {
                    xmlStream = new ByteArrayInputStream(decrypted.getBytes());
                } else {
                    xmlStream = assetStream;
                }

                // A parse failure leaves rootElement null. The error is logged, not thrown to the
                // caller.
                rootElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlStream).getDocumentElement();
            } catch (Exception e) {
                LogTag.error("parse error: ", e);
            } finally {
                // Exceptions while closing either stream are ignored.
                if (assetStream != null)
                    try {
                        assetStream.close();
                    } catch (Exception e) {
                    }
                if (xmlStream != null)
                    try {
                        xmlStream.close();
                    } catch (Exception e) {
                    }
            }


            // The cost is logged even when parsing failed.
            long cost = System.currentTimeMillis() - start;
            LogTag.debug("Parsing ItemMapper.xml completed cost: %dms", cost);
        }


    }

    /**
     * Any lookup error, including an unknown item code, is rethrown as ValriZaErrorException.
     */
    public static Element getPaySDKElement(String itemCode, int sdkType)
            throws ValriZaErrorException {
        Element pay = null;
        try {
            Element item = findItemElement(itemCode);
            pay = findPayElement(item, String.valueOf(sdkType));
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        return pay;
    }

    /**
     * An unknown item code leaves item null, so findPayChannel throws and the error is rethrown
     * here as ValriZaErrorException. A known item with no matching pay returns null.
     */
    public static String getPaySDKChannel(String itemCode, int sdkType)
            throws ValriZaErrorException {
        String channel = null;
        try {
            Element item = findItemElement(itemCode);
            channel = findPayChannel(item, String.valueOf(sdkType));
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        return channel;
    }

    /**
     * Reads the first descendant with this tag at any depth under element, not only among its
     * direct children.
     */
    public static String getElementValue(String tag, Element element)
            throws ValriZaErrorException {
        String value = null;
        try {
            Element child = (Element) element.getElementsByTagName(tag).item(0);
            value = XmlElementReader.readText(child);
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        return value;
    }

    /**
     * Unlike getElementValue, this method does not catch exceptions. The value is stored in the
     * map under the tag name as its key.
     */
    public static void setMapValue(Element element, String tag, Map map) {
        Element child = (Element) element.getElementsByTagName(tag).item(0);
        String value = XmlElementReader.readText(child);
        map.put(tag, value);
    }

    /**
     * Returns true as soon as any element child has empty text. It returns false when every
     * element child has text, including when there are no element children. Text and comment nodes
     * are skipped. Example: <a><b>1</b><c/></a> returns true at c.
     */
    public static boolean isElementEmpty(Element element)
            throws ValriZaErrorException {
        boolean empty = true;
        try {
            NodeList children = element.getChildNodes();
            int i = 0;
            do {
                if (i >= children.getLength()) {
                    empty = false;
                    break;
                }
                org.w3c.dom.Node node = children.item(i);
                String name = node.getNodeName();
                if (Node.ELEMENT_NODE == node.getNodeType()) {
                    // getElementValue looks the child up again by tag name, so two children with
                    // the same name both read the first one.
                    String value = getElementValue(name, element);
                    if (TextUtils.isEmpty(value)) {
                        break;
                    }
                }
                i++;
            } while (true);
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        return empty;
    }

    /**
     * Returns false at the first element child that has text. It returns true when none has text,
     * including an element with no element children.
     */
    public static boolean isAllElementEmpty(Element element)
            throws ValriZaErrorException {
        boolean allEmpty = false;
        try {
            NodeList children = element.getChildNodes();
            int i = 0;
            do {
                if (i >= children.getLength()) {
                    allEmpty = true;
                    break;
                }
                org.w3c.dom.Node node = children.item(i);
                String name = node.getNodeName();
                if (Node.ELEMENT_NODE == node.getNodeType()) {
                    String value = getElementValue(name, element);
                    if (!TextUtils.isEmpty(value)) {
                        break;
                    }
                }
                i++;
            } while (true);
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        return allEmpty;
    }

    /**
     * Builds a map keyed itemCode, itemName, itemPrice and itemNumber. An unknown code leaves item
     * null, so the first lookup on it throws and is rethrown as ValriZaErrorException.
     */
    public static Map getPaySdkItemInfo(String itemCode)
            throws ValriZaErrorException {
        Element item = null;
        try {
            item = findItemElement(itemCode);
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        HashMap info = new HashMap();
        try {
            info.put("itemCode", itemCode);
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        try {
            String itemName = XmlElementReader.readText(item.getElementsByTagName("itemName").item(0));
            info.put("itemName", itemName);
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        try {
            String itemPrice = XmlElementReader.readText(item.getElementsByTagName("itemPrice").item(0));
            info.put("itemPrice", itemPrice);
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        try {
            String itemNumber = XmlElementReader.readText(item.getElementsByTagName("itemNumber").item(0));
            info.put("itemNumber", itemNumber);
        } catch (Exception exception) {
            throw new ValriZaErrorException(exception.toString());
        }
        return info;
    }

    /**
     * Returns null when no element has the tag; throws ValriZaException only when the root is
     * null.
     */
    public static Element getElementByTag(String tag)
            throws ValriZaException {
        Element element = null;
        try {
            element = (Element) rootElement.getElementsByTagName(tag).item(0);
        } catch (Exception exception) {
            throw new ValriZaException(exception.toString());
        }
        return element;
    }


}
