package cz.galtavex.android.tools.ad;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes care of any remote AdsViews which are added to the cycler. Enables cycling between this remote views and provides their prepare/show/hide methods.
 * Proceeds on failure of retrieving some ads.
 */
public class AdsCycler {
	
	private List<AdsView> adsViews = new ArrayList<AdsView>();
	/** index of remote views which is to be shown */
	private int currentAdsViewIndex = 0;
	/** internal storage of listeners only to enable restoring to their previous saved state */
	Map<AdsView, AdsViewListener> listeners = new HashMap<AdsView, AdsViewListener>();
	boolean canShow = false;
	
	public void addForCycle(AdsView adsView) {
		if (adsView==null) throw new NullPointerException("adsView can't be null");
		adsViews.add(adsView);
		
		// Each added view gets a listener that, on failure, asks every other view in turn for an
		// ad.
		AdsViewListener listener = new AdsViewListener() {
			@Override
			public void onSuccess(AdsView adsView) {
			}
			
			@Override
			public void onFailure(AdsView adsView) {
				Log.i(AdsCycler.class.getSimpleName(), "onFailure for "+adsView.getClass().getSimpleName());
				
				tryToGetAdsExceptFrom(adsView);
			}
		};
		addListenerThatTriesToGetOtherAdsInCaseOfFailureAndSetItToAdsView(adsView, listener);
	}

	/** All AdsView, except the one that failed will be queried until some success occurs. */
	private void tryToGetAdsExceptFrom(AdsView adsView) {
		failureAdReceiveTryAllOthers.tryExcept(adsView);
	}
	
	/** 
	 * Starts code to retrieve ad-data asynchronously.
	 * @see AdsView#prepareAd()
	 */
	public void prepareCurrent() {
		// Throws IllegalStateException if no view was added yet.
		checkState();
		failureAdReceiveTryAllOthers.restoreOriginalListeners();
		// Clears the substitute from a previous failure so the cycle's own current view is used
		// again.
		insteadOfFailedCurrent = null;
		current().prepareAd();
	}
	
	public void checkState() {
		if (adsViews.isEmpty()) throw new IllegalStateException("you must add at least one AdsView before calling this method");
	}

	public AdsView current() {
		return this.adsViews.get(currentAdsViewIndex);
	}
	
	public void next(){
		currentAdsViewIndex++;
		// Wraps to 0, e.g. with 3 views index 2 becomes 0.
		if (currentAdsViewIndex>=adsViews.size()) currentAdsViewIndex = 0;
	}

	private FailureAdsQuerer failureAdReceiveTryAllOthers = new FailureAdsQuerer();

	
	private class FailureAdsQuerer {
		Map<AdsView, AdsViewListener> originalListeners = new HashMap<AdsView, AdsViewListener>();
		Map<AdsView, Boolean> tried = new HashMap<AdsView, Boolean>();
		
		public void saveOriginalListeners(){
			originalListeners.clear();
			originalListeners.putAll(listeners);
		}
		
		public void restoreOriginalListeners(){
			listeners.clear();
			listeners.putAll(originalListeners);
			for (Map.Entry<AdsView, AdsViewListener> each : originalListeners.entrySet()) {
				each.getKey().setListener(each.getValue());
			}
		}

		/** All AdsView, except the one that failed will be queried until some success occurs. */
		public void tryExcept(AdsView adsView) {
			// Reset each time, so every other view gets one try per failure of the originating
			// view.
			tried.clear();
			for (AdsView each : adsViews) {
				if (each!=adsView ) tried.put(each, false);
			}
			tryForFirstUnTried();
		}
		
		/** starts trying to retrieve ad-data asynchronously for the first untried AdsView */ 
		private void tryForFirstUnTried() {
			// HashMap order, so the view tried first is not the next one in cycling order.
			for (Map.Entry<AdsView, Boolean> each : tried.entrySet()) {
				boolean triedReciveAd = each.getValue().booleanValue();
				if (!triedReciveAd) {
					each.setValue(true);
					// Replaces the view's cycling listener until prepareCurrent restores it, so its
					// failures meanwhile continue the current fallback chain.
					each.getKey().setListener(stopPreparingOnSuccessTryLeftElsewise() );
					each.getKey().prepareAd();
					break;
				}
			}
		}
		
		public AdsViewListener stopPreparingOnSuccessTryLeftElsewise() {
			return new AdsViewListener() {
				@Override
				public void onSuccess(AdsView adsView) {
					Log.i(AdsCycler.class.getSimpleName(), "onSuccess after failure for "+adsView.getClass().getSimpleName());
					insteadOfFailedCurrent = adsView;
					// Checked again under the lock so a setCanShowAds(false) between the two
					// checks stops the show.
					if (canShowAds()) {
						hideAll();
						synchronized (AdsCycler.this) {
							if (canShowAds())
								adsView.show();
						}
					}
				}

				@Override
				public void onFailure(AdsView adsView) {
					Log.i(AdsCycler.class.getSimpleName(), "onFailure after failure for "+adsView.getClass().getSimpleName());
					tryForFirstUnTried();
				}
			};
		}
		
	}
		
	/**
	 * Stores the listener in the map and refreshes the snapshot so restoreOriginalListeners keeps
	 * it.
	 */
	private void addListenerThatTriesToGetOtherAdsInCaseOfFailureAndSetItToAdsView(AdsView adsView, AdsViewListener listener) {
		adsView.setListener(listener);
		failureAdReceiveTryAllOthers.restoreOriginalListeners();
		listeners.put(adsView, listener);
		failureAdReceiveTryAllOthers.saveOriginalListeners();
	}

	public void hideCurrent() {
		getCurrentSuccededAdsView().hide();
		Log.i(getClass().getSimpleName(), "hideCurrent for "+getCurrentSuccededAdsView().getClass().getSimpleName() );
	}
	
	public void showCurrent() {
		getCurrentSuccededAdsView().show();
		Log.i(getClass().getSimpleName(), "showCurrent for "+getCurrentSuccededAdsView().getClass().getSimpleName() );
	}

	/** 
	 * If the current adsView is not valid (onFailure was called),
	 * it will be changed to some other that returned onSuccess sometimes later.
	 * @return tested adsView
	 */
	public AdsView getCurrentSuccededAdsView() {
		// Falls back to the view that succeeded after the current one failed, if any.
		return insteadOfFailedCurrent!=null ? insteadOfFailedCurrent : current();
	}
		
	private AdsView insteadOfFailedCurrent = null;

	public int getAdsViewsSize() {
		return adsViews.size();
	}

	/**
	 * Does not prepare the next view; call prepareCurrent to load it.
	 */
	public void makeNextCurrentAndVisible() {
		getCurrentSuccededAdsView().hide();
		next();
		current().show();		
	}

	public void ensureOnlyCurrentIsVisible() {
		checkState();
		for (AdsView each : adsViews) {
			if (each != current()) {
				each.hide();
			}
		}
		current().show();
	}

	public void hideAll() {
		checkState();

		for (AdsView each : adsViews) {
			each.hide();
		}
	}

	public boolean canShowAds() {
		return canShow;
	}

	/**
	 * Make it false only in case we can't show any ads according to our business rules
	 * @param canShow true also if you are not sure for some reason
	 */
	public void setCanShowAds(boolean canShow) {
		this.canShow = canShow;
	}

}
