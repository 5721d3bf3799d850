/*
 * Keeps a bounded, newest-last list of search items that works as a back stack. put appends an
 * item unless it equals the current last one, and drops the oldest entry once maxItems is reached.
 * pop removes from the newest end. asString and restoreFromString turn the list into one string
 * and back; restoring goes through put, so loaded data obeys the same duplicate and size rules.
 */
package ru.lannotor.translater.history;

import java.util.LinkedList;

import ru.lannotor.translater.database.HistorySearchItem;

public class InmemoryHistory {
	private final static String SEPARATOR_HISTORY_ITEMS = "##";
	private final static String SEPARATOR_HISTORY_ITEM_FIELDS = "%%";
	
	private final int maxItems;
	
	/**
	 * Oldest item is at the head and newest at the tail; every add goes to the tail.
	 */
	private LinkedList<HistorySearchItem> items;
	
	public InmemoryHistory(int maxItems) {
		if (maxItems < 0) {
			throw new IllegalArgumentException("maxItems must be positive");
		}
		
		items = new LinkedList<HistorySearchItem>();
		this.maxItems = maxItems;
	}
	
	public void put(HistorySearchItem itemToPut) {
		// Only consecutive duplicates are dropped; an item equal to an older, non-last entry is
		// still added.
		if (!lastItemIsTheSameAs(itemToPut)){
			if (reachedMaxItemsCount()) {
				// remove first oldest item
				items.removeFirst();
			}
			items.add(itemToPut);
		}
	}

	private boolean reachedMaxItemsCount() {
		return items.size() == maxItems;
	}

	private boolean lastItemIsTheSameAs(HistorySearchItem itemToPut) {
		return !items.isEmpty() && items.getLast().equals(itemToPut);
	}

	public HistorySearchItem pop() throws HistoryIsEmptyException {
		if (items.isEmpty()) {
			throw new HistoryIsEmptyException();
		}
		// Removes and returns the newest item, so repeated pops walk back through history.
		return items.removeLast();
	}

	public int size() {
		return items.size();
	}

	/**
	 * Format is phrase%%pair%%flag## per item, e.g. "cat%%en-ru%%false##". Only the phrase may hold
	 * "##" or "%%": items end at a "##" after the flag, and the pair and flag are read from the end.
	 */
	public String asString() {
		if(!items.isEmpty()) {
			StringBuilder builder = new StringBuilder("");
			for(HistorySearchItem each : items) {
				builder
					.append(each.getPhrase())
					.append(SEPARATOR_HISTORY_ITEM_FIELDS)
					.append(each.getLanguagePair())
					.append(SEPARATOR_HISTORY_ITEM_FIELDS)
					.append(each.isInSentenceMode())
					.append(SEPARATOR_HISTORY_ITEMS);
			}
			
			return builder.toString();
		}else {
			return "";
		}
	}
	
	public void restoreFromString(String asString) {
		// Current items are discarded first, so the result reflects only the given string.
		items.clear();
		if(asString.length() != 0) {
			// Splits only at a "##" that comes right after a "true" or "false" flag, which matches
			// the end of each item written by asString; empty chunks are skipped below.
			String[] historyItemChunks = asString.split("(?<=true|false)" + SEPARATOR_HISTORY_ITEMS);
			for(String eachHistoryItemString : historyItemChunks) {
				if(eachHistoryItemString.length() != 0) {
					put(itemFromString(eachHistoryItemString));
				}
			}
		}
	}

	private HistorySearchItem itemFromString(String eachHistoryItemString) {
			// Fields are found from the end: for "cat%%en-ru%%false" flagSeparator is 10 and
			// pairSeparator is 3, giving phrase "cat", pair "en-ru" and flag "false"; any "%%"
			// earlier in the phrase stays in it.
			int flagSeparator = eachHistoryItemString.lastIndexOf(SEPARATOR_HISTORY_ITEM_FIELDS);
			int pairSeparator = eachHistoryItemString.lastIndexOf(SEPARATOR_HISTORY_ITEM_FIELDS, flagSeparator - 1);
			String phrase = eachHistoryItemString.substring(0, pairSeparator);
			String languagePair = eachHistoryItemString.substring(pairSeparator + SEPARATOR_HISTORY_ITEM_FIELDS.length(), flagSeparator);
			boolean isInSentenceMode = Boolean.valueOf(eachHistoryItemString.substring(flagSeparator + SEPARATOR_HISTORY_ITEM_FIELDS.length()));
			return new HistorySearchItem(phrase, languagePair, isInSentenceMode);
			
	}

	public boolean hasItems() {
		return !items.isEmpty();
	}

	public boolean hasOnlyThisItem(HistorySearchItem item) {
		return items.size() == 1 && items.getFirst().equals(item);
	}

	public boolean lastItemIsTheSame(HistorySearchItem searchItem) {
		return items.isEmpty() ? false : items.getLast().equals(searchItem);
	}
}
