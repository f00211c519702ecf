/*
 * Supplies canned phrases for AIDAN's replies. Each method passes its fixed set to pick, which
 * returns one entry chosen uniformly by a shared Random. The result varies from call to call, so
 * callers can rely only on the set of phrases, not on a particular one.
 */
package aida.util;

import java.util.Random;

/**
 * The phrases AIDAN speaks with, each picked at random from a small set.
 */
public class BasicSocializer {
	
	private static final Random random = new Random();
	
	private static String pick(String... phrases) {
		// nextInt(n) returns 0 to n-1, so with four phrases each index from 0 to 3 is equally
		// likely. At least one phrase must be given.
		return phrases[random.nextInt(phrases.length)];
	}
	
	public static String randomAgreement() {
		return pick("Okay.", "Alright.", "Sure.", "Got it.");
	}
	
	public static String randomTookNotes() {
		return pick("I've noted that.", "I wrote that down.", "That's in my notebook now.");
	}
	
	public static String randomConfusion() {
		return pick("I'm not sure what you mean.", "I don't understand.", "Could you say that another way?");
	}
	
	public static String randomRequestCommand() {
		return pick("What would you like me to do?", "How can I help?", "Tell me what to do.");
	}
	
	public static String randomConfirmation() {
		return pick("Done.", "Here you go.", "There you are.");
	}
	
	public static String randomError() {
		return pick("Sorry,", "Oops,", "I ran into a problem,");
	}
	
	public static String randomGreeting() {
		return pick("Hello!", "Hi there!", "Greetings!");
	}
	
	public static String randomRequestInput() {
		return pick("Is that okay?", "Shall I go ahead?", "Do you want me to continue?");
	}
	
	public static String aboutMeAndroid() {
		return "I'm AIDAN, your assistant. Type or say a sentence: I can search, tell you the weather, text or call your contacts, remind you of tasks and note what you tell me.";
	}
	
}
