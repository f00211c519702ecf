package aida.brain;

import aida.brain.cores.InterpretationCore1;
import aida.brain.cores.Memboric;
import aida.data.Word;
import aida.data.WordEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Holds one Memboric, Frontend and Interpreter. Text goes from sendFrontendSignal through the
 * Frontend thread to the Interpreter thread.
 */
public class Brain {
	
	//The AIDA ID used for identification purposes.
	public static final String ID = "AIDAN";
	
	//The updates per second (UPS) of all Threads on AIDAN.
	public static final int UPS = 30;
	
	//The static variable used to retrieve the active instance.
	static Brain brain = null;
	
	//The Frontend used for sentence detection, tokenizing and POS tagging.
	Frontend frontend;
	
	//The Interpretation processor.
	Interpreter interpreter;
	
	//The Memboric Core that stores AIDA's dictionary.
	Memboric memboric;
	
	//The file location that Memboric is to be stored on.
	File location = null;
	
	//Returns the active Brain or creates a new one if none exists.
	public static Brain get() {
		// The instance is created on the first call, and every later call returns that same one,
		// even after stop.
		if (brain == null) {
			brain = new Brain();
		}
		return brain;
	}
	
	//Starts the Brain.
	public void start(File memboricCore, InputStream posModel, InputStream sentModel) {
		// Memboric must be loaded first, because the InterpretationCore1 constructor reads its
		// TaskCreator through getMemboric().
		memboric = Memboric.load(memboricCore);
		// frontend is assigned before the Interpreter starts, because the Interpreter thread reads
		// getFrontend().initialized on every loop.
		frontend = new Frontend(this, posModel, sentModel);
		interpreter = new Interpreter(this, new InterpretationCore1(this));
		frontend.start();
		interpreter.start();
	}
	
	//Starts the Brain.
	public void start(FileInputStream memboricCore, InputStream posModel, InputStream sentModel) {
		memboric = Memboric.load(memboricCore);
		frontend = new Frontend(this, posModel, sentModel);
		interpreter = new Interpreter(this, new InterpretationCore1(this));
		frontend.start();
		interpreter.start();
	}
	
	//Starts the Brain.
	public void start(File memboricCore, File posModel, File sentModel) {
		memboric = Memboric.load(memboricCore);
		frontend = new Frontend(this, posModel, sentModel);
		interpreter = new Interpreter(this, new InterpretationCore1(this));
		frontend.start();
		interpreter.start();
	}
	
	//Stops the Frontend and Interpreter, preventing further input/processing.
	public void stop() {
		// Each loop exits after its current sleep. The Interpreter also closes its core's
		// commands.
		frontend.stop();
		interpreter.stop();
	}
	
	//Saves the Brain's Memboric Core to its default file location.
	public void save() {
		// Writes to memboric.core, resolved against the working directory.
		memboric.save();
	}
	
	//Saves the Brain's Memboric Core to the given file location.
	public void save(File location) {
		memboric.save(location);
	}
	
	//Saves the Brain's Memboric Core to the given file location.
	public void save(FileOutputStream location) {
		memboric.save(location);
	}
	
	//Sends a signal to the Interpreter to analyze the given sentence.
	public void sendInterpreterSignal(String input, String[] sentenceOut, String[] tagsOut) {
		// tagsOut must hold one tag per token of sentenceOut, because the Interpreter packs both as
		// received.
		interpreter.recieveSignal(input, sentenceOut, tagsOut);
	}
	
	//Sends text to the Frontend to be split, tokenized and tagged.
	public void sendFrontendSignal(String text) {
		frontend.recieveText(text);
	}
	
	//Tags a word with a Word Tag and returns the result.
	public String tagWord(String word) {
		return frontend.tagWord(word);
	}
	
	//Tags the given sentence with Word Tags and returns the resulting list of tags.
	public String[] tag(String[] sent) {
		return frontend.tag(sent);
	}
	
	//Tokenizes the given sentence, separating it into its subunits.
	public String[] tokenize(String sentence) {
		return frontend.tokenize(sentence);
	}
	
	//Gets the Word object associated with the given Word.
	public Word getWord(String word) {
		return memboric.getWord(word);
	}
	
	//Gets the Word object associated with the given Word and its Word Tag.
	public Word getWord(String word, String tag) {
		return memboric.getWord(word, tag);
	}
	
	//Removes the given word from AIDA's thesaurus.
	public void removeWord(String word) {
		// getWord registers an unknown word before it is removed and tags it through the Frontend,
		// so the POS model must be loaded.
		memboric.removeWord(getWord(word));
	}
	
	//Returns whether or not AIDA's thinking, or interpreting of data, is enabled.
	public boolean isThinkingEnabled() {
		return memboric.isThinkingEnabled();
	}
	
	//Returns whether or not AIDA's learning, or adding entries to her Memboric Core, is enabled.
	public boolean isLearningEnabled() {
		return memboric.isLearningEnabled();
	}
	
	//Returns AIDA's Frontend.
	public Frontend getFrontend() {
		return frontend;
	}
	
	//Returns AIDA's Interpreter.
	public Interpreter getInterpreter() {
		return interpreter;
	}
	
	//Returns AIDA's Memboric Core, also known as Memboric.
	public Memboric getMemboric() {
		return memboric;
	}
	
	//Teaches AIDA how her commands work and what they are for.
	public void autoLearn() {
		// Each group is tokenized and tagged as one pseudo-sentence and linked on its own, so only
		// words in the same group are passed together.
		String parseStrings = "scan tag tagger sentence POS grammar clipboard";
		// Calls go through get(), so they act on the static active Brain, which need not be this
		// instance.
		String[] sent = get().tokenize(parseStrings);
		WordEngine.link(sent, get().tag(sent));
		parseStrings = "at in remind later tomorrow today sometime around schedule appointment task hour minute run start use now me th st";
		parseStrings += " monday tuesday wednesday thursday friday saturday mon tues wed thur fri sat";
		parseStrings += " january february march april may june july august september october november december jan feb mar sept oct nov dec";
		sent = get().tokenize(parseStrings);
		WordEngine.link(sent, get().tag(sent));
		parseStrings = "new protocol ghost system activate make create";
		sent = get().tokenize(parseStrings);
		WordEngine.link(sent, get().tag(sent));
		parseStrings = "whats what wolfram alpha solve math equation graph algorithm plus minus divide multiply times squared cubed + - = / * { } ( ) sin cos tan theta beta omega sqrt";
		sent = get().tokenize(parseStrings);
		WordEngine.link(sent, get().tag(sent));
		parseStrings = "google search look up images pictures find definition what whats for how do where see show who ' s the of ?";
		sent = get().tokenize(parseStrings);
		WordEngine.link(sent, get().tag(sent));
		parseStrings = "please send text message sms and tell that say saying let know";
		sent = get().tokenize(parseStrings);
		WordEngine.link(sent, get().tag(sent));
		parseStrings = "what where am are we location weather how ' s is forecast hot warm cold";
		sent = get().tokenize(parseStrings);
		WordEngine.link(sent, get().tag(sent));
		parseStrings = "how much many amount times quantity";
		sent = get().tokenize(parseStrings);
		WordEngine.link(sent, get().tag(sent));
		System.out.println("Finished linking!");
	}
	
}
