/*
 * Parses res/xml/config.xml, found by name in the given activity's package, into static fields.
 * "preference" tags set fullscreen, portrait and the server url, and "channel" tags add plugin
 * class names with their init data. Paycenter.init reads these fields, so loadConfig must run
 * first. Nothing is reset, so a second load overwrites the preferences and adds to or replaces
 * channels.
 */
package com.droid.util;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * The pay center's settings, read from the app's res/xml/config.xml.
 */
public class config {
	/**
	 * Defaults kept when the config has no matching preference.
	 */
	public static boolean ENABLE_PORTRAIT = false;
	public static boolean ENABLE_FULLSCREEN = true;
	/** The game server's base url, ending in "/". */
	public static String PAYCENTER_URL;
	/** The native channels: plugin class name to its init data, in the order the config gives them. */
	public static final LinkedHashMap<String, String> CHANNELS = new LinkedHashMap<String, String>();

	public static void loadConfig(Activity activity) throws XmlPullParserException, IOException {
		// getIdentifier returns 0 when there is no such resource, and getXml(0) then throws
		// Resources.NotFoundException.
		int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
		XmlResourceParser xml = activity.getResources().getXml(id);
		try {
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (xml.getName().equals("preference")) {
					// Attributes are read with no namespace; a preference tag without a name
					// attribute makes name null, and the equals call below throws.
					String name = xml.getAttributeValue(null, "name");
					String value = xml.getAttributeValue(null, "value");
					if (name.equals("fullscreen")) {
						// parseBoolean is true only for "true" in any case; any other value, or a
						// missing one, gives false.
						ENABLE_FULLSCREEN = Boolean.parseBoolean(value);
					} else if (name.equals("portrait")) {
						ENABLE_PORTRAIT = Boolean.parseBoolean(value);
					} else if (name.equals("paycenter_url")) {
						PAYCENTER_URL = value;
					}
				} else if (xml.getName().equals("channel")) {
					// A repeated class keeps its first position but takes the later data; a
					// missing data attribute stores null.
					CHANNELS.put(xml.getAttributeValue(null, "class"), xml.getAttributeValue(null, "data"));
				}
			}
		} finally {
			// The parser is closed even when a parse error escapes.
			xml.close();
		}
	}
}
