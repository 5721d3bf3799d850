/*
 * Stores and queries the translator's SQLite data: translated words with their translations, the
 * personal dictionary with learning progress and hidden state, the current result set, the service
 * search state, and the search history with its back stack. Every DatabaseHelper instance reaches
 * the same database through one static open helper, which is built with the context of the first
 * instance. Search code writes words through ServiceHelper and marks them as the current result,
 * which getResultAdapter then shows. Dictionary entries are added on top of translated words and
 * read back through getDictionaryCursor, shaped by the per-instance sort order, language filter
 * and hidden filter. History rows are pushed onto a stack table by addToSearchHistory and popped
 * by popLastSearchItem.
 */
package ru.lannotor.translater.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;

import cz.galtavex.utils.Preconditions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.lannotor.translater.R;
import ru.lannotor.translater.translated_word.TranslatedWord;
import ru.lannotor.translater.translated_word.TranslatedWordCursorFactory;
import ru.lannotor.translater.translated_word.TranslatedWordExpended;
import ru.lannotor.translater.translated_word.TranslatedWordLearningCursorFactory;
import ru.lannotor.translater.utils.DatabaseStaticHelper;
import ru.lannotor.translater.utils.StringHelp;

/**
 * Each instance keeps its own sort order, language filter and hidden filter. These only shape the
 * SQL built by later queries; the database connection itself is shared by all instances.
 */
public class DatabaseHelper implements OrderChanger, LanguageOrderChanger {
    /**
     * Inner, not static, so the helper keeps a reference to the DatabaseHelper that first created
     * it; onCreate and onUpgrade call that instance's history methods.
     */
    private class SingleSQLiteOpenHelper extends SQLiteOpenHelper {

