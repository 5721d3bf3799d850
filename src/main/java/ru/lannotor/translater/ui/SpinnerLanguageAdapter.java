/*
 * Backs the language-pair spinner. The collapsed view uses a stock layout. Each drop-down row is
 * inflated or recycled, gets its radio button wired to the list's item click listener, is labelled
 * with the unpacked pair and receives flag icons. Flag bitmaps are decoded by a background
 * executor into a shared soft-reference cache and handed back through runOnUiThread, so the
 * context must be an Activity. The English flag is decoded once and set on icons whose language
 * has no drawable.
 */
package ru.lannotor.translater.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cz.galtavex.utils.view.CheckableLinearLayout;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ru.lannotor.translater.InfoProvider;
import ru.lannotor.translater.LanguageIconsProvider;
import ru.lannotor.translater.R;
import ru.lannotor.translater.utils.StringHelp;

/**
 * ArrayAdapter for the language spinner. It adds the ability to set flag icons.
 */
public class SpinnerLanguageAdapter extends ArrayAdapter<String> {
	/**
	 * Keys are drawable ids. Soft references let the system reclaim bitmaps under memory pressure,
	 * after which they are decoded again. The map is synchronized because the decode thread reads
	 * and writes it.
	 */
	private Map<Integer, SoftReference<Bitmap>> iconsCache = Collections
			.synchronizedMap(new HashMap<Integer, SoftReference<Bitmap>>());
	/**
	 * A single worker thread, so decode tasks run one at a time in the order they were queued.
	 */
	private Executor iconDecoder = Executors.newSingleThreadExecutor();
	private final Bitmap cachedEnglishFlagIcon;

	public SpinnerLanguageAdapter(final Context context) {
		super(context, android.R.layout.simple_spinner_item, InfoProvider.getCheckedLanguages(context));
		setDropDownViewResource(R.layout.language_spinner_dropdown_item);
		// Decoded on the calling thread during construction, not through the executor.
		cachedEnglishFlagIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.en);
	}

	@Override
	public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		final CheckableLinearLayout defaultView;
		if (convertView != null) {
			defaultView = (CheckableLinearLayout) convertView;
		} else {
			defaultView = (CheckableLinearLayout) layoutInflater.inflate(R.layout.language_spinner_dropdown_item,
					parent, false);
		}
		// Runs for both fresh and recycled rows, so every per-position value is set again here.
		setValuesOnDropDownView(position, parent, defaultView);
		return defaultView;
	}

	public void setValuesOnDropDownView(final int position, final ViewGroup parent, final CheckableLinearLayout defaultView) {
		final RadioButton radioButton = (RadioButton) defaultView
				.findViewById(R.id.language_spinner_dropdown_item_checkbox);
			// The listener is replaced on each bind because a recycled row may now show another
			// position. A tap on the button is routed as a row tap, with the position also passed
			// as the id.
			radioButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((AbsListView) parent).getOnItemClickListener().onItemClick((AdapterView<?>) parent, defaultView, position, position);
				}
			});
    
		defaultView.setCheckableChild(radioButton);

		final TextView text = (TextView) defaultView.findViewById(R.id.language_spinner_dropdown_item_text);

		String packedLanguagePair = getItem(position);
		setLanguageIcons(defaultView, packedLanguagePair);

		String unpackedLanguagePair = InfoProvider.unpackLanguagePair(packedLanguagePair);
		// Falls back to the raw packed string when unpacking returns null.
		String languagePairLabel = unpackedLanguagePair != null ? unpackedLanguagePair : packedLanguagePair;
		text.setText(languagePairLabel);
		// Marks the label of the row at the list's current selection.
		text.setSelected(((AbsListView) parent).getSelectedItemPosition() == position);

	}
	
	public void setLanguageIcons(View defaultView, String packedLanguagePair){
		
		final ImageView imageViewLanguageFrom = (ImageView) defaultView
				.findViewById(R.id.language_spinner_dropdown_image_language_from);
		final int drawableForFromLanguageId = LanguageIconsProvider.drawableIdForLanguage(getContext(),
				StringHelp.getFirstLanguageFromLanguagePair(packedLanguagePair));
		// Zero means no drawable was found for that language. For example, a pair that is not five
		// characters long splits into two empty strings, so neither icon is decoded.
		if (drawableForFromLanguageId != 0) {
			iconDecoder.execute(new Runnable() {

				@Override
				public void run() {
					Bitmap cachedBitmap = null;
					// The reference may already be cleared, so get() can return null and the
					// bitmap is decoded below.
					if (iconsCache.containsKey(drawableForFromLanguageId)) {
						cachedBitmap = iconsCache.get(drawableForFromLanguageId).get();
					}
					if (cachedBitmap == null) {
						cachedBitmap = BitmapFactory.decodeResource(getContext().getResources(),
								drawableForFromLanguageId);
					}
					// Written on every run, so a cache hit just replaces the entry with a new
					// reference to the same bitmap.
					iconsCache.put(drawableForFromLanguageId, new SoftReference<Bitmap>(cachedBitmap));
					final Bitmap bitmap = cachedBitmap;
					((Activity) getContext()).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							imageViewLanguageFrom.setImageBitmap(bitmap);
						}
					});
				}
			});
		}
		
		final ImageView imageViewLanguageTo = (ImageView) defaultView
				.findViewById(R.id.language_spinner_dropdown_image_language_to);
		final int drawableForToLanguageId = LanguageIconsProvider.drawableIdForLanguage(getContext(),
				StringHelp.getSecondLanguageFromLanguagePair(packedLanguagePair));
		if (drawableForToLanguageId != 0) {
			iconDecoder.execute(new Runnable() {

				@Override
				public void run() {
					Bitmap cachedBitmap = null;
					if (iconsCache.containsKey(drawableForToLanguageId)) {
						cachedBitmap = iconsCache.get(drawableForToLanguageId).get();
					}
					if (cachedBitmap == null) {
						cachedBitmap = BitmapFactory.decodeResource(getContext().getResources(),
								drawableForToLanguageId);
					}
					iconsCache.put(drawableForToLanguageId, new SoftReference<Bitmap>(cachedBitmap));
					final Bitmap bitmap = cachedBitmap;
					((Activity) getContext()).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							imageViewLanguageTo.setImageBitmap(bitmap);
						}
					});
				}
			});
		}
		
		// INVISIBLE, unlike GONE, keeps the icon's space in the layout. The English bitmap
		// replaces whatever a recycled row showed before.
		if (drawableForFromLanguageId == 0) {
			imageViewLanguageFrom.setImageBitmap(cachedEnglishFlagIcon);
			imageViewLanguageFrom.setVisibility(View.INVISIBLE);
		}else{
			imageViewLanguageFrom.setVisibility(View.VISIBLE);
		}
		if (drawableForToLanguageId == 0) {
			imageViewLanguageTo.setImageBitmap(cachedEnglishFlagIcon);
			imageViewLanguageTo.setVisibility(View.INVISIBLE);
		}else{
			imageViewLanguageTo.setVisibility(View.VISIBLE);
		}
		// The dash is hidden only when both icons are missing. If one side has a flag, it stays
		// visible.
		if(drawableForFromLanguageId == 0 && drawableForToLanguageId == 0){
			defaultView.findViewById(R.id.language_spinner_dropdown_dash_between_language_icons).setVisibility(View.INVISIBLE);
		}else{
			defaultView.findViewById(R.id.language_spinner_dropdown_dash_between_language_icons).setVisibility(View.VISIBLE);
		}
	}
}
