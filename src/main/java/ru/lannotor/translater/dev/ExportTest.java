/*
 * Runs hand-driven checks against a live DatabaseHelper, external storage and the file task
 * runners, and logs "passed" or "failed" for each check through Log.d. test() calls setUp() before
 * every check, and each check then works on the same database and the same helper, whose hidden
 * filter carries over until the next setUp(). Each check catches its own AssertionFailedError, and
 * most also catch IOException or InvalidImportingFile, so one failed check does not stop the later
 * ones. The hidden-filter checks share the hiddenWord and unhiddenWord fields with the two
 * dictionary assert helpers.
 */
package ru.lannotor.translater.dev;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import cz.galtavex.utils.blueprint.files.FileTask;
import cz.galtavex.utils.blueprint.files.UserFriendlyFileTaskRunner;
import cz.galtavex.utils.files.FilesUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.database.HiddenFilter;
import ru.lannotor.translater.database.QueryManager;
import ru.lannotor.translater.notification.TranslaterStatusBarNotification;
import ru.lannotor.translater.translated_word.TranslatedWord;
import ru.lannotor.translater.translated_word.TranslatedWordExpended;
import ru.lannotor.translater.translated_word.TranslatedWordExpendedCursorFactory;
import ru.lannotor.translater.translated_word.export.ImportTaskNotifications;
import ru.lannotor.translater.translated_word.export.InvalidImportingFile;
import ru.lannotor.translater.translated_word.export.TranslatedWordsDbFileTransfer;
import ru.lannotor.translater.translated_word.export.TranslaterFileTaskNotifications;
import ru.lannotor.translater.translated_word.export.UserFriendlyImportingTaskRunner;

/**
 * Extends JUnit's Assert only to call its assertion methods without qualification; it is not a
 * TestCase, so the checks are driven by calling test().
 */
public class ExportTest extends Assert {

    /**
     * Used to obtain the system NotificationManager for the stubs, to build a second
     * DatabaseHelper and to build the dictionary cursor adapter.
     */
    private final Context context;
    /**
     * Shared by every database check; a hidden filter set on it stays in force until
     * insertSingleExampleTranslatedWord() resets it to SHOW_BOTH.
     */
    private final DatabaseHelper dbHelper;


    private static final String TAG = ExportTest.class.getSimpleName();

    /**
     * Only stores its arguments; no database or file access happens until test() runs.
     */
    public ExportTest(Context context, DatabaseHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
    }

    /**
     * Each test is preceded by setUp(), so every test starts from a database holding exactly one
     * word, "test word" (en-ru), whose learning progress has been raised to the minimum level.
     * The final cleanDbWords() and assertNoWordsInDb() leave the database empty, and that last
     * assert is not caught, so a leftover word makes test() itself throw.
     */
    public void test(){
        Log.d(TAG, "test start");

        setUp();
        testUserFriendlyImporting();
        setUp();
        testUserFriendlyFileTaskRunner();
        setUp();
        testNoWordsExportImport();
        setUp();
        testImportingFromInvalidFiles();
        setUp();
        testListingOfAllExportedFiles();
        setUp();
        testCreatedFileHasCurrentDateEmbedded();
        setUp();
        testDefaultHiddenFilter();
        setUp();
        testSetShowOnlyHidden();
        setUp();
        testHiddenFilter();
        setUp();
        testDatabaseHelperSetLearningLevel();
        setUp();
        testDatabseHelperMergeTranslatedWordExtended();
        setUp();
        testResultCursorTranslatedWordCreation();
        setUp();
        testTranslatedWordExpendedCursorFactory();
        setUp();
        testCreatingFileOnExternalStorage();
        setUp();
        testExportingTranslatedWordsToFile();
        setUp();
        testImportingTranslatedWordsFromFile();
        cleanDbWords();
        assertNoWordsInDb();

        Log.d(TAG, "test end");
    }

