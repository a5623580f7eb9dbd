package com.garvitor.common.printing;

/**
 * Converts English nouns between singular and plural. Irregular words come from the table, the
 * rest from suffix rules. Input must be non-null, since both methods call toLowerCase first.
 */
class NounUtils {

	/**
	 * Each row is {singular, plural}, all lower case because lookups compare against the
	 * lower-cased input. "corps" is a plural in one row and a singular in another, so
	 * getPlural("corps") gives "corpora" and getSingular("corps") gives "corpus".
	 */
	private static final String[][] nouns = {
			{"addendum", "addenda"},
			{"aircraft", "aircraft"},
			{"alga", "algae"},
			{"alumna", "alumnae"},
			{"analysis", "analyses"},
			{"antenna", "antennas"},
			{"antithesis", "antitheses"},
			{"apex", "apices"},
			{"apparatus", "apparatuses"},
			{"appendix", "appendices"},
			{"axis", "axes"},
			{"bacterium", "bacteria"},
			{"basis", "bases"},
			{"beau", "beaux"},
			{"bison", "bison"},
			{"buffalo", "buffaloes"},
			{"bureau", "bureaus"},
			{"bus", "busses"},
			{"child", "children"},
			{"codex", "codices"},
			{"concerto", "concerti"},
			{"corps", "corpora"},
			{"corpus", "corps"},
			{"crisis", "crises"},
			{"criterion", "criteria"},
			{"curriculum", "curricula"},
			{"datum", "data"},
			{"deer", "deer"},
			{"diagnosis", "diagnoses"},
			{"die", "dice"},
			{"echo", "echoes"},
			{"ellipsis", "ellipses"},
			{"embargo", "embargoes"},
			{"emphasis", "emphases"},
			{"erratum", "errata"},
			{"fez", "fezzes"},
			{"fireman", "firemen"},
			{"fish", "fish"},
			{"focus", "focuses"},
			{"foot", "feet"},
			{"formula", "formulas"},
			{"genus", "genera"},
			{"goose", "geese"},
			{"graffito", "graffiti"},
			{"grapefruit", "grapefruit"},
			{"grouse", "grouse"},
			{"hero", "heroes"},
			{"hypothesis", "hypotheses"},
			{"index", "indices"},
			{"libretto", "libretti"},
			{"louse", "lice"},
			{"man", "men"},
			{"matrix", "matrices"},
			{"means", "means"},
			{"medium", "media"},
			{"memorandum", "memoranda"},
			{"minutia", "minutiae"},
			{"moose", "moose"},
			{"mosquito", "mosquitoes"},
			{"mouse", "mice"},
			{"neurosis", "neuroses"},
			{"oasis", "oases"},
			{"offspring", "offspring"},
			{"opus", "opera"},
			{"ovum", "ova"},
			{"ox", "oxen"},
			{"paralysis", "paralyses"},
			{"parenthesis", "parentheses"},
			{"penny", "pence"},
			{"person", "people"},
			{"phenomenon", "phenomena"},
			{"phylum", "phyla"},
			{"prognosis", "prognoses"},
			{"quantum", "quanta"},
			{"quiz", "quizzes"},
			{"referendum", "referenda"},
			{"salmon", "salmon"},
			{"scissors", "scissors"},
			{"series", "series"},
			{"serum", "sera"},
			{"sheep", "sheep"},
			{"shrimp", "shrimp"},
			{"sky", "skies"},
			{"species", "species"},
			{"stratum", "strata"},
			{"swine", "swine"},
			{"symposium", "symposia"},
			{"synopsis", "synopses"},
			{"synthesis", "syntheses"},
			{"tableau", "tableaux"},
			{"that", "those"},
			{"testis", "testes"},
			{"thesis", "theses"},
			{"this", "these"},
			{"tooth", "teeth"},
			{"trout", "trout"},
			{"tuna", "tuna"},
			{"vertebra", "vertebrae"},
			{"vertex", "vertices"},
			{"vita", "vitae"},
			{"vortex", "vortices"},
			{"watch", "watches"},
			{"woman", "women"},
	};

