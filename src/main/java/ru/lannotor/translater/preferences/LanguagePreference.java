/*
 * Lets the user pick several language pairs from a dialog of check boxes and stores the choice as
 * one comma-separated string. When the dialog is built, every supported language becomes a row map
 * holding the language and a chosen flag, taken from the persisted string or, failing that, the
 * pairs reported by InfoProvider. Check boxes and the check-all and uncheck-all buttons write into
 * those same maps, and on OK onDialogClosed reads them back through the adapter to build and
 * persist the new string.
 */
package ru.lannotor.translater.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.lannotor.translater.InfoProvider;
import ru.lannotor.translater.R;
import ru.lannotor.translater.utils.StringHelp;

/**
 * This class is a view for showing multi-choice language selector in the preferences screen.
 *
 */
public class LanguagePreference  extends DialogPreference {
	
	/**
	 * Keys of each row map; the adapter, the check box listener and onDialogClosed all rely on
	 * them.
	 */
	private static final String ROW_KEY_LANGUAGE = "language";
	private static final String ROW_KEY_IS_CHOSEN = "is_chosen";
	
	/**
	 * Set in onCreateDialogView; onDialogClosed and the button listeners read the current
	 * selection through its adapter.
	 */
	ListView mListView;
	
	public LanguagePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPersistent(true);
		setPositiveButtonText(R.string.general_ok);
		setNegativeButtonText(R.string.general_cancel);
	}

	public LanguagePreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LanguagePreference(Context context) {
		this(context, null);
	}
	
	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
	      Context.LAYOUT_INFLATER_SERVICE);
		View languageDialogView = inflater.inflate(R.layout.preferences_language_dialog, null);
		mListView = (ListView)languageDialogView.findViewById(R.id.preferences_language_dialog_language_list);
		// The persisted value wins; the InfoProvider pairs serve only as the default when nothing
		// is stored.
		String chosenLanguages = getPersistedString(InfoProvider.getLanguagePairsFromPreferences(getContext()));
		mListView.setAdapter(getAdapterForList(chosenLanguages));
		
		// Set buttons checking all and unchecking all.
		boolean stateForAllCheckboxes = true;
		Button checkAllButton = (Button)languageDialogView.findViewById(R.id.preferences_language_dialog_button_check);
		// Each listener copies the flag when created, so reassigning stateForAllCheckboxes below
		// does not change what this button sets.
		checkAllButton.setOnClickListener(new OnLanguageCheckClickListener(stateForAllCheckboxes));
		
		stateForAllCheckboxes = false;
		Button uncheckAllButton = (Button)languageDialogView.findViewById(R.id.preferences_language_dialog_button_uncheck);
		uncheckAllButton.setOnClickListener(new OnLanguageCheckClickListener(stateForAllCheckboxes)); 
		return languageDialogView;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}
	
	private List<Map<String, Object>> getDataMapForLanguages(String languages) {
		List<String> allLanguages = InfoProvider.getAllSupportedLanguages();
		
		// Sorting fixes both the row order in the list and the order of languages in the saved
		// string.
		Collections.sort(allLanguages);
		List<String> chosenLanguages = StringHelp.splitLanguages(languages);

		List<Map<String, Object>> dataToReturn = new ArrayList<Map<String, Object>>(allLanguages.size());
		
		// With no supported languages null is returned rather than an empty list, and the adapter
		// constructor rejects null with IllegalArgumentException.
		if (allLanguages.size() == 0) {
			dataToReturn = null;
		}
		else {
			for (String languageForAdapter : allLanguages){
				// A row is chosen when its exact code appears among the split persisted languages.
				boolean isChosen = chosenLanguages.contains(languageForAdapter);
				Map<String, Object> rowData = new HashMap<String, Object>(2);
				rowData.put(ROW_KEY_LANGUAGE, languageForAdapter);
				rowData.put(ROW_KEY_IS_CHOSEN, isChosen);
				dataToReturn.add(rowData);
			}
		}
		return dataToReturn;
	}	

	
	private ListAdapter getAdapterForList(String checkedLanguages) {
		List<Map<String, Object>> adapterData = getDataMapForLanguages(checkedLanguages);
		LanguageCheckingAdapter adapter = new LanguageCheckingAdapter(
				getContext(),
				adapterData
				);
		return adapter;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Cancel, or a dialog whose view was never built, leaves the stored value as it was.
		if (!positiveResult || mListView == null) 
			return;
		
		ListAdapter adapter = mListView.getAdapter();
		
		if (adapter == null)
			return;
		
		int rowsCount = adapter.getCount();
		StringBuilder resultBuilder = new StringBuilder();
		for (int i = 0; i < rowsCount; i++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> itemData = (Map<String, Object>)adapter.getItem(i);
			// Rows are appended in adapter order, each followed by a comma: two chosen rows A and
			// B give "A,B," which the trim below turns into "A,B".
			if ((Boolean)itemData.get(ROW_KEY_IS_CHOSEN))
				resultBuilder.append((String)itemData.get(ROW_KEY_LANGUAGE) + ",");
		}
		
		int resultLength = resultBuilder.length();
		// If nothing is checked the builder stays empty and nothing is persisted, so the previous
		// selection is kept.
		if (resultLength != 0) {
			String result = resultBuilder.substring(0, resultLength - 1);
			persistString(result);
		}
	}
	
	
	private class OnLanguageCheckClickListener implements View.OnClickListener {

		private boolean mStateToSet;

		public OnLanguageCheckClickListener(boolean whatToSet) {
			mStateToSet = whatToSet;
		}

		public void onClick(View v) {
			// Assumes the list holds the LanguageCheckingAdapter that onCreateDialogView sets.
			LanguageCheckingAdapter checkingAdapter = (LanguageCheckingAdapter)mListView.getAdapter();
			checkingAdapter.setAllCheckboxes(mStateToSet);
		}
	}
	
	
	/**
	 * Shows one row per language map and keeps the check state in those maps rather than in the
	 * views, so state survives view rebuilds and can be read back through getItem.
	 */
	static class LanguageCheckingAdapter extends BaseAdapter {

		Context mContext;

		List<Map<String, Object>> mAdapterData;

		public LanguageCheckingAdapter(Context mContext, List<Map<String, Object>> data) {
			if (mContext == null || data == null)
				throw new IllegalArgumentException("null argumets");
			this.mContext = mContext;
			this.mAdapterData = data;
		}

		public void setChecked(int position, boolean isChecked) {
			// Out-of-range positions are ignored without notifying the list.
			if (position >= 0 && position < getCount()) {
				Map<String, Object> data = getItem(position);
				if (data != null)
					data.put(ROW_KEY_IS_CHOSEN, isChecked);
				notifyDataSetChanged();
			}
		}

		public void setAllCheckboxes(boolean areChecked) {
			if (mAdapterData == null)
				return;
			for (Map<String, Object> dataRow : mAdapterData) {
				dataRow.put(ROW_KEY_IS_CHOSEN, areChecked);
			}
			// Notifying makes the list rebuild its rows, so the new flags appear in freshly
			// created check boxes.
			notifyDataSetChanged();
		}

		public int getCount() {
			return mAdapterData.size();
		}

		public Map<String, Object> getItem(int position) {
			return mAdapterData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, Object> itemData = getItem(position);
			// A new row is built on every call; convertView is not reused.
			LinearLayout wrapper = new LinearLayout(mContext);

			wrapper.setBackgroundColor(Color.BLACK);
			
			// Set language description
			TextView languageDescription = new TextView(mContext);
			String languagePair = (String)itemData.get(ROW_KEY_LANGUAGE);
			// Try to show user-friendly languages pair if possible.
			String unpackedLanguagePair = InfoProvider.unpackLanguagePair(languagePair);
			if (unpackedLanguagePair != null)
				languagePair = unpackedLanguagePair;
			
			languageDescription.setText(languagePair);
			languageDescription.setPadding(10, 0, 0, 0);
			languageDescription.setTextSize(18);

			// Create checkbox
			CheckBox languageCheckbox = new CheckBox(mContext);
			languageCheckbox.setPadding(0, 0, 20, 0);
			languageCheckbox.setChecked((Boolean)itemData.get(ROW_KEY_IS_CHOSEN));
			// Attached after setChecked, so only user changes, not the initial state, are written
			// back into the shared row map.
			languageCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// item data is updated
					itemData.put(ROW_KEY_IS_CHOSEN, isChecked);
				}
			});

			// Weight 1 lets the text take the spare width, pushing the check box to the right end
			// of the row.
			wrapper.addView(languageDescription, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
		            LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			wrapper.addView(languageCheckbox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		            LinearLayout.LayoutParams.WRAP_CONTENT));

			return wrapper;
		}
		
	}

}
