package aida.commands;

import aida.brain.Brain;
import aida.data.WordEngine;
import aida.interfaces.AwtDataRender;
import aida.interfaces.DataRender;
import aida.util.BasicSocializer;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * The quantitative memorizer is a command that essentially checks the Brain's memory (stored records)
 * and checks if there are any similarities between the input (i.e. spent income return tax money lunch friend) 
 * and the data stored in the memory.
 *
 */
public class QuantitativeAnalyzer implements Command
{
    private static final long serialVersionUID = 4670633173632262143L;
    /**
     * Compared against a ratio rounded to one decimal, so a raw similarity of 0.26 becomes 0.3 and
     * passes. Static and mutable, so a change affects every instance.
     */
    public static double SIMILARITY_RATIO = 0.3;
	String desc = "the Quantitative Memorizer", output = "";
	
	/**
	 * Always false; the work is done when QuestionInquirer calls checkDatabase.
	 */
	@Override
	public boolean canExecuteCommand(String[] cor, String[] sent, String[] tags) 
	{
	//Handled by checkDatabase()
	return false;
	}
	
	@Override
	public boolean executeCommand(String[] sent, String[] tags)
	{
	//Handled by checkDatabase()
	return false;	
	}

	
	/**
	 * Scans the Brain's stored records for ones that match the input, sums the numbers found in
	 * them and sets a summary display. Returns true only when at least one number was followed by
	 * a noun or adjective; otherwise it returns false and adds no output.
	 */
	public boolean checkDatabase(String[] sent,String[] tags)
	{
	System.err.println("QA: Checking Database for match.");
	Brain brain = Brain.get();	
	boolean hasDate = false;
	int month = -1;
	String primaryVerb = "";
	//Secondary input enforces stingent matching of the records.
	boolean specificityMode = false;
	String specificInclination = "";
		
		ArrayList<String> records = Brain.get().getMemboric().records;
		ArrayList<String> usable = new ArrayList<>();
		ArrayList<DateTime> usableDates = new ArrayList<>();
		ArrayList<String> descriptorIds = new ArrayList<>();
		HashMap<String,Double> descriptors = new HashMap<>();
		HashMap<String,Integer> descriptorInputs = new HashMap<>();
	//Extract primary month and type of input.
		for(int i = 0; i < sent.length; i++)
		{
		//Primary verb
			if(tags[i].contains("V"))
			{
			primaryVerb = sent[i];
			System.out.println("QA: Primary verb is " + primaryVerb);
				//Enable the aggressive mode (which enforces a specific secondary verb) if there is a secondary verb
				//connected via a preposition word, i.e. (what did I spend money on?) `spend` -> `on` -> `money`)
					if((i+2) < sent.length && tags[i+1].equals("IN"))
					{
					specificityMode = true;
					}
			}
		//Numeric month (i.e. 1-12 opposed to Jan-December)
		String monthText = TaskCreator.convertMonth(sent[i]);
			// When several month words appear, the last one wins.
			if(!monthText.equals("NA"))//If the word is a numeric month or a month-like word (Jan,February,etc.)
			{
			month = Integer.parseInt(monthText);
			hasDate = true;
			}
		//Month (i.e. January, February)
			if(brain.getWord("month").isSynonymsWith(sent[i]))
				if(i > 0 && tags[i-1].equals("DT"))
				{
				// Uses the system clock's current month, not a stored date.
				month = (new DateTime().getMonthOfYear());
				hasDate = true;//i.e. Show me my spent money for this month
				}
		
		//Inclination/Secondary noun
		//Clampdown mode is what actually filters out unmatched records
			if(specificityMode && specificInclination.isEmpty() && tags[i].startsWith("N"))
			{
				//We know this isn't a secondary input, because we assume that the command begins
				//with an `initializer word` followed by the primary verb ("show me my _________").
				if(!brain.getWord("total").isSynonymsWith(sent[i]))
				{
				specificInclination = sent[i];
				//Get remaining nouns, if there are any
					for(int j = (i + 1); j < sent.length && tags[j].startsWith("N"); j++)
					{
					specificInclination += (" " + sent[j]);
					}
				//Print out the inclined type.
				System.out.println("QA: Specific Inclination is " + specificInclination);
				}//That noun wasn't `Total`
				else
				{
				// A "total"-like noun turns specificity off for the rest of the sentence, so no
				// later noun is captured.
				specificityMode = false;	
				}
			}
		}
	//Begining finding usable records
		for(int i = 0; i < records.size(); i++)
		{
		//Tokenize the current record into words 
		String[] record = Brain.get().tokenize(records.get(i));
		boolean foundPrimaryVerb = false, foundSpecificity = false;
		//Loop over the record's words
			for(int j = 0; j < record.length; j++)
			{
			//We can use .isSynonymsWith(); but it needs to be the other way around, because one word may have
			//synonyms but one of them may match up perfect.
			//Check for primary verb
			//Either contains the primary verb, or the 'WordEngine.wordsSimilar' mechanism like 'spent' and 'spend' are similar
			if(brain.getWord(primaryVerb).isSynonymsWith(record[j])||(!primaryVerb.isEmpty() && record[j].contains(primaryVerb))||WordEngine.wordsSimilar(primaryVerb,record[j]))
			{
			foundPrimaryVerb = true;
			}
			//Only used in specificityMode (refer to beginning for definition)
				if(specificityMode && brain.getWord(specificInclination).isSynonymsWith(record[j]))
				{
				foundSpecificity = true;
				}
			}//inner for-loop
		// Rounded to one decimal, e.g. 0.34 -> 3.4 -> 3 -> 0.3.
		double ratio = ((Math.round(WordEngine.getSimilarityRatio(sent, record) * 10) / 10.0));
		System.out.println("QA: " + records.get(i) + " -> " + ratio + " FPV " + foundPrimaryVerb + " SM/FS " + specificityMode + "/" + foundSpecificity);
		//When the specificityMode is not enabled, just enforce the primary verb, else enforce primary and secondary.
		//Otherwise, in specificityMode, require the specific inclination and a similar enough record.
			if((foundPrimaryVerb && (specificityMode ? foundSpecificity : true))||(specificityMode && (foundSpecificity) && ratio >= SIMILARITY_RATIO))
			{
			DateTime date = brain.getMemboric().getDateOfRecording(i);
			DateTime local = new DateTime();
			//Check year, month then finally record
				if(date.getYear() == local.getYear() && (!hasDate ? true : (date.getMonthOfYear() == month)))
					if(!usable.contains(records.get(i)))
					{
					usable.add(records.get(i));
				    // usableDates stays index-aligned with usable.
				    usableDates.add(brain.getMemboric().getDateOfRecording(i));
					}
			}
		}
	//Consolidate dataSet processing into one loop
	double unbiasedTotal = 0;	
		for(int i = 0; i < usable.size(); i++)
		{
		String  [] uSent = Brain.get().tokenize(usable.get(i));
		String [] uTags = Brain.get().tag(uSent);
		//Extract doubles
		ArrayList<String[]> numbers = WordEngine.extractDoubles(uSent,uTags);
			for(int j = 0; j < numbers.size(); j++)
			{
			String[] num = numbers.get(j);
			double value = Double.parseDouble(num[0]);
			// num[2] is the token index of the number within uSent.
			int index = Integer.parseInt(num[2]);//Account index
			unbiasedTotal += value;
			//Check next word, if noun/adjective (assumed purchase quantity descriptor, "I spent $4 on a banana")
			//Unless that noun/adjective is for example "What did I spend my money on a year ago? // Spent 4 caribbean dollars on a banana"
				int k = index + 1;				
				// Only the first noun or adjective after the number becomes its descriptor.
				while(k < uTags.length)
				{
					if(uTags[k].startsWith("N")||uTags[k].startsWith("J"))
					{
						//Increment totals
						if(descriptors.containsKey(uSent[k]))
						{
						descriptors.put(uSent[k], (descriptors.get(uSent[k]) + value));
						descriptorInputs.put(uSent[k], (descriptorInputs.get(uSent[k]) + 1));
						}
						else
						{
						// descriptorIds keeps first-seen order, because the HashMaps have none.
						descriptorIds.add(uSent[k]);
						descriptors.put(uSent[k], value);
						descriptorInputs.put(uSent[k], 1);
						}
					break;
					}
				k++;	
				}
				
		System.out.println("QA: Found " + value);
			}
		}
	//Totals per descriptor
	HashMap<String,Double> totals = new HashMap<>();
	for(int i = 0; i < descriptorIds.size(); i++)
	{
	//Descriptor ID
	String dId = descriptorIds.get(i);
	System.err.println("TEST -> " + dId);
		if(totals.containsKey(dId))
		{
		totals.put(dId, (totals.get(dId) + descriptors.get(dId)));
		}
		else
		{
		totals.put(dId, (descriptors.get(dId)));
		}
	}

	// The average is per record, not per number: records holding 4+6 and 10 give a total of 20 and
	// an average of 10.0.
	double average = Math.round((unbiasedTotal / usable.size()) * 100) / 100.0;
	if(!descriptorIds.isEmpty())
	{
	Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomConfirmation());
	StringBuilder output = new StringBuilder();
		if(hasDate)
		{
		output.append("Showing records for " + WordEngine.getMonth(month) + ", " + (new DateTime().getYear()) + ".<br><br>");
		}
	output.append("Total: " + unbiasedTotal + "<br>");
	output.append("Average: " + average + "<br><br>");
	
	for(int i = 0; i < descriptorIds.size(); i++)
	{
	//Descriptor ID
	String dId = descriptorIds.get(i);
	output.append(totals.get(dId) + " @ \"" + dId + "\"<br>");	
	}
	//Display last 3 records
	output.append("<br>Most recent records:");
	// Shows the last three by list index, highest first: with 5 usable, indices 4, 3 and 2.
	int lowest = Math.max(usable.size() - 3, 0);
		for(int i = (usable.size() - 1); i >= lowest; i--)
		{
		// "h:m" does not pad, so 3:05 PM prints as "3:5 PM".
		output.append("<br>" + usableDates.get(i).toString(DateTimeFormat.forPattern("MM/dd/yyyy h:m a")) + ": \"" + usable.get(i) + "\"");
		}
		
	//Use an AWT display unless running on Android
	String runtime =  System.getProperty("java.runtime.name");
		// An Android runtime name contains "Android"; that path uses DataRender with a forced
		// refresh instead of AWT.
		if(!(runtime.contains("Android")))
		{		
		Brain.get().getInterpreter().getCore().setGraphicalRepresentation(new AwtDataRender(output.toString(),DataRender.DRAW_LIST));
		}
		else
		{
		DataRender data = new DataRender(output.toString(),DataRender.DRAW_LIST);
		data.setForcesRefresh(true);
		Brain.get().getInterpreter().getCore().setGraphicalRepresentation(data);
		}
	return true;	
	}
	return false;	
	}

	@Override
	public void queryProgress()
	{
	}
	
	@Override
	public boolean waitingForInput()
	{
	return false;
	}

	@Override
	public String getDescription() 
	{
	return desc;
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
	return null;
	}
	
}
