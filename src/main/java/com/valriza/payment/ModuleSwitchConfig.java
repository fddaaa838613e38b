/*
 * Lazily loads module on/off switches from an encrypted moduleSwitch.xml asset. The singleton
 * keeps a map from tag name to text. isModuleOn reads the map first, and only when the key's value
 * is missing or empty does it read, decrypt and parse the asset into the map and look again. A
 * module counts as on only when its value is exactly "1".
 */
package com.valriza.payment;

import android.text.TextUtils;
import android.util.Xml;

import com.valriza.LogTag;
import com.valriza.framework.CocosInterface;
import com.valriza.util.PBAESUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ModuleSwitchConfig {
	private Map switches;
	private static ModuleSwitchConfig instance;

	private ModuleSwitchConfig() {
		this.switches = new HashMap();
	}

	public static ModuleSwitchConfig getInstance() {
		if (instance == null) {
			synchronized (ModuleSwitchConfig.class) {
				if (instance == null)
					instance = new ModuleSwitchConfig();
			}
		}
		return instance;
	}

	/**
	 * Copies the stream byte by byte into memory, turns it into a String with the platform default
	 * charset and decrypts it; a read error keeps the bytes already read, and a decrypt error
	 * returns null.
	 */
	private static String readDecryptedConfig(InputStream assetIn) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			while (true) {
				int b = assetIn.read();
				if (b == -1)
					break;
				os.write(b);
			}
		} catch (IOException e1) {
			LogTag.verbose("decrypt moduleSwitch.xml error");
		}
		try {
			return PBAESUtils.decrypt(0,os.toString());
		} catch (Exception e2) {
			LogTag.verbose("decrypt moduleSwitch.xml error");
		}
		return null;
	}

	private String getSwitch(String key) {
		return ((String) this.switches.get(key));
	}

	public final boolean isModuleOn(CocosInterface cocosInterface, String key) {

		String value = null;
		value = getSwitch(key);

		// An empty stored value counts as missing, so a key whose tag had no text makes each call
		// read the asset again.
		if (TextUtils.isEmpty(value)) {
			InputStream is = null;
			try {
				is = cocosInterface.getActivity().getResources().getAssets()
						.open("moduleSwitch.xml");
			} catch (Exception e) {
				LogTag.verbose("get moduleSwitch.xml error,ValriZaApi may not initialize or not have moduleSwitch.xml file");
				is = null;
			}

			// 无法打开配置文件时跳过解析
			if (is != null) {
				try {
					String xml = readDecryptedConfig(is);
					InputStream inputStream = null;
					if (!TextUtils.isEmpty(xml)) {
						inputStream = new ByteArrayInputStream(xml.getBytes());
					}

					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(
							inputStream,
							"UTF-8");

					int event;
					for (event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
						switch (event) {
						case XmlPullParser.START_TAG:
							String name = parser.getName();

							// Every tag except switch is stored by name with its text, so
							// <sound>1</sound> maps sound to "1" and isModuleOn(..., "sound")
							// returns true; a repeated tag name overwrites the earlier value.
							if (!"switch".equals(name)) {
								String text = parser.nextText();

								switches.put(name, text);
							}
							break;

						default:
							break;
						}
					}

				} catch (Exception e) {
					LogTag.verbose("parse moduleSwitch.xml error: " + e);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			value = getSwitch(key);
		}
		return "1".equals(value);
	}

}
