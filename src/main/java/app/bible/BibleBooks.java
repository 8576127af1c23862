package app.bible;

import app.util.StringUtils;

/**
 * A list of the books in the Bible and detailed information.
 *
 */
public class BibleBooks {

	/**
	 * Each row holds code, abbreviation, full name, number, testament, category and chapter count,
	 * all as strings. Front and back matter rows leave testament, category and chapter count
	 * blank, so isBible is false for them and getChapterCount gives 0. Every lookup stops at its
	 * first match, so codes must stay unique.
	 */
	private static final String[][] BOOKS = { { "FRT", "", "", "1", "", "", "" },
			{ "INT", "", "", "2", "", "", "" }, { "GEN", "Gen", "Genesis", "11", "OT", "Pentateuch", "50" },
			{ "EXO", "Exod", "Exodus", "12", "OT", "Pentateuch", "40" },
			{ "LEV", "Lev", "Leviticus", "13", "OT", "Pentateuch", "27" },
			{ "NUM", "Num", "Numbers", "14", "OT", "Pentateuch", "36" },
			{ "DEU", "Deut", "Deuteronomy", "15", "OT", "Pentateuch", "34" },
			{ "JOS", "Josh", "Joshua", "16", "OT", "Historical", "24" },
			{ "JDG", "Judg", "Judges", "17", "OT", "Historical", "21" },
			{ "RUT", "Ruth", "Ruth", "18", "OT", "Historical", "4" },
			{ "1SA", "1Sam", "1 Samuel", "19", "OT", "Historical", "31" },
			{ "2SA", "2Sam", "2 Samuel", "20", "OT", "Historical", "25" },
			{ "1KI", "1Kgs", "1 Kings", "21", "OT", "Historical", "22" },
			{ "2KI", "2Kgs", "2 Kings", "22", "OT", "Historical", "25" },
			{ "1CH", "1Chr", "1 Chronicles", "23", "OT", "Historical", "29" },
			{ "2CH", "2Chr", "2 Chronicles", "24", "OT", "Historical", "36" },
			{ "EZR", "Ezra", "Ezra", "25", "OT", "Historical", "10" },
			{ "NEH", "Neh", "Nehemiah", "26", "OT", "Historical", "13" },
			{ "EST", "Esth", "Esther", "27", "OT", "Historical", "16" },
			{ "JOB", "Job", "Job", "28", "OT", "PoetryWisdom", "42" },
			{ "PSA", "Ps", "Psalms", "29", "OT", "PoetryWisdom", "150" },
			{ "PRO", "Prov", "Proverbs", "30", "OT", "PoetryWisdom", "31" },
			{ "ECC", "Eccl", "Ecclesiastes", "31", "OT", "PoetryWisdom", "14" },
			{ "SNG", "Song", "Song of Songs", "32", "OT", "PoetryWisdom", "8" },
			{ "ISA", "Isa", "Isaiah", "33", "OT", "MajorProphet", "66" },
			{ "JER", "Jer", "Jeremiah", "34", "OT", "MajorProphet", "52" },
			{ "LAM", "Lam", "Lamentations", "35", "OT", "MajorProphet", "5" },
			{ "EZK", "Ezek", "Ezekiel", "36", "OT", "MajorProphet", "48" },
			{ "DAN", "Dan", "Daniel", "37", "OT", "MajorProphet", "14" },
			{ "HOS", "Hos", "Hosea", "38", "OT", "MinorProphet", "14" },
			{ "JOL", "Joel", "Joel", "39", "OT", "MinorProphet", "4" },
			{ "AMO", "Amos", "Amos", "40", "OT", "MinorProphet", "9" },
			{ "OBA", "Obad", "Obadiah", "41", "OT", "MinorProphet", "1" },
			{ "JON", "Jonah", "Jonah", "42", "OT", "MinorProphet", "4" },
			{ "MIC", "Mic", "Micah", "43", "OT", "MinorProphet", "7" },
			{ "NAM", "Nah", "Nahum", "44", "OT", "MinorProphet", "3" },
			{ "HAB", "Hab", "Habbakuk", "45", "OT", "MinorProphet", "3" },
			{ "ZEP", "Zeph", "Zephaniah", "46", "OT", "MinorProphet", "3" },
			{ "HAG", "Hag", "Haggai", "47", "OT", "MinorProphet", "2" },
			{ "ZEC", "Zech", "Zechariah", "48", "OT", "MinorProphet", "14" },
			{ "MAL", "Mal", "Malachi", "49", "OT", "MinorProphet", "4" },
			{ "TOB", "Tob", "Tobit", "80", "DC", "Deuterocanonical", "14" },
			{ "JDT", "Jdt", "Judith", "81", "DC", "Deuterocanonical", "16" },
			{ "ESG", "EsthGr", "Greek Esther", "82", "DC", "Deuterocanonical", "10" },
			{ "WIS", "Wis", "Wisdom", "83", "DC", "Deuterocanonical", "19" },
			{ "SIR", "Sir", "Sirach", "84", "DC", "Deuterocanonical", "51" },
			{ "BAR", "Bar", "Baruch", "85", "DC", "Deuterocanonical", "6" },
			{ "LJE", "EpJer", "Letter of Jeremiah", "86", "DC", "Deuterocanonical", "1" },
			{ "S3Y", "PsAzar", "Prayer of Azariah", "87", "DC", "Deuterocanonical", "1" },
			{ "SUS", "Sus", "Susanna", "88", "DC", "Deuterocanonical", "1" },
			{ "BEL", "Bel", "Bel and the Dragon", "89", "DC", "Deuterocanonical", "1" },
			{ "1MA", "1Macc", "1 Maccabees", "90", "DC", "Deuterocanonical", "16" },
			{ "2MA", "2Macc", "2 Maccabees", "91", "DC", "Deuterocanonical", "15" },
			{ "1ES", "1Esd", "1 Esdras", "92", "DC", "Deuterocanonical", "9" },
			{ "MAN", "PrMan", "Prayer of Manasseh", "93", "DC", "Deuterocanonical", "1" },
			{ "PS2", "AddPs", "Psalm 151", "94", "DC", "Deuterocanonical", "1" },
			{ "3MA", "3Macc", "3 Maccabees", "95", "DC", "Deuterocanonical", "7" },
			{ "2ES", "2Esd", "2 Esdras", "96", "DC", "Deuterocanonical", "16" },
			{ "4MA", "4Macc", "4 Maccabees", "97", "DC", "Deuterocanonical", "18" },
			{ "MAT", "Matt", "Matthew", "140", "NT", "Gospel", "28" },
			{ "MRK", "Mark", "Mark", "141", "NT", "Gospel", "16" },
			{ "LUK", "Luke", "Luke", "142", "NT", "Gospel", "24" },
			{ "JHN", "John", "John", "143", "NT", "Gospel", "21" },
			{ "ACT", "Acts", "Acts", "144", "NT", "Acts", "28" },
			{ "ROM", "Rom", "Romans", "145", "NT", "PaulineEpistle", "16" },
			{ "1CO", "1Cor", "1 Corinthians", "146", "NT", "PaulineEpistle", "16" },
			{ "2CO", "2Cor", "2 Corinthians", "147", "NT", "PaulineEpistle", "13" },
			{ "GAL", "Gal", "Galatians", "148", "NT", "PaulineEpistle", "6" },
			{ "EPH", "Eph", "Ephesians", "149", "NT", "PaulineEpistle", "6" },
			{ "PHP", "Phil", "Philippians", "150", "NT", "PaulineEpistle", "4" },
			{ "COL", "Col", "Colossians", "151", "NT", "PaulineEpistle", "4" },
			{ "1TH", "1Thess", "1 Thessalonians", "152", "NT", "PaulineEpistle", "5" },
			{ "2TH", "2Thess", "2 Thessalonians", "153", "NT", "PaulineEpistle", "3" },
			{ "1TI", "1Tim", "1 Timothy", "154", "NT", "PaulineEpistle", "6" },
			{ "2TI", "2Tim", "2 Timothy", "155", "NT", "PaulineEpistle", "4" },
			{ "TIT", "Titus", "Titus", "156", "NT", "PaulineEpistle", "3" },
			{ "PHM", "Phlm", "Philemon", "157", "NT", "PaulineEpistle", "1" },
			{ "HEB", "Heb", "Hebrews", "158", "NT", "GeneralEpistle", "13" },
			{ "JAS", "Jas", "James", "159", "NT", "GeneralEpistle", "5" },
			{ "1PE", "1Pet", "1 Peter", "160", "NT", "GeneralEpistle", "5" },
			{ "2PE", "2Pet", "2 Peter", "161", "NT", "GeneralEpistle", "3" },
			{ "1JN", "1John", "1 John", "162", "NT", "GeneralEpistle", "5" },
			{ "2JN", "2John", "2 John", "163", "NT", "GeneralEpistle", "1" },
			{ "3JN", "3John", "3 John", "164", "NT", "GeneralEpistle", "1" },
			{ "JUD", "Jude", "Jude", "165", "NT", "GeneralEpistle", "1" },
			{ "REV", "Rev", "Revelation", "166", "NT", "Revelation", "22" }, { "BAK", "", "Back Matter", "500", "", "", "" },
			{ "CNC", "", "Concordance", "501", "", "", "" }, { "GLO", "", "Glossary", "502", "", "", "" },
			{ "TDX", "", "Topical Index", "503", "", "", "" }, { "NDX", "", "Names Index", "504", "", "", "" } };

