/*
 * Stores a uid and its time in uid_info.xml, whose root uid_info has uid and uid_time children.
 * buildXml fills both children from a map keyed by those tag names and casts each value to String,
 * so a non-String value throws ClassCastException. visit reads the text back into the fields,
 * while the setters pass values to setElement and leave the fields untouched.
 */
package com.valriza.xml;

import android.content.Context;

import com.valriza.CocosXmlParser;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class UidXmlParser extends CocosXmlParser
{

	public static final String TAG_UID = "uid";
	public static final String TAG_UID_TIME = "uid_time";
	
	private String uid;
	private String uidTime;

	public UidXmlParser(Context context)
	{
		super(context, "uid_info.xml");
	}
	
	@Override
	protected void buildXml(Document doc, Map map)
	{
		Element rootEle = doc.addElement("uid_info");
		rootEle.addElement(TAG_UID).setText((String) map.get(TAG_UID));
		rootEle.addElement(TAG_UID_TIME).setText((String) map.get(TAG_UID_TIME));
	}

	public String getUid()
	{
		return uid;
	}

	public String getUidTime()
	{
		return uidTime;
	}

	public void setUid(String uid)
	{
		this.setElement(uid, TAG_UID);
	}

	public void setUidTime(String uidTime)
	{
		this.setElement(uidTime, TAG_UID_TIME);
	}

	@Override
	protected void visit(Element ele)
	{
		if (TAG_UID.equals(ele.getName()))
		{
			uid = ele.getText();
		}
		else if(TAG_UID_TIME.equals(ele.getName()))
		{
			uidTime = ele.getText();
		}
	}

}
