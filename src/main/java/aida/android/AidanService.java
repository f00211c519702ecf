/*
 * Runs in the foreground and drives the brain from a worker thread that polls about thirty times a
 * second. The first successful pass loads the saved memory core, if one exists, plus two asset
 * models, then installs a command deck and speech output, and queues linking when no words are
 * known. Later passes turn each core output into a quoted line, speak it, record changed graphical
 * data, and carry out link and save requests that other threads set through flags. Callers reach
 * the most recently created instance through the static getService. Several getters clear their
 * flag as they return.
 */
package aida.android;

import aida.android.commands.AndroidInquirer;
import aida.android.commands.LocationInquiries;
import aida.android.commands.TextSystem;
import aida.android.gen.R;
import aida.android.util.AndroidAidaUtil;
import aida.android.util.AndroidTTS;
import aida.brain.Brain;
import aida.brain.cores.InterpretationCore1;
import aida.brain.cores.InterpretationInterface;
import aida.commands.Command;
import aida.commands.POSTagger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AidanService extends Service {

    private static final int SERVICE_ID = 737777;

    /**
     * Set in onCreate to the most recently created service. onDestroy does not reset it.
     */
    private static AidanService instance = null;

    /**
     * Public so that AidanActivity's shutdown can end the worker loop directly.
     */
    public volatile boolean alive = true;

    private Brain brain = Brain.get();

    private volatile boolean initialized = false;
    private boolean firstTime = false;

    private AndroidTTS voice;

    /**
     * Request flags that other threads set and the worker loop reads. The loop clears each flag
     * after acting on it.
     */
    private volatile boolean linkBrain = false;
    private volatile boolean save = false;

    /**
     * Holds the last displayed line. outputChanged stays true until getOutput reads it.
     */
    private volatile String output = "";
    private volatile boolean outputChanged = false;

    private volatile String data = "";
    private volatile boolean refreshData = false;

    private InterpretationInterface core;

    Thread run = new Thread() {
        // Counts down by one per pass and is set to 150 after each output. So a new output is
        // taken at most every 150 passes, about five seconds at 33 ms sleeps.
        int outputTicks = 0;

        @Override
        public void run() {
            setName("AIDAN SERVICE");
            while (alive) {
                if (!initialized) {
                    try {

                        FileInputStream memboricIn = null;
						try {
							 // A missing core file is logged, and memboricIn is still null when it
							 // is passed to brain.start.
							 memboricIn = openFileInput("memboric.core");
						} catch (FileNotFoundException e) {
							System.err.println("Memboric Core not found.");
							e.printStackTrace();
						}
                        
                        brain.start(memboricIn,
                                getResources().getAssets()
                                        .open("en_pos_perceptron.bin"),
                                getResources().getAssets().open("en_sent.bin"));
                        {
                            Command commandDeck[] = {
                                    new POSTagger(),
                                    new AndroidInquirer(AidanService.this),
                                    new LocationInquiries(AidanService.this),
                                    new TextSystem(AidanService.this)};
                            brain.getMemboric().setCommandDeck(commandDeck);
                        }
                        core = brain.getInterpreter().getCore();

                        voice = new AndroidTTS(getApplicationContext());

                        // An empty vocabulary means a new brain, so linking is queued and
                        // isSettingUp reports true once.
                        if (brain.getMemboric().getKnownWords().isEmpty()) {
                            linkBrain = true;
                            firstTime = true;
                        }
                        initialized = true;
                    } catch (IOException e) {
                        // After an IOException, initialized stays false and the whole load is
                        // retried on the next pass.
                        e.printStackTrace();
                    }
                }
                if (initialized) {

                    if (outputTicks > 0) {
                        outputTicks--;
                    }
                    if (!core.getOutput().isEmpty() && outputTicks == 0) {
                        output = "\"" + core.getOutput().pop() + "\"";
                        if (core.getGraphicalRepresentation() != null) {
                            String newData = core.getGraphicalRepresentation().getData();
                            // Data is flagged for refresh only when it differs from the last value
                            // or when the representation forces a refresh. addOutput in the
                            // activity consumes the flag.
                            if (!(data.equals(newData)) || core.getGraphicalRepresentation().forcesRefresh()) {
                                data = newData;
                                refreshData = true;
                            }
                        }
                        // Parenthesized text is removed only from speech, and each pair
                        // separately, because the match is non-greedy. For example, the quoted
                        // line "Hi (wave)" is spoken as "Hi ".
                        voice.speak(output.replaceAll("\\(.*?\\)", ""));
                        outputTicks = 150;
                        outputChanged = true;
                    }

                    if (core instanceof InterpretationCore1) {
                        InterpretationCore1 interpretationCore = (InterpretationCore1) core;
                        AndroidAidaUtil.checkCalendar(getApplicationContext(), interpretationCore.getTaskCreator());
                    }

                    if (linkBrain) {
                        // autoLearn runs on this thread, so output and saves wait until it
                        // returns. Meanwhile linkingBrain stays true, and the activity shows its
                        // setup status.
                        brain.autoLearn();
                        linkBrain = false;
                    }

                    if (save) {
                        try {
                            // MODE_PRIVATE replaces the file that requiresSetup checks and that
                            // the next load reads.
                            FileOutputStream memboricOut = getApplicationContext()
                                    .openFileOutput("memboric.core",
                                            Context.MODE_PRIVATE);
                            brain.save(memboricOut);
                        } catch (Exception e) {
                        	System.err.println("Could not save memboric core.");
                            e.printStackTrace();
                        }
                        // The flag is cleared even when the save failed, so a failed save is not
                        // retried until a new request.
                        save = false;
                    }

                    // Called on every pass, but notifiedReady limits it to one notification per
                    // service instance.
                    notifyInitializationComplete();
                }
                try {
                    Thread.sleep(33);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        System.out.println("Created Aidan Service");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this)
                .setSmallIcon(R.drawable.ic_eye_inverted).setOngoing(true)
                .setContentTitle("AIDAN").setContentText("Touch to activate.");

        Intent resultIntent = new Intent(this, AidanActivity.class);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);

        mBuilder.setContentIntent(resultPendingIntent);
        // The ongoing notification opens the activity when touched, and startForeground keeps the
        // service running in the foreground while the activity is closed.
        this.startForeground(SERVICE_ID, mBuilder.build());
        instance = this;
        run.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the worker loop; the next start creates a new service with its own thread.
        alive = false;
        this.stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException(
                "I'd return a communication channel IF I HAD ONE");
    }

    public static AidanService getService() {
        return instance;
    }

    public void setActive(boolean active) {
        // Passing false ends the worker loop for good, because nothing here restarts the thread.
        alive = active;
    }

    public boolean isSpeaking() {
        return voice.isSpeaking();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isSettingUp() {
        // Returns the first-time flag and clears it, so only the first call after setup sees true.
        boolean send = firstTime;
        firstTime = false;
        return send;
    }

    public boolean linkingBrain() {
        return linkBrain;
    }

    public void requestLink() {
        linkBrain = true;
    }

    public void requestSave() {
        save = true;
    }

    public String getOutput() {
        // Reading the output clears outputChanged, so the activity's loop adds each line only
        // once.
        outputChanged = false;
        return output;
    }
    
    public String getData() {
    	return data;
    }
    
    public boolean refreshData() {
    	// Returns the refresh flag and clears it, so the data is flagged once per change.
    	boolean toReturn = refreshData;
    	refreshData = false;
    	return toReturn;
    }

    public boolean outputChanged() {
        return outputChanged;
    }

    private boolean notifiedReady = false;

    public void notifyInitializationComplete() {
        if(!notifiedReady) {
            Intent intent = new Intent(this, AidanActivity.class);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
            Notification.Builder builder = new Notification.Builder(this)
                    .setContentTitle("Initialization complete")
                    .setContentText("AIDAN")
                    .setSmallIcon(R.drawable.ic_eye_config)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true);
            Notification n = builder.build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, n);

            notifiedReady = true;
        }
    }
}
