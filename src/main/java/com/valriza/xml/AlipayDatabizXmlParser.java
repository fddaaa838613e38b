/*
 * Reads a result document and keeps the text of its is_success and error elements for the two
 * getters. Both values stay null unless visit has seen a matching element, and a later matching
 * element overwrites an earlier one.
 */
package com.valriza.xml;

import android.content.Context;

import com.valriza.CocosXmlParser;

import java.io.InputStream;

import org.dom4j.Element;

public class AlipayDatabizXmlParser extends CocosXmlParser
{
	public static final String TAG_IS_SUCCESS = "is_success";
	public static final String TAG_ERROR = "error";
	
	private String isSuccess;
	private String error;
	
	public AlipayDatabizXmlParser(Context context, InputStream is)
	{
		super(context, is, -1);
	}

	public AlipayDatabizXmlParser(Context context, String fileName)
	{
		super(context, fileName);
	}
	
	public String getError()
	{
		return error;
	}

	public String getIsSuccess()
	{
		return isSuccess;
	}

	@Override
	protected void visit(Element ele)
	{
		if (TAG_IS_SUCCESS.equals(ele.getName()))
		{
			isSuccess = ele.getText();
		}
		else if (TAG_ERROR.equals(ele.getName()))
		{
			error = ele.getText();
		}
	}

}
