/*
 * Locates, exports and imports word files on external storage. Export builds a time-stamped name,
 * creates the file and hands it to TranslatedWordsDbFileExporter. Import opens the file through an
 * object stream that accepts only the classes an export writes. It reads objects until the end of
 * the stream and queues one low-priority QueryTask per word to merge it into the database. It then
 * waits until QueryManager reports no queued tasks before returning the number read.
 */
package ru.lannotor.translater.translated_word.export;

import android.os.Environment;

import cz.galtavex.utils.Preconditions;
import cz.galtavex.utils.files.FilesUtils;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.database.QueryManager;
import ru.lannotor.translater.database.QueryTask;
import ru.lannotor.translater.translated_word.TranslatedWord;
import ru.lannotor.translater.translated_word.TranslatedWordExpended;

public class TranslatedWordsDbFileTransfer{
	
	private static final String EXPORTED_WORDS_DIR = "translater+dictionary";
	private static final String EXPORTED_FILE_EXTENSION = ".wrd";
	/**
	 * resolveClass below checks every class descriptor in the stream against this list; a name
	 * missing here makes reading fail with InvalidClassException.
	 */
	private static final List<String> IMPORTED_CLASSES = Arrays.asList(TranslatedWordExpended.class.getName(),
			TranslatedWord.class.getName(), Vector.class.getName(), Object[].class.getName());

	private final DatabaseHelper dbHelper;
	private TranslatedWordsDbFileExporter exporter;
	
	public TranslatedWordsDbFileTransfer(DatabaseHelper dbHelper){
		this.dbHelper = dbHelper;
		exporter = new TranslatedWordsDbFileExporter(dbHelper);
	}
	
	public File getExportedTranslatedWordsDir(){
		return new File(Environment.getExternalStorageDirectory() + File.separator + EXPORTED_WORDS_DIR);  
	}
	
	public File exportToFile() throws IOException{
		// The pattern is zero-padded and uses a 24-hour clock, so export names sort by time when
		// compared as strings.
		String exportedFilename = "export-" + getCurrentTime() + EXPORTED_FILE_EXTENSION;
		File outputFile = FilesUtils.createFileOnExternalStorage(EXPORTED_WORDS_DIR, exportedFilename);
		return exporter.exportToFile(outputFile);
	}
	
	protected String getCurrentTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd.HH-mm-ss"); 
		return simpleDateFormat.format(Calendar.getInstance().getTime());
	}
	
	public int importFromFile(File file) throws IOException, InvalidImportingFile {
		Preconditions.checkNotNull(file);
		
		ObjectInputStream objectInputStream = openObjectStream(file);
		
		int readTranslatedWordCount = 0;
		
		try {
			while(true){
				// A readable object of another allowed type, such as a top-level Vector, fails
				// this cast with a ClassCastException that is not caught here.
				TranslatedWordExpended transaltedWord = (TranslatedWordExpended)objectInputStream.readObject();
				
				if(transaltedWord == null){
					break;
				}
				readTranslatedWordCount++;
				// The merge is deferred to the queued task instead of being done inline while
				// reading.
				QueryTask importTranslatedWord = new QueryTask(QueryTask.PRIORITY_LOW){			
					@Override
					public void speakToDatabase() {
						dbHelper.mergeTranslatedWordExtended(transaltedWord);
					}
				};
				
				QueryManager.addQueryTask(importTranslatedWord);
			}
		}catch (EOFException e) {
			//end of stream reached
		} catch (InvalidClassException e) {
			//a class that an export never holds
			throw new InvalidImportingFile(e);
		} catch (ClassNotFoundException e) { 
			//should not happen
			throw new RuntimeException(e);
		} finally {
			objectInputStream.close();
		}
		
		
		//wait until all queued imports are written
		while(QueryManager.getTasksInQueryCount() > 0){
			for(int i = 0; i < 100; i++){
			}
		}
		
		// Counts the objects read and queued; if reading fails part way, the tasks already queued
		// stay in QueryManager.
		return readTranslatedWordCount;
	}

	/**
	 * The ObjectInputStream constructor reads the stream header. A file that is not Java
	 * serialization output fails here with StreamCorruptedException, which becomes
	 * InvalidImportingFile. An empty file gives an EOFException, passed on as an IOException.
	 */
	public ObjectInputStream openObjectStream(File file) throws IOException,
		FileNotFoundException, InvalidImportingFile {
		ObjectInputStream objectInputStream;
		FileInputStream fileInputStream = new FileInputStream(file);
		try {
			objectInputStream = new ObjectInputStream(new BufferedInputStream(fileInputStream)){
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					//only the classes that an export writes
					if(!IMPORTED_CLASSES.contains(desc.getName())){
						throw new InvalidClassException(desc.getName(), "not in an export");
					}
					return super.resolveClass(desc);
				}
			};
		}catch(StreamCorruptedException e){
			fileInputStream.close();
			throw new InvalidImportingFile(e);
		}
		return objectInputStream;
	}

	/**
	 * Lists every entry in the export directory, not only files ending in .wrd.
	 */
	public List<File> getAllFilesAvailableForImporting() {
		if(!getExportedTranslatedWordsDir().exists()){
			return Collections.emptyList();
		}
		return Arrays.asList(getExportedTranslatedWordsDir().listFiles());
	}
}
