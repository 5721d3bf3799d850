package ru.lannotor.translater;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

import ru.lannotor.translater.preferences.FactoryPersisterBingTranslateToArray;
import ru.lannotor.translater.preferences.LastLaunchConfig;
import ru.lannotor.translater.translated_word.FactoryPersisterWebToArray;
import ru.lannotor.translater.translated_word.FactoryTranslatedWordPersister;
import ru.lannotor.translater.translated_word.PersisterOnWriteListener;
import ru.lannotor.translater.translated_word.TranslatedWord;
import ru.lannotor.translater.translated_word.TranslatedWordArrayWriter;
import ru.lannotor.translater.translated_word.TranslatedWordPersister;
import ru.lannotor.translater.translated_word.parsers.lingvozone.ServiceUnavailableException;
import ru.lannotor.translater.utils.SpellChecker;
import ru.lannotor.translater.utils.StringHelp;

/**
 * Runs translation searches on a background thread and reports state changes through a broadcast.
 */
public class TranslaterFinderService extends Service {
	
    /** search was successfully finished and results are available */
	public static final int SEARCH_STATE_DONE = 1; 
	/** search process was stopped because of error */
	public static final int SEARCH_STATE_ERROR = 2;
	/** searching process still running */
	public static final int SEARCH_STATE_PROCESS = 3;
    /** service can't perform search now because translation site is unavailable now, but it would be
     * working later */
    public static final int SEARCH_STATE_ERROR_SERVICE_TEMPORARLY_UNAVAILBALE = 4;
	
	public static final String BROADCAST_ACTION_RESULTS = "ru.lannotor.translater.TranslaterFinderService.ResultEvent";

	private final String TAG = "TranslaterFinderService";
	
	private final Binder binder = new LocalBinder();
    private TranslateFinder currentFinder = null;
    private SharedPreferences mSettings = null;
    private List<TranslatedWord> mLastReceivedTranslatedWords = null;
    /** last result which can be presented as dictionary*/
    private String mLastResultLanguagePair = null;
    private String[] mLastCorrectionSuggestions = null;
    private String mLastSearchPhrase = null;

    /** current search state of the service */
	private ServiceState mCurrentState;
    private PersisterOnWriteMonitorListener monitorListener;

    @Override
    public void onCreate() {
        monitorListener = new PersisterOnWriteMonitorListener();
        mSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String lastInput = new LastLaunchConfig(this).getLastInput();
        // Stored values may be absent; empty strings keep the initial state free of nulls.
        lastInput = lastInput == null ? "" : lastInput;
        String language = new LastLaunchConfig(this).getLanguagePair();
        language = language == null ? "" : language;
        // A fresh service reports done with the last launch's phrase and language pair, not an
        // active search.
        mCurrentState = new ServiceState(SEARCH_STATE_DONE, language, lastInput);
    }

    @Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

    private boolean isSentenceModeInPreferences() {
        String isBigPhraseModeKey = getString(R.string.preferences_key_general_is_big_phrase_search_mode);
        boolean isSentencesMode = mSettings.getBoolean(isBigPhraseModeKey, false);
        return isSentencesMode;
    }

    /**
     * Error state is used for exceptional situations, so method can be called from
     * background thread.
     * @param errorState error state code
     */
    public void setError(int errorState) {
        // Only the code changes here; phrase and language keep the values of the failed search.
        mCurrentState.setResultCode(errorState);
        notifyBroadcastListeners();
    }

    /**
	 * Start results searching
	 * @param wordToSearch searching phrase
	 * @param searchingLanguage searching language
	 * @return true, when search was started
	 */
	public boolean startSearch(String wordToSearch, String searchingLanguage) {
		boolean started = false;
		
		// Empty strings return false without touching the current search.
		if (wordToSearch.length() > 0 && searchingLanguage.length() > 0) {
			
			wordToSearch = wordToSearch.trim();
			mLastSearchPhrase = wordToSearch;
			
			/* stop previous search and mark the service as processing */
			stopSearch(false);
			setProcessing(wordToSearch, searchingLanguage);

			/* start searching */
			currentFinder = new TranslateFinder(wordToSearch, searchingLanguage);
			currentFinder.start();

			started = true;
		}
		
		return started;
	}
	
    /* service control*/
    
