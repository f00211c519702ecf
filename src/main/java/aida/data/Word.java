/*
 * Keeps what Memboric knows about one word: its tags, its synonyms, its WordNet glosses, and its
 * links to other words, each link holding every context sentence it was seen in. Synonyms and
 * glosses are fetched from WordNet on first use by obtainSynonyms, which isSynonymsWith calls
 * itself. The WordNet dictionary is one static instance, loaded at the first lookup under the
 * class lock.
 */
package aida.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.IndexWordSet;
import net.sf.extjwnl.data.Synset;
import net.sf.extjwnl.dictionary.Dictionary;

/**
 * A word known to Memboric: its tags, its WordNet synonyms and definitions, and its links, each
 * linked word with the context sentences it was linked in. The name is kept lower case.
 */
public class Word implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	//The WordNet dictionary, shared and never serialized.
	private static Dictionary dictionary = null;
	
	private String name;
	private ArrayList<String> tags = new ArrayList<String>();
	private ArrayList<String> synonyms = new ArrayList<String>();
	private ArrayList<String> definitions = new ArrayList<String>();
	/**
	 * Kept in insertion order, so getLinks lists words in the order they were first linked.
	 * Linking a word again adds a context without moving it.
	 */
	private LinkedHashMap<String, ArrayList<String[]>> links = new LinkedHashMap<String, ArrayList<String[]>>();
	private boolean obtainedSynonyms = false;
	
	public Word(String name) {
		this.name = name.toLowerCase(Locale.ENGLISH);
	}
	
	//Fills the synonyms and definitions from WordNet, once.
	public void obtainSynonyms() {
		if (obtainedSynonyms) {
			return;
		}
		// The flag is set before the lookup, so a failed lookup is never retried and the word
		// keeps whatever was added before the failure.
		obtainedSynonyms = true;
		try {
			// Loading and lookups share the Word.class lock, so no two words ever load the
			// dictionary twice or query it at the same time.
			synchronized (Word.class) {
				if (dictionary == null) {
					dictionary = Dictionary.getDefaultResourceInstance();
				}
				IndexWordSet set = dictionary.lookupAllIndexWords(name);
				for (IndexWord indexWord : set.getIndexWordArray()) {
					for (Synset sense : indexWord.getSenses()) {
						if (!definitions.contains(sense.getGloss())) {
							definitions.add(sense.getGloss());
						}
						for (net.sf.extjwnl.data.Word lemma : sense.getWords()) {
							addSynonym(lemma.getLemma());
						}
					}
				}
			}
		} catch (JWNLException e) {
			e.printStackTrace();
		}
	}
	
	//True for the word itself or one of its synonyms, ignoring case.
	public boolean isSynonymsWith(String s) {
		obtainSynonyms();
		// The stored name is lower case, but equalsIgnoreCase means "Bank" still matches a word
		// created as "bank".
		if (name.equalsIgnoreCase(s)) {
			return true;
		}
		for (int i = 0; i < synonyms.size(); i++) {
			if (synonyms.get(i).equalsIgnoreCase(s)) {
				return true;
			}
		}
		return false;
	}
	
	public void addLink(String word, String[] context) {
		ArrayList<String[]> contexts = links.get(word);
		if (contexts == null) {
			contexts = new ArrayList<String[]>();
			links.put(word, contexts);
		}
		contexts.add(context);
	}
	
	//Returns the context sentences of the given link, or null when it isn't linked.
	public ArrayList<String[]> getContexts(String word) {
		return links.get(word);
	}
	
	public Set<String> getLinks() {
		return links.keySet();
	}
	
	public void removeLink(String word) {
		links.remove(word);
	}
	
	public void addSynonym(String synonym) {
		// Skips the word itself, in any case, and exact duplicates. A synonym that differs only in
		// case from one already held is still added.
		if (!synonym.equalsIgnoreCase(name) && !synonyms.contains(synonym)) {
			synonyms.add(synonym);
		}
	}
	
	public void removeSynonym(String synonym) {
		synonyms.remove(synonym);
	}
	
	public void addTag(String tag) {
		if (!tags.contains(tag)) {
			tags.add(tag);
		}
	}
	
	public String getName() {
		return name;
	}
	
	public ArrayList<String> getSynonyms() {
		return synonyms;
	}
	
	public ArrayList<String> getDefinitions() {
		return definitions;
	}
	
	public ArrayList<String> getTags() {
		return tags;
	}
	
}
