/*
 * Forwards each dom4j element and attribute visit to CocosXmlParser, so passing this adapter to a
 * node's accept lets the parser walk the tree.
 */
package com.valriza;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.VisitorSupport;

final class XmlVisitorAdapter extends VisitorSupport
{
	final CocosXmlParser xmlParser;
	
	XmlVisitorAdapter(CocosXmlParser parser)
	{
		this.xmlParser = parser;
	}
	
	@Override
	public final void visit(Element node)
	{
		xmlParser.visit(node);
	}
	
	@Override
	public final void visit(Attribute node)
	{
		xmlParser.visit(node);
	}
}
