/*
 * Bundles a reminder's due dates, the commands it runs and the sentence it came from, all
 * serializable so Memboric can save them. The getters hand out the live lists, so changes a caller
 * makes go straight into the task.
 */
package aida.data;

import aida.commands.Command;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * A task made by the TaskCreator: the dates it is due on, the commands it runs then, and the
 * sentence and tags it was made from.
 */
public class Task implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<DateTime> dates = new ArrayList<DateTime>();
	private ArrayList<Command> commands = new ArrayList<Command>();
	/**
	 * Starts empty rather than null, so getSent and getTags return null only if setData was given
	 * null.
	 */
	private String[] sent = new String[0];
	private String[] tags = new String[0];
	//Whether or not the task was handed on outside AIDAN, such as to the Android calendar.
	private boolean externallyProcessed = false;
	
	public void addDate(DateTime date) {
		dates.add(date);
	}
	
	public ArrayList<DateTime> getDates() {
		return dates;
	}
	
	public void addCommand(Command command) {
		commands.add(command);
	}
	
	public ArrayList<Command> getCommands() {
		return commands;
	}
	
	public void setData(String[] sent, String[] tags) {
		this.sent = sent;
		this.tags = tags;
	}
	
	public String[] getSent() {
		return sent;
	}
	
	public String[] getTags() {
		return tags;
	}
	
	//Runs each of the task's commands on the given sentence.
	public void executeCommands(String[] sent, String[] tags) {
		// Commands run in the order they were added. Each gets the sentence passed in here, not
		// the stored one, and their return values are ignored.
		for (int i = 0; i < commands.size(); i++) {
			commands.get(i).executeCommand(sent, tags);
		}
	}
	
	public boolean externallyProcessed() {
		return externallyProcessed;
	}
	
	public void setExternallyProcessed(boolean externallyProcessed) {
		this.externallyProcessed = externallyProcessed;
	}
	
}
