package aida.data;

import aida.brain.Brain;
import aida.util.BasicSocializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

public class WordEngine {

    public static final double CORRELATION_THRESHOLD = .8;
    public static final double WORD_SIMILARITY_RATIO = .7;
    public static final double LINK_THRESHOLD = .8;

    public WordEngine() {

    }

    // Linking words together Example: Orange correlates with Red, Texas, Jordan, etc
    // "contexts" are stored in the Word objects
    public static void link(String[] sent, String[] tags) {
        Brain b = Brain.get();

        // When for example, a word is emphasized, another link is started before finishing the last
        // Here's an example:
        // "The chair, sky, and stick have powerful effects"
        // The word sky should be linked to chair and stick
        // But NOT in relation to effect
        // Here are the links...
        // Chair, sky, stick, (initial link)
        // effects, have (second link as a result of emphasis)
        int lastMarker = 0;

        // lastMarker is where the current link segment starts; a word only links to others between
        // this marker and the next link break.
        for (int i = 0; i < sent.length; i++) {
            Word word = b.getWord(sent[i], tags[i]);
            word.obtainSynonyms();

            // The break token itself is never a link source, and the next segment starts just
            // after it.
            if (i + 1 != sent.length && indicatesLinkBreak(tags[i], tags[i+1])) {
                lastMarker = i + 1;
                continue;
            }

            if (tags[i].length() < 1) {
                continue;
            }

            // Be mindful of the lastmarker
            for (int j = lastMarker; j < sent.length; j++) {
                // Links run across the whole segment, including words before i, and stop at the
                // first break after the marker.
                if (j + 1 != sent.length && indicatesLinkBreak(tags[j], tags[j+1])) {
                    break;
                }
                if (j == i || tags[i].length() < 1) {
                    continue;
                }

                // Obtain all the links corresponding to the word[j]
                ArrayList<String[]> contexts = word.getContexts(sent[j]);
                // Each context is a whole sentence; the same sent array is stored for every pair
                // linked in this call.
                if (contexts != null) {
                    // Go through each link
                    for (int k = 0; k < contexts.size(); k++) {
                        // Is the link similiar enough to ours and at least as long? Then keep the old one
                        if (getSimilarityRatio(sent, contexts.get(k)) >= LINK_THRESHOLD
                                && sent.length <= contexts.get(k).length) {
                            // An existing context is kept when it matches at least LINK_THRESHOLD
                            // of our words and is no shorter than this sentence; e.g. 4 of 5 words
                            // shared gives 0.8, which qualifies.
                            break;
                        }

                        // if our link is at least as long as the old, then store our link
                        if (sent.length >= contexts.get(k).length) {
                            // Otherwise a sentence at least as long replaces the stored one in
                            // place rather than adding a new entry.
                            contexts.set(k, sent);
                            break;
                        }

                        if (k + 1 < contexts.size()) {
                            continue;
                        }

                        // Our link was unique and should be saved!
                        word.addLink(sent[j], sent);
                        System.err.println("LINKED " +
                                sent[i] + " + " + sent[j]);
                    }
                } else {
                    // This is a brand new link, let's fly baby
                    word.addLink(sent[j], sent);
                    System.err.println("LINKED " +
                            sent[i] + " + " + sent[j]);
                }
            }
        }
    }

