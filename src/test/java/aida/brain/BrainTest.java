/*
 * Checks the Brain's replies and side effects on typed sentences. One Brain is started once for
 * the class in @BeforeClass, so records, tasks and learned words carry over from test to test, and
 * each test must hold whatever ran before it. TestBrain.reply returns the outputs for one
 * sentence, and data reads the text the core last put in its graphical representation.
 */
package aida.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import aida.TestBrain;
import aida.data.Task;
import aida.data.WordEngine;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the desktop program does, through the Brain, as Java2DInterface starts it.
 */
public class BrainTest {

	static Brain brain;

	@BeforeClass
	public static void start() throws Exception {
		brain = TestBrain.start();
	}

	/**
	 * Text of the core's latest graphical representation, with <br> separating lines.
	 */
	private String data() {
		return brain.getInterpreter().getCore().getGraphicalRepresentation().getData();
	}

	@Test
	public void pastTenseStatementIsNotedAsRecord() throws Exception {
		List<String> outputs = TestBrain.reply("I visited my grandmother yesterday.");
		// The record is stored word for word, final period included.
		assertTrue(brain.getMemboric().records.contains("I visited my grandmother yesterday."));
		assertEquals(1, outputs.size());
	}

	@Test
	public void otherInputGetsReply() throws Exception {
		assertEquals(1, TestBrain.reply("Hello").size());
		// A question that the search finds nothing for is answered with confusion.
		List<String> outputs = TestBrain.reply("what blorf ?");
		assertEquals(outputs.toString(), 1, outputs.size());
		// The reply must not be the search results message.
		assertTrue(outputs.get(0), !outputs.get(0).contains("results"));
	}

	@Test
	public void webSearchShowsResults() throws Exception {
		// Without a desktop browser the list is shown and the core also asks for a command.
		List<String> outputs = TestBrain.reply("google the java language");
		assertTrue(outputs.toString(), outputs.get(0).endsWith("Here's a list of results. (But I can't seem to open them on your computer!)"));
		// The list starts with a bullet before each title.
		assertTrue(data(), data().startsWith("Google returned: <br>\u2022Java (programming language)<br>"));
	}

	@Test
	public void imageSearchAndMathOpenPages() throws Exception {
		String images = String.join(" ", TestBrain.reply("look up a picture of a cat"));
		assertTrue(images, images.contains("I'll open some images in Google."));
		String math = String.join(" ", TestBrain.reply("what is 2 plus 2"));
		assertTrue(math, math.contains("(Can't open browser)"));
	}

	@Test
	public void spendingQuestionSumsRecords() throws Exception {
		TestBrain.reply("I spent 4 dollars on lunch yesterday.");
		TestBrain.reply("I spent 6 dollars on lunch today.");
		TestBrain.reply("I bought 3 apples yesterday.");
		// Only the lunch records count: 4 + 6 = 10 and 10 / 2 = 5, while the apples line is left
		// out.
		assertEquals(1, TestBrain.reply("how much did I spend on lunch").size());
		assertTrue(data(), data().startsWith("Total: 10.0<br>Average: 5.0<br>"));
	}

	@Test
	public void reminderIsBuiltAndFiresWhenDue() throws Exception {
		TestBrain.reply("remind me in 2 minutes to stretch");
		assertTrue(data(), data().startsWith("Reminder has been added with the following dates:"));
		// Taken as the first task in the list.
		Task task = brain.getMemboric().getTaskCreator().getTasks().get(0);
		DateTime due = task.getDates().get(0);
		assertTrue(due.toString(), due.isAfter(new DateTime().plusSeconds(50)) && due.isBefore(new DateTime().plusMinutes(2)));
		// Moving the due date one second into the past makes the task due now.
		task.getDates().set(0, new DateTime().minusSeconds(1));
		// No sentence is sent; the output comes from the due task.
		List<String> outputs = TestBrain.send(null, 5000);
		assertEquals("[Reminder: remind you in 2 minutes to stretch]", outputs.toString());
		// A fired reminder is removed from the task list.
		assertTrue(brain.getMemboric().getTaskCreator().getTasks().isEmpty());
	}

	@Test
	public void linkingKeepsEachDissimilarSentence() {
		String[] sentence = {"the", "red", "kite", "flies", "over", "the", "old", "barn"};
		WordEngine.link(sentence, brain.tag(sentence));
		String[] shorter = {"red", "kite", "eats"};
		WordEngine.link(shorter, brain.tag(shorter));
		// The two sentences differ enough that both are kept as contexts of "kite" under "red".
		assertEquals(2, brain.getWord("kite").getContexts("red").size());
	}

	@Test
	public void posTaggerShowsTags() throws Exception {
		assertEquals(1, TestBrain.reply("tag the grammar of this sentence").size());
		assertNotNull(brain.getInterpreter().getCore().getGraphicalRepresentation());
		// Each token is shown with its part-of-speech tag, one per line.
		assertEquals("tag -> NN<br>the -> DT<br>grammar -> NN<br>of -> IN<br>this -> DT<br>sentence -> NN", data());
	}
}