    /**
     * Checks that a task failing with InvalidImportingFile makes the importing runner show the
     * invalid-file notification rather than some other outcome.
     */
    private void testUserFriendlyImporting() {
        try {

            // A local subclass that replaces the invalid-file notification with a flag, so the
            // check can read the result directly after run() returns.
            class ImportTaskNotificationsStub extends ImportTaskNotifications {

                private boolean showInvalidImportFileFailureNotificationCalled;

                public ImportTaskNotificationsStub(Context context, NotificationManager nm) {
                    super(context, nm);
                }

                @Override
                public void showInvalidImportFileFailureNotification() {
                    showInvalidImportFileFailureNotificationCalled = true;
                }
            }

            ImportTaskNotificationsStub notificationStub = new ImportTaskNotificationsStub(
                    context, (NotificationManager) context.getSystemService(
                            Context.NOTIFICATION_SERVICE));

            UserFriendlyImportingTaskRunner userFriendlyImportingTaskRunner =
                    new UserFriendlyImportingTaskRunner(notificationStub);

            // The task throws at once and gives a null name, so only the runner's exception
            // routing is exercised.
            userFriendlyImportingTaskRunner.run(new FileTask() {
                @Override
                public File run() throws Exception {
                    throw new InvalidImportingFile();
                }

                @Override
                public String getTaskName() {
                    return null;
                }
            });

            assertTrue(notificationStub.showInvalidImportFileFailureNotificationCalled);

            Log.d(TAG, "testUserFriendlyImporting passed");
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testUserFriendlyImporting failed", e);
        }

    }

    /**
     * Runs one runner and one pair of stubs through three outcomes in turn: normal return,
     * IOException and RuntimeException. The flags are never reset between runs, so each later
     * assert can only confirm that its own flag became true.
     */
    private void testUserFriendlyFileTaskRunner() {
        try {


            // Records whether the runner showed and cancelled its progress notification, without
            // posting anything to the status bar.
            class TranslaterStatusBarNotificationStub extends TranslaterStatusBarNotification {

                private boolean showCalled;
                private boolean cancelCalled;

                public TranslaterStatusBarNotificationStub(Context context, NotificationManager nm, String contentText) {
                    super(context, nm, contentText);
                }

                @Override
                public void show() {
                    showCalled = true;
                }

                @Override
                public void cancel() {
                    cancelCalled = true;
                }
            }

            TranslaterStatusBarNotificationStub progressNotificationStub =
                    new TranslaterStatusBarNotificationStub(
                            context,
                            (NotificationManager) context.getSystemService(
                                    Context.NOTIFICATION_SERVICE),
                            "content"
                    );

            // Turns each result notification into a flag; the text and id hooks return null or 0,
            // since only the flags are checked.
            class FileTaskNotificationManagerStub extends TranslaterFileTaskNotifications {

                private boolean showSuccessNotificationCalled;
                private boolean showIOFailureNotificationCalled;
                private boolean showUnknownFailureNotificationCalled;

                public FileTaskNotificationManagerStub(Context context, NotificationManager nm) {
                    super(context, nm);
                }

                @Override
                protected String getInProgressText() { return null; }

                @Override
                protected int getInProgressNotificationId() { return 0; }

                @Override
                protected String getSuccessText(File operatedFile) { return null; }

                @Override
                protected String getIOFailureText(IOException exception) { return null; }

                @Override
                protected String getUnexpctedFailureText(Exception exception) { return null; }

                /**
                 * Hands the runner the shared progress stub, so its show and cancel calls land on
                 * the flags read below.
                 */
                @Override
                public TranslaterStatusBarNotification getInProgressNotification() {
                    return progressNotificationStub;
                }

                @Override
                public void showSuccessNotification(File forFile) {
                    showSuccessNotificationCalled = true;
                }

                @Override
                public void showIOFailureNotification(IOException exception) {
                    showIOFailureNotificationCalled = true;
                }

                @Override
                public void showUnknownFailureNotification(Exception exception) {
                    showUnknownFailureNotificationCalled = true;
                }

                @Override
                protected int getSuccessNotificationId() { return 0; }

                @Override
                protected int getIOFailureNotificationId() { return 0; }

                @Override
                protected int getUknownFailureNotificationId() { return 0; }

            }


            FileTaskNotificationManagerStub fileTaskNotifyStub =
                    new FileTaskNotificationManagerStub(context,
                            (NotificationManager) context.getSystemService(
                                    Context.NOTIFICATION_SERVICE));

            UserFriendlyFileTaskRunner userFriendlyImportExportRunner =
                    new UserFriendlyFileTaskRunner(fileTaskNotifyStub);

            /**
             * No exception scenario
             */
            userFriendlyImportExportRunner.run(new FileTask() {
                @Override
                public File run() throws IOException {
                    return null;
                }

                @Override
                public String getTaskName() {
                    return null;
                }
            });


            // A normal return must show success and must both show and cancel the progress
            // notification.
            assertTrue(fileTaskNotifyStub.showSuccessNotificationCalled);
            assertTrue(progressNotificationStub.cancelCalled);
            assertTrue(progressNotificationStub.showCalled);

            // These negative checks are meaningful only here, before the failure scenarios set the
            // flags; moving them lower would make them fail.
            assertFalse(fileTaskNotifyStub.showIOFailureNotificationCalled);
            assertFalse(fileTaskNotifyStub.showUnknownFailureNotificationCalled);

            /**
             * IOException scenario
             */
            userFriendlyImportExportRunner.run(new FileTask() {
                @Override
                public File run() throws IOException {
                     throw new IOException();
                }

                @Override
                public String getTaskName() {
                    return null;
                }
            });

            assertTrue(fileTaskNotifyStub.showIOFailureNotificationCalled);

            /**
             * RuntimeException scenario is unknown failure notification
             */

            userFriendlyImportExportRunner.run(new FileTask() {
                @Override
                public File run() throws IOException {
                    // Unchecked, so it passes the IOException-only throws clause and must be
                    // routed to the unknown-failure notification.
                    throw new RuntimeException();
                }

                @Override
                public String getTaskName() {
                    return null;
                }
            });

            assertTrue(fileTaskNotifyStub.showUnknownFailureNotificationCalled);

            Log.d(TAG, "testUserFriendlyFileTaskRunner passed");
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testUserFriendlyFileTaskRunner failed", e);
        }

    }

