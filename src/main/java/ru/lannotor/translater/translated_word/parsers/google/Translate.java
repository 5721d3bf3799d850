package ru.lannotor.translater.translated_word.parsers.google;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Client of the Google AJAX Language API v1.0 translate call.
 */
public class Translate {

	private static final String TRANSLATE_URL = "http://ajax.googleapis.com/ajax/services/language/translate?v=1.0";

	private static final String ENCODING = "UTF-8";

	/**
	 * @param text text to translate
	 * @param from Google source language code
	 * @param to Google target language code
	 * @return the translation with HTML entities decoded, never null
	 * @throws Exception on a non-200 HTTP status, a responseStatus other than 200 or a malformed
	 *             answer
	 */
	public static String translate(String text, String from, String to) throws Exception {
		// Each part is URL-encoded on its own, and "%7C" is the encoded "|" that joins the source
		// and target codes into one langpair value.
		String url = TRANSLATE_URL
				+ "&q=" + URLEncoder.encode(text, ENCODING)
				+ "&langpair=" + URLEncoder.encode(from, ENCODING)
				+ "%7C" + URLEncoder.encode(to, ENCODING);

		// json-simple returns null for text it cannot parse. A JSON answer that is not an object
		// fails the cast instead, which also ends in an exception.
		JSONObject response = (JSONObject)JSONValue.parse(get(url));
		if (response == null) {
			throw new Exception("Google translate answer is not JSON");
		}
		Object status = response.get("responseStatus");
		// json-simple gives numbers as Long, so any Number is accepted. A missing status is null,
		// fails instanceof and is reported.
		if (!(status instanceof Number) || ((Number)status).intValue() != 200) {
			throw new Exception("Error from Google translate: " + status + " "
					+ response.get("responseDetails"));
		}
		JSONObject data = (JSONObject)response.get("responseData");
		// A missing responseData or translatedText ends in the exception below, which keeps the
		// result non-null.
		String translatedText = data == null ? null : (String)data.get("translatedText");
		if (translatedText == null) {
			throw new Exception("Google translate answer has no translatedText");
		}
		// The service returns entities such as "&amp;" in the text, so they are decoded here.
		return StringEscapeUtils.unescapeHtml(translatedText);
	}

	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
		try {
			// The status is checked before reading, so a non-200 answer gives this message rather
			// than getInputStream's IOException.
			int responseCode = connection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new Exception("Google translate answered HTTP " + responseCode);
			}
			// An empty body makes Scanner.next throw NoSuchElementException, which the caller gets
			// as a failure.
			InputStream in = connection.getInputStream();
			try {
				// "\\A" matches only at the start of the input, so the whole answer is one token.
				return new Scanner(in, ENCODING).useDelimiter("\\A").next();
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
