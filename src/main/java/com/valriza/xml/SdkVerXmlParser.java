/*
 * Reads and writes an SDK info document whose root sdk_info holds an sdk_version child. buildXml
 * creates that shape from a map keyed by the tag name, while visit loads the stored text into the
 * version field.
 */
package com.valriza.xml;

import android.content.Context;

import com.valriza.CocosXmlParser;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class SdkVerXmlParser extends CocosXmlParser
{
	public static final String FILENAME = "sdk_info.xml";
	public static final String TAG_INFO = "sdk_info";
	public static final String TAG_VERSION = "sdk_version";

	private String version;

	public SdkVerXmlParser(Context context)
	{
		super(context, FILENAME);
	}

	@Override
	protected void buildXml(Document doc, Map map)
	{
		Element rootEle = doc.addElement(TAG_INFO);
		rootEle.addElement(TAG_VERSION).setText((String) map.get(TAG_VERSION));
	}

	public String getVersion()
	{
		return version;
	}

	/**
	 * Hands the value to setElement with the sdk_version tag and does not assign the version
	 * field, so getVersion shows only what visit last read.
	 */
	public void setVersion(String version)
	{
		setElement(version, TAG_VERSION);
	}

	@Override
	protected void visit(Element ele)
	{
		if (TAG_VERSION.equals(ele.getName()))
		{
			version = ele.getText();
		}
	}

}