	/**
	 * Get the testament of a book in the Bible.
	 * 
	 * @param name the book code
	 * @return the testament as <tt>OT</tt>, <tt>NT</tt> or <tt>DC</tt>
	 */
	public static String getTestament(String name) {
		// Every call scans the whole table, and matching ignores case, so "gen" finds "GEN".
		for (String[] book : BOOKS) {
			// A null name never matches, because equalsIgnoreCase(null) is false, so it falls
			// through to the empty result.
			if (book[0].equalsIgnoreCase(name))
				return book[4];
		}
		// Unknown codes and front or back matter both give "", so the equals calls in the is...
		// methods never see null.
		return "";
	}

	/**
	 * Get the chapter count of a book in the Bible.
	 * 
	 * @param name the book code
	 * @return the number of chapters in the book
	 */
	public static int getChapterCount(String name) {
		// Stays 0 for an unknown code or for a row whose chapter column is blank.
		int result = 0;
		for (String[] book : BOOKS) {
			if (book[0].equalsIgnoreCase(name)) {
				String chapterText = book[6];
				if (StringUtils.isNotBlank(chapterText)) {
					// Throws NumberFormatException if a row ever holds non-numeric chapter text.
					result = Integer.parseInt(chapterText);
				}
				// Stop at the first matching code even when its chapter column is blank.
				break;
			}
		}
		return result;
	}

