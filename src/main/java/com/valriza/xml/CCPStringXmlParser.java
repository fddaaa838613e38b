/*
 * Keeps the text of the partner_name element from a strings document for getPartnerName to return.
 * The value stays null if no such element is visited, and the last one visited wins.
 */
package com.valriza.xml;

import android.content.Context;

import com.valriza.CocosXmlParser;

import java.io.InputStream;

import org.dom4j.Element;

public class CCPStringXmlParser extends CocosXmlParser
{
	public static final String FILENAME = "ccp_strings.xml";
	private static final String TAG_PARTNER_NAME = "partner_name";
	
	private String partnerName;
	
	public CCPStringXmlParser(Context context, InputStream is)
	{
		super(context, is, -1);
	}

	public String getPartnerName()
	{
		return partnerName;
	}
	
	@Override
	protected void visit(Element ele)
	{
		if (TAG_PARTNER_NAME.equals(ele.getName()))
		{
			partnerName = ele.getText();
		}
	}

}