    // For something to work there has to be a transformation
    // All our "expand" method does is break up sentences into bits based on link relationship
    // Example
    // I like bees
    // Here's a possible transformation
    // bee -> likes -> me
    public static ArrayList<String>[] expand(String[] sent, String[] tags) {
        // First order of the day is to gather the nouns & connecti-- I mean the verbs
        // bee -> likes
        // Let's transform such and such

        // 1. Find nouns(& verbs, correlating connections)
        Stack<String> subjects = new Stack<String>();
        // Each noun-like word pushes itself plus guessed stem and plural forms; e.g. "likes"
        // pushes "like", "lik" and "likes". Forms are popped in reverse order.
        for (int i = 0; i < tags.length; i++) {
            if (isNounVerbAdj(tags[i])) {
                // The length check keeps at least one character after removing "ing".
                if (sent[i].endsWith("ing") && sent[i].length() >= 4) {
                    subjects.push(sent[i].substring(0, sent[i].length() - 3));
                }

                // Handle word endings
                if (sent[i].endsWith("er")) {
                    if (sent[i].length() >= 3) {
                        subjects.push(sent[i].substring(0, sent[i].length() - 2));
                    }

                    if (sent[i].length() >= 2) {
                        subjects.push(sent[i].substring(0, sent[i].length() - 1));
                    }
                }

                if (sent[i].endsWith("s") || sent[i].endsWith("d")) {
                    if (sent[i].length() >= 2) {
                        subjects.push(sent[i].substring(0, sent[i].length() - 1));
                    }
                    if (sent[i].length() >= 3) {
                        subjects.push(sent[i].substring(0, sent[i].length() - 2));
                    }
                }

                if (!sent[i].endsWith("s")) {
                    subjects.push(sent[i] + "s");
                }

                subjects.push(sent[i]);
            }
        }

        ArrayList<String> ideas = new ArrayList<String>();
        ArrayList<String> plans = new ArrayList<String>();

        // 2. Correlate each subject with every other word in the sentence
        while (!subjects.isEmpty()) {
            String sub = subjects.pop();

            // Expand for each concept introduced in sentence
            for (int i = 0; i < sent.length; i++) {
                if (sent[i].equals(sub)) {
                    continue;
                }

                // Obtain the correleated words and all the important details
                ArrayList<String>[] relations = correlate(sent, tags, sub, sent[i]);
                // Add ideas without duplicates
                for (int j = 0; j < relations[0].size(); j++) {
                    // relations[0] holds the layer 1 links from correlate, relations[1] the layer
                    // 2 ones.
                    if (!ideas.contains(relations[0].get(j))) {
                        ideas.add(relations[0].get(j));
                    }
                }

                plans.addAll(relations[1]);
            }
        }

        System.err.println("Ideas: " + ideas);
        System.err.println("Plans: " + plans);

        // Count how often each plan occurs
        HashMap<String, Integer> stats = new HashMap<String, Integer>();
        // A plan joins thoughts once its count reaches the highest count so far and it is not
        // already there.
        int highestCount = 0;
        ArrayList<String> thoughts = new ArrayList<String>();    // Words concerning the original sentence
        for (int i = 0; i < plans.size(); i++) {
            String thought = plans.get(i);
            if (!stats.containsKey(plans.get(i))) {
                stats.put(thought, 1);
                if (highestCount == 0) {
                    highestCount = 1;
                }
            } else {
                stats.put(thought, stats.get(thought) + 1);
                int value = stats.get(thought);

                // Simple algorithm to obtain the most common ideas
                if (value >= highestCount && !thoughts.contains(thought)) {
                    // Score!
                    highestCount = value;
                    thoughts.add(thought);
                }
            }

            // When no plan has repeated yet, every plan collected so far is taken as a thought.
            if (thoughts.isEmpty() && highestCount == 1) {
                thoughts.addAll(plans);
            }
        }

        System.out.println("Thoughts: " + thoughts);

        // Element 0 holds the unique ideas, element 1 the thoughts.
        return new ArrayList[]{ideas, thoughts};
    }

    // This method is where the real creativity takes place!
    // Correlations consist of...
    // layer 1 (direct connectors) and layer 2 words (connectors' connectors)
    // The word put in parameter 3 is being compared to each one of the links in parameter 4
    // Parameter 3 cannot be the same as parameter 4; please use link correlation for this instead
    public static ArrayList<String>[] correlate(String[] sent, String[] tags, String word1, String word2) {
        // Returns {layer 1, layer 2}; both words are looked up without tags.
        Brain b = Brain.get();
        Word w1 = b.getWord(word1);
        Word w2 = b.getWord(word2);

        // Layer 1 is the words that connect to both
        // layer 2 is the word or words that correlates between the two that links the two

        // Obtain the links of word1
        String[] l1 = new String[w1.getLinks().size()];
        l1 = w1.getLinks().toArray(l1);

        // Obtain the links of word2 -- the one that we are testing relevance to
        String[] l2 = new String[w2.getLinks().size()];
        l2 = w2.getLinks().toArray(l2);

        ArrayList<String> layer1Cor = compareLinks(l1, l2);

        // 2.
        // Layer 2 is left empty
        ArrayList<String> layer2Cor = new ArrayList<String>();

        return new ArrayList[]{layer1Cor, layer2Cor};
    }

