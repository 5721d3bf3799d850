package ru.lannotor.translater;

import android.content.Intent;

import cz.galtavex.utils.blueprint.files.UserFriendlyFileTaskRunner;

import ru.lannotor.translater.translated_word.export.DbExportTask;
import ru.lannotor.translater.translated_word.export.ExportTaskNotifications;
import ru.lannotor.translater.translated_word.export.TranslatedWordsDbFileTransfer;

/**
 * Service which exports the translated words dictionary to a file.
 */
public class TranslatedWordsExportingService extends DbTransferService {

    /**
     * write all rows from dictionary
     * @param intent intent for data which need to be transferred
     */
    public void runInBackground(Intent intent) {
        // Notifications report export progress and outcome to the user while the service runs in
        // the background.
        UserFriendlyFileTaskRunner userFriendlyImportExportRunner = new UserFriendlyFileTaskRunner(new ExportTaskNotifications(this, notificationManager));

        TranslatedWordsDbFileTransfer translatedWordsDbFileTransfer = new TranslatedWordsDbFileTransfer(dbHelper);
        // The export task writes every dictionary row through the shared database helper.
        userFriendlyImportExportRunner.run(new DbExportTask(translatedWordsDbFileTransfer));
    }
}
