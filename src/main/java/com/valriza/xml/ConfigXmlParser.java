/*
 * Holds the values of a test configuration document: visit matches each element name against seven
 * tags and stores that element's text in the matching field. Values are kept as raw strings with
 * no parsing or trimming, so callers must convert them themselves, for example switch_interval
 * into a number. Each getter returns null until an element with its tag has been visited, and a
 * repeated tag leaves the last text read. The two constructors read either a given stream or the
 * file named by FILENAME.
 */
package com.valriza.xml;

import android.content.Context;

import com.valriza.CocosXmlParser;

import java.io.InputStream;

import org.dom4j.Element;

public class ConfigXmlParser extends CocosXmlParser
{
	public static final String FILENAME = "test_config.xml";
	
	public static final String TAG_TEST_SERVER = "test_server";
	public static final String TAG_TEST_NEW_SERVER = "test_new_server";
	public static final String TAG_TEST_MODE = "test_mode";
	public static final String TAG_PRINT_TM_METHOD_NAMES = "print_tm_method_names";
	public static final String TAG_PAY_MODE = "pay_mode";
	public static final String TAG_PAY_TYPE = "pay_type";
	public static final String TAG_SWITCH_INTERVAL = "switch_interval";
	
	private String testServer;
	private String testNewServer;
	private String testMode;
	private String printTmMethodNames;
	private String payMode;
	private String payType;
	private String switchInterval;
	
	public ConfigXmlParser(Context context, InputStream is)
	{
		super(context, is, -1);
	}

	public ConfigXmlParser(Context context)
	{
		super(context, FILENAME);
	}

	@Override
	protected void visit(Element ele)
	{
		if (TAG_TEST_SERVER.equals(ele.getName()))
		{
			testServer = ele.getText();
		}
		else if (TAG_TEST_NEW_SERVER.equals(ele.getName()))
		{
			testNewServer = ele.getText();
		}
		else if (TAG_TEST_MODE.equals(ele.getName()))
		{
			testMode = ele.getText();
		}
		else if (TAG_PRINT_TM_METHOD_NAMES.equals(ele.getName()))
		{
			printTmMethodNames = ele.getText();
		}
		else if (TAG_PAY_MODE.equals(ele.getName()))
		{
			payMode = ele.getText();
		}
		else if (TAG_PAY_TYPE.equals(ele.getName()))
		{
			payType = ele.getText();
		}
		else if (TAG_SWITCH_INTERVAL.equals(ele.getName()))
		{
			switchInterval = ele.getText();
		}
	}

	public String getPayMode()
	{
		return payMode;
	}

	public String getPayType()
	{
		return payType;
	}

	public String getPrintTmMethodNames()
	{
		return printTmMethodNames;
	}

	public String getSwitchInterval()
	{
		return switchInterval;
	}

	public String getTestMode()
	{
		return testMode;
	}

	public String getTestNewServer()
	{
		return testNewServer;
	}

	public String getTestServer()
	{
		return testServer;
	}
	
	
}