    /**
     * Union of the links of all synonyms of w, each once, in first-seen order; w's own links are
     * not included.
     */
    public static ArrayList<String> checkSynonymLinks(Brain b, Word w) {
        ArrayList<String> links = new ArrayList<String>();
        for (int i = 0; i < w.getSynonyms().size(); i++) {
            Word syn1 = b.getWord(w.getSynonyms().get(i));
            String[] l1 = new String[syn1.getLinks().size()];
            l1 = syn1.getLinks().toArray(l1);

            // Collect each synonym link once
            for (int j = 0; j < l1.length; j++) {
                if (!links.contains(l1[j])) {
                    links.add(l1[j]);
                }
            }
        }
        return links;
    }

    /**
     * Collects links that are substrings of a link on the other side, each once, in the order
     * found; e.g. "sky" against "skyline" adds "sky". Null entries are skipped.
     */
    public static ArrayList<String> compareLinks(String[] l1, String[] l2) {
        ArrayList<String> cor = new ArrayList<String>();

        for (int i = 0; i < l1.length; i++) {
            for (int j = 0; j < l2.length; j++) {
                if (l1[i] == null || l2[j] == null) {
                    continue;
                }

                // Check if either link contains the other
                if (l1[i].contains(l2[j]) && !cor.contains(l2[j])) {
                    cor.add(l2[j]);
                }
                if (l2[j].contains(l1[i]) && !cor.contains(l1[i])) {
                    cor.add(l1[i]);
                }

            }
        }

        return cor;
    }

    /**
     * Picks the context sentence shared most often among pairs of thoughts and rewrites its
     * pronouns for the reply; with no shared context it returns a random confusion reply.
     */
    public static String formulateSentence(ArrayList<String> thoughts, String[] osent) {
        // Counts how often each context is found between pairs of thoughts
        HashMap<String[], Integer> contextCount = new HashMap<String[], Integer>();
        // Arrays as map keys hash by identity, so a context is counted again only when the very
        // same array instance turns up. link stores one sentence array under every pair it links,
        // which is how counts rise above 1.
        String[] highestContext = null;
        int highestCount = 0;
        for (int i = 0; i < thoughts.size(); i++) {
            Word word = Brain.get().getWord(thoughts.get(i));

            for (int j = 0; j < thoughts.size(); j++) {
                if (j == i) {
                    continue;
                }

                ArrayList<String[]> contexts = word.getContexts(thoughts.get(j));

                if (contexts == null) {
                    continue;
                }

                // Loop through each potential sentence
                for (int k = 0; k < contexts.size(); k++) {
                    String[] context = contexts.get(k);

                    if (contextCount.containsKey(context)) {
                        contextCount.put(context, contextCount.get(context) + 1);
                    } else {
                        contextCount.put(context, 1);
                    }

                    // Let's modify and populate the highestContext
                    if (contextCount.get(context) > highestCount) {
                        // Strict comparison above keeps the first context to reach a count when
                        // later ones tie it.
                        highestCount = contextCount.get(context);
                        highestContext = context;
                    }
                }
            }
        }
        System.err.println("HIGHEST CONTEXT: " + Arrays.toString(highestContext));

        if (highestContext != null) {
            String[] sent = highestContext;
            String[] tags = Brain.get().tag(sent);

            boolean directedAtMe = false;
            // Only a sentence whose first perspective word is second person is answered in first
            // person; perspectives 1, 3 and -1 all get the second person conversion.
            if (getPerspective(osent) == 2) {
                directedAtMe = true;
            }

            // Time to manufacture the final English phrase
            // Check perspective-sensitive words such as "you" and "your" to change to first perspective
            StringBuilder result = new StringBuilder("");
            for (int i = 0; i < sent.length; i++) {
                if (!directedAtMe) {
                    // Make sent[i] second person
                    result.append(convertToSecondPerson(sent[i]));
                } else {
                    // Make sent[i] first person
                    result.append(convertToFirstPerson(sent[i], i > 0 && tags[i - 1].equals("VBD")));
                }

                // Add a space unless the next token is a single character
                if (i + 1 < sent.length && (tags[i + 1].length() > 1 || sent[i + 1].length() > 1)) {
                    // A space goes before any token whose tag or text is longer than one
                    // character, so a single-character token tagged "," is glued to the previous
                    // word.
                    result.append(" ");
                } else if (i + 1 < sent.length && tags[i + 1].equals("CD") && !tags[i].equals("CD")) {
                    result.append(" ");
                }
            }

            String finalRes = result.toString();
            finalRes = Character.toUpperCase(finalRes.charAt(0)) + finalRes.substring(1);
            return finalRes;
        } else {
            return BasicSocializer.randomConfusion();
        }
    }

