/*
 * Robolectric tests that drive the app through AidanHost, which builds the activity, waits for the
 * service and lets a test type, speak, pick menu items and inspect the intents started and the
 * text spoken. The ServiceStub process is started once, before the first test, so the search,
 * speech and weather clients reach it. After each test, end destroys the activity and ends the
 * host. The Brain is a JVM-wide singleton shared by every test.
 */
package aida.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aida.TestBrain;
import aida.android.fragments.OutputFragment;
import aida.android.util.PagerAdapter;
import aida.android.gen.R;
import aida.brain.Brain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the Android app does, from AidanActivity's start with AidanService as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class AidanActivityTest {

    /**
     * Static, so the stub process is launched once for the whole run, not once per test.
     */
    private static boolean stubStarted = false;
    private AidanHost host;

    @Before
    public void startStub() throws Exception {
        if (!stubStarted) {
            TestBrain.startServiceStub();
            stubStarted = true;
        }
    }

    @After
    public void end() throws Exception {
        // host is set by start, by host() or directly in a test; a test that never sets it skips
        // this teardown.
        if (host != null) {
            host.controller.destroy();
            host.end();
        }
    }

    /**
     * Waits up to 120 s for startup, then checks that the query button is showing, which the tests
     * take to mean the UI is ready.
     */
    private AidanHost start(double[] gps) {
        host = new AidanHost(gps).start(120000);
        assertEquals(View.VISIBLE, host.view(R.id.queryButton).getVisibility());
        return host;
    }

    @Test
    public void firstStartSetsUpThenAnswersTypedSentences() {
        host = new AidanHost(null);
        // With timeout 0 the button is checked before startup finishes: it must begin hidden and
        // then turn visible within 120 s.
        host.start(0);
        assertEquals(View.INVISIBLE, host.view(R.id.queryButton).getVisibility());
        assertTrue(AidanHost.waitUntil(() -> host.view(R.id.queryButton).getVisibility() == View.VISIBLE, 120000));
        // The core was new, so the service learnt the command links before the UI activated.
        assertNotNull(Brain.get().getWord("remind").getContexts("minute"));
        List<String> rows = host.type("Hello");
        // The first row is the typed input in quotes. The second is the reply, which must also be
        // the only text spoken since the last check.
        assertEquals("\"Hello\"", rows.get(0));
        assertEquals(2, rows.size());
        assertEquals(rows.get(1), host.spokenSinceLastCall().toString(), "[" + rows.get(1) + "]");
        // Enter in the text field sends too.
        int before = host.rows().size();
        EditText input = (EditText) host.view(R.id.textInput);
        input.setText("I visited my aunt yesterday.");
        // Both the editor action and the Enter key are fired on the field, and the records check
        // below expects one stored copy of the sentence.
        input.onEditorAction(0);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.replies(before);
        // A plain statement that matches no command ends up in Memboric's records.
        assertEquals("[I visited my aunt yesterday.]", Brain.get().getMemboric().records.toString());
    }

    @Test
    public void searchWeatherAndReminderOpenTheirPages() {
        start(new double[] {40.7, -74.0});
        // Search opens a browser view of the first result the search service returns.
        host.type("google the java language");
        Intent view = host.startedActivities().get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/wiki/Java_(programming_language)", view.getDataString());
        List<String> rows = host.type("what is the weather");
        // rows.get(1) is the failure message, so a mismatch shows the actual reply.
        assertTrue(rows.get(1), rows.get(1).startsWith("\"It's currently 41 degrees (°F) in New York.\"<br><br>Clear Sky:"));
        // Within 30 minutes the weather comes from the cache, even after a move.
        host.locate(new double[] {51.5, -0.12});
        rows = host.type("what is the weather");
        assertTrue(rows.get(1), rows.get(1).startsWith("\"It's currently 41 degrees (°F) in New York.\""));
        // Math opens its page with the query's own symbols escaped.
        host.type("what is 6 & 3 plus 2");
        // "&" becomes %26 and spaces become +, as in form encoding.
        assertEquals("http://www.wolframalpha.com/input/?i=what+is+6+%26+3+plus+2", host.startedActivities().get(0).getDataString());
        // The reminder reaches the calendar as an insert intent, titled with the sentence turned
        // to second person.
        host.type("remind me in 5 minutes to call Alice");
        Intent insert = host.startedActivities().get(0);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Reminder: remind you in 5 minutes to call Alice", insert.getStringExtra(CalendarContract.Events.TITLE));
        long begin = insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        // The begin time must be five minutes ahead, within 70 s, to allow for the time the reply
        // took.
        assertTrue(Math.abs(begin - System.currentTimeMillis() - 5 * 60000) < 70000);
    }

    @Test
    public void weatherWithoutLocationSaysSo() {
        // With no fix, the apology is the third row, after the input row and an earlier reply.
        start(null);
        List<String> rows = host.type("what is the weather");
        assertTrue(rows.toString(), rows.get(2).endsWith("Locational data isn't available yet, give me a second to get a lock on you.\""));
    }

    @Test
    public void textAndCallContactsAfterConfirmation() {
        start(null);
        // Texting and calling ask for confirmation first; only "yes" sends the text or places the
        // call.
        assertTrue(host.type("please text Alice that I will be late").get(1).contains("The following text will be sent to Alice Johnson."));
        host.type("yes");
        assertEquals("555-0101", AidanHost.lastText().getDestinationAddress());
        // The message is sent quoted and signed.
        assertEquals("[\"please text Alice that I will be late\" -AIDAN]", AidanHost.lastText().getParts().toString());
        // A text longer than one SMS is sent in parts.
        String late = "please text Alice that I will be late tonight because the meeting with the whole team about the new budget plan runs long and the trains are not running on time";
        host.type(late);
        host.type("yes");
        // Joined together, the parts must give back the whole signed message, and there must be
        // exactly two of them.
        assertEquals("\"" + late + "\" -AIDAN", String.join("", AidanHost.lastText().getParts()));
        assertEquals(2, AidanHost.lastText().getParts().size());
        assertTrue(host.type("call Bob").get(1).startsWith("\"I'm about to call Bob Smith."));
        host.type("yes");
        Intent call = host.startedActivities().get(0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0102", call.getDataString());
        host.type("call Carol");
        // "no" cancels the call, so no activity is started.
        assertTrue(host.type("no").get(1).endsWith("No one will be called.\""));
        assertTrue(host.startedActivities().isEmpty());
    }

    @Test
    public void speechThroughTheEyeButton() throws Exception {
        start(null);
        // say goes through speech recognition; the row shows the recognized text in quotes, and it
        // is recorded like a typed statement.
        List<String> rows = host.say("I bought a new bicycle yesterday");
        assertEquals("\"I bought a new bicycle yesterday\"", rows.get(0));
        assertEquals("[I bought a new bicycle yesterday]", Brain.get().getMemboric().records.toString());
        // Rows added from another thread before the UI thread runs each keep their own text.
        OutputFragment output = (OutputFragment) ((PagerAdapter) ((ViewPager) host.activity.findViewById(android.R.attr.theme)).getAdapter()).getItem(1);
        Thread adder = new Thread(() -> {
            output.addInput("\"one\"");
            output.addOutput("\"two\"");
        });
        adder.start();
        adder.join();
        // idle lets the queued UI work run before the rows are read.
        AidanHost.idle();
        rows = host.rows();
        assertEquals("[\"one\", \"two\"]", rows.subList(rows.size() - 2, rows.size()).toString());
    }

    @Test
    public void optionsMenu() {
        start(null);
        host.type("I visited my aunt yesterday.");
        host.type("I bought a new bicycle yesterday.");
        host.menu(R.id.about);
        List<String> rows = host.rows();
        // About adds a row that begins with the text of BasicSocializer.aboutMeAndroid.
        assertTrue(rows.get(rows.size() - 1).startsWith("I'm AIDAN"));
        host.menu(R.id.openNotebook);
        Intent intent = host.startedActivities().get(0);
        // The notebook activity is built from the intent the menu started and shows one row per
        // record.
        NotebookActivity notebook = Robolectric.buildActivity(NotebookActivity.class, intent).setup().get();
        ListView list = (ListView) notebook.findViewById(R.id.notebook);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).endsWith(" \"I visited my aunt yesterday.\""));
        // Clicking a row removes that record from both the list and Memboric.
        list.performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("[I bought a new bicycle yesterday.]", Brain.get().getMemboric().records.toString());
        // Removing a learnt link and then picking trainBrain checks that relinking restores it
        // within 30 s.
        Brain.get().getWord("remind").removeLink("minute");
        host.menu(R.id.trainBrain);
        assertTrue(AidanHost.waitUntil(() -> Brain.get().getWord("remind").getContexts("minute") != null, 30000));
        assertEquals("AIDAN has been set to update her mental links momentarily.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        host.menu(R.id.shutdown);
        // Confirming shutdown must finish the activity and stop the service.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AidanHost.idle();
        assertTrue(host.activity.isFinishing());
        assertFalse(host.service.alive);
        assertNotNull(shadowOf(host.app).getNextStoppedService());
    }

    @Test
    public void coreIsSavedOnStopAndLoadedOnNextStart() throws Exception {
        start(null);
        host.type("I visited my aunt yesterday.");
        int words = Brain.get().getMemboric().getKnownWords().size();
        // Stopping must write memboric.core, with some content, into the app's files directory.
        host.stop();
        assertTrue(host.app.getFileStreamPath("memboric.core").length() > 0);
        // The stopped app asks for no more location fixes.
        assertTrue(shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
        host.end();
        // A second start loads the saved core: no relinking, and the same word count and records.
        host = new AidanHost(null).start(0);
        AidanHost.waitUntil(() -> host.service.isInitialized(), 30000);
        assertFalse(host.service.linkingBrain());
        assertEquals(words, Brain.get().getMemboric().getKnownWords().size());
        assertEquals("[I visited my aunt yesterday.]", Brain.get().getMemboric().records.toString());
    }

    @Test
    public void noNetworkOnFirstRunShowsDialog() {
        // host() creates a host without starting it, so the activity is built here, after the
        // network has been removed.
        ConnectivityManager connectivity = (ConnectivityManager) host().app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.controller = Robolectric.buildActivity(AidanActivity.class).setup();
        host.activity = host.controller.get();
        assertTrue(AidanHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("AIDAN Initialization", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // With no network on the first run, startup stops before the service is started.
        assertNull(shadowOf(host.app).getNextStartedService());
    }

    private AidanHost host() {
        host = new AidanHost(null);
        return host;
    }
}
