/*
 * Three filters on the is_hidden column, each turned by toSqlStatement into an SQL condition.
 */
package ru.lannotor.translater.database;

public enum HiddenFilter {
	ONLY_HIDDEN{
		@Override
		public String toSqlStatement() {
			return "is_hidden = 1";
		}
	},
	ONLY_UNHIDDEN{
		@Override
		public String toSqlStatement() {
			return "is_hidden != 1";
		}
	},
	SHOW_BOTH{
		@Override
		public String toSqlStatement() {
			return "1";//Всегда истинное условие -- подходят все записи
		}
	};
	
	/**
	 * The result is a bare condition with no WHERE keyword.
	 */
	public abstract String toSqlStatement();
}
