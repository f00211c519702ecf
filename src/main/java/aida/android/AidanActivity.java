/*
 * Hosts the main screen: a two-page pager (input page, then output page), a speech recognizer and
 * a GPS listener, while a background loop polls the service and the brain about thirty times a
 * second. onCreate builds the pages and the recognizer before it starts that loop, because the
 * loop reads inFrag from its first pass. The loop starts the service unless first-time setup is
 * needed and no network is available. Once the service is ready it installs the command deck,
 * mirrors the brain's state into the input page's status text and eye, and moves each new service
 * output to the output page. onStop asks the service to save and pauses the loop, and onDestroy
 * ends it.
 */
package aida.android;

import aida.android.commands.AndroidInquirer;
import aida.android.commands.CallSystem;
import aida.android.commands.LocationInquiries;
import aida.android.commands.TextSystem;
import aida.android.fragments.InputFragment;
import aida.android.fragments.OutputFragment;
import aida.android.gen.R;
import aida.android.util.DialogHandler;
import aida.android.util.PagerAdapter;
import aida.brain.Brain;
import aida.commands.Command;
import aida.commands.POSTagger;
import aida.util.BasicSocializer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AidanActivity extends FragmentActivity {

    private PagerAdapter pageAdapter;
    private ViewPager pager;

    /**
     * Obtained through the same Brain.get() call that AidanService and NotebookActivity use.
     */
    private Brain brain = Brain.get();

    /**
     * Fetched again from AidanService.getService() on every loop pass. It is null until the
     * service's onCreate has run, and onStop resets it to null.
     */
    private AidanService service = null;

    private InputFragment inFrag = null;
    private OutputFragment outFrag = null;


    /**
     * When false the polling loop ends. onDestroy clears it, and so does a first-time setup that
     * cannot run without a network.
     */
    private boolean alive = true;
    /**
     * Gates the loop's work without ending the loop. onStop clears it while a service is known,
     * and onStart sets it again.
     */
    private boolean active = true;

    private LocationManager mgr;
    private LocationListener locationListener;

    private SpeechRecognizer recognizer = null;
    /**
     * True from startListening until speech ends or the user toggles again. While it is true the
     * loop shows "Speak now." and keeps the eye glowing.
     */
    private boolean micActive = false;
    private Intent speechIntent;

    private Activity activity;

    /**
     * Runs off the UI thread and calls the fragment methods directly. Only the setup dialog and
     * page switches are posted through runOnUiThread.
     */
    Thread run = new Thread() {
        @Override
        public void run() {
            setName("AIDAN ACTIVITY");
            // Initialize service
            if (requiresSetup() && !isNetworkAvailable()) {
                // Throw no network error to user
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHandler dh = new DialogHandler();
                        dh.Confirm(activity, "AIDAN Initialization",
                                "AIDAN requires an internet connection for her first time setup. Please try again later.",
                                null, "Okay", null, shutdown);
                    }
                });
                // Both flags are cleared, so the loop below never runs and the service is never
                // started. The dialog is given the shutdown runnable.
                alive = false;
                active = false;
            } else {
                // The loop picks up this service through the static getService, which returns it
                // once the service's onCreate has run.
                startService(new Intent(activity, AidanService.class));
            }

            while (alive) {
                service = AidanService.getService();
                // Nothing happens until the input page reports that it is initialized. Eye glow is
                // still managed while the service is missing or still loading.
                if (active && inFrag.isInitialized()) {
                    if (service != null) {
                        if (service.isInitialized()) {
                            /*
                             * If UI is not activated and brain is not doing its
                             * first time setup, set the command deck and
                             * activate the UI
                             */
                            if (!inFrag.hasActivatedUI() && !service.linkingBrain()) {
                                // Unlike the deck the service sets at startup, this one is built
                                // with the activity as context and adds CallSystem.
                                Command commandDeck[] = {
                                        new POSTagger(),
                                        new AndroidInquirer(activity),
                                        new LocationInquiries(activity),
                                        new TextSystem(activity),
                                        new CallSystem(activity)
                                };
                                brain.getMemboric().setCommandDeck(commandDeck);
                                // The save request is carried out by the service loop on its next
                                // pass. This block is guarded by hasActivatedUI, so it runs again
                                // only while that check reports false.
                                service.requestSave();
                                inFrag.activateUI();
                            }

                            // Get current status of AIDAN
                            if (service.linkingBrain()) {
                                // First-time linking takes priority over "Thinking...". When
                                // neither applies, the eye stops glowing.
                                inFrag.setStatus("Performing first time setup...", activity);
                                inFrag.eyeFadeInOut();
                            } else if (brain.getInterpreter().getCore().isWorking()) {
                                inFrag.setStatus("Thinking...", activity);
                                inFrag.eyeFadeInOut();
                            } else {
                                inFrag.eyeGlowing = false;
                            }

                            // Checked after the brain status, so "Speak now." overrides the status
                            // while the microphone is listening.
                            if (micActive) {
                                inFrag.setStatus("Speak now.", activity);
                                inFrag.eyeGlowing = true;
                            }

                            // Get new output from Aidan
                            if (service.outputChanged()) {
                                // addOutput reads through getOutput, which clears the service's
                                // changed flag, so each output is added only once.
                                addOutput();
                            }
                            inFrag.manageStatusFader(activity);
                        } else {
                            // The service exists but is still loading the brain, so the eye only
                            // pulses.
                            inFrag.eyeFadeInOut();
                        }
                    }
                    inFrag.manageEyeGlow(activity);
                }
                try {
                    // A 33 ms sleep gives roughly 30 passes per second, the same rate as the
                    // service loop.
                    Thread.sleep(33);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_aidan_fragment);

        activity = this;

        initializePages();
        initializeSpeechRecognition();
        findMe();

        // Started last, because the loop dereferences inFrag and relies on the listener that
        // findMe registers.
        run.start();
    }

    /**
     * Initializes the key pages of AIDAN
     */
    private void initializePages() {
        List<Fragment> fragments = new Vector<Fragment>();
        outFrag = (OutputFragment) Fragment.instantiate(this,
                OutputFragment.class.getName());
        inFrag = (InputFragment) Fragment.instantiate(this,
                InputFragment.class.getName());
        // The input page holds a reference to the output page. The list order puts input at pager
        // index 0 and output at index 1, and addOutput and the About item rely on that index.
        inFrag.setOutputFragment(outFrag);
        fragments.add(inFrag);
        fragments.add(outFrag);
        this.pageAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);
        pager = (ViewPager) super.findViewById(android.R.attr.theme);
        pager.setAdapter(this.pageAdapter);
    }

    /**
     * Asks for GPS fixes no more often than every 1000 ms and only after 1609 m of movement. mgr
     * must exist before onStart, which uses it, and onCreate ensures that.
     */
    public void findMe() {
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // The listener unregisters itself after the first fix and keeps no copy of it, so
                // each registration yields one fix at most.
                mgr.removeUpdates(this);
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1609, locationListener);
    }

    public void initializeSpeechRecognition() {
        // When recognition is unavailable, recognizer stays null and toggleRecognizer and onStop
        // skip it.
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
            speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.domain.app");
            recognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
            RecognitionListener listener = new RecognitionListener() {
                public void onResults(Bundle results) {
                    ArrayList<String> voiceResults = results
                            .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (voiceResults == null) {
                        System.out.println("No results.");
                    } else {
                        // Only the first hypothesis is used.
                        String result = voiceResults.get(0);
                        // Speech is dropped if it is empty or if the core is still working on
                        // earlier input. Otherwise it goes to the brain and is echoed, quoted, on
                        // the output page.
                        if (!(result.isEmpty()) && !(brain.getInterpreter().getCore().isWorking())) {
                            brain.sendFrontendSignal(result);
                            outFrag.addInput("\"" + result + "\"");
                        }
                    }
                }

                public void onError(int error) {
                    System.out.println("Speech error: " + error);
                }

                public void onReadyForSpeech(Bundle params) {
                    System.out.println("Speech systems are ready.");
                }

                public void onEndOfSpeech() {
                    // Does what the manual stop in toggleRecognizer does: beeps, then clears
                    // micActive so the loop stops showing "Speak now.".
                    recognizer.stopListening();
                    ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                    tg.startTone(ToneGenerator.TONE_PROP_BEEP);
                    micActive = false;
                    inFrag.setStatus("Processing.");
                }

                public void onBeginningOfSpeech() {
                }

                public void onBufferReceived(byte[] buffer) {
                }

                public void onEvent(int eventType, Bundle params) {
                }

                public void onPartialResults(Bundle partialResults) {
                }

                public void onRmsChanged(float rmsdB) {
                }
            };
            recognizer.setRecognitionListener(listener);
        }
    }

    /**
     * Appends the service's graphical data to its latest line only when the data holds a non-space
     * character and the service flags it as refreshed. For example, with data "  " nothing is
     * appended. Because refreshData clears the flag, the same data is appended only once. This
     * method runs from the polling loop, so the page switch is posted to the UI thread.
     */
    public void addOutput() {
        String output = service.getOutput();
        String data = service.getData();

        if (data != null) {
            // The scan only tests that the data is not blank. It stops at the first non-space
            // character, whether or not the data is appended.
            for (int i = 0; i < data.length(); i++) {
                if (data.charAt(i) != ' ') {
                    if (service.refreshData()) {
                        output += "<br><br>" + data;
                    }
                    break;
                }
            }
        }
        outFrag.addOutput(output);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(1);
            }
        });
    }

    /**
     * Switches between listening and stopped according to micActive. Stopping beeps and shows
     * "Processing." until results arrive.
     */
    public void toggleRecognizer() {
        if (recognizer != null) {
            if (micActive) {
                recognizer.stopListening();
                ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                tg.startTone(ToneGenerator.TONE_PROP_BEEP);
                inFrag.setStatus("Processing.", this);
                micActive = false;
            } else {
                recognizer.startListening(speechIntent);
                micActive = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (service != null && service.isInitialized()) {
            // Asks for a save once the service is ready. It then registers again the GPS listener
            // that onStop or the first fix removed.
            service.requestSave();
        }
        mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1609, locationListener);
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recognizer != null) {
            recognizer.stopListening();
        }
        // No fixes while stopped; onStart registers the listener again.
        mgr.removeUpdates(locationListener);
        if (service != null) {
            // The save request reaches the service before the reference is dropped. The loop
            // fetches the service again on its next pass.
            service.requestSave();
            service = null;
            active = false;
        }
        if (brain != null && brain.getInterpreter() != null) {
            brain.getInterpreter().getCore().close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the polling loop after its current pass. The service keeps running, since in this
        // activity only shutdown stops it.
        alive = false;
        if (recognizer != null) {
            recognizer.destroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
            case R.id.about:
                // The About text is added only while the output fragment is attached.
                if (outFrag != null && outFrag.isAdded()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            outFrag.addOutput(BasicSocializer.aboutMeAndroid());
                            pager.setCurrentItem(1);
                        }
                    });
                }
                status = true;
                break;
            case R.id.openNotebook:
                Intent intent = new Intent(this, NotebookActivity.class);
                startActivity(intent);
                status = true;
                break;
            case R.id.trainBrain:
                // The service loop runs autoLearn on its next pass. The dialog appears even when
                // no service exists.
                if (AidanService.getService() != null) {
                    AidanService.getService().requestLink();
                }
                new AlertDialog.Builder(this)
                        .setMessage(
                                "AIDAN has been set to update her mental links momentarily.")
                        .show();
                status = true;
                break;
            case R.id.shutdown:
            	DialogHandler dh = new DialogHandler();
            	dh.Confirm(activity, "Shutdown AIDAN", "Are you sure you want to shutdown AIDAN?", "Cancel", "Yes", null, shutdown);
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }
    
    /**
     * Ends the service loop through its public alive flag, stops the service, then finishes this
     * activity. Both the shutdown menu item and the no-network setup dialog use it.
     */
    private Runnable shutdown = new Runnable() {
		@Override
		public void run() {
			if(AidanService.getService() != null) {
				AidanService.getService().alive = false;
			}
			activity.stopService(new Intent(activity, AidanService.class));
			activity.finish();
		}
    };
    
    private boolean requiresSetup() {
        // First time setup is needed while no saved memboric core exists
        File file = getFileStreamPath("memboric.core");
        return !file.exists();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false both when no network is active and when the active one is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