    /**
     * Besides nouns, verbs and adjectives this accepts wh-words, plain adverbs, pronouns,
     * interjections and cardinal numbers.
     */
    public static boolean isNounVerbAdj(String tag) {
        return (tag.startsWith("N")
                || tag.startsWith("V")
                || tag.startsWith("J")
                || tag.startsWith("WP")
                || tag.startsWith("WR")
                || tag.equals("RB")
                || tag.startsWith("PRP")
                || tag.equals("UH")
                || tag.equals("CD"));
    }

    /**
     * Tags match on their first letter, or when both contain N.
     */
    public static boolean tagsAreSimilar(String t1, String t2) {
        return t1.charAt(0) == t2.charAt(0) || t1.contains("N") && t2.contains("N");
    }

    /**
     * A link break is punctuation or a coordinating conjunction followed by a proper noun, plural
     * noun, determiner or wh-pronoun, e.g. "chair, the sky" breaks at the comma.
     */
    public static boolean indicatesLinkBreak(String tag, String proceedingTag) {
        return (tag.equals("CC") || tag.equals(",")
                || tag.equals(";") || tag.equals(".")
                || tag.equals("!") || tag.equals("?")) &&
                (proceedingTag.equals("NNP")
                        || proceedingTag.equals("NNS")
                        || proceedingTag.equals("DT")
                        || proceedingTag.equals("WP"));
    }

    // Fraction of the words in p that can be matched to distinct words in s
    public static double getSimilarityRatio(String[] p, String[] s) {
        int verifiedMatches = 0;
        // Marks elements of s already matched so a repeated word in p cannot match the same
        // element twice.
        boolean[] claimed = new boolean[s.length];

        for (int i = 0; i < p.length; i++) {
            for (int j = 0; j < s.length; j++) {
                if (claimed[j]) {
                    // Don't count the same element twice
                    continue;
                }

                if (p[i].equals(s[j]) && !claimed[j]) {
                    claimed[j] = true;
                    verifiedMatches++;
                    break;
                }
            }
        }

        // The ratio is relative to p only; p = [a, b, a] against s = [a, b] gives 2/3. An empty p
        // gives NaN, which fails every >= comparison.
        return verifiedMatches / (double) p.length;
    }

