/*
 * Wraps the translated-words export as a FileTask, so a file-task runner can run it and get back
 * the written export file.
 */
package ru.lannotor.translater.translated_word.export;

import cz.galtavex.utils.blueprint.files.FileTask;

import java.io.File;
import java.io.IOException;

public class DbExportTask implements FileTask{

	private final TranslatedWordsDbFileTransfer translatedWordsDbFileTransfer;
	
	public DbExportTask(TranslatedWordsDbFileTransfer translatedWordsDbFileTransfer) {
		this.translatedWordsDbFileTransfer = translatedWordsDbFileTransfer;
	}
	
	@Override
	public File run() throws IOException {
		// Delegates fully; the transfer object chooses the file name and directory.
		return translatedWordsDbFileTransfer.exportToFile();
	}
	
	@Override
	public String getTaskName() {
		return "exporting translated words";
	}
}
