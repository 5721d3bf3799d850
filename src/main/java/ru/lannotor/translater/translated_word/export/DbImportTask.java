/*
 * Wraps the import of one chosen file as a FileTask; running it merges the file's words into the
 * database and hands the same file back to the runner.
 */
package ru.lannotor.translater.translated_word.export;

import cz.galtavex.utils.Preconditions;
import cz.galtavex.utils.blueprint.files.FileTask;

import java.io.File;
import java.io.IOException;

public class DbImportTask implements FileTask{

	private final TranslatedWordsDbFileTransfer translatedWordsDbFileTransfer;
	private final File fileToImport;
	
	public DbImportTask(TranslatedWordsDbFileTransfer translatedWordsDbFileTransfer, File fileToImport) {
		Preconditions.checkNotNull(translatedWordsDbFileTransfer);
		Preconditions.checkNotNull(fileToImport);
		this.translatedWordsDbFileTransfer = translatedWordsDbFileTransfer;
		this.fileToImport = fileToImport;
	}
	
	/**
	 * Returning the input file lets the success notification name it; an unreadable or disallowed
	 * file surfaces as InvalidImportingFile.
	 */
	@Override
	public File run() throws IOException, InvalidImportingFile {
		translatedWordsDbFileTransfer.importFromFile(fileToImport);
		return fileToImport;
	}
	
	@Override
	public String getTaskName() {
		return null;
	}
}
