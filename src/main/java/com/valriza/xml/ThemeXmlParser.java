package com.valriza.xml;

import android.content.Context;

import com.valriza.CocosXmlParser;

import java.io.InputStream;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class ThemeXmlParser extends CocosXmlParser
{

	public static final String FILENAME = "theme_info.xml";
	public static final String TAG_MD5 = "theme_md5";
	public static final String TAG_VERSION = "theme_version";

	private String md5;
	private String version;

	public ThemeXmlParser(Context context)
	{
		super(context, FILENAME);
	}

	/**
	 * Reads a theme_info.xml that is not stored in data/, such as the one inside a customtheme.co
	 * zip.
	 */
	public ThemeXmlParser(Context context, InputStream is)
	{
		super(context, is, -1);
	}

	@Override
	protected void buildXml(Document doc, Map map)
	{
		// The root is theme_info, with the md5 in its theme_md5 child.
		Element rootEle = doc.addElement("theme_info");
		rootEle.addElement(TAG_MD5).setText((String) map.get(TAG_MD5));
	}

	public String getMd5()
	{
		return md5;
	}

	public String getVersion()
	{
		return version;
	}

	/**
	 * This does not assign md5 directly. getMd5 shows only what visit last read.
	 */
	public void setMd5(String md5)
	{
		setElement(md5, TAG_MD5);
	}

	@Override
	protected void visit(Element ele)
	{
		if (TAG_MD5.equals(ele.getName()))
		{
			md5 = ele.getText();
		}
		else if (TAG_VERSION.equals(ele.getName()))
		{
			version = ele.getText();
		}
	}

}