    // Simple method that compares the characters of two words from the beginning
    // and checks whether the shared prefix covers enough of either word
    public static boolean wordsSimilar(String w1, String w2) {
        String[] t = new String[w1.length()];
        String[] t2 = new String[w2.length()];
        for (int i = 0; i < t.length; i++) {
            t[i] = Character.toString(w1.charAt(i)).toLowerCase();
        }
        for (int i = 0; i < t2.length; i++) {
            t2[i] = Character.toString(w2.charAt(i)).toLowerCase();
        }

        // Both counts end up equal to the length of the shared case-insensitive prefix; only the
        // denominators differ, so the shorter word decides.
        int similarities = 0;
        int similarities2 = 0;
        for (int i = 0; i < t.length; i++) {
            if (i >= t2.length) {
                break;
            }

            if (t[i].equals(t2[i])) {
                similarities++;
            } else {
                break;
            }

        }

        for (int i = 0; i < t2.length; i++) {
            if (i >= t.length) {
                break;
            }

            if (t2[i].equals(t[i])) {
                similarities2++;
            } else {
                break;
            }

        }

        // "bee" against "bees" shares 3 letters: 3/3 = 1.0 passes. "test" against "toast" shares
        // 1: 1/4 and 1/5 both fail. An empty w1 gives NaN here, which never passes.
        double ratio = similarities / (double) t.length;
        double ratio2 = similarities2 / (double) t2.length;
        if (ratio >= WORD_SIMILARITY_RATIO || ratio2 >= WORD_SIMILARITY_RATIO) {
            System.out.println("YES");
            return true;
        }

        return false;
    }

    // Returns the grammatical person (1, 2 or 3) of the first perspective word found, or -1
    public static int getPerspective(String[] sent) {
        // Words are checked in sentence order and the first one of any person decides.
        for (int i = 0; i < sent.length; i++) {
            // The contains checks match inside longer words, so "with", "its", "there" and "where"
            // all count as third person, as "yours" counts as second.
            String s = sent[i].toLowerCase(Locale.ENGLISH);
            // First person
            if (s.equals("we") || s.equals("i") || s.equals("me") || s.equals("us") || s.equals("my") || s.equals("mine") || s.equals("myself") || s.equals("our") || s.equals("ours")) {
                return 1;
            }

            // Second person
            if (s.equals("you") || s.contains("your")) {
                return 2;
            }

            // Third person
            if (s.equals("he") || s.equals("she") || s.contains("it") || s.equals("his") || s.contains("her")) {
                return 3;
            }
        }

        return -1;
    }

    /**
     * Swaps first and second person both ways; replaced words come back lower case, other words
     * unchanged.
     */
    public static String convertToSecondPerson(String f) {
        String ff = f.toLowerCase(Locale.ENGLISH);
        if (ff.equals("we") || ff.equals("i") || ff.equals("me") || ff.equals("us")) {
            f = "you";
        } else if (ff.equals("my") || ff.equals("mine")) {
            f = "your";
        } else if (ff.equals("myself")) {
            f = "yourself";
        } else if (ff.equals("our") || ff.equals("ours")) {
            f = "yours";
        } else if (ff.equals("your")) {
            f = "my";
        } else if (ff.equals("am")) {
            f = "are";
        }

        return f;
    }

    public static String[] advancedSecondPersonConverter(String[] sent, String[] tags) {
        for (int i = 0; i < sent.length; i++) {
            sent[i] = convertToSecondPerson(sent[i]);

            // Appends "s" to the following verb before that verb is itself converted on the next
            // pass; sent is changed in place and tags must be at least as long.
            if (i + 1 < sent.length && tags[i + 1].contains("VB") && !sent[i + 1].endsWith("s")) {
                sent[i + 1] = sent[i + 1] + "s";
            }
        }

        return sent;
    }

    public static String convertToFirstPerson(String s, boolean preceededByVBD) {
        String ss = s.toLowerCase(Locale.ENGLISH);
        // "you" right after a past-tense verb is an object, e.g. "saw you" becomes "saw me";
        // elsewhere it becomes "I".
        if (ss.equals("you") && !preceededByVBD) {
            s = "I";
        } else if (ss.equals("you") && preceededByVBD) {
            s = "me";
        } else if (ss.equals("are")) {
            s = "am";
        } else if (ss.equals("were")) {
            s = "was";
        }

        return s;
    }

    public static String[] firstPersonSentConverter(String[] sent, String[] tags) {
        for (int i = 0; i < sent.length; i++) {
            // Looks at the tag of the previous token, not its converted text; sent is changed in
            // place.
            sent[i] = convertToFirstPerson(sent[i], i > 0 && tags[i - 1].equals("VBD"));
        }
        return sent;
    }

