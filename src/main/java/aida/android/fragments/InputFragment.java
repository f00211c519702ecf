/*
 * Builds the main input screen from R.layout.activity_aidan and lets the user send input only when
 * the backend is ready. onCreateView inflates the layout, and initializeUI wires the menu, text
 * field, query button, status text and eye, keeping the input controls hidden until activateUI
 * shows them and sets activatedUI. Text from Enter/Done or the query button goes to the shared
 * Brain only while AidanService reports initialized and the brain's core is not working. It is
 * also echoed in quotes to the OutputFragment given through setOutputFragment. setStatus shows a
 * status line at full opacity, and repeated calls to manageStatusFader and manageEyeGlow, with
 * eyeFadeInOut choosing the glow direction, animate alpha through the Runnables at the end.
 */
package aida.android.fragments;

import aida.android.AidanActivity;
import aida.android.AidanService;
import aida.android.gen.R;
import aida.brain.Brain;
import aida.util.BasicSocializer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class InputFragment extends Fragment {

    public InputFragment() {
    }

    // AIDA Backend
    Brain brain = Brain.get();

    /********** GUI COMPONENTS **********/
    private ImageButton eye; 
    private TextView statusView;
    private EditText textInput;
    private Button queryButton;
    private ImageButton menuButton;
    private ImageView eyeGlow;

    /**
     * Set true only at the end of initializeUI, so it stays false when onCreateView returned early
     * without a container.
     */
    private boolean initialized = false;
    private OutputFragment outFrag = null;
    /**
     * Becomes true inside activateUI's UI-thread runnable, not when activateUI is called, and the
     * eye button ignores clicks until then.
     */
    private boolean activatedUI = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no container there is no view, so initializeUI is skipped and the widget fields
        // stay null.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.activity_aidan, container, false);
        initializeUI(view);

        return view;
    }
    
    public void initializeUI(View view) {
        menuButton = (ImageButton) view.findViewById(R.id.menuButton);
        menuButton.setVisibility(View.INVISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AidanActivity act = (AidanActivity) getActivity();
                if (act != null) act.openOptionsMenu();
            }
        });
        
        textInput = (EditText) view.findViewById(R.id.textInput);
        textInput.setVisibility(View.INVISIBLE);
        textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int action, KeyEvent keyevent) {
                // Goes on either for an Enter key event or for IME_ACTION_DONE; a soft keyboard
                // sending DONE with a null event still sends, while any other action without Enter
                // returns false at once.
                if (keyevent == null || keyevent.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    if (action != EditorInfo.IME_ACTION_DONE)
                        return false;
                }
                AidanService service = AidanService.getService();
                // If the service is missing or not initialized, or the core is busy, nothing is
                // sent and the typed text stays in the field.
                if (service != null && service.isInitialized()) {
                    if (!brain.getInterpreter().getCore().isWorking()) {
                        String input = textInput.getText().toString();
                        brain.sendFrontendSignal(input);
                        // With no OutputFragment set the echo is skipped but the signal is still
                        // sent; typing hi logs the entry as "hi" with quotes.
                        if (outFrag != null)
                            outFrag.addInput("\"" + input + "\"");
                        textInput.setText("");
                        return false;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
        
        queryButton = (Button) view.findViewById(R.id.queryButton);
        queryButton.setVisibility(View.INVISIBLE);
        queryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Send the input!
                AidanService service = AidanService.getService();
                if (service != null && service.isInitialized()) {
                    if (!brain.getInterpreter().getCore().isWorking()) {
                        String input = textInput.getText().toString();
                        brain.sendFrontendSignal(input);
                        if (outFrag != null)
                            outFrag.addInput("\"" + input + "\"");
                        textInput.setText("");
                        
                        // Close the keyboard
                        final InputMethodManager imm = (InputMethodManager) service.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                    }
                }
            }
        });
        
        statusView = (TextView) view.findViewById(R.id.statusView);
        // Placeholder until activateUI replaces it with a greeting through setStatus.
        statusView.setText("Initializing; please stand by.");
        
        eye = (ImageButton) view.findViewById(R.id.eyeButton);
        eye.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggle the speech recognizer!
                AidanService service = AidanService.getService();
                if (service != null && service.isInitialized()) {
                    if (!brain.getInterpreter().getCore().isWorking()) {
                        // The speech toggle is also blocked until activateUI has run, on top of
                        // the service and core checks.
                        if (activatedUI) {
                            AidanActivity act = (AidanActivity) getActivity();
                            if (act != null) act.toggleRecognizer();
                        }
                    }
                }
            }
        });
        
        eyeGlow = (ImageView) view.findViewById(R.id.eyeGlow);
        // Starts fully transparent, so the first eyeFadeInOut call sees alpha 0.0 and turns
        // glowing on.
        eyeGlow.setAlpha(0.0f);

        initialized  = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
    
    public boolean hasActivatedUI() {
        return activatedUI;
    }
    
    /**
     * The visibility changes and the flag are posted to the host activity's UI thread, so
     * hasActivatedUI can still return false right after this returns; getActivity() must be
     * non-null here.
     */
    public void activateUI() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                setStatus(BasicSocializer.randomGreeting());
                menuButton.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.VISIBLE);
                queryButton.setVisibility(View.VISIBLE);
                activatedUI = true;
            }
        });
    }

    public void setOutputFragment(OutputFragment outFrag) {
        this.outFrag = outFrag;
    }
    
    /**
     * Shared with the posted runnable, which reads it when it runs, not when queued, so two quick
     * setStatus calls both display the later text.
     */
    private String status = "";
    public void setStatus(String status, Activity act) {
        this.status = status;
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                public void run() {
                    statusView.setText(InputFragment.this.status);
                    statusView.setAlpha(1.0f);
                }
            });
        }
        // Resets the fade hold even when act is null, so the current text waits another 150
        // manageStatusFader calls before fading.
        statusDelay = 150;
    }
    
    public void setStatus(String status) {
        setStatus(status, getActivity());
    }

    /********** Animation Handling **********/
    private int statusDelay = 0;
    
    public void manageStatusFader(Activity act) {
        // Each call while the hold is positive only counts it down; from the 151st call after
        // setStatus, every call posts one fade step.
        if (statusDelay > 0) {
            statusDelay--;
            return;
        }
        act.runOnUiThread(statusFader);
    }
    
    public boolean eyeGlowing = false;
    /**
     * Switches direction only at the ends: at or above 0.9 glowing turns off, at or below 0.1 it
     * turns on, and in between the current direction is kept, which gives a back-and-forth pulse.
     */
    public void eyeFadeInOut() {
        if (eyeGlow.getAlpha() >= 0.9f)
            eyeGlowing = false;
        if (eyeGlow.getAlpha() <= 0.1f)
            eyeGlowing = true;
    }
    
    public void manageEyeGlow(Activity act) {
        // Posts one animation step per call, moving the eye toward full or zero alpha depending on
        // the current flag.
        if (eyeGlowing) act.runOnUiThread(eyeStartGlowing);
        else act.runOnUiThread(eyeStopGlowing);
    }

    /********** Animations **********/
    private Runnable statusFader = new Runnable() {
        public void run() {
            float a = statusView.getAlpha();
            // Moves alpha 8% of the way to 0, which is the same as multiplying it by 0.92: from
            // 1.0 it goes 0.92, 0.846, and falls below 0.1 after 28 steps.
            a += (0 - a) * 0.08f;
            statusView.setAlpha(a);
        }
    };
    
    private Runnable eyeStartGlowing = new Runnable() {
        public void run() {
            float a = eyeGlow.getAlpha();
            // Moves alpha 10% of the remaining way to 1: from 0.0 it goes 0.1, 0.19, 0.271, and
            // reaches 0.9 after 22 steps.
            a += (1 - a) * 0.1f;
            eyeGlow.setAlpha(a);
        }
    };
    
    private Runnable eyeStopGlowing = new Runnable() {
        public void run() {
            float a = eyeGlow.getAlpha();
            // Multiplies alpha by 0.98, so falling from 0.9 to 0.1 takes about 109 steps, a much
            // slower fade-out than the fade-in.
            a += (0 - a) * 0.02f;
            eyeGlow.setAlpha(a);
        }
    };

}
