/*
 * Signals that a chosen file is not an importable word export.
 */
package ru.lannotor.translater.translated_word.export;

/**
 * Raised by the import when the file has no serialization header or holds a disallowed class; the
 * cause is wrapped.
 */
public class InvalidImportingFile extends Exception {

	private static final long serialVersionUID = -3460471389282824084L;
	
	public InvalidImportingFile() {
	}
	
	public InvalidImportingFile(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public InvalidImportingFile(String detailMessage) {
		super(detailMessage);
	}
	
	public InvalidImportingFile(Throwable throwable) {
		super(throwable);
	}
	
}
