package aida.brain.cores;

import aida.interfaces.DataRender;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The Interpreter thread calls think once per queued sentence and query on each loop once the
 * Frontend is loaded. sentence and tags arrive as parallel arrays.
 */
public interface InterpretationInterface {
	
	//Thinks about the given data given the sentence, its subunits, and the tags associated with those subunits.
	public void think(String input, String[] sentence, String[] tags);
	
	//The query method that should be continuously updated (called) throughout the Interpretation Core's process.
	public void query();
	
	//Finds and runs the matching commands in this interface's deck, returning whether any were found.
	public boolean findCommands(ArrayList<String> cor, String[] sentenceOut,
			String[] tagsOut);
	
	//Returns whether or not this Interpretation Interface is working on reading input or querying commands.
	public boolean isWorking();
	
	//Adds a new output entry into the output stream.
	public void addOutput(String string);
	
	//Returns the output stream.
	public Stack<String> getOutput();
	
	//Returns the status.
	public String getStatus();
	
	//Closes the Interface.
	public void close();
	
	//Sets the graphical representation of the output.
	public void setGraphicalRepresentation(DataRender renderer);
	
	//Returns the graphical representation of the output.
	public DataRender getGraphicalRepresentation();
	
}