    /**
     * Empties the table, even though setUp() inserted a word, so the export holds no words and
     * re-importing it must report 0 imported words.
     */
    private void testNoWordsExportImport() {
        try {
            cleanDbWords();

            TranslatedWordsDbFileTransfer translatedWordsDbFileTransfer = new TranslatedWordsDbFileTransfer(dbHelper);

            File exportedFile = translatedWordsDbFileTransfer.exportToFile();
            int importedWordsCount = translatedWordsDbFileTransfer.importFromFile(exportedFile);

            assertEquals(0, importedWordsCount);

            Log.d(TAG, "testNoWordsExportImport passed");
        } catch (IOException e) {
            Log.d(TAG, "testNoWordsExportImport failed", e);
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testNoWordsExportImport failed", e);
        } catch (InvalidImportingFile invalidImportingFile) {
            Log.d(TAG, "testNoWordsExportImport failed", invalidImportingFile);
        }
    }

    /**
     * Writes five arbitrary bytes to a file in the export directory and expects importFromFile to
     * reject it with InvalidImportingFile.
     */
    private void testImportingFromInvalidFiles() {
        try {
            TranslatedWordsDbFileTransfer tra = new TranslatedWordsDbFileTransfer(dbHelper);
            File translatedWordDir = tra.getExportedTranslatedWordsDir();
            // Creates the export directory if this is the first file written there.
            translatedWordDir.mkdirs();

            File invalidFile = new File(translatedWordDir, "invalidfile");
            invalidFile.createNewFile();

            // FileOutputStream truncates, so a file left over from an earlier run is overwritten
            // with the same five bytes.
            FileOutputStream fileOutputStream = new FileOutputStream(invalidFile);
            fileOutputStream.write(new byte[]{2, 5, 62, 5, 3});
            fileOutputStream.close();

            try {
                tra.importFromFile(invalidFile);
                // fail() throws AssertionFailedError, which the inner catch does not match, so the
                // outer catch logs it as a failure.
                fail("exception " + InvalidImportingFile.class + " was not thrown");
            } catch (InvalidImportingFile e) {
                // pass
            }

            Log.d(TAG, "testImportingFromInvalidFiles passed");
        } catch (IOException e) {
            Log.d(TAG, "testImportingFromInvalidFiles failed", e);
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testImportingFromInvalidFiles failed", e);
        }
    }

