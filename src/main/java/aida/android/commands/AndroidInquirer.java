/*
 * Hands inquiry results to the device's browser through ACTION_VIEW intents started from the
 * Context given at construction. launchWebsite either opens the first row of a search lookup or
 * builds an image-search URL, and launchWolfram opens a computation-query page. Each launch adds
 * an agreement line before it and a confirmation after it, both through the shared interpreter
 * core.
 */
package aida.android.commands;

import aida.brain.Brain;
import aida.commands.Command;
import aida.commands.QuestionInquirer;
import aida.util.BasicSocializer;
import aida.util.GsonUtil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

public class AndroidInquirer extends QuestionInquirer implements Command {
	@SuppressWarnings("unused")
	private static final long serialVersionUID = -623123124591011634L;
	String desc = "Inquiry";
	Context context;

	public AndroidInquirer(Context packageContext){
		super();
		this.context=packageContext;
	}

	@Override
	public boolean launchWebsite(String query, boolean affectSearchType){
		// Stays false on an empty result list or an IOException, so the caller learns that nothing
		// was opened.
		boolean success = false;
		try{
			if(!affectSearchType){
				String[][] result =GsonUtil.query(query); 
				if(result.length>0){
					Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomAgreement()+" Let me Google that.");
					// Each result row holds its URL at index 1, and only the first row is opened.
					Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(result[0][1]));
					context.startActivity(intent);
					Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomConfirmation());
				} else {
					// No output is added on this path, so an empty lookup ends without a reply.
					return success;
				}
			} else {
				Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomAgreement()+" I'll open some images in Google.");
				// The query is percent-encoded so that spaces and symbols stay inside one
				// parameter, and tbm=isch asks for image results.
				String send="https://www.google.com/search?q="+Uri.encode(query)+"&tbm=isch";
				Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(send));
				context.startActivity(intent);
				Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomConfirmation());
			}
			success=true;
		} catch(IOException e){
			e.printStackTrace();
			Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomError()+"..an IOException (Can't recieve results from Google)");
		}
		return success;
	}

	@Override
	public boolean launchWolfram(String query){
		Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomAgreement()+" I'll open the query in your web-browser.");
		Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.wolframalpha.com/input/?i="+query));
		context.startActivity(intent);
		Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomConfirmation());
		return true;
	}
}
