/*
 * Turns a tokenized sentence and its part-of-speech tags into scheduled tasks and later fires the
 * ones that have come due. canExecuteCommand must run first: it looks for scheduling keywords and
 * sets the mode that executeCommand then acts on. buildTask uses extractDateTimes to turn the
 * sentence into Joda-Time DateTime values, and wraps them in a Task with any queued commands or,
 * if none are queued, a BasicReminder. queryProgress is polled to find due dates, remove them, and
 * either replay a single task's commands or show a list of reminders. The task list, the command
 * stack and the most recently built task are shared by building, cancelling and output.
 */
package aida.commands;

import aida.brain.Brain;
import aida.data.Task;
import aida.data.Word;
import aida.data.WordEngine;
import aida.interfaces.AwtDataRender;
import aida.interfaces.DataRender;
import aida.util.BasicSocializer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

import org.joda.time.DateTime;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TaskCreator implements Command {
	/**
	 * Mode values kept in the mode field; executeCommand sends MODE_CANCEL_TASK to cancelTask and
	 * every other mode to buildTask.
	 */
	public static final int MODE_DO_NOTHING = 0;
	public static final int MODE_BUILD_TASK = 1;
	public static final int MODE_CANCEL_TASK = 2;
	
	private static final long serialVersionUID = 8719951304510806813L;
	private String desc = "Task Creator System";
	/**
	 * Pending tasks that queryProgress scans; a task is removed once it has no dates left.
	 */
	private ArrayList<Task> tasks = new ArrayList<Task>();
	/**
	 * Commands pushed by addCommand or addCommands wait here until the next successful buildTask
	 * empties the stack into the new task.
	 */
	private Stack<Command> commandQueue = new Stack<Command>();
	/**
	 * Task built most recently, used for the creation message and as the target of a single-task
	 * cancel.
	 */
	private Task newestTask = null;
	private int mode = MODE_BUILD_TASK;
	
	public boolean canExecuteCommand(String[] words, String[] sent, String[] tags) {
		boolean result = true;
		// Reset first so that a mode from an earlier sentence does not carry over when no keyword
		// matches.
		mode = MODE_DO_NOTHING;
		
		for(int i=0;i<words.length;i++)
		{
			// "minute" is matched as a substring, so "minutes" also counts, while "schedule",
			// "task" and "hour" must match the whole token.
			if(words[i].equals("schedule") || words[i].equals("task") || words[i].contains("minute") || words[i].equals("hour"))
			{
				mode = MODE_BUILD_TASK;
				break;
			}
		}
		
		switch(mode)
		{
			case MODE_BUILD_TASK:
				// Forgets the previous task, so a cancel after a failed build finds nothing to
				// remove.
				newestTask = null;
			break;
			case MODE_CANCEL_TASK:
		
			break;
			case MODE_DO_NOTHING:
				result = false;
			break;
		}
		return result;
	}
	
	/**
	 * Depends on the mode set by the last canExecuteCommand call; only the build path can return
	 * true.
	 */
	public boolean executeCommand(String[] sent, String[] tags) {
		boolean result = false;
		switch(mode)
		{
			default:
				result = buildTask(sent, tags);
			break;
			case MODE_CANCEL_TASK:
				cancelTask(sent, tags);
			break;
		}
		return result;
	}
	
	/**
	 * Compares every pending date with the current time; a date counts as due once it is equal to
	 * or earlier than now.
	 */
	public void queryProgress() {
		DateTime local = new DateTime();
		ArrayList<Task> activeReminders = new ArrayList<Task>();

		for(int i=0;i<tasks.size();i++)
		{
			ArrayList<DateTime> times = tasks.get(i).getDates();

			for(int j=0;j<times.size();j++)
			{
				if(local.isEqual(times.get(j)) || local.isAfter(times.get(j)))
				{
					// A task with several due dates is added once for each date that has passed.
					activeReminders.add(tasks.get(i));
					
					times.remove(times.get(j));
					
					// -1, since the loop's step then starts again at index 0.
					if(times.isEmpty() == false)
					{
						j=-1;
					}
					else
					{
						// When its last date is removed the task leaves the list, and i is reset
						// so the outer loop restarts at index 0 after its increment; the inner
						// loop ends at once because times is now empty.
						tasks.remove(i);
						i=-1;
					}
				}
			}
		}
		
		// With one due task, its stored commands are replayed with the sentence and tags it was
		// built from.
		if(activeReminders.size() == 1)
		{
			Task task = activeReminders.get(0);
			String[] sent = task.getSent();
			String[] tags = task.getTags();
			task.executeCommands(sent, tags);
		}
		else if(activeReminders.size() > 1)
		{
			StringBuilder output = new StringBuilder();
			
			for(int i=0;i<activeReminders.size();i++)
			{
				Task task = activeReminders.get(i);
				String[] sent = task.getSent();
				String[] tags = task.getTags();
				output.append("• "+BasicReminder.getReminderText(sent, tags));
				if(i == 0) // Only the text of the first reminder is spoken.
				{
					Brain.get().getInterpreter().getCore().addOutput(BasicReminder.getReminderText(sent, tags));
				}
			}
			
			// The runtime name picks the plain DataRender on Android and the AWT renderer
			// elsewhere.
			if(System.getProperty("java.runtime.name").contains("Android") == false)
			{
				Brain.get().getInterpreter().getCore().setGraphicalRepresentation(new AwtDataRender(output.toString(), DataRender.DRAW_LIST));
			}
			else
			{
				Brain.get().getInterpreter().getCore().setGraphicalRepresentation(new DataRender(output.toString(), DataRender.DRAW_LIST));
			}
		}
	}
	
	public boolean buildTask(String[] sent, String[] tags)
	{
		System.out.println("TaskCreator: Checking if I can make a task..");
		// Returns false without adding a task when no date or time can be extracted.
		ArrayList<DateTime> compilation = TaskCreator.extractDateTimes(sent, tags);
		
		Task task = new Task();
		if(compilation != null)
		{
			for(int i=0;i<compilation.size();i++)
			{
				task.addDate(compilation.get(i));
			}
		}
		else
		{
			return false;
		}

		if(commandQueue.isEmpty() == false)
		{
			// Popping empties the stack, so queued commands are consumed by this task only and are
			// added in reverse order of pushing.
			while(commandQueue.isEmpty() == false)
			{
				task.addCommand(commandQueue.pop());
			}
		}
		else
		{
			// With no queued commands, the task gets a BasicReminder built from its own dates.
			task.addCommand(new BasicReminder(task.getDates()));
		}
		
		System.out.println("TaskCreator: Output -> "+BasicReminder.getReminderText(sent, tags));
		
		// extractDateTimes may rewrite "a" to "one" in these same arrays, so the stored sentence
		// holds the rewritten words.
		task.setData(sent, tags);
		newestTask = task;
		tasks.add(task);
		
		generateTaskCreationOutput();
		
		return true;
	}
	
	/**
	 * Expects sent and tags to have the same length and be aligned by index. Returns null when
	 * there is no verb tag or no usable date or time, or when any pairing fails to parse;
	 * otherwise it returns one DateTime for each date and time pair.
	 */
	public static ArrayList<DateTime> extractDateTimes(String[] sent, String[] tags)
	{
		int i;
		// Looks for a tag starting with "V" (a verb). With tags {"NN","VB"} the loop stops at
		// index 1; with {"NN","NN"} it reaches the last index and returns null. An empty tag array
		// skips the check.
		for(i=0;i<tags.length && tags[i].startsWith("V") == false;i++)
		{
			if(i+1 >= tags.length)
			{
				System.out.println("TaskCreator: There seems to be nothing in this sentence indicating a task. Insufficient data. (Checkpoint A)");
				return null;
			}
		}
		
		ArrayList<DateTime> compilations = new ArrayList<DateTime>();
		ArrayList<String> times = new ArrayList<String>();
		ArrayList<String> dates = new ArrayList<String>();
		
		// formatA reads 12-hour times with an am/pm marker and formatB reads 24-hour times; "m"
		// also accepts single-digit minutes such as "15:7".
		DateTimeFormatter formatA = DateTimeFormat.forPattern("MM/dd/yyyy h:m a");
		DateTimeFormatter formatB = DateTimeFormat.forPattern("MM/dd/yyyy H:m");
		DateTime local = new DateTime();
			
		for(i=0;i<sent.length;i++)
		{
			// The substring test also lets words like "today" through; convertDay returns -1 for
			// them, so they add no date.
			if(Brain.get().getWord("day").isSynonymsWith(sent[i]) || WordEngine.wordsSimilar("day", sent[i]) || Brain.get().getWord("weekday").isSynonymsWith(sent[i]) || sent[i].contains("day"))
			{
				boolean skip = false;
				int day = TaskCreator.convertDay(sent[i]);
				
				for(int j=0;j<sent.length;j++)
				{
					if(Brain.get().getWord("next").isSynonymsWith(sent[j]) )
					{
						// Only a "next" one or two words before or after the weekday counts. If
						// that weekday is still ahead in this week, skip pushes the date one week
						// further. On a Wednesday, "next friday" gives the Friday after this one,
						// while "next monday" gives the coming Monday.
						if(j < i && j+3 > i || j > i && j-3 < i)
						{
							if(day > local.getDayOfWeek())
							{
								skip = true;
							}
							break;
						}
					}
				}
				
				if(day != -1)
				{
					DateTime date = new DateTime();
					// Starts from today, so a plain weekday that matches today resolves to today's
					// date.
					while(date.getDayOfWeek() != day || skip)
					{
						if(date.getDayOfWeek() == day && skip)
						{
							skip = false;
						}
						date = date.plusDays(1);
					}
					
					// Dates are kept as "month/day" with no year until the pairing loop below adds
					// one.
					String compile = date.getMonthOfYear()+"/"+date.getDayOfMonth();
					
					if(dates.contains(compile) == false)
					{
						dates.add(compile);
					}
				}
			}
		}
		
		for(i=0;i<sent.length;i++)
		{
			if(sent[i].contains("minute") || sent[i].equals("min") || sent[i].equals("mins"))
			{
				if(i > 0)
				{
					// A determiner "a" before a minute or hour word becomes the number "one" with
					// tag CD, so that extractIntegers picks it up: "in a minute" becomes "in one
					// minute".
					if(tags[i-1].equals("DT") && sent[i-1].equals("a"))
					{
						sent[i-1] = "one";
						tags[i-1] = "CD";
					}
				}
			}
			else if(sent[i].contains("hour"))
			{
				if(i > 0)
				{
					if(tags[i-1].equals("DT") && sent[i-1].equals("a"))
					{
						sent[i-1] = "one";
						tags[i-1] = "CD";
					}
				}
			}
		}
		
		// Each entry is read as the number's text, its tag, and its index in the sentence.
		ArrayList<String[]> numbers = WordEngine.extractIntegers(sent, tags);
		System.out.println("TaskCreator: Numbers detected: "+numbers);
		
		for(i=0;i<numbers.size();i++)
		{
			String[] num = numbers.get(i);
			String test = num[0];
			String tag = num[1];
			int index = Integer.parseInt(num[2]);
			
			if(index+1 < sent.length)
			{
				// A number directly next to an arithmetic operator is treated as math, not as a
				// time or date.
				if(WordEngine.isBasicOperator(sent[index+1]))
				{
					System.out.println("TaskCreator: Mathematical operation detected. Skipping: "+test+"/"+tag);
					continue;
				}
			}
			
			if(index-1 >= 0)
			{
				if(WordEngine.isBasicOperator(sent[index-1]))
				{
					System.out.println("TaskCreator: Mathematical operation detected. Skipping: "+test+"/"+tag);
					continue;
				}
			}
			
			System.out.println("TaskCreator: "+test+" -> "+tag);
			
			if(test.length() >= 3)
			{
				// A run of three or more digits is split into hours and minutes. Half the length,
				// rounded down, gives the hour's digits: "930" gives place 1 and becomes "9:30", and
				// "1230" gives place 2 and becomes "12:30".
				int place = test.length()/2;
				String compile = test.substring(0, place)+":"+test.substring(place, test.length());
				
				for(int j=0;j<sent.length;j++)
				{
					// An am/pm token one or two words after the number is appended, so "930 pm"
					// gives "9:30 pm".
					if(sent[j].toLowerCase().equals("pm") || sent[j].toLowerCase().equals("am"))
					{
						if(j > index && j-3 < index)
						{
							compile = compile+" "+sent[j];
							break;
						}
					}
				}				
				if(times.contains(compile) == false)
				{
					times.add(compile);
				}
			}
			else if(test.length() <= 2)
			{
				boolean found = false;
				
				search:
				for(int j=0;j<sent.length;j++)
				{
					// A month word within two positions of the number makes a date, so "march 5"
					// gives "3/5".
					if(Brain.get().getWord("month").isSynonymsWith(sent[j]))
					{
						String month = TaskCreator.convertMonth(sent[j]);
						
						if(sent[j].toLowerCase().equals("pm") && sent[j].toLowerCase().equals("am"))
						{
							if(j < index && j+3 > index || j > index && j-3 < index)
							{
								found = false;
								break search;
							}
						}
						
						if(month.equals("NA") == false)
						{
							if(j < index && j+3 > index || j > index && j-3 < index)
							{
								dates.add(month+"/"+test);
								found = true;
								break search;
							}
						}
					}
					if(sent[j].equals("day"))
					{
						if(j < index && j+3 > index || j > index && j-3 < index)
						{
							// "N day(s)" takes the month and day of month of today plus N.
							dates.add(local.plusDays(Integer.parseInt(test)).getMonthOfYear()+"/"+(local.plusDays(Integer.parseInt(test)).getDayOfMonth()));
							found = true;
							break search;
						}
					}
				}
				
				if(found == false)
				{
					System.out.println("TaskCreator: Inside Basic Time Protocol: "+tag+"/ "+test+" ? "+tag.equals("CD"));
					boolean canBasicTimeCheck = false;
					
					if(index+1 < sent.length)
					{
						// An ordinal suffix right after the number ("5 th") marks a day of the
						// month, so the time check is turned off.
						if(sent[index+1].equals("rd") == false && sent[index+1].equals("th") == false && sent[index+1].equals("nd") == false)
						{
							canBasicTimeCheck = true;
						}
						else
						{
							canBasicTimeCheck = false;
						}
					}
					else
					{
						canBasicTimeCheck = true;
					}
					
					if(tag.equals("CD") && canBasicTimeCheck == true)
					{
						// A bare cardinal is read as an hour on the hour ("7" gives "7:00") unless
						// a minute or hour word follows within two positions.
						String compile = test+":00";
						int t = Integer.parseInt(test);
						for(int j=0;j<sent.length;j++)
						{
							if(j > index && j-3 < index)
							{
								if(sent[j].contains("minute") || sent[j].equals("min") || sent[j].equals("mins"))
								{
									// Relative offset built from the current time, with its am/pm
									// marker so that it is parsed as it is. At 14:20, "5 minutes"
									// gives "2:25 PM" and "2 hours" gives "4:20 PM"; at 23:58, "5
									// minutes" gives "12:3 AM", which lies in the past today and is
									// moved to tomorrow below.
									compile = local.plusMinutes(t).toString("h:m a", Locale.ENGLISH);
									break;
								}
								else if(sent[j].contains("hour"))
								{
									compile = local.plusHours(t).toString("h:m a", Locale.ENGLISH);
									break;
								}
							}
						}
						
						for(int j=0;j<sent.length;j++)
						{
							if(j > index && j-3 < index)
							{
								if(sent[j].toLowerCase().equals("pm") || sent[j].toLowerCase().equals("am"))
								{
									compile = compile+" "+sent[j];
									break;
								}
							}
						}
						
						if(times.contains(compile) == false)
						{
							times.add(compile);
						}
					}
					else
					{
						// Anything else is taken as a day of the current month: in March, "the 5
						// th" gives "3/5".
						String basicDate = local.getMonthOfYear()+"/"+test;
						if(dates.contains(basicDate) == false)
						{
							dates.add(basicDate);
						}
					}
				}
			}
		}
		
		if(times.isEmpty() == true && dates.isEmpty() == false)
		{
			System.out.println("TaskCreator: Adding default time.");
			// With only a date, the default time is one hour from now: at 14:07 this gives "15:7".
			times.add((local.plusHours(1).getHourOfDay())+":"+local.getMinuteOfHour());
		}
		else if(dates.isEmpty() == true && times.isEmpty() == false)
		{
			System.out.println("TaskCreator: Adding default date.");
			// With only a time, today's date is used.
			dates.add((local.getMonthOfYear())+"/"+local.getDayOfMonth());
		}
		else if(dates.isEmpty() == true && times.isEmpty() == true)
		{
			System.out.println("There is insufficient data in this sentence to form a task. (Checkpoint B)");
			return null;
		}
		
		for(i=0;i<dates.size();i++)
		{
			System.out.println("TaskCreator: DATE #"+i+" "+dates.get(i));
		}
		for(i=0;i<times.size();i++)
		{
			System.out.println("TaskCreator: TIME #"+i+" "+times.get(i));
		}
		
		// Every date is paired with every time, so two dates and one time give two DateTime
		// values.
		for(i=0;i<dates.size();i++)
		{
			for(int j=0;j<times.size();j++)
			{
				DateTime compilation = null;
				
				String date = dates.get(i)+"/"+local.getYear();
				if(date.contains("/") == false)
				{
					date = (local.getMonthOfYear())+"/"+date;
				}
				
				String time = times.get(j).toLowerCase();
				// The hour is the text before the first colon and decides which parsing mode is
				// used.
				int timeNum = Integer.parseInt(time.substring(0, time.indexOf(":")));
				
				// Mode A applies when an explicit am/pm is present and the hour is at most 12.
				if((time.contains("pm") || time.contains("am")) && timeNum <= 12)
				{
					System.out.println("TaskCreator: MODE A (TIME SYNTAX COMPLETE)");
					
					try {
						compilation = formatA.parseDateTime(date+" "+times.get(j));
					} catch(IllegalFieldValueException e)
					{
						System.out.println("TaskCreator: Invalid date data!");
					}
				}
				else if(timeNum <= 12)
				{
					System.out.println("TaskCreator: MODE B (TIME MISSING SYNTAX)"); /* Basic Time Mode */
					
					time = time.replace("am", "");
					time.replace("pm", "");
					
					try {
						// Mode B first tries the morning reading and uses the afternoon if that is
						// already past: at 14:00, "3:00" becomes 3:00 pm.
						compilation = formatA.parseDateTime(date+" "+times.get(j)+" am");
						if(compilation.isBefore(local))
						{
							compilation = formatA.parseDateTime(date+" "+times.get(j)+" pm");
						}
					} catch(IllegalFieldValueException e)
					{
						System.out.println("TaskCreator: Invalid date data!");
					}
				}
				else if(timeNum >= 12)
				{
					System.out.println("TaskCreator: MODE C (MILITARY TIME)"); /* Full military time mode */
					
					try {
						compilation = formatB.parseDateTime(date+" "+times.get(j));
					} catch(IllegalFieldValueException e)
					{
						System.out.println("TaskCreator: Invalid date data!");
					}
				}				
				
				// A single failed pairing discards every DateTime built so far and makes the whole
				// extraction return null.
				if(compilation == null)
				{
					System.out.println("There is insufficient data in this sentence to form a task. (Checkpoint C)");
					return null;
				}
				
				/*
			    * Dates that already lie in the past are moved forward.
			    */
				
				DateTimeFormatter formatterB = DateTimeFormat.forPattern("MM/dd/yyyy, hh:mm a");
				
				System.out.println("TaskCreator: CURRENT DATE: "+formatterB.print(local));
				System.out.println("TaskCreator: FINAL DATE: "+formatterB.print(compilation));
				
				if(TaskCreator.isBeforeNow(compilation))
				{
					if(compilation.getMonthOfYear() == local.getMonthOfYear())
					{
						// Event is guessed to be happening sometime tonight
						
						if(compilation.getMinuteOfDay()+10 > local.getMinuteOfDay()) // one line solution to having event dates in the past..
						{
							// A time of day less than ten minutes behind now is moved to now: at
							// 14:20, 14:15 today becomes 14:20.
							compilation = compilation.plusMinutes(local.getMinuteOfDay()-compilation.getMinuteOfDay());
						}
						else
						{
							// Otherwise the time moves to tomorrow at the same time of day: at
							// 14:20, 9:00 today becomes 9:00 tomorrow.
							compilation = compilation.plusDays(local.getDayOfYear()-compilation.getDayOfYear()+1);
						}
					}
					else
					{
						// Event is guessed to be "this month next year"				
						
						compilation = compilation.plusYears(local.getYear()-compilation.getYear()+1);
					}	

					System.out.println("TaskCreator: FINAL (MODIFIED) DATE: "+formatterB.print(compilation));
				}
				
				compilations.add(compilation);
			}
		}
		return compilations;
	}
	
	@Deprecated
	public void cancelTask(String[] sent, String[] tags)
	{
		for(int i=0;i<sent.length;i++)
		{
			Word word = Brain.get().getWord(sent[i]);
			if(word.getName().equals("all") || word.getSynonyms().contains("all"))
			{
				if(tasks.isEmpty() == false)
				{
					tasks.clear();
					Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomAgreement()+" All tasks have been cleared.");
				}
				else
				{
					Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomError()+" Your task queue is already empty.");
				}
				return;
			}
		}
		
		if(newestTask != null)
		{
			tasks.remove(newestTask);
			// Must run before newestTask is set to null, because it reads that task's dates.
			generateRecallOutput();
			newestTask = null;
		}
		else
		{
			Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomError()+" There isn't a recent task to remove.");
		}
	}
	
	/**
	 * Lists the new task's dates as bullets separated by "<br>", and its command descriptions
	 * joined as "A, and B", then asks for more input.
	 */
	public void generateTaskCreationOutput()
	{
		DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy, hh:mm a");
		
		if(newestTask != null)
		{
			StringBuilder out = new StringBuilder();
			StringBuilder dateOut = new StringBuilder();
			
			for(int i=0;i<newestTask.getDates().size();i++)
			{
				DateTime date = newestTask.getDates().get(i);
				
				if(i > 0)
				{
					dateOut.append("<br>");
				}
	
				dateOut.append("•"+formatter.print(date));
			}
			
			StringBuilder commands = new StringBuilder();
			for(int i=0;i<newestTask.getCommands().size();i++)
			{
				if(i > 0)
				{
					commands.append(", ");
				}
				if(i > 0 && i+1 == newestTask.getCommands().size())
				{
					commands.append("and ");
				}
				commands.append(newestTask.getCommands().get(i).getDescription());
			}
			
			out.append(commands.toString()+" has been added with the following dates:<br>"+dateOut.toString());
			// The runtime name selects the Android or AWT renderer, as in queryProgress.
			if(System.getProperty("java.runtime.name").contains("Android") == false)
			{
				Brain.get().getInterpreter().getCore().setGraphicalRepresentation(new AwtDataRender(out.toString(), DataRender.DRAW_LIST));
			}
			else
			{
				Brain.get().getInterpreter().getCore().setGraphicalRepresentation(new DataRender(out.toString(), DataRender.DRAW_LIST));
			}
			
			Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomRequestInput());
		}
	}
	
	/**
	 * Requires newestTask to be non-null; its dates are joined as "x, and y" in the spoken
	 * cancellation message.
	 */
	public void generateRecallOutput()
	{
		DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy, hh:mm a");
		StringBuilder output = new StringBuilder();
		StringBuilder dateOut = new StringBuilder();
	
		for(int i=0;i<newestTask.getDates().size();i++)
		{
			DateTime date = newestTask.getDates().get(i);
			
			if(i > 0)
			{
				dateOut.append(", ");
			}
			if(i > 0 && i+1 == newestTask.getDates().size())
			{
				dateOut.append("and ");
			}
			dateOut.append(formatter.print(date));
		}
		
		output.append("The last task you set for "+dateOut.toString()+" has been cancelled.");
		Brain.get().getInterpreter().getCore().addOutput(output.toString());
	}
	
	public String getDescription()
	{
		return desc;
	}
	
	/**
	 * Uses Joda-Time weekday numbers, Monday 1 to Sunday 7. "tomorrow" becomes tomorrow's weekday,
	 * which the search loop then resolves to tomorrow's date. Unknown words give -1.
	 */
	public static int convertDay(String text)
	{
		int day = 1;
		String lower = text.toLowerCase();
		if(lower.contains("sun"))
		{
			// Joda-Time numbers Sunday as 7
			day = 7;
		}
		else if(lower.contains("mon"))
		{
			day = 1;
		}
		else if(lower.contains("tue"))
		{
			day = 2;
		}
		else if(lower.contains("wed"))
		{
			day = 3;
		}
		else if(lower.contains("thur"))
		{
			day = 4;
		}
		else if(lower.contains("fri"))
		{
			day = 5;
		}
		else if(lower.contains("sat"))
		{
			day = 6;
		}
		else if(lower.equals("tomorrow"))
		{
			day = new DateTime().plusDays(1).getDayOfWeek();
		}
		else
		{
			System.err.println(lower);
			day = -1;
		}
		return day;
	}
		
	/**
	 * Returns the month number as text, or "NA" when nothing matches. Only "may" must match the
	 * whole word; the other months match by substring.
	 */
	public static String convertMonth(String text)
	{
		String lower = text.toLowerCase();
		if(lower.contains("jan"))
		{
			return "1";
		}
		else if(lower.contains("feb"))
		{
			return "2";
		}
		else if(lower.contains("mar"))
		{
			return "3";
		}
		else if(lower.contains("apr"))
		{
			return "4";
		}
		else if(lower.equals("may"))
		{
			return "5";
		}
		else if(lower.contains("jun"))
		{
			return "6";
		}
		else if(lower.contains("jul"))
		{
			return "7";
		}
		else if(lower.contains("aug"))
		{
			return "8";
		}
		else if(lower.contains("sept"))
		{
			return "9";
		}
		else if(lower.contains("oct"))
		{
			return "10";
		}
		else if(lower.contains("nov"))
		{
			return "11";
		}
		else if(lower.contains("dec"))
		{
			return "12";
		}
		else
		{
			return "NA";
		}
	}
	
	/**
	 * Compares year, then day of year, then second of day, so times within the same second as now
	 * count as not before.
	 */
	public static boolean isBeforeNow(DateTime time)
	{
		DateTime local = new DateTime();
		
		if(time.getYear() < local.getYear())
		{
			return true;
		}
		else if(time.getYear() > local.getYear())
		{
			return false;
		}
		else
		{
			if(time.getDayOfYear() < local.getDayOfYear())
			{
				return true;

			}
			else if(time.getDayOfYear() > local.getDayOfYear())
			{
				return false;
			}
			else 
			{
				if(time.getSecondOfDay() < local.getSecondOfDay())
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
	}
	
	public int getMode()
	{
		return mode;
	}
	
	/**
	 * The command is stored for the next task built and is not run right away.
	 */
	public void addCommand(Command command)
	{
		commandQueue.push(command);
	}
	
	public void addCommands(Stack<Command> commands)
	{
		// Appends the given stack's elements in their stored order on top of any commands already
		// queued.
		commandQueue.addAll(commands);
	}
	
	public void clearCommands()
	{
		commandQueue.clear();
	}
	
	public ArrayList<Task> getTasks()
	{
		// Returns the live list, so changes made by callers affect which tasks queryProgress
		// fires.
		return tasks;
	}
	
	public boolean waitingForInput()
	{
		return false;
	}
	
	public String[] cantRunWith()
	{
		return null;
	}
	
	public boolean canBeQueued()
	{
		return false;
	}
	
	public void close()
	{
		// After closing, a cancel finds no recent task to remove.
		newestTask = null;
	}
}
