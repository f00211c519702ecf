/*
 * Checks how TaskCreator reads due times from tokenized, tagged sentences, and its isBeforeNow
 * test. The Brain is started once for the class because extract uses its tokenizer and tagger.
 */
package aida.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aida.TestBrain;
import aida.brain.Brain;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;

public class TaskCreatorTest {

	@BeforeClass
	public static void start() throws Exception {
		TestBrain.start();
	}

	/**
	 * Tokenizes and tags the sentence with the Brain and returns the dates found, or null when
	 * there are none.
	 */
	private static ArrayList<DateTime> extract(String sentence) {
		String[] sent = Brain.get().tokenize(sentence);
		return TaskCreator.extractDateTimes(sent, Brain.get().tag(sent));
	}

	@Test
	public void relativeMinutesAndHours() {
		// Times are kept to the minute, so the due time lies within the minute before the offset.
		DateTime due = extract("remind me in 45 minutes to call").get(0);
		// The due time must fall after now plus 44 minutes and not after now plus 45.
		assertTrue(due.toString(), due.isAfter(new DateTime().plusMinutes(44)) && !due.isAfter(new DateTime().plusMinutes(45)));
		due = extract("remind me in 2 hours to eat").get(0);
		assertTrue(due.toString(), due.isAfter(new DateTime().plusMinutes(119)) && !due.isAfter(new DateTime().plusHours(2)));
	}

	@Test
	public void weekdayAndClockTime() {
		DateTime due = extract("remind me on friday at 930 pm").get(0);
		// Joda numbers weekdays from Monday as 1, so 5 is Friday.
		assertEquals(5, due.getDayOfWeek());
		// "930 pm" is read as 21:30.
		assertEquals(21, due.getHourOfDay());
		assertEquals(30, due.getMinuteOfHour());
		assertTrue(due.isAfterNow());
		// The next Friday always lies within 8 days.
		assertTrue(due.isBefore(new DateTime().plusDays(8)));
	}

	@Test
	public void laterDaysKeepTheirMonthAndClockTime() {
		// 40 days ahead always lies in a later month.
		DateTime due = extract("remind me in 40 day to pay the rent").get(0);
		assertEquals(new DateTime().plusDays(40).toLocalDate(), due.toLocalDate());
		// A later day at a clock time earlier than now is not taken for the past.
		DateTime past = new DateTime().plusDays(2).withTime(0, 0, 0, 0);
		// A minute ago counts as past.
		assertTrue(TaskCreator.isBeforeNow(new DateTime().minusMinutes(1)));
		assertTrue(!TaskCreator.isBeforeNow(past));
		// Midnight on the first day of next year is also not past.
		assertTrue(!TaskCreator.isBeforeNow(past.plusYears(1).withDayOfYear(1)));
	}

	@Test
	public void sentenceWithoutTimeMakesNoTask() {
		assertNull(extract("remind me to call"));
		assertNull(extract("the big dog"));
	}
}
