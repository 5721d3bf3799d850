/*
 * Holds one history entry: the searched phrase, its language pair and the sentence-mode flag, none
 * of which change after construction; equality and hashing use all three fields.
 */
package ru.lannotor.translater.database;

/**
 * Поисковый запрос пользователя, единица истории
 */
public class HistorySearchItem {

	private String mSearchPhrase;
	private String mSearchLanguagePair;
	private boolean mIsSentenceMode;
	
	/**
	 * Both strings must be non-null or an IllegalArgumentException is thrown, so getPhrase and
	 * getLanguagePair never return null; the flag takes any value.
	 */
	public HistorySearchItem(String phrase, String languagePair, boolean isSentenceMode) {
		if(phrase == null || languagePair == null)
			throw new IllegalArgumentException("searchPhrase no searchLanguagePair can't be null");
		mSearchPhrase = phrase;
		mSearchLanguagePair = languagePair;
		mIsSentenceMode = isSentenceMode;		
	}
	
	public String getPhrase() {
		return mSearchPhrase;
	}
	
	public String getLanguagePair() {
		return mSearchLanguagePair;
	}
	
	public boolean isInSentenceMode() {
		return mIsSentenceMode;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false, and each field
		// is folded in with the usual multiply-by-31 step.
		result = prime * result + (mIsSentenceMode ? 1231 : 1237);
		result = prime
				* result
				+ ((mSearchLanguagePair == null) ? 0 : mSearchLanguagePair
						.hashCode());
		result = prime * result
				+ ((mSearchPhrase == null) ? 0 : mSearchPhrase.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass is never equal to a plain
		// HistorySearchItem, even with the same fields.
		if (getClass() != obj.getClass())
			return false;
		HistorySearchItem other = (HistorySearchItem) obj;
		// The same three fields that feed hashCode are compared here, so equal items always hash
		// alike and work as keys in sets and maps.
		if (mIsSentenceMode != other.mIsSentenceMode)
			return false;
		if (mSearchLanguagePair == null) {
			if (other.mSearchLanguagePair != null)
				return false;
		} else if (!mSearchLanguagePair.equals(other.mSearchLanguagePair))
			return false;
		if (mSearchPhrase == null) {
			if (other.mSearchPhrase != null)
				return false;
		} else if (!mSearchPhrase.equals(other.mSearchPhrase))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "HistorySearchItem [mSearchPhrase=" + mSearchPhrase
				+ ", mSearchLanguagePair=" + mSearchLanguagePair
				+ ", mIsSentenceMode=" + mIsSentenceMode + "]";
	}

	
	
}
