/*
 * Looks up a default carrier code for a sales channel in the XML document that the parent
 * CocosXmlParser has loaded into doc. getDefaultMccmnc scans the root's direct children for a
 * matching channel element, then scans that channel's restrict children for one whose exchange
 * attribute contains the given code.
 */
package com.valriza.util;

import android.content.Context;

import com.valriza.CocosXmlParser;
import com.valriza.LogTag;

import java.io.InputStream;
import java.util.Iterator;

import org.dom4j.Element;

public final class ChannelConfigParser extends CocosXmlParser {

	public ChannelConfigParser(Context context, InputStream inputStream) {
		super(context, inputStream, 0);
	}

	/**
	 * 获取渠道的默认运营商代码
	 * 
	 * @param channel
	 *            - 渠道号
	 * @param mccmnc
	 *            - 运营商代码
	 */
	public final String getDefaultMccmnc(String channel, String mccmnc) {
		LogTag.debug("getDefaultMccmnc(): channel=" + channel + ", mccmnc=" + mccmnc);

		try {
			Element root = doc.getRootElement();
			for (Iterator i = root.elementIterator(); i.hasNext();) {
				Element channelElement = (Element) i.next();
				// A channel element without a value attribute throws here; the catch below turns
				// that and any other failure into a null result.
				if ("channel".equals(channelElement.getName()) && channelElement.attribute("value").getText().equals(channel)) {
					for (Iterator j = channelElement.elementIterator(); j.hasNext();) {
						Element restrictElement = (Element) j.next();
						// contains is a substring match, so the first restrict whose exchange text
						// includes mccmnc anywhere wins.
						if ("restrict".equals(restrictElement.getName()) && restrictElement.attribute("exchange").getText().contains(mccmnc)) {
							return restrictElement.attribute("default").getText();
						}
					}
				}
			}

		} catch (Exception e) {
		}

		// Null covers both no match and a failed lookup; callers cannot tell them apart.
		return null;
	}
}
