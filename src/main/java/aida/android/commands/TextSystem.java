/*
 * Runs a two-turn SMS dialog. The first executeCommand resolves nouns to contacts, builds
 * textMessage from the whole sentence, shows a preview and waits. The next call sends the message
 * to every confirmed number on yes, or drops it otherwise. textMessage and numbers carry state
 * between the turns, and close clears a pending message and its preview.
 */
package aida.android.commands;

import aida.android.util.AndroidAidaUtil;
import aida.brain.Brain;
import aida.commands.Command;
import aida.data.WordEngine;
import aida.interfaces.DataRender;
import aida.util.BasicSocializer;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.Locale;

public class TextSystem implements Command {
	private static final long serialVersionUID = -62231233634L;
	String desc = "Auto-SMS";
	private boolean waitingForInput=false;
	private String textMessage="";
	private ArrayList<String> numbers=new ArrayList<String>();
	Context context;

	public TextSystem(Context packageContext){
		super();
		this.context=packageContext;
	}

	@Override
	public boolean canExecuteCommand(String[] words,String[] sentence, String[] tags) {
		boolean textRelated=false;
		boolean containsNoun=false;
		// An exact sms word anywhere counts. A text synonym counts only when it is tagged as a
		// verb and comes before the first noun, where the tag scan stops.
		for(int i=0; i<words.length; i++){
			if(words[i].equals("sms")){
				textRelated=true;
				break;
			}
		}
		for(int i=0; i<tags.length; i++){
			if(tags[i].startsWith("N")){
				containsNoun=true;
				break;
			} else if(Brain.get().getWord("text").isSynonymsWith(sentence[i]) && (tags[i].startsWith("VB") || tags[i].equals("VB"))){
				textRelated=true;
			}
		}
		return textRelated&&containsNoun;
	}

	@Override
	public boolean executeCommand(String[] sentence, String[] tags){
		if(!waitingForInput){
			ArrayList<String> names=new ArrayList<String>();
			StringBuilder building=new StringBuilder();
			// Collect single nouns and runs of consecutive nouns as candidate contact names
			for(int i=0; i<sentence.length; i++){
				// Each noun is added alone and also joined into a run of capitalised nouns from
				// index 1 on. The run is flushed at a non-noun or at the last token, which can add
				// a blank candidate.
				if(tags[i].startsWith("N")){
					names.add(sentence[i]);
					if(building.length()>0) building.append(" ");
					if(i>0){ 
						building.append(WordEngine.capitalize(sentence[i]));
					}
				}
				if((!tags[i].startsWith("N")&&building.length()>0) || i+1==sentence.length){
					names.add(building.toString());
					building=new StringBuilder();
				}
			}
			System.out.println("TS: NAMES "+names);
			ArrayList<String> confirmedNames=new ArrayList<String>();
			numbers=new ArrayList<String>();
			for(int i=0; i<names.size(); i++){
				// The pair is read as the number at index 0 and the contact name at index 1, and
				// null means no match.
				String[] num=AndroidAidaUtil.getPhoneNumber(names.get(i), context);
				if(num!=null){
					String name=num[1];
					boolean nameValid=false;
					// Blank candidates are skipped because every contact name contains the empty
					// string, which would confirm any lookup.
					for(int j=0; j<names.size(); j++){
						boolean firstTest=false;
						String test=names.get(j).toLowerCase(Locale.ENGLISH);
						if(!test.isEmpty()){
							for(int k=0; k<test.length(); k++){
								if(test.charAt(k)!=' '){
									firstTest=true;
									break;
								}
							}
						}
						if(firstTest && (name.toLowerCase(Locale.ENGLISH).contains(test))){
							nameValid=true;
							break;
						}
					}
					// Duplicates of one contact are kept once, and numbers stays index-aligned
					// with confirmedNames.
					if(nameValid && !confirmedNames.contains(name)){
						confirmedNames.add(name);
						numbers.add(num[0]);
					}
				}
			}
			System.out.println("TS: NUMBERS "+numbers);
			if(!confirmedNames.isEmpty()){
				// The message quotes the whole command sentence, rebuilt by rebuildSentence,
				// followed by a fixed signature.
				textMessage="\""+rebuildSentence(sentence,tags)+"\" -AIDAN";
				StringBuilder compiledNames=new StringBuilder();
				// Names read as a list: "A" alone, "A and B", or "A, B and C".
				for(int i=0; i<confirmedNames.size(); i++){
					if(i>0 && i+1<confirmedNames.size()){
						compiledNames.append(", ");
					} else if(i>0 && i+1==confirmedNames.size()){
						compiledNames.append(" and ");
					}
					compiledNames.append(confirmedNames.get(i));
				}
				Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomRequestInput()+" The following text will be sent to "+compiledNames.toString()+".");
				DataRender data=new DataRender(textMessage, DataRender.DRAW_LIST);
				data.setForcesRefresh(true);
				// The draft is shown as a list panel so the user can read it before answering.
				Brain.get().getInterpreter().getCore().setGraphicalRepresentation(data);
				waitingForInput=true;
			} else {
				return false;
			}
		} else {
			// Only yes, yeah or sure anywhere in the reply sends the message. Any other reply
			// discards it, and both outcomes end the wait.
			boolean agreed=false;
			for(int i=0; i<sentence.length; i++){
				String word=sentence[i].toLowerCase(Locale.ENGLISH);
				if(word.equals("yes") || word.equals("yeah") || word.equals("sure")){
					agreed=true;
					break;
				}
			}
			if(agreed){
				// Each confirmed number gets one SMS, in as many parts as its length needs, and one
				// sent-box row. The null intents mean no sent or delivery callbacks.
				for(int i=0; i<numbers.size(); i++){
					SmsManager smsManager = SmsManager.getDefault();
				    smsManager.sendMultipartTextMessage(numbers.get(i), null, smsManager.divideMessage(textMessage), null, null);
					// Record the message in the sent box
					ContentValues values = new ContentValues();
				    values.put("address", numbers.get(i));
				    values.put("body", textMessage);
				    context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
				}
				// Cleared only after sending. On a decline, numbers and textMessage stay as they
				// are until the next first turn replaces them.
				numbers.clear();
				textMessage="";
				Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomAgreement()+" The text has been sent.");
			} else {
				Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomAgreement()+" I have deleted the text. (I won't send texts unless you explicitly say yes or something similar)");
			}		
			waitingForInput=false;
			return true;
		}
		return true;
	}

	public String rebuildSentence(String[] words, String[] tags){
		StringBuilder sentence=new StringBuilder();
		for(int i=0; i<words.length; i++){
			if(i>0 && (words[i].length()>1 || tags[i].equals("DT") || tags[i].startsWith("N") || tags[i].startsWith("P"))) sentence.append(" ");
			sentence.append(words[i]);
		}
		return sentence.toString();
	}

	@Override
	public void queryProgress(){}

	@Override
	public String getDescription(){
		return desc;
	}

	@Override
	public boolean waitingForInput() {
		return waitingForInput;
	}

	@Override
	public boolean canBeQueued(){
		return false;
	}

	@Override
	public void close() {
		// Only a pending message is cancelled, and clearing the graphical representation removes
		// the preview panel from the first turn.
		if(waitingForInput){
			Brain.get().getInterpreter().getCore().addOutput("I've cancelled the text.");
			textMessage="";
			Brain.get().getInterpreter().getCore().setGraphicalRepresentation(null);
		}
		waitingForInput=false;
	}

	@Override
	public String[] cantRunWith() {
		return null;
	}

}
