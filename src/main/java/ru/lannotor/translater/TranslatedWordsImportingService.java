/*
 * Imports translated words into the dictionary database from a file passed in the starting intent.
 * startFromIntent rejects intents that lack that file. runInBackground announces the start, runs a
 * DbImportTask through the importing runner that posts notifications, and always announces the end
 * in its finally block, even when the import throws.
 */
package ru.lannotor.translater;

import android.content.Intent;

import cz.galtavex.utils.Preconditions;
import cz.galtavex.utils.blueprint.files.UserFriendlyFileTaskRunner;

import java.io.File;

import ru.lannotor.translater.translated_word.export.DbImportTask;
import ru.lannotor.translater.translated_word.export.ImportTaskNotifications;
import ru.lannotor.translater.translated_word.export.TranslatedWordsDbFileTransfer;
import ru.lannotor.translater.translated_word.export.UserFriendlyImportingTaskRunner;

public class TranslatedWordsImportingService extends DbTransferService {

    /**
     * The extra's value must be a File, since runInBackground casts it.
     */
    public static final String EXTRA_IMPORT_FILE = "file for importing";

    public static final String BROADCAST_ACTION_IMPORTING_STARTED = "TranslatedWordsImportingService.import.started";

    /**
     * Sent from a finally block, so receivers get it after both a finished and a failed import.
     */
    public static final String BROADCAST_ACTION_IMPORTING_ENDED = "TranslatedWordsImportingService.import.ended";

    protected void runInBackground(Intent intent) {
        try {
            broadcastImportStarted();
            // A value that is not a File throws here after the start broadcast; the end broadcast
            // still goes out.
            File fileToImport = (File)intent.getExtras().get(EXTRA_IMPORT_FILE);
            UserFriendlyFileTaskRunner userFriendlyImportExportRunner = new UserFriendlyImportingTaskRunner(new ImportTaskNotifications(this, notificationManager));

            TranslatedWordsDbFileTransfer translatedWordsDbFileTransfer = new TranslatedWordsDbFileTransfer(dbHelper);
            userFriendlyImportExportRunner.run(new DbImportTask(translatedWordsDbFileTransfer, fileToImport));
        } finally {
            broadcastImportEnded();
        }
    }

    private void broadcastImportEnded() {
        Intent event = new Intent(BROADCAST_ACTION_IMPORTING_ENDED);
        sendBroadcast(event);
    }

    private void broadcastImportStarted() {
        Intent event = new Intent(BROADCAST_ACTION_IMPORTING_STARTED);
        sendBroadcast(event);
    }

    @Override
    protected void startFromIntent(Intent intent) {
        Preconditions.checkNotNull(intent);
        // Throws IllegalArgumentException before the intent reaches
        // DbTransferService.startFromIntent, so a missing file fails right away.
        if (intent.getExtras().get(EXTRA_IMPORT_FILE) == null) {
            throw new IllegalArgumentException("could be started only by intent with extra key " + EXTRA_IMPORT_FILE);
        }

        super.startFromIntent(intent);
    }

}