        public SingleSQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Creates every table of the current schema on a fresh database, plus the index on
         * translations by word id; the history tables come from onCreateHistory.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE_DICTIONARY_WORDS);
            db.execSQL(DATABASE_CREATE_TRANSLATES);
            db.execSQL(DATABASE_CREATE_CURRENT_RESULT);
            db.execSQL(DATABASE_CREATE_SERVICE_SEARCH_STATE);
            db.execSQL(DATABASE_CREATE_TRANSLATED_WORDS);
            db.execSQL(DATABASE_CREATE_INDEX_TRANSLATES);
            onCreateHistory(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Databases below version 8 lose all their data: the old tables are dropped and
            // rebuilt from the current schema.
            if (oldVersion < 8) {
                db.execSQL("DROP TABLE " + DATABASE_DICTIONARY_WORDS);
                db.execSQL("DROP TABLE " + DATABASE_CURRENT_RESULT);
                db.execSQL("DROP TABLE " + DATABASE_SEARCH_PHRASES_RESULTS);
                db.execSQL("DROP TABLE " + DATABASE_SERVICE_SEARCH_STATE);
                db.execSQL("DROP TABLE " + DATABASE_TRANSLATED_WORDS);
                db.execSQL("DROP TABLE " + DATABASE_TRANSLATES);
                // onCreate gives the current tables, history included, so the later steps are
                // skipped.
                onCreate(db);
                return;
            }
            // Each later step runs in turn for every older version. For example, a database at
            // version 9 skips this drop, creates the history tables below with the is_big column
            // already in them, and then reaches onUpgrateHistory, whose own check leaves it
            // unchanged.
            if (oldVersion < 9) {
                db.execSQL("DROP TABLE " + DATABASE_SEARCH_PHRASES_RESULTS);
            }
            if (oldVersion < 10) {
                onCreateHistory(db);
            }
            // Only a database at version 10 is actually changed here, because onUpgrateHistory
            // also requires oldVersion to be above 9.
            if (oldVersion < 11) {
                onUpgrateHistory(db, oldVersion, newVersion);
            }
        }
    }

    /**
     * Base adapter for lists of translated words. Rows are laid out by TranslatedWord inside a
     * wrapper view, and bindView fills that wrapper from scratch each time.
     */
    private abstract class TranslaterCursorAdapter extends CursorAdapter {

        public TranslaterCursorAdapter(Context context, Cursor c) {
            // The true flag asks CursorAdapter to requery automatically when the data changes. The
            // cursor is also kept here because getView positions it itself.
            super(context, c, true);
            this.context = context;
            cursor = c;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return createTranslatedWordWrapper();
        }
        
        private View createTranslatedWordWrapper() {
            return TranslatedWord.getStandartItemWrapper(context);
        }
        
        /**
         * Positions the stored cursor, creates or recycles the row wrapper, and binds it. A
         * recycled view is emptied first because bindView adds children rather than replacing
         * them. The cast assumes every row view is a LinearLayout, which holds as long as newView
         * returns the standard wrapper.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;

            // A position the cursor can't reach means the adapter's count and the cursor are out
            // of step, so it throws instead of binding stale data.
            if(!cursor.moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }

            if(convertView == null) {
                v = newView(context, cursor, parent);
            }
            else {
                v = convertView;
                ((LinearLayout) v).removeAllViews();
            }
            bindView(v, context, cursor);
            return v;
        }
        
        private Context context;
        private Cursor cursor;
    }

    /**
     * Adapter for the current search result. Each row becomes a TranslatedWord built by the
     * factory, gets the optional click listeners, and then gets the optional customizer after the
     * standard layout is done.
     */
    public class ResultsCursorAdapter extends TranslaterCursorAdapter {

        public ResultsCursorAdapter(Context context, Cursor c, OnClickListener wordsOnTouchListener, OnClickListener translatesListener) {
            super(context, c);
            wordsOnCLickListener = wordsOnTouchListener;
            this.translatesListener = translatesListener;
            // The factory comes from an overridable method called inside the constructor. An
            // override therefore runs before the subclass's own fields are set and must not depend
            // on them.
            translatedWordCursorFactory = createTranslatedWordCursorFactory();
        }

        protected TranslatedWordCursorFactory createTranslatedWordCursorFactory() {
            return new TranslatedWordCursorFactory();
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The cursor must carry an _id column; both getResultAdapter's query and
            // getDictionaryCursor select one under that name.
            String wordsId = cursor.getString(cursor.getColumnIndex(TRANSLATED_WORDS_ID));
            TranslatedWord translatedWord = translatedWordFromCursor(cursor);

            translatedWord.getView(context, (LinearLayout) view, wordsOnCLickListener, translatesListener);

            // The customizer runs last so it can adjust or add to the views that getView has just
            // produced.
            if (customizer != null)
                customizer.finalCustomize((LinearLayout) view, wordsId);
        }

        public TranslatedWord translatedWordFromCursor(Cursor cursor) {
            return translatedWordCursorFactory.create(DatabaseHelper.this, cursor);
        }

        public void setFinalCustomizer(FinalLayoutCustomizer finalCustomizer) {
            this.customizer = finalCustomizer;
        }

        private OnClickListener wordsOnCLickListener;
        private OnClickListener translatesListener;
        private FinalLayoutCustomizer customizer = null;
        private TranslatedWordCursorFactory translatedWordCursorFactory;
    }

    /**
     * Same as the results adapter, but it builds words with the learning factory;
     * getDictionaryCursorAdapter uses it without listeners.
     */
    public class ResultsDictionaryCursorAdapter extends ResultsCursorAdapter {
        public ResultsDictionaryCursorAdapter(Context context, Cursor c, OnClickListener wordsOnTouchListener, OnClickListener translatesListener) {
            super(context, c, wordsOnTouchListener, translatesListener);
        }

        @Override
        protected TranslatedWordCursorFactory createTranslatedWordCursorFactory() {
            return new TranslatedWordLearningCursorFactory();
        }
    }

    /**
     * Database entry points for the search service: it checks for known phrases, writes new words,
     * and replaces or extends the current result set.
     */
    public class ServiceHelper {
        private final String TAG = "DatabaseHelper$ServiceHelper";

        /**
         * Looks up ids linked to the phrase in the search phrases table and keeps only those whose
         * translated word has the given language. It returns null rather than an empty list when
         * nothing matches, so callers must check for null.
         */
        public List<String> isWordAlreadyAdded(String searchPhrase, String language) {
            String[] selectionArguments = {searchPhrase, language};
            Cursor addedWordsIdResult = getReadableDatabase().rawQuery(
                "SELECT " + SEARCH_PHRASES_RESULTS_WORD_ID + 
                " FROM " + DATABASE_SEARCH_PHRASES_RESULTS + 
                " WHERE " + SEARCH_PHRASES_RESULTS_PHRASE + "=? " + 
                " AND (SELECT " + TRANSLATED_WORDS_LANGUAGE + 
                       " FROM " + DATABASE_TRANSLATED_WORDS + 
                       " WHERE " + TRANSLATED_WORDS_ID + "=" + SEARCH_PHRASES_RESULTS_WORD_ID + ") = ?", 
                selectionArguments);

            int idColumnIndex;
            if (addedWordsIdResult.moveToNext()) {
                List<String> addedWordsId = new ArrayList<>();
                idColumnIndex = 0;
                addedWordsId.add(addedWordsIdResult.getString(idColumnIndex));
                while (addedWordsIdResult.moveToNext())
                    addedWordsId.add(addedWordsIdResult.getString(idColumnIndex));
                addedWordsIdResult.close();
                return addedWordsId;
            }

            addedWordsIdResult.close();
            return null;
        }

        public String addNewTranslatedWord(TranslatedWord translatedWord, String searchPhrase, String language) {
            return DatabaseHelper.this.addNewTranslatedWord(translatedWord, searchPhrase, language);
        }

        public List<String> addNewTranslatedWords(List<TranslatedWord> newTranslations, String searchPhrase, String language) {
            return DatabaseHelper.this.addNewTranslatedWords(newTranslations, searchPhrase, language);
        }

        /**
         * Replaces the whole current result with the given ids; a null or empty list leaves the
         * table empty. The insert is one statement of SELECTs joined by UNION. For example, three
         * ids give "INSERT INTO current_result SELECT ? UNION SELECT ? UNION SELECT ?", bound to
         * the three values, and UNION drops repeated ids so each one is stored once.
         */
        public synchronized void setResult(List<String> resultIds) {
            SQLiteDatabase db = getWritableDatabase();

            db.delete(DATABASE_CURRENT_RESULT, null, null);
            if (resultIds != null && !resultIds.isEmpty()) {
                StringBuilder sqlInsertResultIds = new StringBuilder("INSERT INTO " + DATABASE_CURRENT_RESULT);
                
                for (int i = 0; i < resultIds.size(); i++)
                    sqlInsertResultIds.append(" SELECT ? UNION ");
                
                // The substring cuts off the trailing " UNION " left after the last SELECT.
                db.execSQL(sqlInsertResultIds.substring(0,sqlInsertResultIds.length() - " UNION ".length()), resultIds.toArray());
            }
        }

        public synchronized void setResult(String resultId) {
            List<String> tempList = new ArrayList<>(1);

            tempList.add(resultId);
            setResult(tempList);
        }

        /**
         * Appends one id without clearing the table. Unlike setResult, nothing removes repeats
         * here, so adding the same id twice stores two rows.
         */
        public synchronized void addResult(String addingResultId) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues insertResultId = new ContentValues(1);

            insertResultId.put(CURRENT_RESULT_WORD_ID, addingResultId);
            db.insert(DATABASE_CURRENT_RESULT, null, insertResultId);
        }
    }

    /**
     * Thrown by getWordsLearningProgress when no dictionary row has the given id.
     */
    public class InvalidWordsId extends Exception {
        private static final long serialVersionUID = 1L;

        public InvalidWordsId(String id) {
            super("Word with id = [" + id + "] does not exist");
        }
    }

    /**
     * History access for list screens. The cursor reflects the filter and order set on this
     * facade, which are kept separately from the outer helper's dictionary filter and order.
     */
    public class SearchHistoryFacade implements OrderChanger, LanguageOrderChanger {
        public Cursor getCursorForCurrentState() {
            SQLiteDatabase db = getReadableDatabase();
            String[] columns = { HISTORY_PHRASE, HISTORY_LANGUAGE, HISTORY_ID, HISTORY_IS_BIG_PHRASE };
            String where = mLanguageFilter;

            // An empty filter string adds no WHERE clause, so all languages are returned. The
            // default order is by phrase.
            Cursor cursor = db.query(DATABASE_HISTORY, columns, where, null, null, null, mCursorOrder);

            
            return cursor;
        }

        @Override
        public void setOrderBy(String columnName, boolean desc) {
            // The direction suffix comes from DatabaseStaticHelper, as it does for the dictionary
            // order.
            mCursorOrder = columnName + DatabaseStaticHelper.getOrderDirection(desc);
        }

        public void close() {
            DatabaseHelper.this.close();
        }

        /**
         * The argument must be non-null, since isAllLanguageFilter calls equals on it. The "all
         * languages" string resets to no filter; any other value is quoted with sqlEscapeString
         * before it goes into the condition.
         */
        @Override
        public void setLanguageFilter(String newLanguageFilter) {
            if (!isAllLanguageFilter(newLanguageFilter))
                mLanguageFilter = HISTORY_LANGUAGE + " = " + DatabaseUtils.sqlEscapeString(newLanguageFilter);
            else
                mLanguageFilter = "";
        }

        /**
         * Empties both history tables and then clears the stored sequence entry for the history
         * table, so numbering can start over.
         */
        public void clearHistory() {
            clearHistoryTableData();
            clearHistoryAutoIncrement();
        }

        private void clearHistoryTableData() {
            getWritableDatabase().delete(DATABASE_HISTORY, null, null);
            // Stack rows would otherwise point at the ids that new history rows reuse.
            getWritableDatabase().delete(DATABASE_HISTORY_STACK, null, null);
        }

        private void clearHistoryAutoIncrement() {
            getWritableDatabase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name=?", new String[] { DATABASE_HISTORY });
        }

        public final static String ORDER_BY_PHRASE = HISTORY_PHRASE;
        /**
         * New history rows get an id above the current largest, so ordering by id gives the order
         * in which searches were recorded.
         */
        public final static String ORDER_BY_DATE = HISTORY_ID;
        public final static String ORDER_BY_LANGUAGE = HISTORY_LANGUAGE;
        private String mCursorOrder = ORDER_BY_PHRASE;
        private String mLanguageFilter = "";
    }

    public final static int SEARCH_STATE_NOTHING = 0;

    /**
     * TRANSLATED_WORDS_ID is "_id", so cursors over these tables provide the column that
     * CursorAdapter requires.
     */
    public final static String TRANSLATED_WORDS_WORD = "word", TRANSLATED_WORDS_ID = "_id",
            TRANSLATED_WORDS_LANGUAGE = "language", TRANSLATED_WORDS_IS_PHRASE = "is_phrase";
    public final static String WORDS_TRANSLATES_WORD_ID = "translated_word_id", WORDS_TRANSLATES_TRANSLATE = "translate",
            WORDS_TRANSLATES_IS_FOR_LEARNING = "is_for_learning";
    public final static String CURRENT_RESULT_WORD_ID = "word_id";
    /**
     * Both names resolve to word_id, so the search phrases table and the current result table use
     * the same column name.
     */
    public final static String SEARCH_PHRASES_RESULTS_PHRASE = "search_phrase",
            SEARCH_PHRASES_RESULTS_WORD_ID = CURRENT_RESULT_WORD_ID;
    public final static String SERVICE_SEARCH_STATE_CURRENT_STATE = "current_state",
            SERVICE_SEARCH_STATE_CURRENT_SEARCH_LANGUAGE = "current_search_lang",
            SERVICE_SEARCH_STATE_CURRENT_SEARCH_PHRASE = "current_search_phrase";
    public final static String DICTIONARY_WORDS_WORD_ID = TRANSLATED_WORDS_ID,
            DICTIONARY_WORDS_DATE_ADDED = "date_added", DICTIONARY_WORDS_IS_HIDDEN = "is_hidden",
            DICTIONARY_WORDS_LEARNING_PROGRESS = "learning_progress";
    /**
     * History, dictionary words and translated words all use _id as their key column.
     */
    public final static String HISTORY_ID = TRANSLATED_WORDS_ID, HISTORY_PHRASE = "history_phrase",
            HISTORY_LANGUAGE = "history_lang", HISTORY_IS_BIG_PHRASE = "history_is_big";
    public static final String HISTORY_STACK_HISTORY_ID = "history_id";
    public final static String ORDER_BY_WORD = TRANSLATED_WORDS_WORD, ORDER_BY_DATE_ADDED = DICTIONARY_WORDS_DATE_ADDED;

    public final static String DATABASE_HISTORY = "history",
                               DATABASE_HISTORY_STACK = "history_stack";

    private static final String  TAG = "Translater DatabaseHelper";
    private final static String DATABASE_NAME = "translater_dictionary",
                                DATABASE_TRANSLATED_WORDS = "translated_words",
                                DATABASE_TRANSLATES = "translates",
                                DATABASE_CURRENT_RESULT = "current_result",
                                DATABASE_SERVICE_SEARCH_STATE = "service_search_state",
                                DATABASE_SEARCH_PHRASES_RESULTS = "search_phrases_results",
                                DATABASE_DICTIONARY_WORDS = "dictionary_words",
                                HISTORY_LAST_ID = "lastHistoryId",
                                LAST_INSERTED_HISTORY_ID_COLUMN = "(SELECT MAX(_id) FROM history) AS " + HISTORY_LAST_ID,
                                DICTIONARY_WORDS_HIDDEN_FILTER = DICTIONARY_WORDS_IS_HIDDEN + " = 1",
                                DICTIONARY_WORDS_NOT_HIDDEN_FILTER = DICTIONARY_WORDS_IS_HIDDEN + " != 1";

    /**
     * The UNIQUE pair (word, language) makes a second insert of a known word fail.
     * addNewTranslatedWord detects this from the -1 id and returns the existing id instead.
     */
    private static final String DATABASE_CREATE_TRANSLATED_WORDS =
        "CREATE TABLE " + DATABASE_TRANSLATED_WORDS +
        " (" + TRANSLATED_WORDS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        TRANSLATED_WORDS_WORD + " VARCHAR(100) NOT NULL ," +
        TRANSLATED_WORDS_LANGUAGE + " CHAR(5) NOT NULL, " +
        TRANSLATED_WORDS_IS_PHRASE + " CHAR(1) NOT NULL DEFAULT 'N'," +
        "UNIQUE (" + TRANSLATED_WORDS_WORD + "," + TRANSLATED_WORDS_LANGUAGE + "));";

    /**
     * Each translation is a separate row keyed by the word id, and is_for_learning marks the
     * translations that getTranslationById returns when asked for learning only.
     */
    private static final String DATABASE_CREATE_TRANSLATES =
        "CREATE TABLE " + DATABASE_TRANSLATES + " (" +
        WORDS_TRANSLATES_WORD_ID + " INTEGER NOT NULL, " +
        WORDS_TRANSLATES_TRANSLATE + " VARCHAR(100) NOT NULL, " +
        WORDS_TRANSLATES_IS_FOR_LEARNING + " INTEGER NOT NULL DEFAULT 0," +
        "FOREIGN KEY (" + WORDS_TRANSLATES_WORD_ID + ") REFERENCES " + DATABASE_TRANSLATED_WORDS + "(" + TRANSLATED_WORDS_ID + ") ON DELETE CASCADE);";

    private static final String DATABASE_CREATE_CURRENT_RESULT =
        "CREATE TABLE " + DATABASE_CURRENT_RESULT + " (" +
        CURRENT_RESULT_WORD_ID + " INTEGER NOT NULL);";

    private static final String DATABASE_CREATE_SERVICE_SEARCH_STATE =
        "CREATE TABLE " + DATABASE_SERVICE_SEARCH_STATE + " (" +
        SERVICE_SEARCH_STATE_CURRENT_STATE + " INTEGER NOT NULL DEFAULT " + SEARCH_STATE_NOTHING + ", " +
        SERVICE_SEARCH_STATE_CURRENT_SEARCH_LANGUAGE + " CHAR(5) NOT NULL, " +
        SERVICE_SEARCH_STATE_CURRENT_SEARCH_PHRASE + " VARCHAR(100) NOT NULL);";

    /**
     * The dictionary row shares its _id with the translated word, so a word is in the dictionary
     * at most once and a repeated insert fails instead of adding a row.
     */
    private static final String DATABASE_CREATE_DICTIONARY_WORDS =
        "CREATE TABLE " + DATABASE_DICTIONARY_WORDS + "(" +
        DICTIONARY_WORDS_WORD_ID + " INTEGER PRIMARY KEY, " + 
        DICTIONARY_WORDS_DATE_ADDED + " DATETIME NOT NULL DEFAULT 0, " + 
        DICTIONARY_WORDS_IS_HIDDEN + " INTEGER NOT NULL DEFAULT 0, " +
        DICTIONARY_WORDS_LEARNING_PROGRESS + " INTEGER NOT NULL DEFAULT 0, " + 
        "FOREIGN KEY (" + DICTIONARY_WORDS_WORD_ID + ") " + 
                          "REFERENCES " + DATABASE_TRANSLATED_WORDS + "(" + TRANSLATED_WORDS_ID + ") " + 
                          "ON DELETE CASCADE" + ");";

    /**
     * Stack entries point at history rows. Each recorded search pushes its new history id here,
     * and popLastSearchItem removes them.
     */
    public static final String DATABASE_CREATE_HISTORY_STACK = 
        "CREATE TABLE " + DATABASE_HISTORY_STACK + " ( " + 
        HISTORY_STACK_HISTORY_ID + " INTEGER NOT NULL REFERENCES " + DATABASE_HISTORY + "(" + HISTORY_ID + ")" +
        ")";

    public static final String DATABASE_CREATE_HISTORY = 
        "CREATE TABLE " + DATABASE_HISTORY + " ( " +
        HISTORY_ID + " INTEGER PRIMARY KEY, " +
        HISTORY_PHRASE + " VARCHAR(255) NOT NULL DEFAULT '', " +
        HISTORY_LANGUAGE + " CHAR(5) NOT NULL DEFAULT '', " + 
        HISTORY_IS_BIG_PHRASE + " INTEGER NOT NULL DEFAULT 0" + // using INTEGERs for Boolean, SQLite doesn't support boolean type
        ")";

    private static final String DATABASE_CREATE_INDEX_TRANSLATES = "CREATE INDEX " + WORDS_TRANSLATES_WORD_ID + "_index ON " + DATABASE_TRANSLATES + "(" + WORDS_TRANSLATES_WORD_ID + ")";

    /**
     * Raising this number needs a matching step in onUpgrade, which checks each older version in
     * ascending order.
     */
    private static final int DATABASE_VERSION = 11;
    /**
     * Static, so it outlives any single DatabaseHelper and is built only once, with the context
     * passed to the first constructor call.
     */
    private static SingleSQLiteOpenHelper singleSQLiteHelper;

    private String wordsSortOrder = ORDER_BY_WORD;
    private String languageSqlFilter = "";
    private Context mContext;
    /**
     * Progress at or above this level hides a dictionary word, and hideTranslation also writes
     * this value as the progress.
     */
    private int minLearnedLevel = 10;
    /**
     * Starts with only unhidden words, so a new helper's dictionary cursor leaves hidden words out
     * until the filter is changed.
     */
    private HiddenFilter hiddenFilter = HiddenFilter.ONLY_UNHIDDEN;

    /**
     * Creates the history table with its current columns, is_big included, and the stack table
     * that references it.
     */
    private void onCreateHistory(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL(DATABASE_CREATE_HISTORY);
            db.execSQL(DATABASE_CREATE_HISTORY_STACK);
        }
    }

    /**
     * Adds the is_big column to history tables created before that column existed. Tables created
     * by onCreateHistory already have it, so the version check limits the ALTER to databases whose
     * history table dates from version 10.
     */
    private void onUpgrateHistory(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null && oldVersion > 9 && newVersion < 12) {
            db.execSQL("ALTER TABLE " + DATABASE_HISTORY + " ADD COLUMN " + HISTORY_IS_BIG_PHRASE + " INTEGER NOT NULL DEFAULT 0");
        }
    }

    /**
     * Only the first constructor call creates the open helper. Later instances reuse it and differ
     * only in their own context and filters.
     */
    public DatabaseHelper(Context context) {
        if (singleSQLiteHelper == null)
            singleSQLiteHelper = new SingleSQLiteOpenHelper(context);
        mContext = context;
    }

    /**
     * Appends every translation row of the word to the given TranslatedWord, sorted by translation
     * text, and returns that same object. The extra condition is concatenated right after
     * "translated_word_id=?", so it must begin with its own connector, such as " AND ".
     */
    public TranslatedWord addTranslatesForWordId(TranslatedWord translatedWord, String wordId, String additionalWhereCondition) {
        String whereClause = WORDS_TRANSLATES_WORD_ID + "=?" + (additionalWhereCondition == null ? "" : additionalWhereCondition);
        Cursor translationsCursor = getReadableDatabase().query(DATABASE_TRANSLATES,
            new String[] { WORDS_TRANSLATES_TRANSLATE },
            whereClause,
            new String[] { wordId }, null, null,
            WORDS_TRANSLATES_TRANSLATE);
            while(translationsCursor.moveToNext()) {
                translatedWord.addTranslate(
                    translationsCursor.getString(translationsCursor.getColumnIndex(WORDS_TRANSLATES_TRANSLATE))
                );
            }

        translationsCursor.close();
        return translatedWord;
    }

    private SQLiteDatabase getReadableDatabase() {
        return singleSQLiteHelper.getReadableDatabase();
    }
    
    /**
     * Adds a word with translations to the personal dictionary. It creates the word when no
     * translations exist for it yet, and otherwise merges the new translations into the existing
     * word. The word must contain non-blank text, and at least one translation must survive
     * trimming, or IllegalArgumentException is thrown.
     */
    public void insertNewTranslationToDictionary(String word, String translations, String language) {
        if (word.trim().length() == 0)
            throw new IllegalArgumentException("word must not be empty");

        DatabaseTranslation availableTranslations = getTranslationsFor(word, language);
        String[] translationsArray = StringHelp.splitTranslations(translations);

        translationsArray = StringHelp.trimAndClean(translationsArray);
        if (translationsArray.length == 0)
            throw new IllegalArgumentException("no translations");
        
        // Null means no translation row exists for this word and language. The word row may still
        // exist, and then addNewTranslatedWord returns its id without storing the new
        // translations.
        if (availableTranslations == null) {
            ArrayList<TranslatedWord> newTranslatedWordContainer = new ArrayList<>(1);
            TranslatedWord newTranslatedWord = new TranslatedWord(word);
            newTranslatedWord.addTranslates(translationsArray);
            newTranslatedWordContainer.add(newTranslatedWord);

            List<String> insertedId = addNewTranslatedWords(newTranslatedWordContainer, word, language, true);
            insertTranslationsToDictionary(insertedId);
        }
        else {
            // Worked example: the word already has a and b, and the call gives b and c. The
            // marking step sets a and b to 1, removeKnownTranslations leaves only c, and c is
            // inserted with the flag set.
            Set<String> newTranslations = new HashSet<>();

            Collections.addAll(newTranslations, translationsArray);
            // The translations found before this call are flagged first, and the new ones are then
            // inserted with the learning flag set, so in the end every given translation and every
            // older one is flagged.
            markTranslationsAsForLearning(availableTranslations.getWordId(), availableTranslations.getTranslations());
            insertIntoTranslationsTable(availableTranslations.getWordId(), availableTranslations.removeKnownTranslations(newTranslations), true);
            // If the word was already in the dictionary, this insert fails on the primary key, so
            // its date and progress stay as they were.
            insertTranslationToDictionary(availableTranslations.getWordId());
        }
    }

    /**
     * Clears the learning flag on all of the word's translations, then sets it again one by one
     * for the given set. Afterwards exactly those listed translations that exist for the word are
     * flagged.
     */
    private void markTranslationsAsForLearning(String idOfTheWord, Set<String> translations) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues updateForLearning = new ContentValues(1);
        
        updateForLearning.put(WORDS_TRANSLATES_IS_FOR_LEARNING, 0);
        db.update(DATABASE_TRANSLATES, 
                  updateForLearning, 
                  WORDS_TRANSLATES_WORD_ID + " = ?", 
                  new String[] { idOfTheWord });

        for (String translation : translations) {
            updateForLearning.clear();
            updateForLearning.put(WORDS_TRANSLATES_IS_FOR_LEARNING, 1);
            db.update(DATABASE_TRANSLATES, 
                      updateForLearning, 
                      WORDS_TRANSLATES_WORD_ID + " = ? AND " + WORDS_TRANSLATES_TRANSLATE + " = ?", 
                      new String[] { idOfTheWord, translation });
        }
    }

    private SQLiteDatabase getWritableDatabase() {
        return singleSQLiteHelper.getWritableDatabase();
    }

    /**
     * Reads every translation of the word with this text and language into a set, together with
     * the word's id taken from the first row. It returns null when there are no translation rows,
     * including a word row that has none, so callers treat such a word as unknown.
     */
    private DatabaseTranslation getTranslationsFor(String word, String language) {
        final String where = WORDS_TRANSLATES_WORD_ID + 
                             " IN (SELECT " + TRANSLATED_WORDS_ID + 
                                   " FROM " + DATABASE_TRANSLATED_WORDS + 
                                   " WHERE " + TRANSLATED_WORDS_WORD + " = ? " + 
                                   "AND " + TRANSLATED_WORDS_LANGUAGE + " = ?)";
        Cursor cursor = getReadableDatabase().query(DATABASE_TRANSLATES, 
                                                    new String[] { WORDS_TRANSLATES_TRANSLATE,
                                                                   WORDS_TRANSLATES_WORD_ID },
                                                    where,
                                                    new String[] { word,
                                                                   language },
                                                    null, null, null);
        DatabaseTranslation resultTranslation = null;
        Set<String> resultTranslationsSet = new HashSet<>();
        String wordId;
        
        // Because of the UNIQUE (word, language) pair, all rows belong to one word, so the id from
        // the first row holds for the whole set.
        if (cursor.moveToNext()) {
            int translationsColumnId = cursor.getColumnIndex(WORDS_TRANSLATES_TRANSLATE);
            wordId = cursor.getString(cursor.getColumnIndex(WORDS_TRANSLATES_WORD_ID));

            resultTranslationsSet.add(cursor.getString(translationsColumnId));
            while (cursor.moveToNext()) {
                resultTranslationsSet.add(cursor.getString(translationsColumnId));
            }
            resultTranslation = new DatabaseTranslation(resultTranslationsSet, wordId);
        }
        cursor.close();
        
        return resultTranslation;
    }

    public String addNewTranslatedWord(TranslatedWord translatedWord, String searchPhrase, String language) {
        return addNewTranslatedWord(translatedWord, searchPhrase, language, false);
    }

    /**
     * Inserts the word row and, on success, its translations with the given learning flag, then
     * returns the new id as a string. When the (word, language) pair already exists, the insert
     * returns -1 and the existing id is looked up and returned instead; in that case the passed
     * translations are not stored.
     */
    public String addNewTranslatedWord(TranslatedWord translatedWord, String searchPhrase, String language, boolean areTranslationsForLearning) {
        SQLiteDatabase database = getWritableDatabase();
        String translatedWordContent = translatedWord.getTranslatedWord();
        ContentValues insertWord = new ContentValues();
        
        insertWord.put(TRANSLATED_WORDS_WORD, translatedWordContent);
        insertWord.put(TRANSLATED_WORDS_IS_PHRASE, translatedWord.isPhrase());
        insertWord.put(TRANSLATED_WORDS_LANGUAGE, language);

        long newTranslatedWordId = database.insert(DATABASE_TRANSLATED_WORDS, null, insertWord);
        String resultWordId;
        
        if (newTranslatedWordId != -1L) { // Else, insert failed because of non-unique (word, language) pair
            insertIntoTranslationsTable(newTranslatedWordId, translatedWord.getTranslations(), areTranslationsForLearning);
            resultWordId = Integer.toString((int) newTranslatedWordId);
        }
        else {
            String[] idColumn = { TRANSLATED_WORDS_ID };
            String[] selectionArgs = {translatedWordContent, language};
            String selection = TRANSLATED_WORDS_WORD + " = ? AND " + TRANSLATED_WORDS_LANGUAGE + " = ?";
            Cursor idOfKnownWordResult = database.query(DATABASE_TRANSLATED_WORDS, idColumn, selection, selectionArgs, null, null, null);

            idOfKnownWordResult.moveToNext();
            resultWordId = idOfKnownWordResult.getString(0);
            idOfKnownWordResult.close();
        }

        return resultWordId;
    }

    private List<String> addNewTranslatedWords(List<TranslatedWord> newTranslations, String searchPhrase, String language) {
        return addNewTranslatedWords(newTranslations, searchPhrase, language, false);
    }

    /**
     * Adds each word in list order and returns their ids in the same order. A word that already
     * exists contributes its existing id, so the list repeats an id when the input repeats a word.
     */
    private List<String> addNewTranslatedWords(List<TranslatedWord> newTranslations, String searchPhrase, String language, boolean areTranslationsForLearning) {
        if (newTranslations == null)
            throw new NullPointerException("New translations cant be null");
        List<String> addedTranslationsIds = new ArrayList<>();

        for(TranslatedWord newTranslatedWord : newTranslations)
            addedTranslationsIds.add(addNewTranslatedWord(newTranslatedWord, searchPhrase, language, areTranslationsForLearning));
        
        return addedTranslationsIds;
    }
    
    /**
     * Adds the word id to the dictionary with progress 0 and the current local time as yyyy-MM-dd
     * HH:mm:ss text, a format whose text order matches time order when sorting by date added.
     */
    public void insertTranslationToDictionary(String idOfTranslatedWord) {
        ContentValues insertValuesToWordsWithTranslate = new ContentValues();
        insertValuesToWordsWithTranslate.put(DICTIONARY_WORDS_WORD_ID, idOfTranslatedWord);
        insertValuesToWordsWithTranslate.put(DICTIONARY_WORDS_LEARNING_PROGRESS, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date = new java.util.Date();
        insertValuesToWordsWithTranslate.put(DICTIONARY_WORDS_DATE_ADDED, dateFormat.format(date));
        getWritableDatabase().insert(DATABASE_DICTIONARY_WORDS, null, insertValuesToWordsWithTranslate);
    }

    /**
     * Inserts dictionary rows one by one. An id already in the dictionary makes its insert return
     * -1 rather than throw, so the loop continues.
     */
    public void insertTranslationsToDictionary(List<String> translationsId) {
        for (String wordId : translationsId) {
            insertTranslationToDictionary(wordId);
        }
    }

    private void insertIntoTranslationsTable(String idOfOriginalWord, Set<String> translates) {
        insertIntoTranslationsTable(idOfOriginalWord, translates, false);
    }

    /**
     * Writes all translations of one word in a single INSERT of SELECTs joined by UNION; each
     * SELECT carries the word id, one bound translation and the 0 or 1 flag. For two translations
     * of word 7 with the flag set, the statement is "INSERT INTO translates SELECT 7, ?,1 UNION
     * SELECT 7, ?,1" once the last " UNION " is cut. UNION also collapses duplicate translations
     * into one row, and an empty cleaned array writes nothing.
     */
    private void insertIntoTranslationsTable(String idOfOriginalWord, Collection<String> translates, boolean areTranslationsForLearning) {
        SQLiteDatabase db = getWritableDatabase();
        StringBuilder sqlInsertResultIds = new StringBuilder("INSERT INTO " + DATABASE_TRANSLATES);
        String areTranslationsForLearningValue = areTranslationsForLearning ? "1" : "0";
        String[] translatesArray = StringHelp.trimAndCleanCollection(translates);
        
        if (translatesArray.length > 0) {
            for (String translate : translatesArray) {
                if (translate.length() > 0)
                    sqlInsertResultIds.append(" SELECT " + idOfOriginalWord + ", ?," + areTranslationsForLearningValue + " UNION ");
            }
            String sql = sqlInsertResultIds.substring(0,sqlInsertResultIds.length() - " UNION ".length());
            db.execSQL(sql, translatesArray);
        }
    }

    /**
     * Rejects an empty array with IllegalArgumentException. An id of -1, the value insert returns
     * on failure, writes nothing.
     */
    private void insertIntoTranslationsTable(long idOfOriginalWord, String[] translates, boolean areTranslationsForLearning) {
        if (translates.length == 0)
            throw new IllegalArgumentException("translates can't be empty");
        
        if (idOfOriginalWord != -1)
            insertIntoTranslationsTable(Long.toString(idOfOriginalWord), Arrays.asList(translates), areTranslationsForLearning);
    }

    /**
     * Hides the word and raises its progress to minLearnedLevel, which keeps progress and hidden
     * state consistent with the rule in setLearningProgress.
     */
    public void hideTranslation(String id) {
        ContentValues updateValue = new ContentValues(1);
        updateValue.put(DICTIONARY_WORDS_IS_HIDDEN, 1);
        updateValue.put(DICTIONARY_WORDS_LEARNING_PROGRESS, minLearnedLevel);
        getWritableDatabase().update(DATABASE_DICTIONARY_WORDS, 
                                    updateValue, 
                                    DICTIONARY_WORDS_WORD_ID + " = ?", new String[] { id });
    }

    /**
     * Unhides the word and restarts its progress at 0, which places it among the first candidates
     * in the progress-ordered study selection.
     */
    public void unhideTranslation(String id) {
        ContentValues updateValue = new ContentValues(1);
        updateValue.put(DICTIONARY_WORDS_IS_HIDDEN, 0);
        updateValue.put(DICTIONARY_WORDS_LEARNING_PROGRESS, 0);
        getWritableDatabase().update(DATABASE_DICTIONARY_WORDS,
                                    updateValue,
                                    DICTIONARY_WORDS_WORD_ID + " = ?", new String[] { id });
    }

    /**
     * Removes the dictionary row before the translated word row, which shares its id.
     */
    public void deleteTranslation(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(DATABASE_DICTIONARY_WORDS, DICTIONARY_WORDS_WORD_ID + " = ?", new String[] { id });
        db.delete(DATABASE_TRANSLATED_WORDS, TRANSLATED_WORDS_ID + "=?", new String[] { id });
    }

    /**
     * The adapter reads the dictionary cursor as it stands now, so later filter or order changes
     * need a new adapter or cursor.
     */
    public CursorAdapter getDictionaryCursorAdapter(Context context) {
        Cursor cursor = getDictionaryCursor();
        
        return new ResultsDictionaryCursorAdapter(context, cursor, null, null);
    }
    
    /**
     * Joins dictionary rows to their words, filters them by the hidden filter plus the language
     * condition when one is set, and orders them by wordsSortOrder. With a language set, the WHERE
     * clause is the hidden filter's SQL, then " AND ", then "language = " with the escaped value.
     * The dictionary id is selected with its table name but comes out named _id, as the adapters
     * need.
     */
    public Cursor getDictionaryCursor() {
        SQLiteDatabase database = getReadableDatabase();

        String filter = hiddenFilter.toSqlStatement();
        if (languageSqlFilter.length() != 0)
            filter += " AND " + languageSqlFilter;
        String sqlSelectDictionaryWords = "SELECT " + DATABASE_DICTIONARY_WORDS + "." + DICTIONARY_WORDS_WORD_ID + ", " + 
                                                TRANSLATED_WORDS_WORD + ", " + DICTIONARY_WORDS_IS_HIDDEN + ", " + 
                                                DICTIONARY_WORDS_LEARNING_PROGRESS + ", " + TRANSLATED_WORDS_LANGUAGE + " " + 
                                        "FROM " + DATABASE_DICTIONARY_WORDS + " JOIN " + DATABASE_TRANSLATED_WORDS + " ON " + 
                                                DATABASE_DICTIONARY_WORDS + "." + DICTIONARY_WORDS_WORD_ID + " = " + 
                                                DATABASE_TRANSLATED_WORDS + "." + TRANSLATED_WORDS_ID + " WHERE " + 
                                                filter + " ORDER BY " + wordsSortOrder;

        final Cursor cursor = database.rawQuery(sqlSelectDictionaryWords, null);

        return cursor;
    }

    /**
     * Builds an adapter over the words listed in current_result, so setResult or addResult must
     * run first for it to show anything.
     */
    public CursorAdapter getResultAdapter(Context context, OnClickListener wordsOnClickListener, OnClickListener translatesListener) {
        return getResultAdapter(context, wordsOnClickListener, translatesListener, null);
    }
    
    public CursorAdapter getResultAdapter(Context context, OnClickListener wordsOnClickListener, OnClickListener translatesListener, FinalLayoutCustomizer customizer) {
        SQLiteDatabase database = getReadableDatabase();
        String[] columns = new String[] { TRANSLATED_WORDS_ID, TRANSLATED_WORDS_WORD };
        String resultIdFilter = TRANSLATED_WORDS_ID + " IN (SELECT " + CURRENT_RESULT_WORD_ID + " FROM " + DATABASE_CURRENT_RESULT + ")";
        // Ordered by the is_phrase column, so single words and phrases are grouped rather than
        // kept in the order they were added to the result.
        final Cursor cursor = database.query(DATABASE_TRANSLATED_WORDS, columns, resultIdFilter, null, null, null, TRANSLATED_WORDS_IS_PHRASE);

        ResultsCursorAdapter resultAdapter = new ResultsCursorAdapter(context, cursor, wordsOnClickListener, translatesListener);
        if (customizer != null)
            resultAdapter.setFinalCustomizer(customizer);
        return resultAdapter;
    }

    /**
     * Sets the sort order for the dictionary cursor; a null column keeps the previous order.
     * ORDER_BY_WORD and ORDER_BY_DATE_ADDED are the column names meant for this.
     */
    @Override
    public void setOrderBy(String newOrder, boolean isDesc) {
        if (newOrder != null)
            wordsSortOrder = newOrder + DatabaseStaticHelper.getOrderDirection(isDesc);
    }

    /**
     * Builds the language condition used by getDictionaryCursor and the study selection. Without a
     * context the call is ignored and the previous filter stays; the "all languages" string clears
     * the filter.
     */
    @Override
    public void setLanguageFilter(String languagePairToFilter) {
        if (mContext != null) {
            if (!isAllLanguageFilter(languagePairToFilter)) {
                languageSqlFilter = TRANSLATED_WORDS_LANGUAGE + " = " + DatabaseUtils.sqlEscapeString(languagePairToFilter);
            } else {
                languageSqlFilter = "";
            }
        }
    }

    /**
     * Compares against the localized "all languages" resource string, so the argument must be
     * non-null and must match that text exactly.
     */
    private boolean isAllLanguageFilter(String languageFilter) {
        return languageFilter.equals(mContext.getString(R.string.languages_all));
    }

    public void setShowOnlyHiddenOtherwiseOnlyUnhidden(boolean showHidden) {
        if (showHidden)
            setHiddenFilter(HiddenFilter.ONLY_HIDDEN);
        else
            setHiddenFilter(HiddenFilter.ONLY_UNHIDDEN);
    }

    /**
     * True when the newest stack entry joins to a history row. The item builder returns null only
     * for a null cursor or a missing column, so in practice any joined stack row gives true.
     */
    public boolean hasHistoryItemToPop() {
        boolean hasItem = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(historyItemSelectSql(), null);

        if (!cursor.moveToNext()) {
            // No history at all
            cursor.close();
        } else {
            if (getHistorySearchItemFromHistoryCursor(cursor) != null) // if current search item in history
                hasItem = true;

            cursor.close();
        }

        return hasItem;
    }

    /**
     * Returns the newest stack entry without removing it, or null when the stack is empty. Unlike
     * popLastSearchItem, it does not skip the entry for the search on screen.
     */
    public HistorySearchItem peekLastSearchItem() {
        HistorySearchItem item = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(historyItemSelectSql(), null);

        if (cursor.moveToNext()) {
            item = getHistorySearchItemFromHistoryCursor(cursor);
        }
        cursor.close();

        return item;
    }
    
    /**
     * Steps back through history. A top stack entry equal to the newest history id is the search
     * on screen: it is removed together with the entry below it, and that lower entry's item is
     * returned. Example: stack entries 3 and 5 with newest history id 5 give item 3 and delete
     * both; a lone 5 is deleted and null is returned; a top entry 4 with newest id 5 is returned
     * and deleted alone.
     */
    public HistorySearchItem popLastSearchItem() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(historyItemSelectSql(), null);
        HistorySearchItem resultItem = null;

        if (cursor.moveToNext()) {
            String lastHistoryId = cursor.getString(cursor.getColumnIndex(HISTORY_LAST_ID));
            String historyIdToDelete = cursor.getString(cursor.getColumnIndex(HISTORY_STACK_HISTORY_ID));
            final String[] historyIds;
            // Both ids come from the cursor as strings, so they are compared with equals.
            if (historyIdToDelete.equals(lastHistoryId)) {
                if (cursor.moveToNext()) { // Currently showing X but history is Y X
                    resultItem = getHistorySearchItemFromHistoryCursor(cursor);
                    String firstHistoryId = historyIdToDelete;
                    historyIdToDelete = cursor.getString(cursor.getColumnIndex(HISTORY_STACK_HISTORY_ID));
                    historyIds = new String[] { firstHistoryId, historyIdToDelete };
                } else {
                    historyIds = new String[] { historyIdToDelete };
                }
            } else {
                resultItem = getHistorySearchItemFromHistoryCursor(cursor);
                historyIds = new String[] { historyIdToDelete };
            }

            if (historyIdToDelete != null) {
                final SQLiteDatabase dbForDeleting = getWritableDatabase();
                // The delete is handed to QueryManager as a high-priority task instead of being
                // executed directly here.
                QueryTask queryToUpdateDatabase = new QueryTask(QueryTask.PRIORITY_HIGH) {
                    @Override
                    public void speakToDatabase() {
                        if (historyIds.length != 0) {
                            // One id needs one placeholder, and two ids need two joined by OR,
                            // matching the one or two ids collected above.
                            String whereClause = historyIds.length == 1 ? HISTORY_STACK_HISTORY_ID +"=?" : 
                                                                HISTORY_STACK_HISTORY_ID+"=? OR "+HISTORY_STACK_HISTORY_ID+"=?";
                            dbForDeleting.delete(DATABASE_HISTORY_STACK, whereClause, historyIds);
                        }
                    }
                };
                QueryManager.addQueryTask(queryToUpdateDatabase);
            }
        }
        cursor.close();
        
        return resultItem;
    }

    /**
     * Joins the stack to history, newest stack entry first, and returns at most two rows, each
     * also carrying the largest history id. popLastSearchItem needs the second row when the first
     * is the search on screen.
     */
    private String historyItemSelectSql() {
        final String selection = " JOIN " + DATABASE_HISTORY +
                                       " ON " + HISTORY_ID + " = " + HISTORY_STACK_HISTORY_ID,
                     order = " ORDER BY " + HISTORY_STACK_HISTORY_ID + " DESC LIMIT 2", 
                   historyItemSelectSql = "SELECT " + LAST_INSERTED_HISTORY_ID_COLUMN + ", " +
                                                      HISTORY_STACK_HISTORY_ID + ", " + 
                                                      HISTORY_IS_BIG_PHRASE + ", " + 
                                                      HISTORY_PHRASE + ", " + 
                                                      HISTORY_LANGUAGE + 
                                          " FROM " + DATABASE_HISTORY_STACK + 
                                                    selection +
                                                    order;
        
        return historyItemSelectSql;
    }

    /**
     * Builds an item from the current row, turning an is_big value of 1 into sentence mode. It
     * returns null for a null cursor or for a cursor that lacks one of the three history columns.
     */
    private HistorySearchItem getHistorySearchItemFromHistoryCursor(Cursor cursor) {
        HistorySearchItem item;
        if (cursor != null) {
            try {
                String historyPhrase = cursor.getString(cursor.getColumnIndexOrThrow(HISTORY_PHRASE));
                String historyLanguagePair = cursor.getString(cursor.getColumnIndexOrThrow(HISTORY_LANGUAGE));
                int isSentenceMode = cursor.getInt(cursor.getColumnIndexOrThrow(HISTORY_IS_BIG_PHRASE));
                
                item = new HistorySearchItem(historyPhrase, historyLanguagePair, isSentenceMode == 1);
            } catch (IllegalArgumentException err) {
                item = null;
            }
        } else {
            item = null;
        }

        return item;
    }

    /**
     * Collects the ids chosen for study into IdWithState objects, each starting unchecked.
     */
    public ArrayList<IdWithState> getAllDictionaryIdsForCurrentLanguage() {
        Cursor cursor = getAllDictionaryIdsForCurrentLanguageCursor();
        ArrayList<IdWithState> idsOfGuessingWords = new ArrayList<>(cursor.getCount());
        int idColumnIndex = cursor.getColumnIndex(DICTIONARY_WORDS_WORD_ID);
        
        while (cursor.moveToNext())
            idsOfGuessingWords.add(new IdWithState(cursor.getString(idColumnIndex)));

        cursor.close();
        return idsOfGuessingWords;
    }
    
    /**
     * Picks unhidden dictionary ids for study, least progress first and in random order among
     * equal progress, capped by the number-of-words preference. It ignores hiddenFilter, so the
     * dictionary view's hidden setting has no effect here.
     */
    private Cursor getAllDictionaryIdsForCurrentLanguageCursor() {
        SQLiteDatabase database = getReadableDatabase();
        String columns[] = new String[] { DATABASE_DICTIONARY_WORDS + "." + DICTIONARY_WORDS_WORD_ID + " AS " + TRANSLATED_WORDS_ID }; // For adapter compliance
        String filter = DICTIONARY_WORDS_NOT_HIDDEN_FILTER;
        String joinTable = "";

        // The language is stored in translated_words, so the join is added only when a language
        // condition has to be applied.
        if (languageSqlFilter.length() != 0) {
            joinTable = " JOIN " + DATABASE_TRANSLATED_WORDS + 
                        " ON " + DATABASE_TRANSLATED_WORDS + "." + TRANSLATED_WORDS_ID + 
                               "=" + 
                               DATABASE_DICTIONARY_WORDS + "." + DICTIONARY_WORDS_WORD_ID;
            filter += " AND " + languageSqlFilter;
        }
        String limitKey = mContext.getString(R.string.preferences_key_study_number_of_words);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        int defaultLimitInt = Integer.parseInt(mContext.getString(R.string.preferences_default_study_number_of_words));
        // The limit is carried in the orderBy argument, giving for example "ORDER BY
        // learning_progress, RANDOM() LIMIT 20" when the preference is 20. The preference is read
        // with getInt, so it must be stored as an int; the default comes from a string resource
        // parsed as a number.
        String limit = " LIMIT " + settings.getInt(limitKey, defaultLimitInt);
        Cursor cursor = database.query(DATABASE_DICTIONARY_WORDS + joinTable, columns, filter, null, null, null, DICTIONARY_WORDS_LEARNING_PROGRESS +
                                                                                                                 ", " + 
                                                                                                                 "RANDOM() " + 
                                                                                                                 limit);
        
        return cursor;
    }

    /**
     * Returns the word with all its translations, or with only those flagged for learning. It
     * returns null when the join yields no rows, which includes a word that has no matching
     * translations.
     */
    public TranslatedWord getTranslationById(String id, boolean onlyForLearning) {
        TranslatedWord word;
        SQLiteDatabase database = getReadableDatabase();
        String[] args = { id };
        
        String forLearningFilter = "";
        
        // Placed in the JOIN's ON clause; with an inner join, this filters rows the same way a
        // WHERE condition would.
        if (onlyForLearning)
            forLearningFilter = " AND " + WORDS_TRANSLATES_IS_FOR_LEARNING + " = 1 ";
        Cursor translatedWordCursor = 
                                   database.rawQuery
                                  ("SELECT " + TRANSLATED_WORDS_WORD  + ", " + WORDS_TRANSLATES_TRANSLATE +
                                           " FROM " + DATABASE_TRANSLATED_WORDS +
                                           " JOIN " + DATABASE_TRANSLATES + 
                                             " ON " + WORDS_TRANSLATES_WORD_ID + " = " + TRANSLATED_WORDS_ID + forLearningFilter +
                                          " WHERE " + TRANSLATED_WORDS_ID + " = ? ", args);
        int translationColumnIndex;
        
        if (translatedWordCursor.getCount() > 0) {
            translatedWordCursor.moveToNext();
            translationColumnIndex = translatedWordCursor.getColumnIndex(WORDS_TRANSLATES_TRANSLATE);
            word = new TranslatedWord(translatedWordCursor.getString(translatedWordCursor.getColumnIndex(TRANSLATED_WORDS_WORD)));
            word.addTranslate(translatedWordCursor.getString(translationColumnIndex));
            while (translatedWordCursor.moveToNext())
                word.addTranslate(translatedWordCursor.getString(translationColumnIndex));
            translatedWordCursor.close();
            
            return word;
        }
        
        translatedWordCursor.close();
        return null;
    }

    public TranslatedWord getTranslationById(String id) {
        return getTranslationById(id, false);
    }

    /**
     * Adds one to the progress and hides the word once progress reaches minLearnedLevel, as
     * setLearningProgress does. Returns true when the word was hidden.
     */
    public boolean updateWordsLearningProgressById(String id) {
        getWritableDatabase().execSQL(
            "UPDATE " + DATABASE_DICTIONARY_WORDS + 
            " SET " + DICTIONARY_WORDS_LEARNING_PROGRESS+" = "+DICTIONARY_WORDS_LEARNING_PROGRESS + " + 1" +
            " WHERE " + DICTIONARY_WORDS_WORD_ID+"=?", new Object[] { id });
        String[] learningProgressColumn = { DICTIONARY_WORDS_LEARNING_PROGRESS };
        Cursor learningProgressCursor = getReadableDatabase().query(DATABASE_DICTIONARY_WORDS, 
                                                                    learningProgressColumn, 
                                                                    DICTIONARY_WORDS_WORD_ID + " = ?",
                                                                    new String[] { id }, null, null, null);
        int learningProgressColumnIndex;
        // When no dictionary row has this id, the UPDATE changed nothing and the method returns
        // false.
        if (learningProgressCursor.moveToNext()) {
            learningProgressColumnIndex = learningProgressCursor.getColumnIndex(DICTIONARY_WORDS_LEARNING_PROGRESS);
            if (learningProgressCursor.getInt(learningProgressColumnIndex) >= minLearnedLevel) {
                hideTranslation(id);
                learningProgressCursor.close();
                return true;
            }
        }

        learningProgressCursor.close();
        return false;
    }
    
    /**
     * Returns the stored progress, or throws InvalidWordsId when the id has no dictionary row.
     */
    public int getWordsLearningProgress(String wordsId) throws InvalidWordsId {
        String[] learningProgressColumn = { DICTIONARY_WORDS_LEARNING_PROGRESS };
        Cursor result = getReadableDatabase().query(DATABASE_DICTIONARY_WORDS, 
                                                    learningProgressColumn,
                                                    DICTIONARY_WORDS_WORD_ID + " = ?", 
                                                    new String[] { wordsId }, null, null, null);
        int resultProgress;
        if (result.moveToNext()) {
            resultProgress = result.getInt(0);
            result.close();
            return resultProgress;
        }

        result.close();
        throw new InvalidWordsId(wordsId);
    }

    public int getMinLearningLevel() {
        return minLearnedLevel;
    }

    /**
     * Returns state, phrase and language from the first row of the service search state table.
     * With no row it falls back to SEARCH_STATE_NOTHING as text and two empty strings, so callers
     * always get three elements.
     */
    public String[] getCurrentState() {
        String[] searchStateColumns = { SERVICE_SEARCH_STATE_CURRENT_STATE,
                                        SERVICE_SEARCH_STATE_CURRENT_SEARCH_PHRASE,
                                        SERVICE_SEARCH_STATE_CURRENT_SEARCH_LANGUAGE };
        Cursor stateResult = getReadableDatabase().query(DATABASE_SERVICE_SEARCH_STATE, 
                                                        searchStateColumns, 
                                                        null, null, null, null, null);
        String[] resultStateArray;
        if (stateResult.moveToNext()) {
            resultStateArray = new String[] { stateResult.getString(stateResult.getColumnIndex(SERVICE_SEARCH_STATE_CURRENT_STATE)),
                                              stateResult.getString(stateResult.getColumnIndex(SERVICE_SEARCH_STATE_CURRENT_SEARCH_PHRASE)),
                                              stateResult.getString(stateResult.getColumnIndex(SERVICE_SEARCH_STATE_CURRENT_SEARCH_LANGUAGE))
                                            };
            stateResult.close();
            return resultStateArray;
        }

        stateResult.close();
        resultStateArray = new String[] { Integer.toString(SEARCH_STATE_NOTHING), "", "" };
        return resultStateArray;
    }

    public boolean isShowingOnlyHidden() {
        return hiddenFilter == HiddenFilter.ONLY_HIDDEN;
    }

    /**
     * Counts unhidden dictionary rows across all languages, ignoring the language filter.
     */
    public boolean areAnyWordsToLearn() {
        boolean wordsExist = true;
        Cursor cursor = null;
        
        try {
            cursor = getReadableDatabase().query(DATABASE_DICTIONARY_WORDS,
                                                 new String[] { "COUNT(*)" },
                                                 DICTIONARY_WORDS_NOT_HIDDEN_FILTER,
                                                 null, null, null, null);
            if (cursor.moveToNext())
                wordsExist = cursor.getLong(0) > 0;
            else
                return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return wordsExist;
    }

    /**
     * Study list entry: a dictionary word id plus whether it has been checked, which starts as
     * false.
     */
    public static class IdWithState {
        public IdWithState(String id, boolean state) {
            mId = id;
            mState = state;
        }
        public IdWithState(String id) {
            this(id, false);
        }
        public boolean wasChecked() {
            return mState;
        }
        public void setWasChecked(boolean newState) {
            mState = newState;
        }
        public final String mId;
        private boolean mState;
    }

    /**
     * Closes the shared open helper, which affects every DatabaseHelper instance and is also what
     * SearchHistoryFacade.close calls; a later request for a database opens it again.
     */
    public void close() {
        singleSQLiteHelper.close();
    }

    public Cursor getTranslatedWordsCursor() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + DATABASE_TRANSLATED_WORDS, null);
    }

    /**
     * Writes the progress, sets hidden when it reaches minLearnedLevel, and clears hidden below
     * that level. With the level at 10, progress 12 hides the word and progress 3 unhides it.
     */
    public 
    void setLearningProgress(String wordId, int progressLevel) {
        ContentValues updateValue = new ContentValues(2);

        if (progressLevel >= getMinLearningLevel()) {
            updateValue.put(DICTIONARY_WORDS_IS_HIDDEN, 1);
        } else {
            updateValue.put(DICTIONARY_WORDS_IS_HIDDEN, 0);
        }
        updateValue.put(DICTIONARY_WORDS_LEARNING_PROGRESS, progressLevel);
        getWritableDatabase().update(DATABASE_DICTIONARY_WORDS, updateValue, DICTIONARY_WORDS_WORD_ID + " = ?", new String[] { wordId });
    }

    /**
     * Imports a word only when no translations are stored yet for its text and language. It adds
     * the word with all translations flagged for learning, puts it in the dictionary, and then
     * applies the imported progress, which may hide it. It returns false and changes nothing when
     * translations already exist.
     */
    public boolean mergeTranslatedWordExtended(TranslatedWordExpended transaltedWord) {
        boolean wasAdded = true;
        
        if (databaseHasThisTranslatedWord(transaltedWord))
            wasAdded = false;
        else {
            String wordId = addNewTranslatedWord(transaltedWord, transaltedWord.getTranslatedWord(), transaltedWord.getLanguagePair(), true);
            insertTranslationToDictionary(wordId);
            // Progress is set after the dictionary insert because setLearningProgress only updates
            // an existing dictionary row.
            setLearningProgress(wordId, transaltedWord.getLearningProgress());
        }

        return wasAdded;
    }

    /**
     * True only when at least one translation row exists for the word and language; a word row
     * with no translations counts as absent. The precondition checks reject a null word, text or
     * language.
     */
    public boolean databaseHasThisTranslatedWord(TranslatedWordExpended transaltedWord) {
        Preconditions.checkNotNull(transaltedWord);
        Preconditions.checkNotNull(transaltedWord.getTranslatedWord());
        Preconditions.checkNotNull(transaltedWord.getLanguagePair());
        
        return getTranslationsFor(transaltedWord.getTranslatedWord(), transaltedWord.getLanguagePair()) != null;
    }

    /**
     * Null is rejected with NullPointerException; the new filter takes effect on the next
     * getDictionaryCursor call.
     */
    public void setHiddenFilter(HiddenFilter hiddenFilter) {
        if (hiddenFilter == null)
            throw new NullPointerException("onlyHidden");
        
        this.hiddenFilter = hiddenFilter;
    }

    public HiddenFilter getHiddenFilter() {
        return hiddenFilter;
    }
    
    /**
     * Returns the SQL condition built by setLanguageFilter, not the language itself; an empty
     * string means no filter is set.
     */
    public String getLanguageFilter() {
        return languageSqlFilter;
    }

    /**
     * Records a search and pushes it onto the history stack; a null phrase or language records
     * nothing. The stack entry is written only when the history insert returned a real id.
     */
    public void addToSearchHistory(String searchPhrase, String languagePair, boolean isSentenceMode) {
        if (searchPhrase != null && languagePair != null) {
            ContentValues historyContent = new ContentValues(2);
            
            historyContent.put(HISTORY_PHRASE, searchPhrase);
            historyContent.put(HISTORY_LANGUAGE, languagePair);
            historyContent.put(HISTORY_IS_BIG_PHRASE, isSentenceMode ? 1 : 0);

            SQLiteDatabase db = getWritableDatabase();
            long newHistoryId = db.insert(DATABASE_HISTORY, null, historyContent);
            
            if (newHistoryId != -1L) {
                historyContent.clear();
                historyContent.put(HISTORY_STACK_HISTORY_ID, newHistoryId);
                db.insert(DATABASE_HISTORY_STACK, null, historyContent);
            }
        }
    }

    /**
     * Snapshot of one word's stored translations and id, used to merge new translations without
     * inserting the known ones again.
     */
    private class DatabaseTranslation {
        public DatabaseTranslation(Set<String> translations, String wordId) {
            this.translations = translations;
            this.wordId = wordId;
        }
        public Set<String> getTranslations() {
            return translations;
        }
        /**
         * Returns a new set with the stored translations removed and leaves the argument
         * untouched; matching uses exact string equality.
         */
        public Set<String> removeKnownTranslations(Set<String> translationsToCheck) {
            Set<String>resultSet = new HashSet<>(translationsToCheck);
            
            resultSet.removeAll(translations);
            
            return resultSet;
        }
        public String getWordId() {
            return wordId;
        }
        private Set<String> translations;
        private String wordId;
    }

    /**
     * Hook that ResultsCursorAdapter calls after each row is bound, passing the row's layout and
     * the word id read from the cursor.
     */
    public interface FinalLayoutCustomizer {
        void finalCustomize(LinearLayout view, String idOfTheWord);
    }
}