    public static ArrayList<String[]> extractIntegers(String[] sent, String[] tags) {
        ArrayList<String[]> numbers = new ArrayList<String[]>();
        int number = 0;
        String tag = "";
        int startIndex = -1;

        for (int i = 0; i < sent.length; i++) {
            boolean modification = false;
            if (startIndex == -1) {
                startIndex = i;
            }

            // Special case for time
            if (sent[i].equals(":")) {
                // A colon shifts the running value two places, so "10 : 30" reads as 1030.
                number *= 100;
            }

            // Check for integers and modify num when indicated
            if (tags[i].equals("CD") || tags[i].equals("JJ") || tags[i].equals("NN")) {
                int testNum = convertNumber(sent[i]);

                // A "-ty" word shifts what came before two places before adding itself: "two
                // thirty" gives 2 * 100 + 30 = 230, while "twenty five" gives 25.
                if (sent[i].endsWith("ty")) {
                    number *= 100;
                }

                if (testNum != -1) {
                    number += testNum;
                    if (tag.isEmpty()) {
                        tag += tags[i];
                    } else {
                        tag += " " + tags[i];
                    }

                    modification = true;
                }

            }

            // A run ends at the first token that added nothing and is not a colon, and always at
            // the last token; a run worth 0 is dropped.
            if (!modification && !tags[i].equals(":")
                    || i + 1 == sent.length) {
                if (number != 0) {
                    // Each result is {value, space-separated tags of contributing tokens, index of
                    // the token the run started at}.
                    String[] num = {Integer.toString(number), tag, Integer.toString(startIndex)};
                    numbers.add(num);
                }

                // Forget this NUMBER; we are going on to the next round
                number = 0;
                tag = "";
                startIndex = -1;
            }
        }

        return numbers;
    }

    public static ArrayList<String[]> extractDoubles(String[] sent, String[] tags) {
        ArrayList<String[]> numbers = new ArrayList<String[]>();
        double number = 0;
        String tag = "";
        int startIndex = -1;

        boolean decimalMode = false;
        for (int i = 0; i < sent.length; i++) {
            boolean modification = false;
            if (startIndex == -1) {
                startIndex = i;
            }

            // Once "point" or a "." tag is seen, decimal mode stays on for the rest of the
            // sentence.
            if (sent[i].toLowerCase(Locale.ENGLISH).equals("point") || tags[i].equals(".")) {
                decimalMode = true;
            }

            // Check for integers and modify num when indicated
            if (tags[i].equals("CD") || tags[i].equals("LS") || tags[i].equals("JJ") || tags[i].equals("NN")
                    || tags[i].equals(".") || sent[i].toLowerCase(Locale.ENGLISH).equals("point")) {
                int testNum = convertNumber(sent[i]);
                double finalNum = testNum;
                if (sent[i].endsWith("ty")) {
                    number *= 100;
                }

                // After the decimal point the number becomes a fraction
                if (decimalMode) {
                    // After the point each number n is read as 0.n, so "three point five" gives 3
                    // + 0.5 = 3.5 and "25" gives 0.25.
                    String conversion;
                    if (testNum > 0) {
                        conversion = "0." + Integer.toString(testNum);
                    } else {
                        conversion = "-0." + Integer.toString(Math.abs(testNum));
                    }
                    finalNum = Double.parseDouble(conversion);
                }

                if (testNum != -1) {
                    number += finalNum;
                    System.err.println(number);
                    if (tag.isEmpty()) {
                        tag += tags[i];
                    } else {
                        tag += " " + tags[i];
                    }

                    modification = true;
                }

                System.err.println("TEST NUM : " + testNum + " NUM: " + number);
            }

            // A "." token keeps the run open so the digits after it join the same value.
            if (!modification && !tags[i].equals(".")
                    || i + 1 == sent.length) {
                if (number != 0) {
                    String[] num = {Double.toString(number), tag, Integer.toString(startIndex)};
                    numbers.add(num);
                }

                // Forget this NUMBER; we are going on to the next round
                number = 0;
                tag = "";
                startIndex = -1;
            }
        }

        return numbers;
    }

