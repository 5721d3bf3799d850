/*
 * Handles the dictionary's export and import menu actions: each shows a dialog and, on the user's
 * choice, starts a background service to do the file work. A TranslatedWordsDbFileTransfer built
 * from the database helper supplies the directory named in both messages and the list of files
 * offered for import. Export starts its service with no extras, while import passes the chosen
 * File in the EXTRA_IMPORT_FILE extra.
 */
package ru.lannotor.translater.dictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import ru.lannotor.translater.R;
import ru.lannotor.translater.TranslatedWordsExportingService;
import ru.lannotor.translater.TranslatedWordsImportingService;
import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.translated_word.export.TranslatedWordsDbFileTransfer;

public class DictionaryMenu {
	
	private final Activity activity;
	
	private TranslatedWordsDbFileTransfer translatedWordsDbFileTransfer;
	
	public DictionaryMenu(Activity activity, DatabaseHelper dbHelper) {
		this.activity = activity;
		// One transfer object is created per menu and used for both the directory lookup and the
		// file listing.
		this.translatedWordsDbFileTransfer = new TranslatedWordsDbFileTransfer(dbHelper);
	}

	/**Попадает сюда при нажатии выполнения операции «Экспорт слов». Показывает диалог и по подтверждению
	 * запускает экспортирование слов в файл в фоновом сервисе*/
	public void onExportWords() {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.dialog_exporting_title);
        
        String exportingDialogMessage = activity.getString(R.string.dialog_exporting_message);
        // The directory is the first MessageFormat argument, so the string resource refers to it
        // as {0}.
        String exportingDialogMessageWithDir = MessageFormat.format(exportingDialogMessage, 
        		translatedWordsDbFileTransfer.getExportedTranslatedWordsDir());
        alert.setMessage(exportingDialogMessageWithDir);
        
        alert.setPositiveButton(R.string.dialog_exporting_positive_button, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        	  // The intent carries no extras, so the dialog passes nothing to the export service
        	  // except the start request itself.
        	  Intent startExport = new Intent(activity, TranslatedWordsExportingService.class);
        	  activity.startService(startExport);
        	  
        	  dialog.cancel();
          }
        });
        
        alert.show();
	}
	
	/**Предлагает выбрать файл и начинает импортирование переводов слов из него в фоновом сервисе*/
	public void onImportWords() {
		final List<File> availableFiles = translatedWordsDbFileTransfer.
				getAllFilesAvailableForImporting();
		// With no importable files, a long toast shows the message plus the directory that was
		// searched, and no dialog opens.
		if (availableFiles.isEmpty()) {
			String messageNoFilesToImport = activity.getString(R.string.importing_no_files_to_import)+" "+ translatedWordsDbFileTransfer.getExportedTranslatedWordsDir();
			Toast.makeText(activity, messageNoFilesToImport, Toast.LENGTH_LONG).show();
			return;
		} 
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.dialog_importing_title);
        
        // ArrayAdapter shows each item through toString, which for a File is its path, so the list
        // rows show file paths.
        final ArrayAdapter<File> filesAdapter = new ArrayAdapter<File>(activity,
        		android.R.layout.select_dialog_item, 
        		availableFiles 
        		);
        DialogInterface.OnClickListener startImportServiceOnClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              // which is the position of the tapped row, so getItem returns the matching File;
              // File is Serializable, so it can go into the intent as an extra.
              File fileToImport = filesAdapter.getItem(which);
              Intent startImporting = new Intent(activity, TranslatedWordsImportingService.class);
              startImporting.putExtra(TranslatedWordsImportingService.EXTRA_IMPORT_FILE, fileToImport);
              activity.startService(startImporting);
            }
        };
        alert.setAdapter(filesAdapter, startImportServiceOnClick);
        
        alert.create().show();
        
	}

}
