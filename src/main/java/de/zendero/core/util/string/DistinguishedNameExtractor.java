/*
 * Splits a distinguished name at commas and stores each recognized attribute value in its own
 * field, read through getters. Recognized attributes are E or EMAILADDRESS, OU, O, ST, L, C and
 * CN. Unrecognized attributes are skipped, a repeated attribute keeps its last value, and absent
 * ones stay null.
 */
package de.zendero.core.util.string;

import java.util.StringTokenizer;

public class DistinguishedNameExtractor {

	private String e = null;
	private String ou = null;
	private String o = null;
	private String st = null;
	private String l = null;
	private String c = null;
	private String cn = null;

	public DistinguishedNameExtractor(String dn) {

		StringTokenizer tokenizer = new StringTokenizer(dn, ",");

		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken().trim();

			// Every token must contain '=', otherwise substring throws. Each value is cut after a
			// fixed length equal to the name plus '=', so "CN=Test" gives "Test".
			String attr = token.substring(0, token.indexOf("="));
			
			if (attr.equals("EMAILADDRESS")) {
				// EMAILADDRESS is rewritten to E so the two-character cut applies:
				// "EMAILADDRESS=x" becomes "E=x", then "x".
				e = StringUtils.replace(token, "EMAILADDRESS", "E").substring(2);
			} else if (attr.equals("E")) {
				e = token.substring(2);
			} else if (attr.equals("OU")) {
				ou = token.substring(3);
			} else if (attr.equals("O")) {
				o = token.substring(2);
			} else if (attr.equals("ST")) {
				st = token.substring(3);
			} else if (attr.equals("L")) {
				l = token.substring(2);
			} else if (attr.equals("C")) {
				c = token.substring(2);
			} else if (attr.equals("CN")) {
				cn = token.substring(3);
			}
		}
	}

	public String getC() {
		return c;
	}

	public String getCn() {
		return cn;
	}

	public String getE() {
		return e;
	}

	public String getL() {
		return l;
	}

	public String getO() {
		return o;
	}

	public String getOu() {
		return ou;
	}

	public String getSt() {
		return st;
	}
}
