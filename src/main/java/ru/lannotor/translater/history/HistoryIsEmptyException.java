/*
 * Checked exception that InmemoryHistory.pop throws when no items remain.
 */
package ru.lannotor.translater.history;

@SuppressWarnings("serial")
public class HistoryIsEmptyException extends Exception {}
