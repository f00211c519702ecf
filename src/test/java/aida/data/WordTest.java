/*
 * Checks Word against its lookups: the name is lowercased, synonym tests ignore case and never
 * count the word itself, a second obtainSynonyms leaves the definition count unchanged, and each
 * link keeps the context arrays it was given, in order, until it is removed.
 */
package aida.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WordTest {

	@Test
	public void synonymsAndDefinitionsComeFromWordNetOnce() {
		Word word = new Word("Image");
		assertEquals("image", word.getName());
		// isSynonymsWith obtains the synonyms first.
		assertTrue(word.isSynonymsWith("PICTURE"));
		assertTrue(word.isSynonymsWith("image"));
		assertFalse(word.isSynonymsWith("banana"));
		assertFalse(word.getSynonyms().contains("image"));
		int definitions = word.getDefinitions().size();
		assertTrue(definitions > 3);
		// Obtaining synonyms again must leave the count taken above unchanged.
		word.obtainSynonyms();
		assertEquals(definitions, word.getDefinitions().size());
	}

	@Test
	public void linksKeepTheirContexts() {
		Word word = new Word("sky");
		// A word with no link yet answers null, not an empty list.
		assertNull(word.getContexts("blue"));
		String[] first = {"the", "sky", "is", "blue"};
		word.addLink("blue", first);
		word.addLink("blue", new String[] {"blue", "sky"});
		assertEquals(2, word.getContexts("blue").size());
		assertTrue(word.getContexts("blue").get(0) == first);
		word.removeLink("blue");
		assertTrue(word.getLinks().isEmpty());
	}
}
