/*
 * TranslatedWord extended with a language pair, a learning progress value and a learned flag,
 * which stay null, zero and false until set.
 */
package ru.lannotor.translater.translated_word;

public class TranslatedWordExpended extends TranslatedWord {

	private String languagePair;
	private int learningProgress;
	private boolean isLearned;
	
	/**
	 * Both constructors only pass through to TranslatedWord; the extra fields are filled
	 * afterwards, as the cursor factory does.
	 */
	public TranslatedWordExpended(String name, boolean isPhrase){
		super(name, isPhrase);
	}
	public TranslatedWordExpended(String name){
		super(name);
	}
	
	
	public String getLanguagePair() {
		return languagePair;
	}
	public void setLanguagePair(String languagePair) {
		this.languagePair = languagePair;
	}
	public int getLearningProgress() {
		return learningProgress;
	}
	public void setLearningProgress(int learningProgress) {
		this.learningProgress = learningProgress;
	}
	public boolean isLearned() {
		return isLearned;
	}
	public void setLearned(boolean isLearned) {
		this.isLearned = isLearned;
	}
	
}