    /**
     * Empties the export directory, exports twice, and checks what
     * getAllFilesAvailableForImporting lists against the two new files. Emptying first also
     * removes the invalid file left by the previous check.
     */
    private void testListingOfAllExportedFiles() {
        try {
            TranslatedWordsDbFileTransfer tra = new TranslatedWordsDbFileTransfer(dbHelper);
            File exportedFilesDir = tra.getExportedTranslatedWordsDir();
            if(!exportedFilesDir.exists()){
                exportedFilesDir.mkdirs();
            }

            for(File each : exportedFilesDir.listFiles()) {
                // The result of delete() is ignored; the count assert below is what confirms the
                // directory is empty.
                each.delete();
            }

            assertEquals(0, exportedFilesDir.list().length);


            File exported1 = tra.exportToFile();
            File exported2 = tra.exportToFile();
            List<File> expectedExportedFiles = Arrays.asList(exported1, exported2);

            List<File> actualExportedFiles = tra.getAllFilesAvailableForImporting();

            // containsAll is called on the expected list, so this holds when each listed file is
            // one of the two exports.
            assertTrue(expectedExportedFiles.containsAll(actualExportedFiles));

            Log.d(TAG, "testListingOfAllExportedFiles passed");
        } catch (IOException e) {
            Log.d(TAG, "testListingOfAllExportedFiles failed", e);
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testListingOfAllExportedFiles failed", e);
        } catch (Exception e) {
            Log.d(TAG, "testListingOfAllExportedFiles failed", e);
        }
    }

    /**
     * Checks that the exported file name contains the time string the exporter itself obtained, so
     * no clock comparison is needed.
     */
    private void testCreatedFileHasCurrentDateEmbedded() {
        try {
            class TranslatedWordsDbFileTransferExposeDate extends TranslatedWordsDbFileTransfer {

                String returnedTime;

                public TranslatedWordsDbFileTransferExposeDate(DatabaseHelper databaseHelper) {
                    super(databaseHelper);
                }

                /**
                 * Records whatever super.getCurrentTime() returns; each call overwrites the field,
                 * so the last value used during export is the one compared.
                 */
                @Override
                protected String getCurrentTime() {
                    returnedTime = super.getCurrentTime();
                    return returnedTime;
                }
            }
            TranslatedWordsDbFileTransferExposeDate tra = new TranslatedWordsDbFileTransferExposeDate(dbHelper);

            File exportedToFile = tra.exportToFile();
            String timeInFileName = tra.returnedTime;

            assertTrue(exportedToFile.getName().contains(timeInFileName));

            Log.d(TAG, "testCreatedFileHasCurrentDateEmbedded passed");
        } catch (IOException e) {
            Log.d(TAG, "testCreatedFileHasCurrentDateEmbedded failed", e);
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testCreatedFileHasCurrentDateEmbedded failed", e);
        }
    }