    /**
     * Only a single character counts; "**" or "+=" return false.
     */
    public static boolean isBasicOperator(String s) {
        if (s.length() == 1) {
            char c = s.charAt(0);
            return c == '+' || c == '-' || c == '*' ||
                    c == '/' || c == '^' || c == '%';
        }

        return false;
    }

    /**
     * Any token containing a digit goes to Integer.parseInt, and text that it can't read, like
     * "3rd" or "1,000", returns -1.
     */
    public static int convertNumber(String s) {
        String test = s.toLowerCase(Locale.ENGLISH);
        if (test.contains("0") || test.contains("1") || test.contains("2") ||
                test.contains("3") || test.contains("4") || test.contains("5") ||
                test.contains("6") || test.contains("7") || test.contains("8") || test.contains("9")) {
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        if (test.equals("ten")) {
            return 10;
        }

        // Substring checks must keep the teens ahead of the units, since "fourteen" also contains
        // "four" and "nineteen" contains "nine".
        if (test.contains("eleven")) {
            return 11;
        }

        if (test.contains("twelve")) {
            return 12;
        }

        if (test.contains("thirteen")) {
            return 13;
        }

        if (test.contains("fourteen")) {
            return 14;
        }

        if (test.contains("fifteen")) {
            return 15;
        }

        if (test.contains("sixteen")) {
            return 16;
        }

        if (test.contains("seventeen")) {
            return 17;
        }

        if (test.contains("eighteen")) {
            return 18;
        }

        if (test.contains("nineteen")) {
            return 19;
        }

        if (test.equals("zero")) {
            return 0;
        }

        if (test.equals("one") || test.equals("first")) {
            return 1;
        }

        if (test.equals("two") || test.equals("second")) {
            return 2;
        }

        if (test.equals("three") || test.equals("third")) {
            return 3;
        }

        if (test.contains("four")) {
            return 4;
        }

        if (test.contains("five") || test.equals("fifth")) {
            return 5;
        }

        // "sixty" is left to its own check below.
        if (test.contains("six") && !test.equals("sixty")) {
            return 6;
        }

        if (test.contains("seven")) {
            return 7;
        }

        if (test.contains("eight")) {
            return 8;
        }

        if (test.contains("nine")) {
            return 9;
        }

        if (test.equals("twenty") || test.equals("twentieth")) {
            return 20;
        }

        if (test.equals("thirty") || test.equals("thirtieth")) {
            return 30;
        }

        if (test.equals("forty")) {
            return 40;
        }

        if (test.equals("fifty")) {
            return 50;
        }

        if (test.equals("sixty")) {
            return 60;
        }

        // -1 marks a token that is not a number; callers test for exactly this value.
        return -1;
    }

    /**
     * Months are 1-based; anything outside 1 to 12 gives "Unknown Month".
     */
    public static String getMonth(int month) {
        String s;
        switch (month) {
            case 1:
                s = "January";
                break;
            case 2:
                s = "February";
                break;
            case 3:
                s = "March";
                break;
            case 4:
                s = "April";
                break;
            case 5:
                s = "May";
                break;
            case 6:
                s = "June";
                break;
            case 7:
                s = "July";
                break;
            case 8:
                s = "August";
                break;
            case 9:
                s = "September";
                break;
            case 10:
                s = "October";
                break;
            case 11:
                s = "November";
                break;
            case 12:
                s = "December";
                break;
            default:
                s = "Unknown Month";
        }

        return s;
    }

    public static String capitalize(String   text){
        StringBuilder   result  =   new StringBuilder(text.length());
        // Splits on single whitespace characters, so every separator becomes one space and runs of
        // whitespace keep their width, e.g. "a  b" gives "A  B".
        String[]    words   =   text.split("\\s");
        for(int i=0,l=words.length;i<l;++i){
            if(i>0) result.append(" ");
            // Consecutive whitespace yields empty words
            if(words[i].isEmpty()) continue;
            result.append(   Character.toUpperCase(words[i].charAt(0))   ).append(words[i].substring(1));
        }
        return  result.toString();
    }

}
