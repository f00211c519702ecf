package aida.commands;

import aida.brain.Brain;
import aida.interfaces.AwtDataRender;
import aida.interfaces.DataRender;
import aida.util.BasicSocializer;
import aida.util.GsonUtil;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Locale;

/**
 *
 * Queries Google
 * 
 */
public class QuestionInquirer implements Command
{
public static final String GOOGLE_SEARCH_URL = "https://www.google.com/search?q=";
public static final String IMAGES_URL_SUFFIX = "&tbm=isch";
private static final long serialVersionUID = -6202449834591011634L;
String desc = "Inquiry";
boolean mathMode = false, pictureMode = false, executedAnalyzer = false;
/**
 * Reused for every call; checkDatabase keeps no instance state.
 */
QuantitativeAnalyzer memorizer = new QuantitativeAnalyzer();

	/**
	 * Resets the mode flags on every call because the instance is reused. executeCommand reads
	 * these flags, so it must follow this call for the same sentence.
	 */
	@Override
	public boolean canExecuteCommand(String[] cor, String[] sent, String[] tags) 
	{
	boolean result = true;
	pictureMode = false;
	mathMode = false;
	executedAnalyzer = false;
		
	boolean containsCorrelations = false, isQuestion = false, relatedToMath = false;
			
		//Process correlations
		for(int i = 0; i < cor.length; i++)
		{
		if(cor[i].equals("search"))
		{
		containsCorrelations = true;
		}
			if(cor[i].equals("location"))
			{
			containsCorrelations = true;
			isQuestion = true;
			}
			
			if(cor[i].equals("math"))
			{
			containsCorrelations = true;
			isQuestion = true;
			relatedToMath = true;
			}
		}
		
	//Preprocess sentence
		if(sent[0].toLowerCase(Locale.ENGLISH).equals("google") && sent.length <= 2)
		{
		containsCorrelations = true;
		isQuestion = true;
		}
		
		for(int i = 0; i < sent.length; i++)
		{
			// "look up" needs a correlation first; the other trigger words mark a question on
			// their own. The result still requires both flags.
			if(((i + 1) < sent.length && containsCorrelations && (sent[i].toLowerCase(Locale.ENGLISH).equals("look") && (sent[i+1].toLowerCase(Locale.ENGLISH).equals("up")))) || 
					//Preprocess search queries
					(Brain.get().getWord("search").isSynonymsWith(sent[i])) ||
					(Brain.get().getWord("google").isSynonymsWith(sent[i])) ||
					(Brain.get().getWord("see").isSynonymsWith(sent[i])) ||
					(sent[i].toLowerCase(Locale.ENGLISH).equals("who")))isQuestion = true;
		}
		
	//Preprocess the part of speech tags
		for(int i = 0; i < sent.length; i++)
		{
		//If it's synonymous with "image", or "picture"
		if(Brain.get().getWord("image").isSynonymsWith(sent[i]) && tags[i].startsWith("N"))
		{
		// The break stops the scan, so numbers after an image noun cannot set mathMode.
		pictureMode = true;
		break;
		}
		//The number would need to be associated with "solve" + "add" + "subtract"+"=" (i.e "what is 2 + 2 = divided by 3")
		if(tags[i].equals("CD") && relatedToMath)mathMode = true;
		}
		
	//Do special check if it should use the dataVisualizer
		for(int i = 0; i < cor.length; i++)
		{
			if(Brain.get().getWord("quantity").isSynonymsWith(cor[i]))
			{
			if(memorizer.checkDatabase(sent, tags))
			{
			executedAnalyzer = true;
			return result;	
			}
			}
		}
		
		System.err.println(isQuestion + "/" + containsCorrelations);
		
	if(!isQuestion || !containsCorrelations)result = false;
	return result;
	}

