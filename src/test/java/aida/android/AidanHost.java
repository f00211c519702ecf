/*
 * Builds a Robolectric phone around AidanActivity and drives it as a user would. The constructor
 * registers the SMS binder, TTS language, contacts provider and speech recognizer before start
 * builds the activity. start then takes the service intent the activity sent, builds AidanService
 * from it and completes TTS setup by hand. type, say and menu act on the UI, and replies polls
 * until the brain and service fall quiet. Every wait goes through waitUntil, which runs the main
 * looper between checks so posted work proceeds. A run ends with stop and then end, which clears
 * AidanService's static instance and stops the Brain so a new host can start.
 */
package aida.android;

import static org.robolectric.Shadows.shadowOf;

import aida.android.gen.R;
import aida.brain.Brain;
import aida.stubs.ContactsStub;

import com.android.internal.telephony.ISms;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Does the host's part for AidanActivity under Robolectric: the phone's GPS, contacts, speech and
 * TTS, creating AidanService when the activity starts it, and a user's typing and taps.
 */
public class AidanHost {

    /**
     * Every shadow used below (package manager, location manager, started services and activities)
     * is reached through this application.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<AidanActivity> controller;
    /**
     * Stays null until start runs.
     */
    public AidanActivity activity;
    /**
     * Stays null if no started-service intent appears within start's 10 second wait.
     */
    public AidanService service;
    /**
     * Cursor into the TTS shadow's cumulative spoken list: how many utterances spokenSinceLastCall
     * has already returned.
     */
    private int spoken = 0;

    //The phone around the app: contacts, TTS, a speech recognizer, the SMS service and, when given, a GPS fix.
    public AidanHost(double[] gps) {
        // Puts a binder behind the "isms" name so SmsManager finds a service; the deep proxy
        // answers the app's calls without a real SMS stack.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
        // Clears static TTS shadow state left by an earlier host, so start's wait for the last
        // instance only sees the new app's engine.
        ShadowTextToSpeech.reset();
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registers ContactsStub under the contacts authority so the app's contact queries reach
        // it.
        Robolectric.buildContentProvider(ContactsStub.class).create(info);
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "speech";
        recognizer.serviceInfo.name = "speech.Recognizer";
        // The resolve entry and the added service must name the same package and class, so
        // SpeechRecognizer finds an available recognizer.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName("speech", "speech.Recognizer"));
        // With null there is no last known location until locate is called.
        if (gps != null) {
            locate(gps);
        }
    }

