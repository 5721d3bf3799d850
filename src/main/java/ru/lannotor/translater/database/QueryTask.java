package ru.lannotor.translater.database;

/**<p><b>Объект - приоритетная работа</b> -- какая-либо задача типа "идти 
и что-то сделать в базе". <br>Работа с базой выполняется в методе speakToDatabase().</p>*/
public abstract class QueryTask implements Comparable<QueryTask> {
	/**Приоритет задания: чем он больше, тем раньше задание выполнится*/
	private int mPriority;
	
	public static final int PRIORITY_LOW = 0;
	public static final int PRIORITY_MEDIUM = 1;
	public static final int PRIORITY_HIGH = 2;
	
	/**
	 * Set when the object is built, not when it is queued; equal-priority tasks run in creation
	 * order.
	 */
	private long mTimeAdded = System.currentTimeMillis();
	
	/**Работа с базой данных*/
	public abstract void speakToDatabase();
	
	/**
	 * @param priority must be PRIORITY_LOW/_MEDIUM/_HIGH
	 */
	public QueryTask(int priority) {
		this.mPriority = priority;
	};	
	
	/**@return приоритет -- {@code PRIORITY_LOW}, {@code PRIORITY_MEDIUM},
	 * {@code PRIORITY_HIGH}. Больше — приоритетнее*/
	public int getPriority() {
		return this.mPriority;
	};
	
	/**Логика -- чем больше приоритет, тем раньше объект в очереди;
	 * при равном приоритете раньше идет добавленный раньше*/
	@Override
	public int compareTo(QueryTask another) {
		// Higher priority sorts first: with priorities 2 and 0 the result is 0 - 2 = -2 for the
		// high task. On a tie, the earlier time is smaller and comes first; the long difference is
		// cast to int.
		return (this.getPriority() == another.getPriority())?
				(int)(mTimeAdded - another.mTimeAdded):
				another.getPriority() - this.getPriority();
	}

}
