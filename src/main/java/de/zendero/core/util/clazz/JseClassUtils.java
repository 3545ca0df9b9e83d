/*
 * Builds a URL from a class's package read in reverse-domain order, and offers generic no-argument
 * instantiation that wraps reflection failures in RuntimeException.
 */
package de.zendero.core.util.clazz;

import java.util.StringTokenizer;

public class JseClassUtils {

	public static String getPackageUrl(Class clazz) {
		final String packageName = clazz.getPackage().getName();
		final StringTokenizer st = new StringTokenizer(packageName, ".");
		final String tld = st.nextToken();
		final String domain = st.nextToken();

		final StringBuilder builder = new StringBuilder();
		builder.append("http://");
		builder.append(domain).append(".").append(tld);

		while (st.hasMoreElements()) {
			builder.append("/").append(st.nextToken());
		}

		return builder.toString();

	}
	
	public static <T> T newInstance(Class<T> clazz) {
		try {
			return clazz.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException("failed to create instance of class: " + clazz);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("failed to create instance of class: " + clazz);
		}
	}
}