    /**
     * Uses a new DatabaseHelper rather than dbHelper, so filter changes made by earlier checks
     * cannot affect the default being tested.
     */
    private void testDefaultHiddenFilter() {
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            assertFalse(databaseHelper.isShowingOnlyHidden());

            Log.d(TAG, "testDefaultHiddenFilter passed");
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testDefaultHiddenFilter failed", e);
        }
    }

    /**
     * Sets each of the three HiddenFilter values over the same two words: ONLY_HIDDEN must yield
     * the word whose progress is min + 1, ONLY_UNHIDDEN the word with untouched progress, and
     * SHOW_BOTH both rows.
     */
    private void testHiddenFilter() {
        try {
            makeDbContainOneHiddenAndOneUnhiddenWord();

            dbHelper.setHiddenFilter(HiddenFilter.ONLY_HIDDEN);
            assertDictionaryHasOnlyOneHiddenWord();

            dbHelper.setHiddenFilter(HiddenFilter.ONLY_UNHIDDEN);
            assertDictionaryHasOnlyOneUnhiddenWord();

            dbHelper.setHiddenFilter(HiddenFilter.SHOW_BOTH);
            Cursor cursorWithHiddenAndUnhiddenWords = dbHelper.getDictionaryCursor();
            assertEquals(2, cursorWithHiddenAndUnhiddenWords.getCount());

            cursorWithHiddenAndUnhiddenWords.close();

            Log.d(TAG, "testHiddenFilter passed");
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testHiddenFilter failed", e);
        }
    }

    /**
     * Written by makeDbContainOneHiddenAndOneUnhiddenWord() and read by the two dictionary assert
     * helpers, which compare only the word text.
     */
    private TranslatedWordExpended hiddenWord;
    private TranslatedWordExpended unhiddenWord;

    /**
     * Replaces the table contents, including setUp()'s word, with two en-en words. One has
     * progress raised to min + 1 and the other keeps its default progress. The merge results are
     * not checked here.
     */
    public void makeDbContainOneHiddenAndOneUnhiddenWord() {
        cleanDbWords();
        hiddenWord = new TranslatedWordExpended("hidden-word");
        hiddenWord.setLanguagePair("en-en");
        hiddenWord.addTranslate("translate");
        hiddenWord.setLearningProgress(dbHelper.getMinLearningLevel() + 1);

        unhiddenWord = new TranslatedWordExpended("unhidden-word");
        unhiddenWord.setLanguagePair("en-en");
        unhiddenWord.addTranslate("translate");

        // Throws AssertionFailedError if cleaning left any rows; the calling check's catch logs
        // it.
        assertNoWordsInDb();

        dbHelper.mergeTranslatedWordExtended(hiddenWord);
        dbHelper.mergeTranslatedWordExtended(unhiddenWord);
    }

    /**
     * Checks the boolean form of the filter: true must show only the min + 1 word, and false only
     * the word with untouched progress.
     */
    private void testSetShowOnlyHidden() {
        try {
            makeDbContainOneHiddenAndOneUnhiddenWord();

            dbHelper.setShowOnlyHiddenOtherwiseOnlyUnhidden(true);
            assertDictionaryHasOnlyOneHiddenWord();

            dbHelper.setShowOnlyHiddenOtherwiseOnlyUnhidden(false);
            assertDictionaryHasOnlyOneUnhiddenWord();

            Log.d(TAG, "testSetShowOnlyHidden passed");
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testSetShowOnlyHidden failed", e);
        }

    }

    /**
     * Reads under whatever filter the caller set, and sets none itself. moveToNext() runs before
     * the count check, so the cursor is already on the single row when the factory reads it.
     */
    public void assertDictionaryHasOnlyOneUnhiddenWord() {
        TranslatedWordExpendedCursorFactory cursorFactory = new TranslatedWordExpendedCursorFactory();

        Cursor onlyNotHiddenCursor = dbHelper.getDictionaryCursor();
        onlyNotHiddenCursor.moveToNext();
        assertEquals(1, onlyNotHiddenCursor.getCount());

        TranslatedWordExpended unhiddenWordFromCursor = cursorFactory.create(dbHelper, onlyNotHiddenCursor);
        assertEquals(unhiddenWord.getTranslatedWord(), unhiddenWordFromCursor.getTranslatedWord());

        onlyNotHiddenCursor.close();
    }

    /**
     * Same pattern as the unhidden variant: the caller must already have selected the hidden-only
     * view before calling this.
     */
    public void assertDictionaryHasOnlyOneHiddenWord() {
        Cursor onlyHiddenCursor = dbHelper.getDictionaryCursor();

        onlyHiddenCursor.moveToNext();
        assertEquals(1, onlyHiddenCursor.getCount());

        TranslatedWordExpendedCursorFactory cursorFactory = new TranslatedWordExpendedCursorFactory();
        TranslatedWordExpended hiddenWordFromCursor = cursorFactory.create(dbHelper, onlyHiddenCursor);
        assertEquals(hiddenWord.getTranslatedWord(), hiddenWordFromCursor.getTranslatedWord());

        onlyHiddenCursor.close();
    }

    /**
     * Empties the table, so the merged word is the only row and the first row of the dictionary
     * cursor is certainly that word. The filter is still SHOW_BOTH from setUp(), so a learned word
     * with progress 15 is visible.
     */
    private void testDatabseHelperMergeTranslatedWordExtended() {
        try {
            cleanDbWords();

            TranslatedWordExpended mergingWord = new TranslatedWordExpended("word-name");
            mergingWord.addTranslates(new String[]{"translation1", "translation2"});
            mergingWord.setLanguagePair("en-ru");
            mergingWord.setLearningProgress(15);
            mergingWord.setLearned(true);

            boolean isMergeSuccess = dbHelper.mergeTranslatedWordExtended(mergingWord);
            assertTrue(isMergeSuccess);

            Cursor cursor = dbHelper.getDictionaryCursor();
            cursor.moveToNext();

            TranslatedWordExpendedCursorFactory factory = new TranslatedWordExpendedCursorFactory();
            TranslatedWordExpended wordFromDb = factory.create(dbHelper, cursor);

            assertEquals(mergingWord.getLanguagePair(), wordFromDb.getLanguagePair());
            assertEquals(mergingWord.getLearningProgress(), wordFromDb.getLearningProgress());
            assertEquals(mergingWord.getTranslatedWord(), wordFromDb.getTranslatedWord());
            assertEquals(mergingWord.isLearned(), wordFromDb.isLearned());
            // Compares the translation arrays element by element and in order, so a reordering on
            // the way through the database would fail the check.
            assertTrue(Arrays.equals(mergingWord.getTranslations(), wordFromDb.getTranslations()));

            cursor.close();

            // Merging the same word a second time must report false; the check expects a duplicate
            // not to be merged.
            isMergeSuccess = dbHelper.mergeTranslatedWordExtended(mergingWord);
            assertFalse(isMergeSuccess);

            Log.d(TAG, "testDatabseHelperMergeTranslatedWordExtended passed");
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testDatabseHelperMergeTranslatedWordExtended failed", e);
        }
    }

    /**
     * Leaves one word with progress at the minimum level and HiddenFilter set to SHOW_BOTH.
     * Tests that change the filter do not restore it; the next setUp() does.
     */
    public void setUp() {
        cleanDbWords();
        assertNoWordsInDb();
        insertSingleExampleTranslatedWord();
    }

    /**
     * ONLY_HIDDEN is expected to show setUp()'s word, which sits at the minimum progress level.
     * The check reads that word's _id, raises its progress to min + 5 and reads it back through a
     * fresh cursor. For example, with a minimum level of 3 the stored progress must read 8 and the
     * word must still count as learned.
     */
    private void testDatabaseHelperSetLearningLevel() {
        try {
            dbHelper.setHiddenFilter(HiddenFilter.ONLY_HIDDEN);
            Cursor cursor = dbHelper.getDictionaryCursor();
            cursor.moveToNext();

            int indexOfIdColumn = cursor.getColumnIndex("_id");
            String wordId = cursor.getString(indexOfIdColumn);

            dbHelper.setLearningProgress(wordId,
                    dbHelper.getMinLearningLevel() + 5);

            cursor.close();
            // Queries again rather than reusing the first cursor, so the values read are those
            // stored after the update.
            cursor = dbHelper.getDictionaryCursor();
            cursor.moveToNext();

            TranslatedWordExpendedCursorFactory factory = new TranslatedWordExpendedCursorFactory();
            TranslatedWordExpended translatedWord = factory.create(dbHelper, cursor);
            cursor.close();

            assertEquals(dbHelper.getMinLearningLevel() + 5, translatedWord.getLearningProgress());
            assertEquals(true, translatedWord.isLearned());

            // Restores a single example word; the next setUp() does this again anyway.
            cleanDbWords();
            insertSingleExampleTranslatedWord();

            Log.d(TAG, "testDatabaseHelperSetLearningLevel passed");
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testDatabaseHelperSetLearningLevel failed", e);
        }
    }

    /**
     * Exports the setUp() word, empties the table, and inserts an unrelated ru-en word with no
     * progress changes. It then imports the export and expects exactly one new row. Under
     * ONLY_HIDDEN only the imported word, which still carries its minimum-level progress, must
     * remain visible.
     */
    private void testImportingTranslatedWordsFromFile() {
        try {
            TranslatedWordsDbFileTransfer dbTransfer = new TranslatedWordsDbFileTransfer(dbHelper);

            File exportedToFile = dbTransfer.exportToFile();

            cleanDbWords();
            assertEquals(0, dbHelper.getDictionaryCursor().getCount());

            dbHelper.insertNewTranslationToDictionary(
                    "another-translated-word",
                    "one,two",
                    "ru-en");
            assertEquals(1, dbHelper.getDictionaryCursor().getCount());

            int importedRowsCount = dbTransfer.importFromFile(exportedToFile);
            // Spins until QueryManager reports no queued tasks, so the row counts below include
            // any work the import left queued; the inner loop only burns time between polls.
            while(QueryManager.getTasksInQueryCount() > 0) {
                for(int i = 0; i < 100; i++);
            }

            assertEquals(1, importedRowsCount);
            // The filter is still SHOW_BOTH from setUp(), so both the imported word and the ru-en
            // word are counted.
            assertEquals(2, dbHelper.getDictionaryCursor().getCount());

            dbHelper.setHiddenFilter(HiddenFilter.ONLY_HIDDEN);
            assertEquals(1, dbHelper.getDictionaryCursor().getCount());

            Cursor cursor = dbHelper.getDictionaryCursor();
            TranslatedWordExpendedCursorFactory cursorFactory = new TranslatedWordExpendedCursorFactory();

            cursor.moveToNext();
            TranslatedWordExpended translatedWordInserted = cursorFactory.create(dbHelper, cursor);

            assertEquals("test word", translatedWordInserted.getTranslatedWord());
            assertEquals("en-ru", translatedWordInserted.getLanguagePair());
            assertEquals(2, translatedWordInserted.getTranslations().length);
            assertEquals(dbHelper.getMinLearningLevel(), translatedWordInserted.getLearningProgress());
            assertEquals(true, translatedWordInserted.isLearned());

            Log.d(TAG, "testImportingTranslatedWordsFromFile passed");
        } catch (InvalidImportingFile invalidImportingFile) {
            Log.d(TAG, "testImportingTranslatedWordsFromFile failed", invalidImportingFile);
        } catch (IOException e) {
            Log.d(TAG, "testImportingTranslatedWordsFromFile failed", e);
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testImportingTranslatedWordsFromFile failed", e);
        }
    }

    /**
     * Checks that FilesUtils places a file named under "translater" at that path below
     * Environment's external storage directory, by writing through one File and reading back
     * through a path built independently.
     */
    private void testCreatingFileOnExternalStorage() {
        try {
            File outputFile = FilesUtils.createFileOnExternalStorage("translater", "filename.js");
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            outputStream.write("something".getBytes());
            outputStream.close();

            File writtenFile = new File(Environment.getExternalStorageDirectory(), "translater/filename.js");
            assertTrue(writtenFile.exists());

            BufferedReader streamReader = new BufferedReader(new FileReader(writtenFile));
            // No line terminator was written, so readLine() returns the entire content.
            String readLine = streamReader.readLine();
            streamReader.close();
            assertEquals("something", readLine);

            Log.d(TAG, "testCreatingFileOnExternalStorage passed");
        } catch (IOException e) {
            Log.d(TAG, "testCreatingFileOnExternalStorage failed", e);
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testCreatingFileOnExternalStorage failed", e);
        }
    }

    /**
     * Inserts "test word" with two comma-separated translations. It then calls the progress update
     * (min + 1) times, for i = 0..min, on the first row. The first row is the new word only when
     * the table was empty before this call.
     */
    public void insertSingleExampleTranslatedWord() {
        // SHOW_BOTH makes the dictionary cursor's first row visible regardless of progress, and it
        // is also the filter every later check starts from.
        dbHelper.setHiddenFilter(HiddenFilter.SHOW_BOTH);
        // The translations are passed as one comma-separated string; later checks expect it to
        // come back as two translations.
        dbHelper.insertNewTranslationToDictionary("test word",
                "test-translation1, test-translation2", "en-ru");

        Cursor cursor = dbHelper.getDictionaryCursor();
        cursor.moveToNext();
        int indexOfIdColumn = cursor.getColumnIndex("_id");
        String wordId = cursor.getString(indexOfIdColumn);

        for (int i = 0; i <= dbHelper.getMinLearningLevel(); i++){
            dbHelper.updateWordsLearningProgressById(wordId);
        }
        cursor.close();
    }

    /**
     * Reads setUp()'s word through the cursor factory. It expects progress exactly at the minimum
     * level, and expects that level already to count as learned.
     */
    private void testTranslatedWordExpendedCursorFactory() {

        try {
            Cursor cursor = dbHelper.getDictionaryCursor();
            cursor.moveToNext();

            TranslatedWordExpendedCursorFactory factory = new TranslatedWordExpendedCursorFactory();

            TranslatedWordExpended expendedTranslatedWord = factory.create(dbHelper, cursor);

            assertEquals("test word", expendedTranslatedWord.getTranslatedWord());
            assertEquals(2, expendedTranslatedWord.getTranslations().length);
            assertEquals(dbHelper.getMinLearningLevel(), expendedTranslatedWord.getLearningProgress());
            assertEquals(true, expendedTranslatedWord.isLearned());
            assertEquals("en-ru", expendedTranslatedWord.getLanguagePair());
            cursor.close();

            Log.d(TAG, "testTranslatedWordExpendedCursorFactory passed");
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testTranslatedWordExpendedCursorFactory failed", e);
        }
    }

    /**
     * Checks only that an export returns a non-null path and that a file exists there, not its
     * contents.
     */
    private void testExportingTranslatedWordsToFile() {
        try {
            TranslatedWordsDbFileTransfer exporter = new TranslatedWordsDbFileTransfer(dbHelper);

            File pathToExportedFile = exporter.exportToFile();
            assertNotNull(pathToExportedFile);

            assertTrue(pathToExportedFile.exists());

            Log.d(TAG, "testExportingTranslatedWordToFile passed");
        } catch (IOException e) {
            Log.d(TAG, "testExportingTranslatedWordToFile failed", e);
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testExportingTranslatedWordToFile failed", e);
        }
    }

    /**
     * Selects hidden-only, which is expected to include setUp()'s minimum-level word. It then
     * positions the adapter's own cursor on its first row and converts that row through the
     * adapter rather than the cursor factory.
     */
    private void testResultCursorTranslatedWordCreation() {
        try {
            dbHelper.setShowOnlyHiddenOtherwiseOnlyUnhidden(true);
            DatabaseHelper.ResultsDictionaryCursorAdapter cursorAdapter = (DatabaseHelper.ResultsDictionaryCursorAdapter) dbHelper.getDictionaryCursorAdapter(context);
            cursorAdapter.getCursor().moveToNext();

            TranslatedWord translatedWord = cursorAdapter.translatedWordFromCursor(cursorAdapter.getCursor());

            assertEquals("test word", translatedWord.getTranslatedWord());
            assertEquals(2, translatedWord.getTranslations().length);
            Log.d(TAG, "testResultCursorTranslatedWordCreation passed");
        } catch (AssertionFailedError e) {
            Log.d(TAG, "testResultCursorTranslatedWordCreation failed", e);
        }
    }

    /**
     * Deletes row by row by _id using getTranslatedWordsCursor, the same cursor assertNoWordsInDb
     * counts. On an empty table the loop body never runs.
     */
    public void cleanDbWords() {
        Cursor cursorForDeletion = dbHelper.getTranslatedWordsCursor();
        while(cursorForDeletion.moveToNext()){
            int idColumnIndex = cursorForDeletion.getColumnIndex("_id");

            dbHelper.deleteTranslation(cursorForDeletion.getString(idColumnIndex));
        }
        cursorForDeletion.close();
    }

    /**
     * Throws AssertionFailedError when any row remains; the cursor is closed only on the passing
     * path.
     */
    public void assertNoWordsInDb() {
        Cursor cursor = dbHelper.getTranslatedWordsCursor();
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
