/*
 * Writes every translated word in the database to a file as a plain sequence of serialized
 * TranslatedWordExpended objects. exportToFile checks that no language filter is active, then
 * opens an object stream over the file, walks a dictionary cursor row by row and writes one object
 * per row. The hidden filter on the shared DatabaseHelper changes only while the cursor is built,
 * and is then put back.
 */
package ru.lannotor.translater.translated_word.export;

import android.database.Cursor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.database.HiddenFilter;
import ru.lannotor.translater.translated_word.TranslatedWordExpended;
import ru.lannotor.translater.translated_word.TranslatedWordExpendedCursorFactory;

class TranslatedWordsDbFileExporter{
			
	private DatabaseHelper dbHelper;
	
	public TranslatedWordsDbFileExporter(DatabaseHelper dbHelper){
		this.dbHelper = dbHelper;
	}
	
	public File exportToFile(File outputFile) throws IOException{
		String languageFilter = dbHelper.getLanguageFilter();
		
		// An empty string means all languages; any other filter would export only part of the
		// dictionary, so it is refused with IllegalStateException.
		if(languageFilter.length() != 0){
			throw new IllegalStateException("dbHelper must have language filter set to all languages [" + languageFilter + "] is set");
		}
		
		return writeTranslatedWordsToFile(outputFile);
	}
	
	private File writeTranslatedWordsToFile(File outputFile) throws IOException, FileNotFoundException {
		OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
		
		try {
			serializeAllTranslatedWordTo(objectOutputStream);
		} finally {
			// Closing the object stream also flushes and closes the buffered and file streams
			// beneath it.
			objectOutputStream.close();
		}
		return outputFile;
	}
	
	private void serializeAllTranslatedWordTo(ObjectOutputStream objectOutputStream) throws IOException {
		TranslatedWordExpendedCursorFactory translatedWordFactory = new TranslatedWordExpendedCursorFactory();
		Cursor dictionaryCursor = getCursorWithoutSideEffects();
		
		try {
			// No count or end marker is written, so the importer reads until EOFException.
			while(dictionaryCursor.moveToNext()){
				TranslatedWordExpended translatedWordExtended = translatedWordFactory.create(dbHelper, dictionaryCursor); 
				objectOutputStream.writeObject(translatedWordExtended);
			}
		} finally {
			dictionaryCursor.close();
		}
	}
	
	private Cursor getCursorWithoutSideEffects() {
		//do not care about hidden
		HiddenFilter oldFilter = dbHelper.getHiddenFilter();
		dbHelper.setHiddenFilter(HiddenFilter.SHOW_BOTH);
		
		Cursor dictionaryCursor = dbHelper.getDictionaryCursor();
		
		//reset to old filter
		dbHelper.setHiddenFilter(oldFilter);
		return dictionaryCursor;
	}
	
}
