/*
 * Answers a request for parts of speech by pairing each word of the sentence with its tag. The
 * pairs go one per line, joined by <br>, and the list is handed to the core as a graphical view
 * along with a spoken confirmation. canExecuteCommand looks only at the expanded correlations; the
 * sentence and tags are used only when the command runs.
 */
package aida.commands;

import aida.brain.Brain;
import aida.interfaces.AwtDataRender;
import aida.interfaces.DataRender;
import aida.util.BasicSocializer;

/**
 * Shows each word of the sentence with its part of speech tag. It answers the words that
 * Brain.autoLearn links for it.
 */
public class POSTagger implements Command {
	
	private static final long serialVersionUID = 1L;
	String desc = "POS Tagger";
	
	public boolean canExecuteCommand(String[] cor, String[] sent, String[] tags) {
		for (int i = 0; i < cor.length; i++) {
			// These are exact, case-sensitive matches, so "pos" or "Grammar" does not select this
			// command.
			if (cor[i].equals("tagger") || cor[i].equals("grammar") || cor[i].equals("POS")) {
				return true;
			}
		}
		return false;
	}
	
	public boolean executeCommand(String[] sent, String[] tags) {
		StringBuilder output = new StringBuilder();
		// tags must be at least as long as sent. For example, {"I","run"} with {"PRP","VBP"} gives
		// "I -> PRP<br>run -> VBP".
		for (int i = 0; i < sent.length; i++) {
			if (i > 0) {
				output.append("<br>");
			}
			output.append(sent[i] + " -> " + tags[i]);
		}
		//Use an AWT display unless running on Android
		if (!System.getProperty("java.runtime.name").contains("Android")) {
			Brain.get().getInterpreter().getCore().setGraphicalRepresentation(new AwtDataRender(output.toString(), DataRender.DRAW_LIST));
		} else {
			DataRender data = new DataRender(output.toString(), DataRender.DRAW_LIST);
			data.setForcesRefresh(true);
			Brain.get().getInterpreter().getCore().setGraphicalRepresentation(data);
		}
		Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomConfirmation() + " Here are the parts of speech of your sentence.");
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
