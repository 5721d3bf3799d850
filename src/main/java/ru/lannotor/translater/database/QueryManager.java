package ru.lannotor.translater.database;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.PriorityQueue;

/**<p><b>Менеджер запросов к базе данных.</b></p>
<p>Складывает задания {@link QueryTask} в очередь с приоритетами и выполняет их
в отдельном потоке.</p>*/
public final class QueryManager {
	private static final String TAG = "QueryManager";
	private static final int MESSAGE_WHAT_QUEUE_CHANGED = 0;
	/**
	 * Package-visible and shared by all callers; it exists only after init.
	 */
	static PriorityQueue<QueryTask> mTaskQueue;
	private static Handler mQueryPerformer ;
	
	//Synchronize because querying task from diffrent threads
	/**Добавить задание в очередь запросов. Если задание null, 
	 * то ничего не происходит. <br>Если очередь и обработчик еще не созданы, 
	 * то они будут созданы*/
	public synchronized static void addQueryTask(QueryTask task) {
		if (task == null) 
			return;
		// Created lazily on the first task, so the worker thread starts only when there is work.
		if (mTaskQueue == null || mQueryPerformer == null)
			init();
		synchronized (mTaskQueue) {//Тут еще синхронизация для того чтобы в очередь ничего не запихнул другой поток	
			mTaskQueue.add(task);
			// The message only wakes the worker; one message can drain every queued task.
			mQueryPerformer.sendEmptyMessage(MESSAGE_WHAT_QUEUE_CHANGED);
		}
	};
	
	public synchronized static int getTasksInQueryCount() {
		return mTaskQueue == null ? 0 : mTaskQueue.size();
	}
	
	private QueryManager() {}
	
	public static void init() {
		mTaskQueue = new PriorityQueue<QueryTask>(5);
		QueryMessageThead queryMessageThead = new QueryMessageThead();
		queryMessageThead.start();
		// Busy-waits until the worker thread has assigned the handler, so the caller never sends a
		// message to a null handler.
		while(!queryMessageThead.isHandlerInited()) { Thread.yield(); }
	}
	
	static class QueryMessageThead extends Thread {
		private volatile boolean mInited = false;
		private QueryMessageThead() {}
		@Override
		public void run() {
			Looper.prepare();
			mQueryPerformer = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (mTaskQueue.size() == 0)
						return;
					// peek, then remove after running, keeps the task in the queue while it runs,
					// so the queue size counts it as pending.
					while (mTaskQueue.size() != 0) {
						QueryTask currentTask;
						synchronized (mTaskQueue) {
							currentTask = mTaskQueue.peek();
						}
						if (currentTask != null) {
							// A failing task is dropped and the loop moves on to the next one.
							try { currentTask.speakToDatabase(); } catch (Exception e) {
							}
				    		synchronized (mTaskQueue) {
								mTaskQueue.remove(currentTask);		
							}
						}
					}
				}
			};
			// Set only after the handler exists; volatile makes that write visible to the thread
			// spinning in init.
			mInited = true;
			Looper.loop();
		}
		public boolean isHandlerInited() {
			return mInited;
		}
	}
}
