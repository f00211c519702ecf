/*
 * Builds a reminder line from the task's sentence and posts it to the interpreter's core as
 * output. It never matches user input and can never be queued, so it only runs when a Task calls
 * executeCommand on it.
 */
package aida.commands;

import aida.brain.Brain;
import aida.data.WordEngine;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * The command a Task runs when no other command was queued for it: it reminds the user of the
 * sentence the task was made from.
 */
public class BasicReminder implements Command {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Other commands' cantRunWith entries are matched against this text.
	 */
	String desc = "Reminder";
	ArrayList<DateTime> dates;
	
	public BasicReminder(ArrayList<DateTime> dates) {
		this.dates = dates;
	}
	
	//Makes the reminder's text from the sentence, turned to address the user ("remind me" -> "remind you").
	public static String getReminderText(String[] sent, String[] tags) {
		StringBuilder text = new StringBuilder("Reminder:");
		// A one-character token that is not a letter or digit, such as ".", gets no leading space.
		// So {"remind","me","."} becomes "Reminder: remind you."
		for (int i = 0; i < sent.length; i++) {
			// Punctuation is glued to the word before it.
			if (sent[i].length() > 1 || Character.isLetterOrDigit(sent[i].charAt(0))) {
				text.append(" ");
			}
			text.append(WordEngine.convertToSecondPerson(sent[i]));
		}
		return text.toString();
	}
	
	public boolean canExecuteCommand(String[] cor, String[] sent, String[] tags) {
		// Only run by its Task when due.
		return false;
	}
	
	public boolean executeCommand(String[] sent, String[] tags) {
		Brain.get().getInterpreter().getCore().addOutput(getReminderText(sent, tags));
		return true;
	}
	
	public void queryProgress() {
	}
	
	public String getDescription() {
		return desc;
	}
	
	public boolean waitingForInput() {
		return false;
	}
	
	public boolean canBeQueued() {
		return false;
	}
	
	public void close() {
	}
	
	public String[] cantRunWith() {
		return null;
	}
	
}
