package aida.brain;

import aida.brain.cores.InterpretationInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs each queued sentence through its core on its own thread and calls core.query once per loop.
 */
public class Interpreter {
	
	//The flag determining whether or not the Interpreter is stopped.
	volatile boolean stopped = true;
	
	//The data that is to be parsed through.
	List<String[][]> toParse = Collections.synchronizedList(new ArrayList<String[][]>());
	
	//The data that is cached after it has been taken for parsing.
	ArrayList<String[][]> parseCache = new ArrayList<String[][]>();
	
	//The internal ticker for keeping track of updates.
	int ticks = 0;
	
	//The main thread.
	Thread input = new Thread() {
		
		@Override
		public void run() {
			setName("AIDA Interpreter");
			while (!stopped) {
				if (!toParse.isEmpty()) {
					// One signal is handled per loop, oldest first, and parseCache keeps every
					// handled entry.
					String[][] data = toParse.get(0);
					toParse.remove(0);
					parseCache.add(data);
					String sentence = data[0][0];
					String[] sent = data[1];
					String[] tags = data[2];
					long beforeTime = System.currentTimeMillis();
					core.think(sentence, sent, tags);
					long afterTime = System.currentTimeMillis();
					System.out.println("Parsing took " + (afterTime - beforeTime) + " ms.");
				}
				// query runs on every loop, even with nothing to parse, but only after the
				// Frontend's models are loaded.
				if (brain.getFrontend().initialized) {
					core.query();
				}
				try {
					sleep(1000 / Brain.UPS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	
	//The active Brain.
	Brain brain;
	
	//The internal command executor.
	InterpretationInterface core;
	
	//Loads the Interpreter with the given core, enabling it to parse through data.
	public Interpreter(Brain brain, InterpretationInterface core) {
		this.brain = brain;
		this.core = core;
	}
	
	//Sets the core that is being used.
	public void setInterpreter(InterpretationInterface core) {
		this.core = core;
	}
	
	//Queues a new signal to parse through: the sentence, its tokens and their tags.
	public void recieveSignal(String input, String[] sentenceOut, String[] tagsOut) {
		// Row 0 uses only [0][0], which holds the raw sentence. Rows 1 and 2 are replaced by the
		// token and tag arrays.
		String[][] data = new String[3][sentenceOut.length];
		data[0][0] = input;
		data[1] = sentenceOut;
		data[2] = tagsOut;
		toParse.add(data);
	}
	
	//Starts the Interpreter.
	public void start() {
		if (stopped) {
			stopped = false;
			input.start();
		}
	}
	
	//Stops the Interpreter.
	public void stop() {
		core.close();
		stopped = true;
	}

	//Returns the Interpreter's command executor.
	public InterpretationInterface getCore() {
		return core;
	}
	
}
