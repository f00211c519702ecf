package aida.brain.cores;

import aida.brain.Brain;
import aida.commands.Command;
import aida.commands.POSTagger;
import aida.commands.TaskCreator;
import aida.data.Word;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * Written and read whole by Java serialization. Words, storage items and the TaskCreator must be
 * serializable for save to succeed. A changed serialVersionUID makes saved cores load as new ones.
 */
public class Memboric implements Serializable {
	
	//The serialVersionUID.
	private static final long serialVersionUID = 1020L;
	
	//The names of every Word object registered inside of this Memboric.
	private ArrayList<String> knownWords = new ArrayList<String>();
	
	//AIDAN's thesaurus.
	private HashMap<String, Word> thesaurus = new HashMap<String, Word>();
	
	//Usually data of words/sentences used for storage/retrieval.
	public ArrayList<String> records = new ArrayList<String>();
	
	//The Date Objects for the moment in which this Record was created.
	private ArrayList<DateTime> recordDates = new ArrayList<DateTime>();
	
	//The integer amounts for each Record's number of accesses.
	private ArrayList<Integer> recordAccessCounts = new ArrayList<Integer>();
	
	//All of the AIDA backup data.
	public ArrayList<Object> storage = new ArrayList<Object>();
	
	//The flags for whether or not AIDA is allowed to learn or think.
	private boolean learningEnabled = true;
	/**
	 * Read through Brain.isThinkingEnabled. When it is false, InterpretationCore1.think only scans
	 * tags and produces no output.
	 */
	private boolean thinkingEnabled = true;
	
	//The output width and height.
	private int OUTPUT_WIDTH = 200;
	private int OUTPUT_HEIGHT = 100;

	//The Task Creator.
	TaskCreator taskCreator = new TaskCreator();
	
	//The Deck of Commands.
	transient Command[] commandDeck = {new POSTagger()};

	//Adds an instance of a Word object into this Memboric Core.
	public void addWord(Word word) {
		// knownWords and thesaurus hold the same names. A name already present is ignored, and the
		// first Word is kept.
		if (!knownWords.contains(word.getName())) {
			knownWords.add(word.getName());
			thesaurus.put(word.getName(), word);
		}
	}
	
	//Removes an instance of a Word object from this Memboric Core.
	public void removeWord(Word word) {
		if (knownWords.contains(word.getName())) {
			knownWords.remove(word.getName());
			thesaurus.remove(word.getName());
		}
	}
	
	//Retrieves an instance of a Word object from this Memboric Core given the name. Creates new instance if nonexistant.
	public Word getWord(String testSubject) {
		// Tags through the active Brain's Frontend, so its POS model must be loaded.
		String tag = Brain.get().tagWord(testSubject);
		return getWord(testSubject, tag);
	}
	
	//Retrieves an instance of a Word object from this Memboric Core given the name and tag.
	public Word getWord(String testSubject, String POStag) {
		// An unknown word is created and registered. Either way, POStag is added to the word on
		// every call.
		Word word = thesaurus.get(testSubject.toLowerCase());
		if (word == null) {
			word = new Word(testSubject);
			addWord(word);
			word.addTag(POStag);
		}
		word.addTag(POStag);
		return word;
	}
	
	//Compares two strings as AIDAN might spell them.
	public boolean areWordsSimilar(String test, String knownWord) {
		boolean similar = true;
		int matches = 0;
		//For each character of the test word, counts the run of equal characters at the start of the known word.
		for (int i = 0; i < test.length(); i++) {
			for (int j = 0; j < knownWord.length(); j++) {
				if (test.charAt(i) == knownWord.charAt(j)) {
					matches++;
				}
				else {
					break;
				}
			}
		}
		double ratio = (double) matches / knownWord.length();
		if (!(ratio >= .8)) {
			double ratio2 = (double) matches / test.length();
			if (!(ratio2 >= .8)) {
				similar = false;
			}
		}
		return similar;
	}
	
	//Returns the marked vocabulary words in AIDA's thesaurus.
	public ArrayList<String> getKnownWords() {
		return knownWords;
	}
	
	//Returns the Task Creator.
	public TaskCreator getTaskCreator() {
		return taskCreator;
	}
	
	//Returns AIDA's Deck of Commands.
	public Command[] getCommandDeck() {
		// commandDeck is transient, so a core restored by load returns null here until
		// setCommandDeck is called. A newly built core starts with a POSTagger.
		return commandDeck;
	}
	
	//Sets AIDA's deck of commands.
	public void setCommandDeck(Command[] commandDeck) {
		this.commandDeck = commandDeck;
	}
	
	//Returns whether or not AIDA's thinking process is enabled.
	public boolean isThinkingEnabled() {
		return thinkingEnabled;
	}
	
