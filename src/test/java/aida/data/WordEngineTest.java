/*
 * Checks how WordEngine pulls numbers from token and tag arrays: spelled numbers, clock times and
 * split decimals are joined into one number, and each is reported with the index of the token
 * where it begins.
 */
package aida.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class WordEngineTest {

	/**
	 * Prints each found entry as value@index, using number[0] and number[2].
	 */
	private static String numbers(ArrayList<String[]> found) {
		StringBuilder out = new StringBuilder();
		for (String[] number : found) {
			out.append(number[0] + "@" + number[2] + " ");
		}
		return out.toString().trim();
	}

	@Test
	public void extractIntegersReadsDigitsWordsAndTimes() {
		assertEquals("5@3", numbers(WordEngine.extractIntegers(new String[] {"remind", "me", "in", "5", "minutes"}, new String[] {"VB", "PRP", "IN", "CD", "NNS"})));
		// "two thirty" becomes 230, reported at index 1, where "two" stands.
		assertEquals("230@1", numbers(WordEngine.extractIntegers(new String[] {"at", "two", "thirty"}, new String[] {"IN", "CD", "CD"})));
		assertEquals("25@0", numbers(WordEngine.extractIntegers(new String[] {"twenty", "five"}, new String[] {"CD", "CD"})));
		// "10", ":" and "30" join into 1030 at index 1.
		assertEquals("1030@1", numbers(WordEngine.extractIntegers(new String[] {"at", "10", ":", "30"}, new String[] {"IN", "CD", ":", "CD"})));
		assertEquals("60@0", numbers(WordEngine.extractIntegers(new String[] {"sixty", "seconds"}, new String[] {"CD", "NNS"})));
		// A token that isn't a plain number is passed over.
		assertEquals("5@0", numbers(WordEngine.extractIntegers(new String[] {"5", "on", "the", "3rd"}, new String[] {"CD", "IN", "DT", "JJ"})));
	}

	@Test
	public void extractDoublesReadsDecimalsAndSeparateNumbers() {
		// "3", "." and "5" join into 3.5 at the index of "3".
		assertEquals("3.5@1", numbers(WordEngine.extractDoubles(new String[] {"spent", "3", ".", "5"}, new String[] {"VBD", "CD", ".", "CD"})));
		// Numbers apart from each other stay separate and print as doubles, so 4 shows as 4.0.
		assertEquals("4.0@1 6.0@4", numbers(WordEngine.extractDoubles(new String[] {"spent", "4", "dollars", "and", "6", "euros"}, new String[] {"VBD", "CD", "NNS", "CC", "CD", "NNS"})));
	}
}
