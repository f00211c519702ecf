package aida.brain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTagger;
import opennlp.tools.postag.POSTaggerME;
import opennlp.tools.sentdetect.SentenceDetectorME;
import opennlp.tools.sentdetect.SentenceModel;
import opennlp.tools.tokenize.SimpleTokenizer;

/**
 * Splits queued raw text into sentences, tokens and POS tags on its own thread and forwards each
 * sentence to the Brain's Interpreter.
 */
public class Frontend {
	
	//The Sentence Detector Model.
	SentenceDetectorME sentenceDetector;
	
	//The Part of Speech Tagger Model.
	POSTagger posTagger;
	
	//The value that determines whether or not the Frontend is stopped.
	volatile boolean stopped = true;
	
	//The flag that determines whether or not the Frontend is fully initialized.
	boolean initialized = false;
	
	//All raw text input that should be split into sentences, tokenized, and tagged with Word Tags.
	List<String> textInput = Collections.synchronizedList(new ArrayList<String>());
	
	//The Simple Tokenizer.
	SimpleTokenizer tokenizer = SimpleTokenizer.INSTANCE;
	
	//The main thread.
	Thread input = new Thread() {
		
		@Override
		public void run() {
			setName("AIDA Frontend");
			while (!stopped) {
				// If model loading failed, initialized stays false, and queued text is kept but
				// never processed.
				if (initialized) {
					if (!textInput.isEmpty()) {
						// One text is taken per loop, oldest first, and all of its sentences are
						// handled in that loop.
						String text = textInput.get(0);
						textInput.remove(0);
						String[] sentences = sentenceDetector.sentDetect(text);
						for (int i = 0; i < sentences.length; i++) {
							String[] sent = tokenizer.tokenize(sentences[i]);
							String[] tags = posTagger.tag(sent);
							brain.sendInterpreterSignal(sentences[i], sent, tags);
						}
					}
				}
				try {
					// 1000 / Brain.UPS is integer division, so each loop sleeps 33 ms at 30 UPS.
					sleep(1000 / Brain.UPS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	
	//The active Brain.
	Brain brain;
	
	//Loads the Frontend models from File.
	public Frontend(Brain brain, File posModel, File sentModel) {
		this.brain = brain;
		initialize(posModel, sentModel);
	}
	
	//Loads the Frontend models from InputStreams.
	public Frontend(Brain brain, InputStream posModel, InputStream sentModel) {
		this.brain = brain;
		initialize(posModel, sentModel);
	}
	
	//Initializes the Frontend from Files.
	private void initialize(File posModel, File sentModel) {
		// A missing model file is only printed, and the Frontend then stays uninitialized. The
		// files are closed once the models are read.
		try (FileInputStream pos = new FileInputStream(posModel.getAbsolutePath());
				FileInputStream sent = new FileInputStream(sentModel.getAbsolutePath())) {
			initialize(pos, sent);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//Initializes the Frontend from InputStreams.
	private void initialize(InputStream posModel, InputStream sentModel) {
		try {
			POSModel pos = new POSModel(posModel);
			SentenceModel sent = new SentenceModel(sentModel);
			posTagger = new POSTaggerME(pos);
			sentenceDetector = new SentenceDetectorME(sent);
			// Set only after both models load, so if either fails the Frontend does nothing.
			initialized = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//Tags the word with a Word Tag and returns the result.
	public String tagWord(String word) {
		// The word is tagged as a one-token sentence, so no surrounding words affect its tag.
		String[] converting = {word};
		String[] tag = posTagger.tag(converting);
		return tag[0];
	}
	
	//Tags all of the words in the given sentence with Word Tags and returns the resulting list of tags.
	public String[] tag(String[] sentence) {
		return posTagger.tag(sentence);
	}
	
	//Tokenizes the given sentence into subunits.
	public String[] tokenize(String sentence) {
		return tokenizer.tokenize(sentence);
	}
	
	//Recieves text signals, queueing them for processing.
	public void recieveText(String text) {
		textInput.add(text);
	}
	
	//Starts the Frontend.
	public void start() {
		if (stopped) {
			stopped = false;
			// A Thread can start only once, so calling start after stop throws
			// IllegalThreadStateException.
			input.start();
		}
	}
	
	//Stops the Frontend.
	public void stop() {
		stopped = true;
	}
	
}
