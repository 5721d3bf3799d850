package ru.lannotor.translater.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Asks Google's toolbar spell service for corrections of a phrase.
 */
public class SpellChecker {

	private static final String SPELL_URL = "http://www.google.com/tbproxy/spell?lang=";

	/**
	 * Content of each {@code <c o=".." l=".." s="..">} element: the suggestions for one
	 * misspelled part, tab separated.
	 */
	private static final Pattern CORRECTION = Pattern.compile("<c(?:\\s[^>]*)?>([^<]*)</c>");

	/**
	 * One shared zero-length array is returned for every kind of failure.
	 */
	private static final String[] NO_SUGGESTIONS = new String[0];

	/**
	 * Never throws: any failure gives no suggestions.
	 *
	 * @param phrase the phrase to check
	 * @param language app language code ("cz" is sent as "cs")
	 * @return the suggestions of all corrections in order; empty if there are none
	 */
	public static String[] doSpellCheck(String phrase, String language) {
		// Any exception ends in no suggestions, including a null phrase, a null language or a
		// network error.
		try {
			// The language goes into the query string and the phrase into the XML body, so each
			// gets its own escaping.
			String answer = post(SPELL_URL + URLEncoder.encode(toGoogleLanguage(language), "UTF-8"),
					"<spellrequest><text>" + escapeXml(phrase) + "</text></spellrequest>");
			// A null answer means a non-200 status.
			return answer == null ? NO_SUGGESTIONS : parseSuggestions(answer);
		} catch (Exception e) {
			return NO_SUGGESTIONS;
		}
	}

	/**
	 * @return the body of a 200 answer, otherwise null
	 */
	private static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			byte[] bytes = body.getBytes("UTF-8");
			// The length is the UTF-8 byte count, not the char count. For example, "ü" is 1 char
			// but 2 bytes.
			connection.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			// The status is read only after the whole body has been written.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				// "\\A" never matches, so the whole answer is one token.
				return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Example: <c o="0" l="4" s="1">test\ttext</c> gives ["test", "text"], and an empty <c></c>
	 * adds nothing.
	 */
	private static String[] parseSuggestions(String spellResult) {
		List<String> suggestions = new ArrayList<String>();
		Matcher correction = CORRECTION.matcher(spellResult);
		while (correction.find()) {
			for (String suggestion : correction.group(1).split("\t")) {
				// Entities are decoded before trimming, and pieces that are empty after trimming
				// are dropped.
				String cleaned = StringEscapeUtils.unescapeXml(suggestion).trim();
				if (cleaned.length() > 0) {
					suggestions.add(cleaned);
				}
			}
		}
		return suggestions.toArray(new String[suggestions.size()]);
	}

	/**
	 * Escapes only the markup characters; other characters are sent as UTF-8.
	 */
	private static String escapeXml(String text) {
		// This is only a starting capacity; each escape makes the result grow beyond it.
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&apos;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Google uses "cs" for Czech where the app uses "cz".
	 */
	private static String toGoogleLanguage(String language) {
		// A null language throws NullPointerException here, which doSpellCheck turns into no
		// suggestions.
		return language.equals("cz") ? "cs" : language;
	}
}