	//Returns whether or not AIDA's learning process is enabled.
	public boolean isLearningEnabled() {
		return learningEnabled;
	}
	
	//Sets whether or not AIDA's thinking process is enabled.
	public void setThinkingEnabled(boolean thinkingEnabled) {
		this.thinkingEnabled = thinkingEnabled;
	}
	
	//Sets whether or not AIDA's learning process is enabled.
	public void setLearningEnabled(boolean learningEnabled) {
		this.learningEnabled = learningEnabled;
	}
	
	//Sets AIDA's output dimensions.
	public void setOutputDimension(int width, int height) {
		OUTPUT_WIDTH = width;
		OUTPUT_HEIGHT = height;
	}
	
	//Returns AIDA's output dimensions- OUTPUT_WIDTH.
	public int getOutputWidth() {
		return OUTPUT_WIDTH;
	}
	
	//Returns AIDA's output dimensions- OUTPUT_HEIGHT.
	public int getOutputHeight() {
		return OUTPUT_HEIGHT;
	}
	
	//Adds a record to the records store in Memboric.
	public void addRecord(String input) {
		// records, recordDates and recordAccessCounts share indexes, so every change must touch
		// all three, including direct edits to the public records list. An identical string is not
		// stored twice.
		if (!records.contains(input)) {
			recordAccessCounts.add(0);
			recordDates.add(new DateTime());
			records.add(input);
		}
	}
	
	//Retrieves the given DateTime object stored at the specified index in records.
	public DateTime getDateOfRecording(int Index) {
		return recordDates.get(Index);
	}
	
	//Returns the record at the given index and counts the access.
	public String accessRecord(int index) {
		// An invalid index throws before any count changes.
		recordAccessCounts.set(index, recordAccessCounts.get(index) + 1);
		return records.get(index);
	}
	
	//Removes a record from the records store in Memboric.
	public void removeRecord(int index) {
		// index is a primitive int, so each remove uses the by-position overload rather than
		// matching an Integer value.
		recordAccessCounts.remove(index);
		records.remove(index);
		recordDates.remove(index);
	}
	
	//Clears all records from the records store in Memboric.
	public void clearRecords() {
		recordAccessCounts.clear();
		recordDates.clear();
		records.clear();
	}
	
	//Outputs the data within the Memboric Core.
	public void outputDebugData() {
		System.out.println("AIDA KNOWS " + knownWords.size() + " WORDS: ");
		for (int i = 0; i < knownWords.size(); i++) {
			// Relies on every known name having a thesaurus entry.
			Word w = thesaurus.get(knownWords.get(i));
			System.out.println(w.getName() + " HAS " + w.getLinks().size() + " LINKS.");
		}
	}
	
	public static Memboric load(File fileLocation) {
		Memboric brain = null;
		try {
			// A missing or unopenable file yields a new empty core instead of an error.
			brain = load(new FileInputStream(fileLocation));
		} catch (FileNotFoundException e) {
			System.err.println("Memboric Core is missing.");
			e.printStackTrace();
			System.err.println("Creating new Memboric Core.");
			brain = new Memboric();
		}
		return brain;
	}
	
	public static Memboric load(FileInputStream fis) {
		Memboric brain = null;
		if (fis != null) {
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				// A class mismatch throws InvalidClassException, and an empty stream throws
				// EOFException. Both end in a new empty core.
				brain = (Memboric) in.readObject();
				in.close();
				fis.close();
				System.out.println("Memboric Core loaded and mounted successfully.");
				return brain;
			} catch (InvalidClassException ioe) {
				System.err.println("Memboric Core is incompatible.");
			} catch (EOFException eof){
				System.err.println("EOFException detected.");
				if (brain != null) {
					System.out.println("Attempting to mount Memboric Core..");
					return brain;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when loading failed; the file is closed before a new core is made.
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			System.err.println("Null FileInputStream.");
		}
		System.err.println("Creating new Memboric Core.");
		brain = new Memboric();
		return brain;
	}
	
	public boolean save() {
		FileOutputStream fileOut = null;
		try {
			// A relative path, resolved against the process working directory.
			fileOut = new FileOutputStream(new File("memboric.core"));
			return save(fileOut);
		} catch (FileNotFoundException e) {
			System.err.println("Directory (?) is missing.");
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean save(File fileLocation) {
		FileOutputStream fileOut = null;
		try {
			fileOut = new FileOutputStream(fileLocation);
			return save(fileOut);
		} catch (FileNotFoundException e) {
			System.err.println("Directory (?) is missing.");
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean save(FileOutputStream fileOut) {
		try {
			// On success the given stream is closed, so callers must not reuse it. Any failure,
			// including a non-serializable field, returns false.
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(this);
			out.close();
			fileOut.close();
			System.out.println("Memboric Core saved successfully.");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				fileOut.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return false;
	}
	
}
