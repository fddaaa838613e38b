package com.valriza.framework;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Xml;

import com.valriza.LogTag;
import com.valriza.util.PBAESUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the plugin list from the "plugins.xml" asset into a map keyed by plugin type. It creates
 * plugin instances on demand and forwards messages and lifecycle calls only to instances that
 * already exist.
 */
public final class PluginManager{
    /**
     * 插件实例的MAP
     */
    private final HashMap plugins = new HashMap<Integer, PluginInfo>();
    final CocosInterface cocos;
    /**
     * Becomes true when loadPlugins gets through its try block, even if parsing failed. It stays
     * false when the asset cannot be opened.
     */
    private boolean initialized;

    public PluginManager(CocosInterface cocos) {
        this.cocos = cocos;
    }

    /**
     * Reads the whole stream into memory and passes it to PBAESUtils.decrypt with first argument
     * 0. A read error keeps the bytes read so far. A decrypt exception makes the result null.
     */
    private static String readDecryptedText(InputStream inputStream) {
        //读的过程可能出错
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int temp;
            while ((temp = inputStream.read()) != -1) {
                out.write(temp);
            }
        } catch (Exception e) {
            LogTag.verbose("decryptionMapperFile error: " + e);
        }

        //解密
        String mapperText = out.toString();
        String decrypt = null;

        try {
            decrypt = PBAESUtils.decrypt(0, mapperText.toString());
        } catch (Exception e) {
        }