	private void setError() {
		setError(SEARCH_STATE_ERROR);
	}
	private void setProcessing(String phrase, String language) {
        // Code, language and phrase change together so readers locking on the state never see a
        // mix of two searches.
        synchronized (mCurrentState) {
            mCurrentState.setResultCode(SEARCH_STATE_PROCESS);
            mCurrentState.setSearchLanguage(language);
            mCurrentState.setSearchPhrase(phrase);
        }
	}
	
    public void stopSearch(boolean setDoneState) {
        if (currentFinder != null) {
            currentFinder.stopProcessing();
        }
        if (setDoneState) {
            setDone();
        }
    }


    public void setDone() {
        mCurrentState.setResultCode(SEARCH_STATE_DONE);
        notifyBroadcastListeners();
    }
    public void stopSearch() {
        stopSearch(true);
    }
    
	/* result access */
	/**
	 * @return last receieved set of translated words; all words are for the
	 *         same language pair and came from the same source word
	 */
	public List<TranslatedWord> getLastResultList() {
		return mLastReceivedTranslatedWords;
	}
	
	public String[] getLastCorrectionSuggestions() {
		return mLastCorrectionSuggestions;
	}

    /**
     * @return language pair of last result which can be presented as
     *         dictionary or null
	 */
	public String getLastResultLanguagePair() {
		return mLastResultLanguagePair;
	}
	
	public String getLastSearchPhrase() {
		return mLastSearchPhrase;
	}
	
	/* broadcasting */

	private void notifyBroadcastListeners() {
		 Intent i = new Intent(TranslaterFinderService.BROADCAST_ACTION_RESULTS);
	     sendBroadcast(i);
	}

    public ServiceState getCurrentState() {
        return mCurrentState;
    }

	/**
	 * Performs translation search in background.
	 */
	private class TranslateFinder extends Thread {
		private String searchingPhrase;
		private String searchingLanguage;
        private volatile boolean stopProcessing = false;
        /**
         * Mode is captured at creation, so a preference change during a search does not switch the
         * translation source.
         */
        private volatile boolean mWasCreatedInSentenceMode;

		public TranslateFinder(String phrase, String language) {
			searchingPhrase = phrase;
			searchingLanguage = language;
            mWasCreatedInSentenceMode = isSentenceModeInPreferences();
		}
		
		public void run() {
			// A search stopped before the thread ran does nothing and sends no broadcast.
			if (stopProcessing) return;
			
			try {
				
				TranslatedWordPersister persister = null;
				
				FactoryTranslatedWordPersister factory;
                if (mWasCreatedInSentenceMode) {
                    factory =
                            new FactoryPersisterBingTranslateToArray(searchingPhrase, searchingLanguage);
                } else {
                    factory =
                            new FactoryPersisterWebToArray(searchingPhrase, searchingLanguage);
                }

                // sometimes it still uninitialized
				// Each retry waits 200 ms; with a period of 2 the factory is tried at most twice,
				// after one wait, before failing.
				int nextAttemptWaitTime = 200;
                int controlTimeoutPeriod = 2;

                persister = factory.getPersister(0);
				int iterationCount = 0;
				while (persister == null) {
					sleep(nextAttemptWaitTime);
					iterationCount++;

					if (iterationCount == controlTimeoutPeriod) {
						throw new Exception("persistence isn't initialized");
					}
					persister = factory.getPersister(iterationCount);
				}
				
				/* set results listener */
				persister.setOnWriteListener(monitorListener);
				
				// persist blocks this thread; the write listener may abort it with
				// ExceptionControlHandledToAnotherThread.
				persister.persist();


				// A stopped search keeps the previous results and state, so a newer search's
				// output is not overwritten.
				if (!stopProcessing) {
					TranslatedWordArrayWriter writer = (TranslatedWordArrayWriter)persister.getWriter();
					mLastReceivedTranslatedWords = writer.getWords();
					
					// An empty result triggers spell suggestions for the first language of the
					// pair and clears the dictionary pair.
					if (mLastReceivedTranslatedWords.size() == 0) {
						mLastCorrectionSuggestions = SpellChecker.doSpellCheck(searchingPhrase, StringHelp.getFirstLanguageFromLanguagePair(searchingLanguage));
						mLastResultLanguagePair = null;
					} else {
						mLastCorrectionSuggestions = null;
						mLastResultLanguagePair = searchingLanguage;
					}
					
                    // reset starts any pending handover thread before the done broadcast.
                    monitorListener.reset();
                    
                    setDone();
				}
				
			} catch (final ServiceUnavailableException e) {
                // A stopped search leaves the state to the newer one, as on success.
                if (!stopProcessing) {
                    setError(SEARCH_STATE_ERROR_SERVICE_TEMPORARLY_UNAVAILBALE);
                }

			} catch (Exception e) {
               // The handover exception reaches here wrapped as a cause; the thread then ends
               // silently without changing state.
               if (e.getCause() instanceof ExceptionControlHandledToAnotherThread) {
                    Log.d(TAG, "search thread ended his work");
			   } else if (!stopProcessing) {
                   setError();
                   monitorListener.reset();
               }
            }
		}
	
