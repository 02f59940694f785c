/*
 * Holds app-wide constants: locales and their names, preference keys, intent action and extra
 * names, search-type labels, and backup paths.
 */
package com.mitaria.dict.enit;

import java.util.Locale;

public class Constants {

	/**
	 * Built with the three-letter code "eng", so getLanguage() returns "eng" rather than "en".
	 */
	public final static Locale US_LOCALE = new Locale("eng", "US");
	public final static Locale UK_LOCALE = new Locale("eng", "GB");
	public final static Locale OTHER_LOCALE = new Locale("it", "IT");
	public final static Locale DEFAULT_LOCALE = new Locale("eng");
	public final static Locale COLLATOR_LOCALE = DEFAULT_LOCALE;
	
	/**
	 * Derived at class load from the package Main is declared in, so it follows any move of Main;
	 * DBConstants builds DB_BASEPATH from it.
	 */
	public final static String PACKAGE_NAME = Main.class.getPackage().getName();

	public final static String LOCALE_NAME_EN_US = "en-US";
	public final static String LOCALE_NAME_EN_UK = "en-UK";
	public final static String LOCALE_NAME_OTHER = "it-IT";
	public final static String DEFAULT_LOCALE_NAME = LOCALE_NAME_EN_UK;
	
	public final static String PREF_SPINNER_POS = "PREF_SPINNER_POS";
	public final static String PREF_HISTORY = "PREF_HISTORY";
	public final static String PREF_FAVORITES = "PREF_FAVORITES";
	public final static String PREF_TTS_LOCALE = "tts_locale";
	public final static String PREF_ENABLE_TTS = "enable_tts";
	public final static String PREF_SEARCH_TYPE = "pref_search_type";
	
	
	public final static int TTS_DATA_CHECK_CODE = 1;
	
	public final static String INTENT_ACTION_SEARCH = "com.mitaria.dict.intent.ACTION_SEARCH";
	public final static String INTENT_EXTRA_QUERY = "com.mitaria.dict.intent.extra.QUERY";
	public final static String INTENT_EXTRA_LANGUAGE = "com.mitaria.dict.intent.extra.LANGUAGE";
	
	/**
	 * Text labels for the three search modes, paired by name with the integer codes in
	 * DBConstants; the default is word start.
	 */
	public final static String SEARCH_TYPE_EXACT_MATCH = "Exact match";
	public final static String SEARCH_TYPE_WORD_START = "Word start";
	public final static String SEARCH_TYPE_ANY_SUBSTRING = "Any substring";

	public final static String SEARCH_TYPE_DEFAULT = SEARCH_TYPE_WORD_START;
	
	public static final String SD_BACKUP_DIR = "/com.mitaria.dict/";
	public static final String BACKUP_FILE_NAME = "en-it.txt";

}
