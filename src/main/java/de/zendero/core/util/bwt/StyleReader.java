/*
 * Reads UI style settings from the classpath resource /style.properties into one shared
 * Configuration, loaded on the first getStyleConfiguration call. The typed loaders prefix the key
 * with color., font., percentage. or pixel. When the key lookup throws ConfigurationException,
 * they return a default. getFontPropertiesValues scans the raw properties text for font entries.
 * loadKeys walks nested subsets recursively to collect leaf keys.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.conf.impl.PropertiesConfigurationBuilder;
import de.zendero.core.util.excp.BaseRuntimeException;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BFont;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.string.StringUtils;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class StyleReader {

	private static final String COLOR = "color";
	private static final String FONT = "font";
	private static final String PERCENTAGE = "percentage";
	private static final String PIXEL = "pixel";
	private static final String STYLE = "/style.properties";
	/**
	 * Null until init succeeds; getStyleConfiguration and loadKeys or loadProperty with a null
	 * argument use it.
	 */
	private static Configuration config;
	static Class styleReaderClass;
	private static final Logger log;

	static {
		Class c;
		if (styleReaderClass == null) {
			c = loadClass("de.zendero.core.util.bwt.StyleReader");
			styleReaderClass = c;
		}
		else
			c = styleReaderClass;
		log = Logger.getLogger(c);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Throws RuntimeException if the resource is absent and BaseRuntimeException if it cannot be
	 * parsed; the stream is closed in either case.
	 */
	public static void init() {
		Class c;
		if(styleReaderClass == null) {
			c = loadClass("de.zendero.core.util.bwt.StyleReader");
			styleReaderClass = c;
		} else {
			c = styleReaderClass;
		}

		InputStream in = c.getResourceAsStream(STYLE);
		if (in == null)  {
			throw new RuntimeException("style properties " + STYLE + " not found" );
		}
		try {
			config = PropertiesConfigurationBuilder.getInstance().buildConfiguration(in);
		} catch (Exception e) {
			throw new BaseRuntimeException("Config not loadable", e);
		} finally {
			StreamUtils.closeConnection(in);
		}
	}

	public static Configuration getStyleConfiguration() {
		if (config == null) {
			init();
		}
		return config;
	}

	public static BColor loadColorFromConfig(Configuration config, String name) {
		return loadColorFromConfig(config, name, BColor.NONE);
	}

	/**
	 * Expects eight hex digits in RRGGBBAA order: "FF000080" gives r=255, g=0, b=0, a=128, passed
	 * to BColor as (a, r, g, b). Only a missing key yields the default; a short or non-hex value
	 * throws out of this method.
	 */
	public static BColor loadColorFromConfig(Configuration config, String name, BColor defl) {
		BColor color;
		try {
			String colorString = config.getString(COLOR +"." +name);
			int r = Integer.parseInt(colorString.substring(0,2), 16);
			int g = Integer.parseInt(colorString.substring(2,4), 16);
			int b = Integer.parseInt(colorString.substring(4,6), 16);
			int a = Integer.parseInt(colorString.substring(6,8), 16);
			color = new BColor(a,r,g,b);
		} catch (ConfigurationException e) {
			color = defl;
		}
		return color;
	}

	/**
	 * Expects exactly three space-separated parts: name, style name and size name. Any other count
	 * is raised as ConfigurationException and caught locally, giving the default font.
	 */
	public static BFont loadFontFromConfig(Configuration config, String name) {
		BFont font;
		try {
			String fontString = config.getString(FONT + "." + name);
			String[] fontPieces = StringUtils.split(fontString, " ");
			if (fontPieces.length != 3) {
				throw new ConfigurationException("false font format: " + fontString);
			}
			font = BMediaFactory.getInstance().createFont(
					fontPieces[0],
					BFont.Style.byName(fontPieces[1]),
					BFont.Size.byName(fontPieces[2]));
		} catch (ConfigurationException e) {
			font = BMediaFactory.getInstance().getDefaultFont();
		}
		return font;
	}

	/**
	 * Keeps a line only if it contains ".font." and the string form of the SMALL, MEDIUM or LARGE
	 * size. The text after the first '=' is trimmed, and inner spaces become underscores, so " A B
	 * C" becomes "A_B_C". Duplicates are skipped, and a null style yields an empty vector.
	 */
	public static Vector getFontPropertiesValues(String style) {
		Vector usedFonts = new Vector();
		if (style != null) {
			try {
				String[] lines = StringUtils.split(style, "\n");
				for (int i = 0; i < lines.length; i++) {
					if ((lines[i].indexOf(".font.") != -1)
							&& ((lines[i].indexOf(BFont.Size.SMALL.toString()) != -1) || (lines[i].indexOf(BFont.Size.MEDIUM.toString()) != -1) || (lines[i]
									.indexOf(BFont.Size.LARGE.toString()) != -1))) {

						// With no '=' the index becomes 0 and the whole line is taken.
						String font = lines[i].substring(lines[i].indexOf("=") + 1);

						if (font != null) {
							font = font.trim().replace(' ', '_');
							if (!usedFonts.contains(font)) {
								usedFonts.addElement(font);
							}
						}
					}
				}
			} catch (Exception e) {
				// Parse errors are logged and the fonts collected so far are returned.
				log.error("failed to parse style", e);
			}
		}

		return usedFonts;
	}

	public static Vector getFontPropertiesValues() {
		Class c;
		if (styleReaderClass == null)
		{
			c = loadClass("de.zendero.core.util.bwt.StyleReader");
			styleReaderClass = c;
		}
		else
		{
			c = styleReaderClass;
		}
		
		InputStream in = c.getResourceAsStream(STYLE);
		if (in != null) {
			try {
				// Decodes the resource bytes with the platform default charset.
				return getFontPropertiesValues(new String(StreamUtils.readAll(in)));
			} catch (Exception e) {
				log.error("style properties " + STYLE + " not readable");
			} finally {
				StreamUtils.closeConnection(in);
			}
		}

		// Reached when the resource is missing or could not be read.
		return new Vector();
	}

	public static double loadPercentageFromConfig(Configuration config, String name) {
		return loadPercentageFromConfig(config, name, 0d);
	}

	/**
	 * The default is returned only when the key lookup throws ConfigurationException.
	 */
	public static double loadPercentageFromConfig(Configuration config, String name, double defl) {
		try {
			defl = config.getDouble(PERCENTAGE + "." + name);
		} catch (ConfigurationException e) {
		}
		return defl;
	}

	public static int loadPixelFromConfig(Configuration config, String name) {
		return loadPixelFromConfig(config, name, 0);
	}

	public static int loadPixelFromConfig(Configuration config, String name, int defl) {
		try {
			defl = config.getInt(PIXEL + "." + name);
		} catch (ConfigurationException e) {
		}
		return defl;
	}

	/**
	 * A null config falls back to the shared style configuration. A subkey with a non-empty value
	 * is a leaf and its full key "name.subname" is added. Otherwise the method recurses into that
	 * prefix and appends the results, in the subset's enumeration order.
	 */
	public static Vector loadKeys(Configuration config, String name) {
		Vector logoKeys = new Vector();
		Configuration conf = config;
		if (conf == null) conf = getStyleConfiguration();

		Enumeration keys = conf.getSubset(name).getKeys();
		while (keys.hasMoreElements()) {
			String subname = (String) keys.nextElement();
			boolean isLeafe = !StringUtils.isEmpty(conf.getString(name+"."+subname, null));
			if (!isLeafe) {
				Vector sub = loadKeys(conf, name+"."+subname);
				for (int i=0; i<sub.size(); i++) logoKeys.addElement(sub.elementAt(i));

			}
			else {
				logoKeys.addElement(name+"."+subname);
			}
		}
		return logoKeys;
	}

	/**
	 * Returns null when the key is missing; a null config uses the shared style configuration.
	 */
	public static String loadProperty(Configuration config, String name) {
		Configuration conf = config;
		if (conf == null) conf = getStyleConfiguration();
		return conf.getString(name, null);
	}
}
