package ru.lannotor.translater.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.database.Cursor;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.lannotor.translater.AppHost;
import ru.lannotor.translater.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ExportSelfCheckTest {

	/** Job 17: the self-check passes every check it logs on a fresh database and leaves it empty. */
	@Test
	public void selfCheckPassesOnAFreshDatabaseAndLeavesItEmpty() throws Exception {
		AppHost.prepare();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		DatabaseHelper dbHelper = new DatabaseHelper(app);
		new ExportTest(app, dbHelper).test();
		StringBuilder report = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExportTest")) {
			report.append(item.msg).append('\n');
		}
		assertFalse(report.toString(), report.toString().contains("failed"));
		assertEquals(18, ShadowLog.getLogsForTag("ExportTest").size());
		Cursor words = dbHelper.getTranslatedWordsCursor();
		assertEquals(0, words.getCount());
		words.close();
	}
}
