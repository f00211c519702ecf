/*
 * Checks that a Memboric written with save comes back from load with its words, links, synonyms,
 * records and tasks, and that a broken or missing file loads as an empty core.
 */
package aida.brain.cores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aida.commands.BasicReminder;
import aida.data.Task;
import aida.data.Word;

import java.io.File;
import java.nio.file.Files;

import org.joda.time.DateTime;
import org.junit.Test;

public class MemboricTest {

	@Test
	public void saveAndLoadKeepWordsRecordsAndTasks() throws Exception {
		File file = File.createTempFile("memboric", ".core");
		Memboric memboric = new Memboric();
		// The word is stored in lower case: the known words show "[sky]", and looking up "SKY"
		// finds it.
		Word sky = memboric.getWord("Sky", "NN");
		sky.addLink("blue", new String[] {"blue", "sky"});
		sky.addSynonym("heavens");
		memboric.addRecord("I spent 4 dollars on lunch.");
		Task task = new Task();
		DateTime due = new DateTime().plusHours(1);
		task.addDate(due);
		// The reminder is built over the task's own date list.
		task.addCommand(new BasicReminder(task.getDates()));
		task.setData(new String[] {"remind", "me"}, new String[] {"VB", "PRP"});
		memboric.getTaskCreator().getTasks().add(task);
		// save reports success as true.
		assertTrue(memboric.save(file));

		Memboric loaded = Memboric.load(file);
		assertEquals("[sky]", loaded.getKnownWords().toString());
		Word word = loaded.getWord("SKY", "NN");
		assertEquals("[NN]", word.getTags().toString());
		assertEquals("[heavens]", word.getSynonyms().toString());
		assertEquals(1, word.getContexts("blue").size());
		assertEquals("I spent 4 dollars on lunch.", loaded.accessRecord(0));
		Task loadedTask = loaded.getTaskCreator().getTasks().get(0);
		assertTrue(due.isEqual(loadedTask.getDates().get(0)));
		assertEquals("Reminder", loadedTask.getCommands().get(0).getDescription());
		assertEquals("me", loadedTask.getSent()[1]);
		// The deck is not saved.
		assertNull(loaded.getCommandDeck());
	}

	@Test
	public void missingOrBrokenCoreLoadsAsNew() throws Exception {
		File broken = File.createTempFile("memboric", ".core");
		// Three arbitrary bytes are not a readable core.
		Files.write(broken.toPath(), new byte[] {1, 2, 3});
		assertTrue(Memboric.load(broken).getKnownWords().isEmpty());
		// A file that does not exist also gives a core with no records.
		assertTrue(Memboric.load(new File(broken.getParent(), "missing.core")).records.isEmpty());
	}
}
