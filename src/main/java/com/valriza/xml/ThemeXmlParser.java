package com.valriza.xml;

import android.content.Context;

import com.valriza.CocosXmlParser;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class ThemeXmlParser extends CocosXmlParser
{

	public static final String FILENAME = "theme_info.xml";
	public static final String TAG_NAME = "theme_md5";

	private String md5;

	public ThemeXmlParser(Context context)
	{
		super(context, FILENAME);
	}

	@Override
	protected void buildXml(Document doc, Map map)
	{
		// The root is theme_info, and the child uses TAG_NAME, so the stored tag is theme_md5.
		Element rootEle = doc.addElement("theme_info");
		rootEle.addElement(TAG_NAME).setText((String) map.get(TAG_NAME));
	}

	public String getMd5()
	{
		return md5;
	}

	/**
	 * This does not assign md5 directly. getMd5 shows only what visit last read.
	 */
	public void setMd5(String md5)
	{
		setElement(md5, TAG_NAME);
	}

	@Override
	protected void visit(Element ele)
	{
		if (TAG_NAME.equals(ele.getName()))
		{
			md5 = ele.getText();
		}
	}

}