    //Moves the phone: its GPS's last fix is the given latitude and longitude.
    public void locate(double[] gps) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // gps[0] is the latitude and gps[1] the longitude, so the array needs at least two
        // entries.
        location.setLatitude(gps[0]);
        location.setLongitude(gps[1]);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    //Launches the app and creates the service it starts; returns once the UI is active or after the timeout.
    public AidanHost start(long timeout) {
        // setup runs create, start, resume and visible in order.
        controller = Robolectric.buildActivity(AidanActivity.class).setup();
        activity = controller.get();
        // A one-element array lets the lambda hand back the intent it found.
        final Intent[] started = new Intent[1];
        // Each poll takes the next intent from the shadow's started-service queue, stopping at the
        // first non-null one; this wait is always 10 seconds, whatever timeout is passed.
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null, 10000);
        if (started[0] != null) {
            // Built from the exact intent the activity sent, so its extras reach the service; only
            // create runs, not onStartCommand.
            service = Robolectric.buildService(AidanService.class, started[0]).create().get();
            // The phone's TTS engine binds and answers the app's TextToSpeech.
            waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, 30000);
            // The listener is read from the last instance, so this must follow the wait above.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            // A visible query button is taken as the sign the UI is ready; if it never shows,
            // start still returns after the timeout, with no error.
            waitUntil(() -> view(R.id.queryButton).getVisibility() == View.VISIBLE, timeout);
        }
        return this;
    }

    public View view(int id) {
        return activity.findViewById(id);
    }

    //Picks an item of the options menu, as from the menu button.
    public void menu(int id) {
        // Each idle runs the work the previous step posted, so the menu exists before the item is
        // clicked and the choice is handled before return.
        view(R.id.menuButton).performClick();
        idle();
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms, running the main looper before each check, and returns true as soon as
     * the condition holds. After the deadline there is one last idle and check; a timeout of 0
     * skips the loop and does only that. An interrupt is rethrown unchecked.
     */
    public static boolean waitUntil(BooleanSupplier condition, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
        return condition.getAsBoolean();
    }

    //The rows of the output page.
    public List<String> rows() {
        return rows((ListView) view(android.R.id.list));
    }

    /**
     * Each adapter item is cast to String. The method is static so AndroidStart can also read the
     * notebook's list.
     */
    public static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    //Types the text into the field, presses the query button and returns the rows that follow.
    public List<String> type(String text) {
        // Counted before typing so replies returns only the rows this query adds.
        int before = rows().size();
        ((EditText) view(R.id.textInput)).setText(text);
        view(R.id.queryButton).performClick();
        return replies(before);
    }

    //Speaks the text through the eye button: the phone's recognizer hears it.
    public List<String> say(String text) {
        int before = rows().size();
        // The click makes the app listen through SpeechRecognizer; triggerOnResults then delivers
        // the text as the only recognized result.
        view(R.id.eyeButton).performClick();
        Bundle results = new Bundle();
        ArrayList<String> heard = new ArrayList<String>();
        heard.add(text);
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        return replies(before);
    }

    //Waits until the brain and the service have handed on every output, and returns the new rows.
    public List<String> replies(int before) {
        final Brain brain = Brain.get();
        // Arrays let the lambda keep the last row count and when it last changed.
        final int[] seen = {-1};
        final long[] stableSince = {0};
        waitUntil(() -> {
            int size = rows().size();
            // done needs more than one new row: with before 3, it waits for at least 5 rows.
            boolean done = brain.getInterpreter().getCore().getOutput().isEmpty() && !brain.getInterpreter().getCore().isWorking()
                    && !service.outputChanged() && size > before + 1;
            // The service pops an output before it flags it, so all must hold for a while unchanged.
            if (size != seen[0] || !done) {
                // Any change in row count, or done turning false, restarts the 600 ms quiet
                // period.
                seen[0] = size;
                stableSince[0] = System.currentTimeMillis();
            }
            return done && System.currentTimeMillis() - stableSince[0] > 600;
        }, 20000);
        List<String> rows = rows();
        // min yields an empty list if the rows have fallen below before; after the 20 second cap,
        // whatever rows exist are returned.
        return rows.subList(Math.min(before, rows.size()), rows.size());
    }

    public List<String> spokenSinceLastCall() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow's list holds everything this TTS instance ever spoke.
        List<String> all = tts == null ? new ArrayList<String>() : shadowOf(tts).getSpokenTextList();
        // Copied so later speech does not change the returned list; min covers a new, shorter
        // instance after a restart.
        List<String> recent = new ArrayList<String>(all.subList(Math.min(spoken, all.size()), all.size()));
        spoken = all.size();
        return recent;
    }

    public List<Intent> startedActivities() {
        List<Intent> intents = new ArrayList<Intent>();
        Intent intent;
        // Draining the shadow's queue means each started intent is returned only once.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            intents.add(intent);
        }
        return intents;
    }

    public static ShadowSmsManager.TextMultipartParams lastText() {
        // Null until the app has sent a multipart text.
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    //Leaves the app as the user does; the activity asks the service to save the core.
    public void stop() throws Exception {
        controller.pause().stop();
        // Reads the service's private save flag, which stays true while the save the activity
        // asked for is pending; the wait gives up after 10 seconds and destroy runs anyway.
        Field save = AidanService.class.getDeclaredField("save");
        save.setAccessible(true);
        waitUntil(() -> {
            try {
                return !save.getBoolean(service);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }, 10000);
        controller.destroy();
    }

    //Ends the service's and the brain's threads so that the next start begins anew.
    public void end() throws Exception {
        if (service != null) {
            // Clearing alive ends the service's thread loops.
            service.alive = false;
        }
        if (Brain.get().getInterpreter() != null) {
            Brain.get().stop();
        }
        Field instance = AidanService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field, so the target object passed is null.
        instance.set(null, null);
    }
}
