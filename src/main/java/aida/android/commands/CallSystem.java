/*
 * Runs a two-turn phone-call dialog. The first executeCommand turns nouns into candidate names,
 * resolves them to contacts, asks for confirmation and sets waitingForInput. The next call reads
 * yes or no and dials the first match. numbers carries the lookup result between the turns, and
 * close drops a pending confirmation.
 */
package aida.android.commands;

import aida.android.util.AndroidAidaUtil;
import aida.brain.Brain;
import aida.commands.Command;
import aida.data.WordEngine;
import aida.util.BasicSocializer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Locale;

public class CallSystem implements Command {
	private static final long serialVersionUID = -62231233634L;
	String desc = "Auto-Call";
	private boolean waitingForInput=false;
	private ArrayList<String> numbers=new ArrayList<String>();
	Context context;

	public CallSystem(Context packageContext){
		super();
		this.context=packageContext;
	}

	@Override
	public boolean canExecuteCommand(String[] words,String[] sentence, String[] tags) {
		// Scanning stops at the first noun, so the call word must come at or before it and be
		// either the first token or tagged as a verb. sentence must be at least as long as tags.
		boolean callRelated=false;
		boolean containsNoun=false;
		for(int i=0; i<tags.length; i++){
			if(Brain.get().getWord("call").isSynonymsWith(sentence[i]) && (i==0 || tags[i].startsWith("VB") || tags[i].equals("VB"))){
				callRelated=true;
			}
			if(tags[i].startsWith("N")){
				containsNoun=true;
				break;
			}
		}
		return callRelated&&containsNoun;
	}

	@Override
	public boolean executeCommand(String[] sentence, String[] tags){
		if(!waitingForInput){
			ArrayList<String> names=new ArrayList<String>();
			StringBuilder building=new StringBuilder();
			// Collect single nouns and runs of consecutive nouns as candidate contact names
			for(int i=0; i<sentence.length; i++){
				// For "call John Smith now" tagged VB NNP NNP RB, the candidates become John,
				// Smith and John Smith. A noun at index 0 is kept only as a single name. At the
				// last token the run is flushed even when it is empty, which adds a blank
				// candidate.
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
				// The returned pair is read as the number at index 0 and the contact name at index
				// 1, and null means no contact was found.
				String[] num=AndroidAidaUtil.getPhoneNumber(names.get(i), context);
				if(num!=null){
					String name=num[1];
					boolean nameValid=false;
					// A contact counts only if its name contains some candidate, ignoring case.
					// Blank candidates are skipped because every name contains the empty string.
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
					// A contact reached through several candidates is kept once, with its number
					// at the same index as its name.
					if(nameValid && !confirmedNames.contains(name)){
						confirmedNames.add(name);
						numbers.add(num[0]);
					}
				}
			}
			System.out.println("TS: NUMBERS "+numbers);
			if(!confirmedNames.isEmpty()){
				// Only the first confirmed contact is offered here and later dialled.
				Brain.get().getInterpreter().getCore().addOutput("I'm about to call "+confirmedNames.get(0)+". "+BasicSocializer.randomRequestInput());
				waitingForInput=true;
			} else {
				return false;
			}
		} else {
			// Any of yes, yeah or sure anywhere in the reply agrees, and every other reply
			// cancels. Both outcomes end the wait.
			boolean agreed=false;
			for(int i=0; i<sentence.length; i++){
				String word=sentence[i].toLowerCase(Locale.ENGLISH);
				if(word.equals("yes") || word.equals("yeah") || word.equals("sure")){
					agreed=true;
					break;
				}
			}
			if(agreed){
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+numbers.get(0)));
				context.startActivity(intent);
				Brain.get().getInterpreter().getCore().addOutput("(Initiating call)");
			} else {
				Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomAgreement()+" No one will be called.");
			}		
			waitingForInput=false;
			return true;
		}
		return true;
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
		if(waitingForInput){
			Brain.get().getInterpreter().getCore().addOutput("I've cancelled the call.");
		}
		waitingForInput=false;
	}

	@Override
	public String[] cantRunWith() {
		// Matches the description string of the SMS command.
		return new String[]{"Auto-SMS"};
	}
}
