/*
 * Part of the stub server that stands in for the dictionary, translator and spelling web services
 * (Seznam, Ectaco, LangToLang, Lingvozone, Microsoft Translator, Google translate and spell) in the
 * tests and the start. This is its word list (stubs/server/words.txt), from which every answer is
 * computed.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class WordList {

	/** One line of the list: "cz-en", "dům", [house, home], type ("" when the line has none). */
	record Entry(String pair, String text, List<String> translations, String type) {
		boolean isPhrase() {
			return text.indexOf(' ') >= 0;
		}
	}

	private final List<Entry> entries = new ArrayList<>();

	static WordList load(Path file) throws IOException {
		WordList list = new WordList();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] cols = line.split("\t");
			if (cols.length < 3)
				throw new IOException("bad line in " + file + ": " + line);
			List<String> translations = new ArrayList<>();
			for (String t : cols[2].split(","))
				if (!t.isBlank())
					translations.add(t.trim());
			list.entries.add(new Entry(cols[0].trim(), normalize(cols[1]), translations,
					cols.length > 3 ? cols[3].trim() : ""));
		}
		return list;
	}

	/** Trimmed, inner whitespace collapsed to one space. */
	static String normalize(String s) {
		return s.trim().replaceAll("\\s+", " ");
	}

	static String lower(String s) {
		return normalize(s).toLowerCase(Locale.ROOT);
	}

	/** The entries of the pair for this word or phrase (case ignored). */
	List<Entry> find(String pair, String text) {
		List<Entry> found = new ArrayList<>();
		for (Entry e : entries)
			if (e.pair.equals(pair) && lower(e.text).equals(lower(text)))
				found.add(e);
		return found;
	}

	/** The phrases of the pair that contain the word (or words) as whole words, the word itself excluded. */
	List<Entry> phrases(String pair, String text) {
		String key = " " + lower(text) + " ";
		List<Entry> found = new ArrayList<>();
		for (Entry e : entries)
			if (e.pair.equals(pair) && e.isPhrase() && !key.equals(" " + lower(e.text) + " ")
					&& (" " + lower(e.text) + " ").contains(key))
				found.add(e);
		return found;
	}

	/** The other entries of the pair that start with the word (Ectaco's similar words). */
	List<Entry> startingWith(String pair, String text) {
		String key = lower(text);
		List<Entry> found = new ArrayList<>();
		for (Entry e : entries)
			if (e.pair.equals(pair) && lower(e.text).startsWith(key) && !lower(e.text).equals(key))
				found.add(e);
		return found;
	}

	/** The first translation of the text from one language to another, or null. */
	String translate(String from, String to, String text) {
		for (Entry e : entries)
			if (e.pair.equals(from + "-" + to) && lower(e.text).equals(lower(text)) && !e.translations.isEmpty())
				return e.translations.get(0);
		// Text not in the list gives null, while the real translators translate any text.
		return null;
	}

	/** All single words of a language: words of the entries from it and of the translations into it. */
	Map<String, String> vocabulary(String lang) {
		Map<String, String> words = new LinkedHashMap<>(); // lower case -> as listed
		for (Entry e : entries) {
			List<String> texts = new ArrayList<>();
			if (e.pair.startsWith(lang + "-"))
				texts.add(e.text);
			if (e.pair.endsWith("-" + lang))
				texts.addAll(e.translations);
			for (String t : texts)
				for (String w : t.split("[^\\p{L}]+"))
					if (!w.isEmpty())
						words.putIfAbsent(w.toLowerCase(Locale.ROOT), w);
		}
		return words;
	}

	/** Listed words of the language within edit distance 2 of the word, best first, at most 5. */
	static List<String> suggest(Map<String, String> vocabulary, String word) {
		String w = word.toLowerCase(Locale.ROOT);
		List<String> near = new ArrayList<>();
		for (Map.Entry<String, String> v : vocabulary.entrySet()) {
			int d = distance(w, v.getKey());
			if (d > 0 && d <= 2)
				near.add(v.getValue());
		}
		// a stable sort: among equal distances the list order stays
		near.sort(Comparator.comparingInt(s -> distance(w, s.toLowerCase(Locale.ROOT))));
		return near.subList(0, Math.min(5, near.size()));
	}

	/** Levenshtein distance. */
	static int distance(String a, String b) {
		int[] prev = new int[b.length() + 1];
		int[] cur = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++)
			prev[j] = j;
		for (int i = 1; i <= a.length(); i++) {
			cur[0] = i;
			for (int j = 1; j <= b.length(); j++)
				cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1,
						prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
			int[] t = prev;
			prev = cur;
			cur = t;
		}
		return prev[b.length()];
	}
}
