/*
 * Turns each tagged sentence into either command execution or a fallback reply. think flags the
 * sentence from its tags and words, expands it through WordEngine and hands it to findCommands;
 * when no command claims it, the result is a note in Memboric or a canned reply pushed onto the
 * output stack. query is polled by the Interpreter loop to advance the TaskCreator and every
 * command. The deck is re-read from Memboric on each think, so query and close do nothing with
 * commands until the first sentence arrives.
 */
package aida.brain.cores;

import aida.brain.Brain;
import aida.commands.Command;
import aida.commands.TaskCreator;
import aida.data.WordEngine;
import aida.interfaces.DataRender;
import aida.util.BasicSocializer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

public class InterpretationCore1 implements InterpretationInterface {
	
	//The array of all available commands.
	Command[] commandDeck;
	
	//The status message.
	String status = "A.I.D.A. is now idle.";
	
	//Determines if A.I.D.A. is working or thinking.
	boolean isWorking = false;
	
	//The queue of commands.
	Stack<Command> commandQueue = new Stack<Command>();

	//The output stack.
	Stack<String> output = new Stack<String>();
	DataRender renderer = null;
	
	//The Brain of AIDAN!
	Brain brain;
	
	//The Task Creator.
	TaskCreator taskCreator;
	
	/**
	 * Memboric must already be loaded, as Brain.start does before building this core; the
	 * TaskCreator is the very object Memboric holds, so it is saved with it.
	 */
	public InterpretationCore1(Brain aidan) {
		brain = aidan;
		taskCreator = brain.getMemboric().getTaskCreator();
	}
	
	public void think(String input, String[] sentence, String[] tags) {
		commandDeck = brain.getMemboric().getCommandDeck();
		boolean isQuestion = false;
		boolean pastTense = false;
		boolean generalStatement = false;
		boolean tookNotes = false;
		// tags must be at least as long as sentence. Once pastTense is set it stays set for later
		// tokens, so every later token also marks a general statement.
		for (int i = 0; i < tags.length; i++) {
			// RB counts here too, so any adverb, such as "now", makes the sentence past tense.
			if (tags[i].equals("VBD") || tags[i].equals("VBN") || tags[i].equals("RB")) {
				pastTense = true;
			}
			if (pastTense || (tags[i].equals("JJ") && (i > 0) && tags[i - 1].startsWith("VB")) || (tags[i].equals("PRP") && (i + 1 < tags.length) && tags[i + 1].startsWith("VB"))) {
				generalStatement = true;
			}
			// A substring test, so "somehow" or "whatever" also marks a question.
			if (sentence[i].equals("?") || sentence[i].toLowerCase(Locale.ENGLISH).contains("what") || sentence[i].toLowerCase(Locale.ENGLISH).contains("how") || sentence[i].toLowerCase(Locale.ENGLISH).contains("when")) {
				isQuestion = true;
			}
			System.out.println(sentence[i] + " -> " + tags[i]);
		}
		if (brain.isThinkingEnabled()) {
			isWorking = true;
			status = "A.I.D.A. is considering input...";
			ArrayList<String>[] thoughts = WordEngine.expand(sentence, tags);
			if (commandDeck != null) {
				renderer = null;
				// When no command claims the sentence, a past or general statement is stored as a
				// record; otherwise a question gets confusion and a statement gets a request for a
				// command.
				if (!findCommands(thoughts[0], sentence, tags)) {
					if (!isQuestion) {
						if (pastTense || generalStatement) {
							brain.getMemboric().addRecord(input);
							addOutput(BasicSocializer.randomAgreement() + " " + BasicSocializer.randomTookNotes());
							tookNotes = true;
							System.err.println("IC1: Took notes");
						}
					}
					if (isQuestion && !tookNotes) {
						addOutput(BasicSocializer.randomConfusion());
					}
					else if (!isQuestion && !tookNotes) {
						addOutput(BasicSocializer.randomRequestCommand());
					}
				}
			}
			status = "A.I.D.A. is now idle.";
			isWorking = false;
		}
	}

