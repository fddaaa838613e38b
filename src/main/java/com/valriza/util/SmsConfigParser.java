package com.valriza.util;

import android.text.TextUtils;

import com.valriza.LogTag;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * sms config file parser
 * 
 * function: Xml解析短信配置文件，并存储相关配置
 * 
 *
 */
public final class SmsConfigParser {
	
	/**
	 * 接收Xml配置文件转换成的文档对象
	 */
	private Document document = null;

	/**
	 *将加载过来的文件流转变成特定的Xml文档对向：步骤拆分
	 */
	public SmsConfigParser(InputStream is) {
		// The stream is read to its end here. When decryption yields nothing, that same stream is
		// handed to the parser, from its start again.
		is = new BufferedInputStream(is);
		is.mark(Integer.MAX_VALUE);
		String decryptedXml = readDecryptedText(is);
		InputStream xmlStream = null;
		if (!TextUtils.isEmpty(decryptedXml)) {
			// Uses the platform default charset, matching the byte-to-string conversion in
			// readDecryptedText.
			xmlStream = new ByteArrayInputStream(decryptedXml.getBytes());// 转为文件流
		} else {
			xmlStream = is;
			try {
				xmlStream.reset();
			} catch (IOException e) {
			}
		}
		document = parseDocument(xmlStream);// 转为文档对象
	}

	/**
	 * 将Xml文件解密出来使用
	 * 
	 * @param inputStream
	 *            Xml文件输入流
	 * @return the plain text after decrypt
	 */
	private static String readDecryptedText(InputStream inputStream) {
		int b = -1;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			while ((b = inputStream.read()) != -1) {
				bytes.write(b);
			}
		} catch (IOException e) {
			LogTag.verbose("decryptionMapperFile error: " + e);
		}
		// Bytes are decoded with the platform default charset before being passed to PBAESUtils.
		String cipherText = bytes.toString();// 读取的密文
		String decryptedData = null;
		try {
			decryptedData = PBAESUtils.decrypt(0, cipherText.toString());
		} catch (Exception e) {
			decryptedData = null;
		}
		return decryptedData;
	}

	/**
	 *
	 * 使用文档解析工厂解析XML文件
	 * @param inputStream
	 *            XML文件
	 * @return xml document object
	 */
	private static Document parseDocument(InputStream inputStream) {
		Document document;
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			document = db.parse(inputStream);
		} catch (Exception e) {
			LogTag.verbose("getXMLDocument error: " + e);
			// Any parse failure leaves document null, and getSmsTemplates needs a parsed document.
			document = null;
		}
		return document;
	}

	/**
	 *
	 * 根据计费场景进行相应短信模版解析
	 * @param itemCode
	 *            计费点
	 * @param mnc
	 *            mobile network code
	 * @return sms templates
	 */
	public final ArrayList getSmsTemplates(String itemCode, String mnc) {
		ArrayList templates = new ArrayList();
		// getElementsByTagName matches all descendants, not only direct children.
		NodeList itemNodes = document.getElementsByTagName("item"); // 获取所有item节点
		final int length = itemNodes.getLength();
		for (int i = 0; i < length; i++) {
			Element item = (Element) itemNodes.item(i);
			String itemCodeAttr = item.getAttribute("itemCode");// item的Code属性
			// Only the first item with this itemCode is used. No match gives an empty list.
			if (itemCode.equals(itemCodeAttr)) {
				NodeList payNodes = item.getElementsByTagName("pay");
				final int payNodesLength = payNodes.getLength();
				for (int j = 0; j < payNodesLength; j++) {
					Element pay = (Element) payNodes.item(j);
					final String mncAttr = pay.getAttribute("mccmnc");
					// Substring match on mccmnc. The first pay that contains mnc wins, and later
					// ones are ignored.
					if (mncAttr.contains(mnc)) {
						String channel = pay.getAttribute("channel");
						NodeList contentNodes = pay
								.getElementsByTagName("content");
						final int contentNodesLength = contentNodes.getLength();
						for (int k = 0; k < contentNodesLength; k++) {
							Element content = (Element) contentNodes.item(k);
							// A missing attribute reads as an empty string, so the map always has
							// all three keys.
							String address = content.getAttribute("address");
							String body = content.getAttribute("body");
							Map templateMap = new HashMap();
							templateMap.put("channel", channel);
							templateMap.put("address", address);
							templateMap.put("body", body);
							templates.add(templateMap);
						}
						break;
					}
				}
				break;
			}
		}
		return templates;
	}
}