	/**
	 * Get the code for a book based on its abbreviated name.
	 * 
	 * @param name the abbreviated name of the book.
	 * @return the code for the book.
	 */
	public static String getCodeFromAbbreviation(String name) {
		// Matches column 1 ignoring case, so "1sam" gives "1SA". A null name or one not in the
		// table gives null, not "" as the other lookups do.
		for (String[] book : BOOKS) {
			if (book[1].equalsIgnoreCase(name))
				return book[0];
		}
		return null;
	}

	/**
	 * Get the category ("Gospel", "PaulineEpistle", etc.) of the given book.
	 * 
	 * @param name the book code
	 * @return the category of the book.
	 */
	public static String getCategory(String name) {
		for (String[] book : BOOKS) {
			if (book[0].equalsIgnoreCase(name))
				return book[5];
		}
		// Front and back matter rows give "" here, just as unknown codes do.
		return "";
	}

	/**
	 * Determine if the given book is in the Bible.
	 * 
	 * @param name the book code
	 * @return <code>true</code> if the book is in the Bible, otherwise <code>false</code>
	 */
	public static boolean isBible(String name) {
		// Each test rescans the table, so one code may be searched three times. A code whose
		// testament is not OT, NT or DC gives false.
		return (isNewTestament(name) || isOldTestament(name) || isDeuterocanonical(name));
	}

	/**
	 * Determine if the given book is in the Deuterocanonical region of the Bible.
	 * @param name the book code
	 * @return <code>true</code> if the book is in the Deuterocanonical region of
	 * the Bible, otherwise <code>false</code>
	 */
	public static boolean isDeuterocanonical(String name) {
		// Null and unknown codes give false, because getTestament returns "" for them.
		return getTestament(name).equals("DC");
	}

	/**
	 * Determine if the given book is in the New Testament of the Bible.
	 * 
	 * @param name the book code
	 * @return <code>true</code> if the book is in the New Testament, otherwise <code>false</code>
	 */
	public static boolean isNewTestament(String name) {
		return getTestament(name).equals("NT");
	}

	/**
	 * Determine if the given book is in the Old Testament of the Bible.
	 * 
	 * @param name the book code
	 * @return <code>true</code> if the book is in the Old Testament, otherwise <code>false</code>
	 */
	public static boolean isOldTestament(String name) {
		return getTestament(name).equals("OT");
	}

}
