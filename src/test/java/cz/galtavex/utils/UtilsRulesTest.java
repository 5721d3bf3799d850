package cz.galtavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.galtavex.utils.context.VersionTool;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

	/** Job 18: popping drains the lowest level first, each level LIFO, and an item added below during popping is taken next. */
	@Test
	public void multiLvlStackPopsLowerLevelsFirst() {
		// Level one is drained before level two, and each level is last in, first out.
		final MultiLvlStack<String> stack = new MultiLvlStack<String>();
		stack.addLvlTwo("b1");
		stack.addLvlTwo("b2");
		stack.addLvlOne("a1");
		stack.addLvlOne("a2");
		assertFalse(stack.isEmpty());
		final List<String> popped = new ArrayList<String>();
		stack.popAllAndMap(new Function<String, Void>() {
			public Void apply(String input) {
				popped.add(input);
				// An item added to level one while popping comes next, ahead of the remaining
				// "b1".
				if (input.equals("b2")) stack.addLvlOne("a3");
				return null;
			}
		});
		assertEquals(Arrays.asList("a2", "a1", "b2", "a3", "b1"), popped);
		assertTrue(stack.isEmpty());
	}

	/** Job 18: Limiter clamps only values above its maximum and then tells every listener; Convert, StringHelper as their comments say. */
	@Test
	public void limiterConvertAndStringHelperFollowTheirRules() {
		final List<Limiter> reached = new ArrayList<Limiter>();
		Limiter.OnLimitReachedListener listener = new Limiter.OnLimitReachedListener() {
			public void onLimitReached(Limiter limiter) {
				reached.add(limiter);
			}
		};
		Limiter limiter = new Limiter(10, listener);
		// Adding the same listener a second time means it is notified twice.
		limiter.addOnLimitReachedListener(listener);
		// Reaching the limit exactly is not clamped and notifies no one.
		assertEquals(10, limiter.getLimited(10));
		assertEquals(0, reached.size());
		assertEquals(10, limiter.getLimited(11));
		assertEquals(Arrays.asList(limiter, limiter), reached);
		// 1023.9 is shown as 1023, so the size is cut off, not rounded.
		assertEquals("1023 bytes", Convert.formatSize(1023.9));
		// 1536 / 1024 = 1.5.
		assertEquals("1.5 KB", Convert.formatSize(1536));
		assertEquals("3 MB", Convert.formatSize(3 * 1024 * 1024));
		assertEquals("1.25 GB", Convert.formatSize(1.25 * 1024 * 1024 * 1024));
		assertTrue(StringHelper.isStringEmpty(null));
		assertTrue(StringHelper.isStringEmpty("   "));
		assertFalse(StringHelper.isStringEmpty(" a "));
	}

	/** Job 18: VersionTool matches the installed version code and keeps the checked flag per version in the default preferences. */
	@Test
	public void versionToolChecksTheInstalledVersionAndRemembersCheckedOnes() {
		Application app = RuntimeEnvironment.getApplication();
		// Version code 1 is the installed test app's version.
		assertTrue(VersionTool.checkIfVersion(app, 1));
		assertFalse(VersionTool.checkIfVersion(app, 2));
		assertFalse(VersionTool.isVersionChecked(app, 1));
		VersionTool.markVersionChecked(app, 1);
		assertTrue(VersionTool.isVersionChecked(app, 1));
		assertFalse(VersionTool.isVersionChecked(app, 2));
		// The flag is stored under "version_" followed by the version code.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("version_1", false));
	}
}
