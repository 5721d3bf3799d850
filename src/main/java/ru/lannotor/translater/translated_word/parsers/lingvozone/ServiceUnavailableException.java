/*
 * Unchecked exception that LingvozoneParser throws when the server answers with HTTP 500 or 503.
 */
package ru.lannotor.translater.translated_word.parsers.lingvozone;

public class ServiceUnavailableException extends RuntimeException {

	private static final long serialVersionUID = 1L;

}