		public String getSearchPhrase() {
			return searchingPhrase;
		}
		
		public String getSearchLanguage() {
			return searchingLanguage;
		}
		
		public void stopProcessing() {
			stopProcessing = true;
		}

        public boolean wasCreatedInSentenceMode() {
            return mWasCreatedInSentenceMode;
        }
    }

    /**
     * Lets a waiting thread take over a search: on the next written word it starts that thread and
     * aborts the writer.
     */
    private class PersisterOnWriteMonitorListener implements PersisterOnWriteListener {

        private volatile boolean needToHandOverSearch;
        private volatile Thread objectThatWillContinueSearch;

        public void onWrite(TranslatedWord translatedWord) {

            // The volatile flag is read first so normal writes skip the lock.
            if (needToHandOverSearch) {
                synchronized (this) {
                    if (objectThatWillContinueSearch != null) {
                        objectThatWillContinueSearch.start();
                        objectThatWillContinueSearch = null;
                        // The field is nulled before reset, so reset does not start the same
                        // thread twice.
                        reset();
                        // Thrown inside persist to unwind the current search thread once control
                        // has passed on.
                        throw new ExceptionControlHandledToAnotherThread();
                    }
                }
            }
        }

        public synchronized void setSwopingThread(Thread objectToContinueWork) {
            needToHandOverSearch = true;
            objectThatWillContinueSearch = objectToContinueWork;
        }

        private void checkPendingSwopThread() {
            // A thread queued for handover still starts when the search ends without writing
            // another word.
            if (needToHandOverSearch && objectThatWillContinueSearch != null) {
                objectThatWillContinueSearch.start();
            }
        }

        public synchronized void reset() {
            checkPendingSwopThread();
            needToHandOverSearch = false;
            objectThatWillContinueSearch = null;
        }
    }

    /**
     * Exception is used to controlling flow when current thread handover it response
     * other thread.
     *
     * Ex: thread in this state shouldn't perform any update operation
     *
     */
    public static class ExceptionControlHandledToAnotherThread extends RuntimeException {
        /** Since Exception is {@link java.io.Serializable} compatibility version. */
        private static final long serialVersionUID = -1538345932312738195L;

        public ExceptionControlHandledToAnotherThread() {
            super("another thread will continue work");
        }
    }


	/**
	 * Local binder giving clients in the same process direct access to the service.
	 */
	public class LocalBinder extends Binder {
		public TranslaterFinderService getService() {
            return TranslaterFinderService.this;
        }
    }

    /**
     * Result code, language and phrase of the current search.
     */
    public static class ServiceState {
        private int mResulCode;
        private String mSearchLanguage;
        private String mSearchPhrase;

        public ServiceState(int resulCode, String searchLanguage, String searchPhrase) {
            setResultCode(resulCode);
            setSearchLanguage(searchLanguage);
            setSearchPhrase(searchPhrase);
        }

        public void setSearchPhrase(String searchPhrase) {
            this.mSearchPhrase = searchPhrase;
        }

        public String getSearchPhrase() {
            return mSearchPhrase;
        }

        public void setSearchLanguage(String searchLanguage) {
            this.mSearchLanguage = searchLanguage;
        }

        public String getSearchLanguage() {
            return mSearchLanguage;
        }

        public void setResultCode(int resultCode) {
            this.mResulCode = resultCode;
        }

        public int getResulCode() {
            return mResulCode;
        }

        public boolean isDone() {
            return mResulCode == SEARCH_STATE_DONE;
        }

        public boolean isProcess() {
            return mResulCode == SEARCH_STATE_PROCESS;
        }

        public boolean isError() {
            return mResulCode == SEARCH_STATE_ERROR;
        }

        public boolean isTemporyUnavailableError() {
            return mResulCode == SEARCH_STATE_ERROR_SERVICE_TEMPORARLY_UNAVAILBALE;
        }
    }
}
