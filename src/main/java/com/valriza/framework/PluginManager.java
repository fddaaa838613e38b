/*
 * Loads a registry of plugins from the decrypted plugins.xml asset and routes calls, messages and
 * lifecycle events to them. loadPlugins opens the asset, readDecryptedText decrypts it, and
 * parsePluginsXml turns each plugin element into a PluginInfo stored in one map keyed by its type.
 * Instances are created lazily through PluginInfo.loadPlugin when getPlugin or initializePlugin
 * asks for a type. The pause, resume, destroy and message loops therefore reach only plugins
 * already loaded. Every method shares that map, so lookups find nothing until loadPlugins has run,
 * and a second call clears it without calling onDestroy.
 */
package com.valriza.framework;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Xml;

import com.valriza.LogTag;
import com.valriza.payment.IPaymentSdkType;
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

public final class PluginManager{
    /**
     * 插件实例的MAP
     */
    private final HashMap plugins = new HashMap<Integer, PluginInfo>();
    final CocosInterface cocos;
    /**
     * Set after plugins.xml was opened and parsed, even when parsing failed; it stays false when
     * the asset could not be opened.
     */
    private boolean initialized;

    public PluginManager(CocosInterface cocos) {
        this.cocos = cocos;
    }

    /**
     * Reads the stream one byte at a time, turns the bytes into a String with the platform default
     * charset and passes it to PBAESUtils.decrypt. A read error is only logged, so decryption is
     * tried on whatever bytes arrived; a decryption exception is swallowed and null is returned.
     */
    private static String readDecryptedText(InputStream inputStream) {
        //读的过程可能出错
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = inputStream.read()) != -1) {
                out.write(b);
            }
        } catch (Exception e) {
            LogTag.verbose("decryptionMapperFile error: " + e);
        }

        //解密
        String mapperText = out.toString();
        String decrypted = null;

        try {
            decrypted = PBAESUtils.decrypt(0, mapperText.toString());
        } catch (Exception e) {
        }

        return decrypted;
    }


    /**
     * 解析插件
     */
    private boolean parsePluginsXml(InputStream inputStream) {
        // A null stream means nothing was opened, so no parsing happens and the result is false.
        if (null == inputStream)
            return false;

        String text = readDecryptedText(inputStream);
        ByteArrayInputStream xmlInput = null;

        // For null or empty decrypted text, xmlInput stays null. Any exception the parser then raises
        // is caught below, and the method returns false.
        if (!TextUtils.isEmpty(text)) {
            xmlInput = new ByteArrayInputStream(text.getBytes());
        }

        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            xmlPullParser.setInput(xmlInput, "UTF-8");

            int eventType = xmlPullParser.getEventType();
            // Only START_TAG events named plugin are acted on; every other tag and event falls
            // through to next().
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                switch (eventType){
                    default:
                        break;
                    case XmlPullParser.START_TAG:
                        name = xmlPullParser.getName();
                        if (name.equals("plugin")) {
                            String service = xmlPullParser.getAttributeValue(null, "service");
                            String operator = xmlPullParser.getAttributeValue(null, "operator");
                            String className = xmlPullParser.getAttributeValue(null, "class");
                            String jarPath = xmlPullParser.getAttributeValue(null, "jar");
                            String mccmnc = xmlPullParser.getAttributeValue(null, "mccmnc");
                            int type = IPaymentSdkType.UNKNOWN;
                            String typeValue = xmlPullParser.getAttributeValue(null, "type");
                            // Without the attribute, type stays UNKNOWN; a non-numeric value such
                            // as "abc" makes Integer.valueOf throw, and the outer catch turns that
                            // into false while keeping entries already stored.
                            if (typeValue != null)
                                type = Integer.valueOf(xmlPullParser.getAttributeValue(null, "type")).intValue();
                            // Both flags are true only for the exact lowercase string "true";
                            // "TRUE", "1" or a missing attribute give false.
                            boolean onload = "true".equals(xmlPullParser.getAttributeValue(null, "onload"));
                            boolean isDefault = "true".equals(xmlPullParser.getAttributeValue(null, "default"));
                            PluginInfo pluginInfo = new PluginInfo(service, operator, className, jarPath, mccmnc, type, onload, isDefault);
                            LogTag.verbose((new StringBuilder()).append("plugin: ").append(pluginInfo).toString());
                            // Keyed by the parsed type, so a later plugin element with the same
                            // type overwrites an earlier one and each type has at most one entry.
                            plugins.put(Integer.valueOf(pluginInfo.type), pluginInfo);
                        }
                        break;
                }

                // An error while advancing returns false at once, and entries already put stay in
                // the map, so a partly parsed file leaves a partial registry.
                try {
                    eventType = xmlPullParser.next();
                } catch (XmlPullParserException e) {
                    LogTag.verbose(e.toString());
                    return false;
                } catch (Exception e) {
                    LogTag.verbose(e.toString());
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            LogTag.verbose((new StringBuilder()).append("parseFromAsset error: ").append(e).toString());
        } finally {
            try {
                if (null != xmlInput) {
                    xmlInput.close();
                }
            } catch (Exception exception) {}
        }
        return false;
    }

    /**
     * Offers the message to each loaded instance in HashMap iteration order, which is not defined,
     * and returns the first non-null reply. Entries never loaded are skipped, and when no plugin
     * replies the result of cocos.onMessage is returned.
     */
    public final Object postMessage(String id, Object data) {
        if (cocos != null && cocos.inTestMode()) {
            LogTag.verbose((new StringBuilder()).append("postMessage(): id=").append(id).append(", data=").append(data).toString());
        }
        CocosPlugin plugin;
        for (Iterator iterator = plugins.values().iterator(); iterator.hasNext();) {
            plugin = ((PluginInfo)iterator.next()).instance;
            if (plugin != null) {
                Object reply = plugin.onMessage(id, data);
                if (reply != null) {
                    return reply;
                }
            }
        }

        return cocos.onMessage(id, data);
    }

    /**
     * Clears the registry and re-reads plugins.xml from the activity's assets; existing instances
     * are dropped without onDestroy, so destroyPlugins has to come first if they need it.
     */
    public final void loadPlugins(){
        this.plugins.clear();
        this.initialized = false;
        InputStream inputStream = null;
        try {
            AssetManager assets = cocos.getActivity().getResources().getAssets();
            inputStream = assets.open("plugins.xml");
            // A parse failure posts the toast to the UI thread, which Toast needs, and still marks
            // the manager initialized; a missing asset makes open throw, which is only logged.
            boolean isSuccess = parsePluginsXml(inputStream);

            if (!isSuccess) {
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
     * Calls loadPlugin for a matching entry whose instance is still null and ignores its return
     * value; with no matching type it returns without effect.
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
     * Resolves the plugin through getPlugin, which may load it, and records a result on a new
     * callback for the id. Unknown type gives CLASS_NOT_FOUND_EXCEPTION, a warning and false; a
     * false reply from the plugin gives INVALID_ACTION and false; a true reply gives OK and
     * returns callback.isDone(). Exceptions from the plugin propagate.
     */
    public final boolean execute(int type, String action, Object callbackId, JSONObject args) throws Exception {
        boolean handled = false;
        LogTag.info((new StringBuilder("call exec(): type=")).append(type).append(", action=").append(action).append(", callback=").append(callbackId).append(", rawArgs=").append(args).toString());
        PluginCallback callback = new PluginCallback(callbackId);
        CocosPlugin plugin = getPlugin(type);
        if (plugin == null) {
            PluginResult result = new PluginResult(PluginStatus.CLASS_NOT_FOUND_EXCEPTION);
            callback.setResult(result);
            LogTag.warn((new StringBuilder("Call to unknown plugin: ")).append(type).append(". ").append(result.toJson()).toString());
            return false;
        }
        handled = plugin.execute(action, args, callbackId);
        if (!handled) {
            callback.setResult(new PluginResult(PluginStatus.INVALID_ACTION));
            return false;
        } else {
            callback.setResult(new PluginResult(PluginStatus.OK));
            return callback.isDone();
        }
    }

    /**
     * Linear scan; the first entry with a matching type returns its instance, or whatever
     * loadPlugin returns when the instance is still null. No matching entry gives null.
     */
    public final CocosPlugin getPlugin(int type) {
        for (Iterator iterator = plugins.values().iterator(); iterator.hasNext();) {
            PluginInfo info = (PluginInfo)iterator.next();
            if (info.type == type) {
                CocosPlugin plugin = info.instance;
                if (plugin == null) {
                    plugin = info.loadPlugin(cocos);
                }
                return plugin;
            }
        }
        return null;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Null both when no entry has the type and when that entry's mccmnc attribute was absent.
     */
    public final String getPluginMccmnc(int type) {
        for (Iterator iterator = plugins.values().iterator(); iterator.hasNext();) {
            PluginInfo info = (PluginInfo)iterator.next();
            if (info.type == type) {
                return info.mccmnc;
            }
        }

        return null;
    }

    /**
     * Returns the live map itself, so caller changes alter the registry and loadPlugins clears
     * what the caller holds.
     */
    public final HashMap getPluginMap() {
        return plugins;
    }

    /**
     * Direct key lookup, matching the scans above because each entry is stored under its own type.
     */
    public final PluginInfo getPluginEntry(int type) {
        if (plugins != null) {
            return (PluginInfo)plugins.get(Integer.valueOf(type));
        } else {
            return null;
        }
    }

    /**
     * Drops each instance reference without calling onDestroy; the entries stay, so a later
     * getPlugin calls loadPlugin again.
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
     * Only loaded instances receive the call; resumePlugins and destroyPlugins follow the same
     * pattern.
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