	public void query() {
		taskCreator.queryProgress();
		if (commandDeck != null) {
			for (int i = 0; i < commandDeck.length; i++) {
				commandDeck[i].queryProgress();
			}
		}
	}

	/**
	 * Commands waiting for input take the sentence exclusively, and nothing new is triggered that
	 * turn. Otherwise matches are queued, conflicting ones dropped, and the TaskCreator tried
	 * first.
	 */
	public boolean findCommands(ArrayList<String> cor, String[] sentenceOut, String[] tagsOut) {
		boolean foundCommands = false;
		String[] test = new String[cor.size()];
		cor.toArray(test);
		boolean executeCommands = true;
		for (int i = 0; i < commandDeck.length; i++) {
			if (commandDeck[i].waitingForInput()) {
				executeCommands = false;
				if (commandDeck[i].executeCommand(sentenceOut, tagsOut)) {
					foundCommands = true;
				}
			}
		}
		if (executeCommands) {
			for (int i = 0; i < commandDeck.length; i++) {
				if (commandDeck[i].canExecuteCommand(test, sentenceOut, tagsOut)) {
					System.err.println("IC1: " + commandDeck[i] + " was triggered.");
					commandQueue.push(commandDeck[i]);
					if (commandDeck[i].canBeQueued()) {
						taskCreator.addCommand(commandDeck[i]);
					}
				}
			}
			for (int i = 0; i < commandQueue.size(); i++) {
				Command command = commandQueue.get(i);
				// Removing an entry shifts the later ones, so the index is reset to -1, and the loop's
				// step starts again at 0.
				if (commandIncompatible(command)) {
					commandQueue.remove(i);
					i = -1;
				}
			}
			boolean taskCreated = false;
			if (taskCreator.canExecuteCommand(test, sentenceOut, tagsOut)) {
				taskCreated = taskCreator.executeCommand(sentenceOut, tagsOut);
				// Any mode other than MODE_DO_NOTHING counts as handled, even if no task was
				// created.
				if (taskCreator.getMode() != TaskCreator.MODE_DO_NOTHING) {
					System.err.println("IC1: TaskCreator was called.");
					foundCommands = true;
				}
			}
			if (!taskCreated) {
				while (!commandQueue.isEmpty()) {
					// The stack pops last-pushed first, so triggered commands run in reverse deck
					// order.
					Command execute = commandQueue.pop();
					if (execute.executeCommand(sentenceOut, tagsOut)) {
						System.err.println("IC1: " + execute + " was executed.");
						foundCommands = true;
					}
				}
			}
			// Both are cleared so that commands triggered for this sentence never carry over to
			// the next one.
			taskCreator.clearCommands();
			commandQueue.clear();
		}
		return foundCommands;
	}
	
	/**
	 * True when another queued command's description appears in this command's cantRunWith list.
	 * If A lists B and B lists A, whichever is checked first is removed, and the survivor then has
	 * no conflict left.
	 */
	private boolean commandIncompatible(Command command) {
		for (int j = 0; j < commandQueue.size(); j++) {
			Command queued = commandQueue.get(j);
			if (command != queued) {
				String[] incom = command.cantRunWith();
				if (incom != null) {
					for (int k = 0; k < incom.length; k++) {
						if (queued.getDescription().equals(incom[k])) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	public boolean isWorking() {
		return isWorking;
	}
	
	public void addOutput(String string) {
		output.push(string);
	}

	public Stack<String> getOutput() {
		return output;
	}

	public String getStatus() {
		return status;
	}
	
	public TaskCreator getTaskCreator() {
		return taskCreator;
	}
	
	public void close() {
		if (commandDeck != null) {
			for (int i = 0; i < commandDeck.length; i++) {
				commandDeck[i].close();
			}
		}
	}

	public void setGraphicalRepresentation(DataRender renderer) {
		this.renderer = renderer;
	}
	
	public DataRender getGraphicalRepresentation() {
		return renderer;
	}
	
}
