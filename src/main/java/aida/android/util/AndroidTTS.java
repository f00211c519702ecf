/*
 * Wraps Android TextToSpeech for US English; speak only queues speech after the engine has
 * reported a successful init.
 */
package aida.android.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class AndroidTTS {

    private TextToSpeech tts;
    private boolean initialized = false;

    public AndroidTTS(Context ctx) {
        tts = new TextToSpeech(ctx, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
            // onInit is called asynchronously after construction, and speak calls made before it
            // sets the flag are dropped silently.
            if (status == TextToSpeech.SUCCESS)
                initialized = true;
            }
        });

        // Attempt to gracefully handle missing TTS
        if (tts.isLanguageAvailable(Locale.US) >= 0)
            tts.setLanguage(Locale.US);
        else
            initialized = false;
    }

    public void speak(String string) {
        // QUEUE_ADD adds the text after any speech already queued instead of cutting it off.
        if (initialized) tts.speak(string, TextToSpeech.QUEUE_ADD, null);
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

}
