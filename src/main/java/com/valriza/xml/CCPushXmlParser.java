/*
 * Reads the push configuration document, copying the text of the enabled, debug_mode, cocos_aid
 * and cocos_cid elements into fields as visit meets them. The two ID getters return that text
 * unchanged, while the two flag getters turn it into booleans on each call.
 */
package com.valriza.xml;

import android.content.Context;

import com.valriza.CocosXmlParser;

import java.io.InputStream;

import org.dom4j.Element;

public class CCPushXmlParser extends CocosXmlParser
{

	public static final String FILENAME = "ccpush_config.xml";
	public static final String TAG_ENABLED = "enabled";
	public static final String TAG_DEBUG = "debug_mode";
	public static final String TAG_COCOS_AID = "cocos_aid";
	public static final String TAG_COCOS_CID = "cocos_cid";
	
	private String enabled = null;
	private String debugMode = null;
	private String cocosAid = null;
	private String cocosCid = null;
	
	public CCPushXmlParser(Context context, InputStream is)
	{
		super(context, is, 0);
	}
	
	@Override
	protected void visit(Element ele)
	{
		if (TAG_ENABLED.equals(ele.getName()))
		{
			enabled = ele.getText();
		}
		else if (TAG_DEBUG.equals(ele.getName()))
		{
			debugMode = ele.getText();
		}
		else if (TAG_COCOS_AID.equals(ele.getName()))
		{
			cocosAid = ele.getText();
		}
		else if (TAG_COCOS_CID.equals(ele.getName()))
		{
			cocosCid = ele.getText();
		}
	}

	public String getCocosAid()
	{
		return cocosAid;
	}

	public String getCocosCid()
	{
		return cocosCid;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so "TRUE" yields true
	 * while "1", "yes" or a missing element (null) all yield false.
	 */
	public boolean getDebugMode()
	{
		return Boolean.parseBoolean(debugMode);
	}

	public boolean getEnabled()
	{
		return Boolean.parseBoolean(enabled);
	}

}
