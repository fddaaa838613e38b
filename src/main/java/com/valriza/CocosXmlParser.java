/*
 * Loads an XML document from a file in the app's data/ folder or from a supplied stream, and
 * writes changes back to that file. When a shift is given, the stream is first decrypted with
 * PBAESUtils. After every load, the inner visitor walks the whole tree and forwards each element
 * and attribute to the protected visit hooks, so a subclass can read values out. Subclasses fill
 * new documents through buildXml and change child values through setElement; both paths end in
 * saveDocument. doc is the shared state: every load, parse or create replaces it.
 */
package com.valriza;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.valriza.util.FileUtils;
import com.valriza.util.PBAESUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class CocosXmlParser {

	/**
	 * Current document; null when nothing has loaded or parsed, and getXmlBody then returns null.
	 */
	protected Document doc;

	protected Context context;
	private File dataDir;
	/**
	 * Set only by the name-based constructor; with the stream constructor it stays null, so
	 * saveDocument never writes.
	 */
	private String fileName;

	/**
	 * Bridges dom4j's visitor to the outer class's overridable visit hooks, so subclasses need not
	 * extend VisitorSupport.
	 */
	private class XmlVisitorAdapter extends org.dom4j.VisitorSupport {

		@Override
		public void visit(Element element) {
			CocosXmlParser.this.visit(element);
		}

		@Override
		public void visit(Attribute attr) {
			CocosXmlParser.this.visit(attr);
		}
	}

	/**
	 * Reads the stored file without decryption (shift -1). The visit hooks run inside this
	 * constructor, so a subclass override runs before that subclass's own field initializers and
	 * constructor body.
	 */
	public CocosXmlParser(Context context, String xmlName) {
		fileName = xmlName;
		this.context = context;

		dataDir = FileUtils.getSubDir(context, "data/");
		File file = FileUtils.getOrCreateFile(dataDir, xmlName, false);
		InputStream defaultIs = null;
		try {
			// If the file cannot be opened the stream stays null and is still passed on;
			// loadStream only visits when a document comes back.
			defaultIs = new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
		}

		loadStream(defaultIs, -1);
	}

	/**
	 * Any shift other than -1 makes readDocument decrypt the stream content with that shift before
	 * parsing.
	 */
	public CocosXmlParser(Context context, InputStream is, int shift) {
		this.context = context;
		dataDir = FileUtils.getSubDir(context, "data/");

		loadStream(is, shift);
	}

	private Document parseDocument(String xmlContent) {
		try {
			// A parse failure sets doc to null as well as returning null.
			doc = DocumentHelper.parseText(xmlContent); // 执行解析
			doc.setXMLEncoding(Xml.Encoding.UTF_8.toString());
		} catch (DocumentException e) {
			doc = null;
		}
		return doc;
	}

	private void loadStream(InputStream is, int shift) {
		doc = readDocument(is, shift);
		if (doc != null) {
			doc.accept(new XmlVisitorAdapter());
		}
	}

	private void saveDocument(Document newDoc) {

		// Nothing is written without a file name or a document; createXml(String) relies on this
		// when parsing fails.
		if (TextUtils.isEmpty(fileName) || newDoc == null) {
			return;
		}

		try {
			// Pretty print with indenting off and text trimmed puts each element on its own line
			// with no leading spaces.
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding("UTF-8");
			format.setIndent(false);
			format.setNewlines(true);
			format.setTrimText(true);

			File destFile = FileUtils.getOrCreateFile(dataDir, fileName, true);
			FileWriter fileWriter = new FileWriter(destFile);
			XMLWriter xmlWriter = new XMLWriter(fileWriter, format);

			try {
				xmlWriter.write(newDoc);
			} finally {
				// Closing in finally releases the file writer even when write throws; any error is
				// only logged.
				xmlWriter.close();
			}
		} catch (Exception e) {
			LogTag.verbose("createXml error: " + e);
		}
	}

	/**
	 * Returns the field rather than a local, so on a swallowed failure it yields whatever doc
	 * already held.
	 */
	private Document readDocument(InputStream is, int shift) {

		try {
			if (shift != -1) {
				// 得到一个输出流，该输出流对应一个字节数组
				ByteArrayOutputStream byteout = new ByteArrayOutputStream();
				// 从输入流读取一个子节一个子节地读入byte 直到把输入流全部读完
				byte[] temp = new byte[1024];
				int len = 0;
				// Copies the whole input into memory in 1024-byte chunks, because decryption works
				// on the full text.
				while ((len = is.read(temp, 0, temp.length)) != -1) {

					byteout.write(temp, 0, len);
					byteout.flush();
				}

				if (is != null) {
					is.close();
				}
				// decode
				String res = byteout.toString();
				// The raw bytes are turned into a String with the platform default charset before
				// decrypt sees them.
				res = PBAESUtils.decrypt(shift, res);

				// Only non-empty decrypted text replaces the stream that SAXReader parses.
				if (!TextUtils.isEmpty(res)) {
					is = new ByteArrayInputStream(res.getBytes());
				}
			}
			// dom4j
			SAXReader saxReader = new SAXReader();
			// 读取xml
			doc = saxReader.read(is);
		} catch (Exception ex) {
		} finally {
			try {
				// Closes whichever stream was parsed, including the in-memory replacement.
				if (is != null) {
					is.close();
				}
			} catch (Exception exp) {
			}
		}

		return doc;
	}

	protected Element addElement(Element parent, String name) {
		return addElement(parent, name, null);
	}

	/**
	 * Returns null and adds nothing when the parent is null or the name is empty; empty text
	 * leaves the new element without text.
	 */
	protected Element addElement(Element parent, String name, String text) {
		Element element = null;

		if (parent != null && !TextUtils.isEmpty(name)) {
			element = parent.addElement(name);
			if (!TextUtils.isEmpty(text)) {
				element.setText(text);
			}
		}

		return element;
	}

	/**
	 * Default does nothing, so createXml(Map) saves a bare document unless a subclass fills it
	 * here.
	 */
	protected void buildXml(Document doc, Map<String, Object> params) {
	}

	public void createXml(String content) {
		doc = parseDocument(content);
		saveDocument(doc);
	}

	public void createXml(Map<String, Object> params) {
		// create an empty document
		doc = DocumentHelper.createDocument();
		if (doc != null) {
			doc.setXMLEncoding(Xml.Encoding.UTF_8.toString());
		}

		buildXml(doc, params);
		saveDocument(doc);
	}

	public String getXmlBody() {
		return getXmlBody(null);
	}

	/**
	 * Reads the stored file back as UTF-8 text in 1024-char chunks rather than serialising doc;
	 * returns null when no document is loaded or the read fails.
	 */
	public String getXmlBody(String charset) {
		if (doc == null) {
			return null;
		}

		InputStream is = null;
		String body = null;
		try {
			File file = FileUtils.getOrCreateFile(dataDir, fileName, false);
			is = new FileInputStream(file);
			Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			char[] buffer = new char[1024];
			StringWriter writer = new StringWriter();
			int n = -1;

			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			body = writer.toString();
		} catch (Exception e) {
			// eat
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
					// eat
				}
			}
		}

		return body;
	}

	public File getXmlFile() {
		return FileUtils.getOrCreateFile(dataDir, fileName, false);
	}

	/**
	 * Only direct children of the root are checked, and every match is changed: a root with two
	 * <a> children gets both set by setElement("1", "a"). The whole document is then saved.
	 */
	protected void setElement(String value, String elementName) {
		if (doc != null) {
			Element rootElement = doc.getRootElement();
			Iterator<Element> iterator = rootElement.elementIterator();
			while (iterator.hasNext()) {
				Element element = iterator.next();
				if (elementName.equals(element.getName())) {
					element.setText(value);
				}
			}
		}
		saveDocument(doc);
	}

	/**
	 * Hooks called once per element and attribute during loadStream; empty by default.
	 */
	protected void visit(Element element) {
	}

	protected void visit(Attribute attribute) {
	}
}