        return decrypt;
    }


    /**
     * 解析插件
     */
    private boolean parsePluginsXml(InputStream inputStream) {
        if (null == inputStream)
            return false;

        String decrypt = readDecryptedText(inputStream);
        ByteArrayInputStream out = null;

        // For null or empty decrypted text, out stays null. Any exception the parser then raises
        // is caught below, and the method returns false.
        if (!TextUtils.isEmpty(decrypt)) {
            out = new ByteArrayInputStream(decrypt.getBytes());
        }

        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            xmlPullParser.setInput(out, "UTF-8");

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                switch (eventType){
                    default:
                        break;
                    case XmlPullParser.START_TAG:
                        name = xmlPullParser.getName();
                        if (name.equals("plugin")) {
                            name = xmlPullParser.getAttributeValue(null, "service");
                            String s1 = xmlPullParser.getAttributeValue(null, "operator");
                            String s2 = xmlPullParser.getAttributeValue(null, "class");
                            String s3 = xmlPullParser.getAttributeValue(null, "jar");
                            String s10 = xmlPullParser.getAttributeValue(null, "mccmnc");
                            // The type defaults to 256 when the attribute is absent. Entries are
                            // keyed by type, so two entries with the same type, including two
                            // without one, keep only the last. A non-numeric type throws, which
                            // ends parsing with false; entries already added stay in the map.
                            int i1 = 256;
                            String s4 = xmlPullParser.getAttributeValue(null, "type");
                            if (s4 != null)
                                i1 = Integer.valueOf(xmlPullParser.getAttributeValue(null, "type")).intValue();
                            boolean flag = "true".equals(xmlPullParser.getAttributeValue(null, "onload"));
                            boolean flag1 = "true".equals(xmlPullParser.getAttributeValue(null, "default"));
                            PluginInfo pluginInfo = new PluginInfo(name, s1, s2, s3, s10, i1, flag, flag1);
                            LogTag.verbose((new StringBuilder()).append("plugin: ").append(pluginInfo).toString());
                            plugins.put(Integer.valueOf(pluginInfo.type), pluginInfo);
                        }
                        break;
                }

                try {
                    eventType = xmlPullParser.next();
                } catch (XmlPullParserException xmlpullparserexception) {
                    LogTag.verbose(xmlpullparserexception.toString());
                    return false;
                } catch (Exception exception) {
                    LogTag.verbose(exception.toString());
                    return false;
                }
            }
            // Returns true even when no plugin element was found.
            return true;
        } catch (Exception e) {
            LogTag.verbose((new StringBuilder()).append("parseFromAsset error: ").append(e).toString());
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
            } catch (Exception exception) {}
        }
        return false;
    }

    /**
     * Offers the message to each created plugin in map order, and the first non-null reply wins.
     * Entries without an instance are skipped and are not created here. If no plugin replies,
     * cocos.onMessage answers.
     */
    public final Object postMessage2(String s, Object obj) {
        if (cocos != null && cocos.inTestMode()) {
            LogTag.verbose((new StringBuilder()).append("postMessage(): id=").append(s).append(", data=").append(obj).toString());
        }
        CocosPlugin plugin;
        for (Iterator iterator = plugins.values().iterator(); iterator.hasNext();) {
            plugin = ((PluginInfo)iterator.next()).instance;
            if (plugin != null) {
                Object obj1 = plugin.onMessage(s, obj);
                if (obj1 != null) {
                    return obj1;
                }
            }
        }

        return cocos.onMessage(s, obj);
    }

    /**
     * Clearing first means a failed load leaves an empty map rather than stale entries.
     */
    public final void loadPlugins(){
        this.plugins.clear();
        this.initialized = false;
        InputStream inputStream = null;
        try {
            AssetManager assets = cocos.getActivity().getResources().getAssets();
            inputStream = assets.open("plugins.xml");
            boolean isSuccess = parsePluginsXml(inputStream);

            if (!isSuccess) {
                // The toast is posted to the UI thread, since this method is not tied to it.
                cocos.getActivity().runOnUiThread(new PluginLoadErrorNotifier(this));
            }

            initialized = true;
        } catch (Exception e) {
            LogTag.verbose("load error: " + e);
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (Exception e) {}
        }
    }
    /**
     * Creates instances only for entries of this type that have none yet; existing instances are
     * kept.
     */
    public final void initializePlugin(int type) {
        Iterator pluginIterator = plugins.values().iterator();
        do {
            if (!pluginIterator.hasNext())
                return;
            PluginInfo pluginInfo = (PluginInfo)pluginIterator.next();
            if (pluginInfo.type == type && pluginInfo.instance == null) {
                pluginInfo.loadPlugin(cocos);
            }
        } while (true);
    }

    /**
     * The outcome goes to the callback as well as the return value. An unknown type gives
     * CLASS_NOT_FOUND_EXCEPTION, a plugin returning false gives INVALID_ACTION, and true gives OK.
     * The method then returns whether the callback is done.
     */
    public final boolean execute(int i, String s, Object obj, JSONObject jsonobject) throws Exception {
        boolean flag = false;
        LogTag.info((new StringBuilder("call exec(): type=")).append(i).append(", action=").append(s).append(", callback=").append(obj).append(", rawArgs=").append(jsonobject).toString());
        PluginCallback PluginCallback = new PluginCallback(obj);
        CocosPlugin plugin = getPlugin(i);
        if (plugin == null) {
            PluginResult PluginResult = new PluginResult(PluginStatus.CLASS_NOT_FOUND_EXCEPTION);
            PluginCallback.setResult(PluginResult);
            LogTag.warn((new StringBuilder("Call to unknown plugin: ")).append(i).append(". ").append(PluginResult.toJson()).toString());
            return false;
        }
        flag = plugin.execute(s, jsonobject, obj);
        if (!flag) {
            PluginCallback.setResult(new PluginResult(PluginStatus.INVALID_ACTION));
            return false;
        } else {
            PluginCallback.setResult(new PluginResult(PluginStatus.OK));
            flag = PluginCallback.isDone();
            return flag;
        }
    }

    /**
     * Lazily creates the instance on first request. Returns null only when no entry has this type.
     */
    public final CocosPlugin getPlugin(int i) {
        for (Iterator iterator1 = plugins.values().iterator(); iterator1.hasNext();) {
            PluginInfo PluginInfo = (PluginInfo)iterator1.next();
            if (PluginInfo.type == i) {
                CocosPlugin cocosplugin = PluginInfo.instance;
                CocosPlugin cocosplugin1;
                if (cocosplugin == null) {
                    cocosplugin1 = PluginInfo.loadPlugin(cocos);
                } else {
                    cocosplugin1 = cocosplugin;
                }
                return cocosplugin1;
            }
        }
        return null;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns the entry's mccmnc value for this type, or null when no entry matches.
     */
    public final String getPluginClassName(int i) {
        for (Iterator iterator1 = plugins.values().iterator(); iterator1.hasNext();) {
            PluginInfo cocosplugin = (PluginInfo)iterator1.next();
            if (cocosplugin.type == i) {
                return cocosplugin.mccmnc;
            }
        }

        return null;
    }

    /**
     * Returns the live map, so caller changes affect this manager.
     */
    public final HashMap getPluginMap() {
        return plugins;
    }

    public final PluginInfo getPluginEntry(int i) {
        if (plugins != null) {
            return (PluginInfo)plugins.get(Integer.valueOf(i));
        } else {
            return null;
        }
    }

    /**
     * Only drops references; onDestroy is not called here. The next getPlugin creates fresh
     * instances.
     */
    public final void unloadPluginInstances() {
        Iterator pluginIterator = plugins.values().iterator();
        while (pluginIterator.hasNext()) {
            PluginInfo pluginInfo = (PluginInfo)pluginIterator.next();
            if (pluginInfo.instance != null)
                pluginInfo.instance = null;
        }
    }

    /**
     * Only instances that already exist are paused; each gets the argument false.
     */
    public final void pausePlugins() {
        CocosPlugin instance;
        for (Iterator pluginIterator = plugins.values().iterator(); pluginIterator.hasNext();) {
            instance = ((PluginInfo)pluginIterator.next()).instance;
            if (instance != null) {
                instance.onPause(false);
            }
        }
    }

    public final void resumePlugins() {
        CocosPlugin instance;
        for (Iterator pluginIterator = plugins.values().iterator(); pluginIterator.hasNext();) {
            instance = ((PluginInfo)pluginIterator.next()).instance;
            if (instance != null) {
                instance.onResume(false);
            }
        }
    }

    public final void destroyPlugins() {
        CocosPlugin instance;
        for (Iterator pluginIterator = plugins.values().iterator(); pluginIterator.hasNext();) {
            instance = ((PluginInfo)pluginIterator.next()).instance;
            if (instance != null) {
                instance.onDestroy();
            }
        }
    }
}