	@Override
	public boolean executeCommand(String[] sent, String[] tags)
	{
	boolean result = true;
	StringBuilder input = new StringBuilder();
	boolean activated = false;
		if(!executedAnalyzer)
		{
			//If it's not in math mode, proceed through normal procedures.
			if(!mathMode)
			{
				for(int i = 0; i < sent.length; i++)
				{
				String lower = sent[i].toLowerCase(Locale.ENGLISH);
				//What
					if(lower.contains("what")||lower.contains("how")||lower.contains("where")||lower.contains("who")||
					(Brain.get().getWord("search").isSynonymsWith(lower)||lower.equals("google")||tags[i].equals("VB"))
					|| ((i > 0 && lower.equals("up") && sent[i-1].toLowerCase(Locale.ENGLISH).equals("look")))
					)activated = true;				
				//No questions after a period (i.e. Google is an international tech company. Where is Antigua?)
					if(i > 0 && tags[i-1].equals("."))
					{
					activated = false;
					}
				//If inquiry initiated append the word
					if(activated)input.append(sent[i] + " ");		
				}		
			
			return launchWebsite(input.toString(),pictureMode);	
			}
			else
			{
			//Expects search query
				for(int i = 0; i < sent.length; i++)
				{
				if(sent[i].toLowerCase(Locale.ENGLISH).equals("solve")||Brain.get().getWord("solve").isSynonymsWith(sent[i].toLowerCase(Locale.ENGLISH))
					|| sent[i].toLowerCase(Locale.ENGLISH).contains("what") || tags[i].startsWith("V") || tags[i].equals("CD")||sent[i].length() == 1
				)activated = true;
				
					if(activated)
					{
						// Tokens are joined with "+", which a query string reads as a space, so
						// operators are percent-encoded by hand: "2 + 2" -> "2+%2B+2". ";" and ","
						// both become %2C, and "&" and "#" are escaped so that they can't cut the
						// query short. Other symbols become empty, but their "+" separator stays.
						if(sent[i].equals("+"))sent[i] = "%2B";
							else
							if(sent[i].equals("{"))sent[i] = "%7B";
								else
								if(sent[i].equals("}"))sent[i] = "%7D";
									else
									if(sent[i].equals("("))sent[i] = "%28";
										else
										if(sent[i].equals(")"))sent[i] = "%29";
											else
											if(sent[i].equals("="))sent[i] = "%3D";
												else
												if(sent[i].equals(";")||sent[i].equals(","))sent[i] = "%2C";
													else
												if(sent[i].equals("^"))sent[i] = "%5E";
												else
												if(sent[i].equals("&"))sent[i] = "%26";
												else
												if(sent[i].equals("#"))sent[i] = "%23";
												else
													if(tags[i].equals("SYM"))sent[i] = "";
				
					input.append(sent[i]);
					//Only if the next word exists
					if((i+1) < sent.length)input.append("+");
					}	
				}		
			
			return launchWolfram(input.toString());
			
			}
		}
	return result;
	}
	
	
	/**
	 * Returns false with no output when input is empty or nothing was found. Returns true only when the browser opened;
	 * the results list is displayed either way.
	 */
	public boolean launchWebsite(String input,boolean pictureMode)
	{
	boolean result = false;
		if(!input.isEmpty())
		{
		try
		{
		String send = "";
			//If not in picture mode
			if(!pictureMode)
			{
			String[][] resultList = GsonUtil.query(input);
			if(resultList.length == 0)return result;
			StringBuilder out = new StringBuilder();
			//Show results in HTML
			out.append("Google returned: <br>");
			for(int i = 0; i < resultList.length; i++)
			{
			String url = resultList[i][1];
			
			if(url.length() > 30)url = url.substring(0, 30) + "...";
			
			out.append("\u2022" + resultList[i][0] + "<br>");
			}
			send = resultList[0][1];
			Brain.get().getInterpreter().getCore().setGraphicalRepresentation(new AwtDataRender(out.toString(),DataRender.DRAW_LIST));
			}//Not In picture mode
			else
			{
			Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomAgreement() + " I'll open some images in Google.");
			// The UnsupportedEncodingException this can throw is an IOException, so it is handled
			// by the catch below.
			send = GOOGLE_SEARCH_URL + URLEncoder.encode(input, "UTF-8") + IMAGES_URL_SUFFIX;		
			Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomConfirmation());
			}
		
		if(Desktop.isDesktopSupported())
		{
			try
			{
			Desktop.getDesktop().browse(new URI(send));
			Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomConfirmation() + " I've also opened the first result in your browser.");
			result = true;	
			}
			catch(Exception e)
			{
			e.printStackTrace();
			Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomError() + "..an Exception (Can't open browser)");	
			}
		}
		else
		{
		Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomConfirmation() +" Here's a list of results. (But I can't seem to open them on your computer!)");
		}
		}catch(IOException e){e.printStackTrace();
		Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomError() + "..an IOException (Can't recieve results from Google)");
		}
		}	
	return result;
	}

	public boolean launchWolfram(String input)
	{
		if(Desktop.isDesktopSupported())
		{
			try
			{			
			// input is used as built by executeCommand. new URI rejects illegal characters, and
			// that lands in the catch below.
			Desktop.getDesktop().browse(new URI("http://www.wolframalpha.com/input/?i=" + input));
			Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomAgreement() + " I've opened the result of my query in your web browser.");
			return true;
			}catch(Exception e)
			{
			e.printStackTrace();
			Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomError() + " There was an Exception. (Can't open browser)");
			}
		}else
		{
		Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomError() + " Your desktop isn't supported. (Can't open browser)");
		}
	return false;	
	}
	
	@Override
	public void queryProgress() 
	{
	}

	@Override
	public String getDescription() 
	{
	return desc;
	}

	@Override
	public boolean waitingForInput() 
	{
	return false;
	}

	@Override
	public boolean canBeQueued()
	{
	return false;
	}

	@Override
	public void close() 
	{
	
	}

	@Override
	public String[] cantRunWith() 
	{
	// Entries are matched against other commands' descriptions.
	return new  String []{"Location Inquiry", "POS Tagger", "Auto-SMS", "Auto-Call"};
	}
	
}