	static String getPlural(String value) {
		String tmp = value.toLowerCase(); // Compare to lower case
		// First check non-regular forms
		for (String[] noun : nouns) {
			if (tmp.equals(noun[0])) {
				// To maintain the case just change the letters that
				// do not match.
				String result = ""; // Will hold converted string
				boolean match = true;
				// Copies the input's own letters while singular and plural agree, so their case
				// survives; the rest comes lower case from the table. "Mouse" gives "M" + "ice" =
				// "Mice", "PERSON" gives "PE" + "ople" = "PEople".
				for (int j = 0; (j < noun[0].length()) && (j < noun[1].length()) && match; j++) {
					// Compare chars on both
					if (noun[0].charAt(j) == noun[1].charAt(j)) {
						// This character is the same, so append it to the
						// result
						result += value.charAt(j);
					} else {
						// If it is not the same set flag and stop loop
						match = false;
					}
				}

				if (result.length() < noun[1].length()) { // Input word has fewer
															// characters but
															// they match
					// so far.
					result += noun[1].substring(result.length()); // Append
																	// remaining
																	// characters
																	// from
																	// plural
																	// word.
				}
				return (result);
			}
		}
		// Dealing with regular forms
		if (tmp.endsWith("f")) { // f to ves
			tmp = value.substring(0, value.length() - 1) + "ves";
		} else if (tmp.endsWith("fe")) { // fe to ves (like life -> lives)
			tmp = value.substring(0, value.length() - 2) + "ves";
		} else if (tmp.endsWith("ay")) { // ay to ays (example: essay-->essays)
			tmp = value.substring(0, value.length()) + "s";
		} else if (tmp.endsWith("ey")) {// ey to eys (example: money -> moneys)
			tmp = value.substring(0, value.length()) + "s";
		} else if (tmp.endsWith("oy")) {// oy to oys
			tmp = value.substring(0, value.length()) + "s";
		} else if (tmp.endsWith("uy")) {// uy to uys
			tmp = value.substring(0, value.length()) + "s";
		} else if (tmp.endsWith("iy")) {// iy to iys
			tmp = value.substring(0, value.length()) + "s";
		} else if (tmp.endsWith("y")) { // y to ies
			tmp = value.substring(0, value.length() - 1) + "ies";
		} else if (tmp.endsWith("us")) {// us to i
			tmp = value.substring(0, value.length() - 2) + "i";
		} else if (tmp.endsWith("ex")) { // ex to exes (duplex -> duplexes)
			tmp = value + "es";
		} else if (tmp.endsWith("s")) { // s to ses
			tmp = value + "es";
		} else if (tmp.endsWith("x")) { // x to xes
			tmp = value + "es";
		} else if (tmp.endsWith("oo")) { // oo to oos
			tmp = value + "s";
		} else if (tmp.endsWith("o")) { // o to oes
			tmp = value + "es";
		} else if (tmp.endsWith("sh")) { // sh to shes
			tmp = value + "es";
		} else if (tmp.endsWith("ch")) { // ch to ches
			tmp = value + "es";
		} else {
			// Default, add s
			tmp = value + "s";
		}
		return tmp;
	}

	static String getSingular(String value) {
		String tmp = value.toLowerCase();
		// First check non-regular forms
		for (int i = 0; i < nouns.length; i++) {
			String[] noun = nouns[i];
			if (tmp.equals(noun[1])) {
				// To maintain the case just change the letters that
				// do not match.
				String result = ""; // Will hold converted string
				boolean match = true;
				// Same case-keeping copy as getPlural, run from plural to singular: "Mice" gives
				// "M" + "ouse" = "Mouse".
				for (int j = 0; (j < noun[0].length()) && (j < noun[1].length()) && match; j++) {
					// Compare chars on both
					if (noun[0].charAt(j) == noun[1].charAt(j)) {
						// This character is the same, so append it to the
						// result
						result += value.charAt(j);
					} else {
						// If it is not the same set flag and stop loop
						match = false;
					}
				}

				if (result.length() < noun[0].length())// Input word has fewer
														// characters but
														// they match so far.
				{
					result += noun[0].substring(result.length()); // Append
																	// remaining
																	// characters
																	// from
																	// singular
																	// word.
				}
				return (result);
			}
		}
		if (value.toLowerCase().endsWith("ves")) {// ves to fe
			tmp = value.substring(0, value.length() - 3) + "fe";
		} else if (value.toLowerCase().endsWith("fe")) {// fe is already singular
			tmp = value;
		} else if (value.toLowerCase().endsWith("ies")) {// ies to y
			tmp = value.substring(0, value.length() - 3) + "y";
		} else if (value.toLowerCase().endsWith("i")) {// i to us
			tmp = value.substring(0, value.length() - 1) + "us";
		} else if (value.toLowerCase().endsWith("xes")) {// xes to x
			tmp = value.substring(0, value.length() - 2);
		} else if (value.toLowerCase().endsWith("ses")) {// ses to s
			tmp = value.substring(0, value.length() - 2);
		} else if (value.toLowerCase().endsWith("xes")) {// xes to x
			tmp = value.substring(0, value.length() - 2);
		} else if (value.toLowerCase().endsWith("ooes")) {// ooes to oo
			tmp = value.substring(0, value.length() - 2);
		} else if (value.toLowerCase().endsWith("oes")) {// oes to o
			tmp = value.substring(0, value.length() - 2);
		} else if (value.toLowerCase().endsWith("shes")) {// shes to sh
			tmp = value.substring(0, value.length() - 2);
		} else if (value.toLowerCase().endsWith("ches")) {// ches to ch
			tmp = value.substring(0, value.length() - 2);
		} else if (value.toLowerCase().endsWith("ay")) {// ay is already singular
			tmp = value;
		} else if (value.toLowerCase().endsWith("s")) {
			tmp = value.substring(0, value.length() - 1);
		} else
			tmp = value;
		return tmp;
	}
}
