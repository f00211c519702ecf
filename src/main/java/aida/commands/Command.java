package aida.commands;

import java.io.Serializable;

/**
 * A command in the Memboric deck. InterpretationCore1 asks canExecuteCommand with the expanded
 * correlations, then runs executeCommand on the same sentence. Serializable because Memboric saves
 * the TaskCreator and the commands of its Tasks.
 */
public interface Command extends Serializable {
	
	//Returns whether or not this command matches the correlations, the sentence and its tags.
	public boolean canExecuteCommand(String[] cor, String[] sent, String[] tags);
	
	//Runs the command on the sentence and its tags, returning whether it did anything.
	public boolean executeCommand(String[] sent, String[] tags);
	
	//Called on every Interpreter loop.
	public void queryProgress();
	
	//Returns the description that cantRunWith entries are matched against.
	public String getDescription();
	
	//Returns whether or not the next sentence should go to this command first.
	public boolean waitingForInput();
	
	//Returns whether or not the TaskCreator may queue this command in a task.
	public boolean canBeQueued();
	
	//Closes the command, cancelling anything pending.
	public void close();
	
	//Returns the descriptions of the commands this one can't run with, or null.
	public String[] cantRunWith();
	
}
