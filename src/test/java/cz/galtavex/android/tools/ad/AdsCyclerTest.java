package cz.galtavex.android.tools.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.mobfox.sdk.MobFoxView;

@RunWith(RobolectricTestRunner.class)
public class AdsCyclerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Job 15: the current view's failure makes the cycler ask the next view, and the one that gets an ad is the only one shown. */
	@Test
	public void failingViewIsReplacedByOneThatGetsAnAd() {
		// The test relies on a real AdView getting no ad here, so it is the failing view.
		AdView google = new AdView(activity, null);
		AdsCycler cycler = new AdsCycler();
		cycler.addForCycle(new AdMobGoogleAdsView(activity, google, new AdRequest()));
		FakeAdsView other = new FakeAdsView(true);
		cycler.addForCycle(other);
		cycler.setCanShowAds(true);
		// Hides every view but the current one before any ad is requested.
		cycler.ensureOnlyCurrentIsVisible();
		// The first view's failure makes the cycler prepare the next view during the same idle.
		cycler.prepareCurrent();
		idle();
		assertEquals(View.GONE, google.getVisibility());
		assertEquals(View.VISIBLE, other.view.getVisibility());
		assertSame(other, cycler.getCurrentSuccededAdsView());
	}

	/** A later round still moves on from its failing view, and an ad that comes while ads may not be shown stays hidden. */
	@Test
	public void laterRoundsMoveOnAgainAndNoAdIsShownWhileForbidden() {
		// Fails in the first round and succeeds later, once succeeds is set.
		FakeAdsView fake = new FakeAdsView(false);
		MobFoxView mobFox = new MobFoxView(activity, null);
		AdsCycler cycler = new AdsCycler();
		cycler.addForCycle(fake);
		cycler.addForCycle(new MobFoxAdsView(activity, mobFox));
		cycler.setCanShowAds(true);
		cycler.prepareCurrent();
		idle();
		cycler.next();
		// From here the only thing keeping the fake hidden is the canShowAds flag.
		fake.succeeds = true;
		cycler.setCanShowAds(false);
		cycler.ensureOnlyCurrentIsVisible();
		cycler.prepareCurrent();
		idle();
		// Each prepareCurrent round reaches the fake exactly once more: 2 here, 3 below.
		assertEquals(2, fake.prepared);
		assertEquals(View.GONE, fake.view.getVisibility());
		cycler.setCanShowAds(true);
		cycler.prepareCurrent();
		idle();
		assertEquals(3, fake.prepared);
		// Once ads are allowed again, the successful fake is shown and the other view stays
		// hidden.
		assertEquals(View.VISIBLE, fake.view.getVisibility());
		assertEquals(View.GONE, mobFox.getVisibility());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An ad source that answers at once, with or without an ad. */
	private class FakeAdsView implements AdsView {
		final View view = new View(activity);
		boolean succeeds;
		int prepared;
		private AdsViewListener listener;

		FakeAdsView(boolean succeeds) {
			this.succeeds = succeeds;
		}

		/**
		 * Answers synchronously inside prepareAd, so the cycler's callback runs before prepareAd
		 * returns.
		 */
		public void prepareAd() {
			prepared++;
			// The listener is null until setListener is called, so calling prepareAd earlier
			// throws NullPointerException.
			if (succeeds) listener.onSuccess(this);
			else listener.onFailure(this);
		}

		public void show() {
			view.setVisibility(View.VISIBLE);
		}

		public void hide() {
			view.setVisibility(View.GONE);
		}

		public void setListener(AdsViewListener listener) {
			this.listener = listener;
		}

		public AdsViewListener getListener() {
			return listener;
		}
	}
}
