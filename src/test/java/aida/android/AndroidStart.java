/*
 * Runs the app once per invocation and prints a trace, with one AidanHost driving every input
 * line. Each line goes to type, say, menu, a dialog button, a notebook row or a restart, chosen by
 * its prefix. After every line it reports new speech and started activities, a newly shown dialog
 * and a newly sent text. notebook, dialog and lastText carry from line to line, so only new items
 * are printed, and [tap] needs a notebook opened by an earlier line.
 */
package aida.android;

import aida.brain.Brain;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The Android start: runs AidanActivity under Robolectric with the host's part done by AidanHost,
 * types each line of the file named by -Daida.input and prints what the app shows and does.
 * A line "[say] text" speaks through the eye button, "[menu] about|openNotebook|trainBrain|shutdown"
 * picks an options menu item, "[press] label" presses a button of the latest dialog, "[tap] n" taps
 * row n of the open notebook, "[restart]" leaves the app and starts it again.
 * Needs the stand-in server (java stubs/ServiceStub.java). Its name keeps it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidStart {

    @Test
    public void run() throws Exception {
        // The UI gets up to 120 seconds to become ready.
        AidanHost host = new AidanHost(new double[] {51.5, -0.12}).start(120000);
        System.out.println("== status: " + ((android.widget.TextView) host.view(aida.android.gen.R.id.statusView)).getText());
        System.out.println("== rows: " + host.rows());
        ShadowSmsManager.TextMultipartParams lastText = null;
        android.app.Activity notebook = null;
        android.app.Dialog dialog = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("aida.input")))) {
            System.out.println("== > " + line);
            if (line.startsWith("[say] ")) {
                System.out.println("== rows: " + host.say(line.substring(6)));
            } else if (line.startsWith("[menu] ")) {
                int before = host.rows().size();
                // The menu name is turned into a resource id by name within the app's package; an
                // unknown name gives 0.
                host.menu(host.activity.getResources().getIdentifier(line.substring(7), "id", host.activity.getPackageName()));
                // A condition that never holds just runs the looper for one second.
                AidanHost.waitUntil(() -> false, 1000);
                // Menu output is not awaited through replies, so it prints whatever rows appeared
                // during that second.
                System.out.println("== rows: " + host.rows().subList(before, host.rows().size()));
            } else if (line.startsWith("[press] ")) {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                // Only the positive and negative buttons are compared with the label.
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                    if (latest.getButton(which) != null && line.substring(8).contentEquals(latest.getButton(which).getText())) {
                        latest.getButton(which).performClick();
                    }
                }
                AidanHost.waitUntil(() -> false, 1000);
                // getNextStoppedService takes one entry from the shadow's queue and prints null if
                // there is none.
                System.out.println("== activity finishing: " + host.activity.isFinishing() + ", service stopped: "
                        + org.robolectric.Shadows.shadowOf(host.app).getNextStoppedService());
            } else if (line.startsWith("[tap] ")) {
                ListView list = (ListView) notebook.findViewById(aida.android.gen.R.id.notebook);
                int position = Integer.parseInt(line.substring(6));
                // The clicked row is a freshly made view, and the position also serves as the item
                // id.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                System.out.println("== notebook: " + AidanHost.rows(list) + ", records: " + Brain.get().getMemboric().records);
            } else if (line.equals("[restart]")) {
                host.stop();
                // The size shows what stop saved before end clears the host.
                System.out.println("== saved: " + host.app.getFileStreamPath("memboric.core").length() + " bytes");
                host.end();
                // The new host replaces the old one; notebook and dialog still refer to the
                // previous run's objects.
                host = new AidanHost(new double[] {51.5, -0.12}).start(120000);
                System.out.println("== known words after restart: " + Brain.get().getMemboric().getKnownWords().size()
                        + ", records: " + Brain.get().getMemboric().records);
            } else {
                System.out.println("== rows: " + host.type(line));
            }
            System.out.println("== spoken: " + host.spokenSinceLastCall());
            for (Intent intent : host.startedActivities()) {
                System.out.println("== started: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(NotebookActivity.class.getName())) {
                    // Started activities are only recorded, so the notebook is built from its
                    // intent here.
                    notebook = Robolectric.buildActivity(NotebookActivity.class, intent).setup().get();
                    System.out.println("== notebook: " + AidanHost.rows((ListView) notebook.findViewById(aida.android.gen.R.id.notebook)));
                }
            }
            // Comparing by identity prints each dialog only once.
            if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != dialog) {
                dialog = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("== dialog: " + ShadowAlertDialog.getShownDialogs().size() + " shown, latest: "
                        + org.robolectric.Shadows.shadowOf(dialog).getTitle() + " / " + org.robolectric.Shadows.shadowOf((AlertDialog) dialog).getMessage());
            }
            if (AidanHost.lastText() != null && AidanHost.lastText() != lastText) {
                lastText = AidanHost.lastText();
                System.out.println("== sent text to " + lastText.getDestinationAddress() + " in " + lastText.getParts().size() + " part(s): " + String.join("", lastText.getParts()));
            }
        }
        // A button such as the one behind shutdown can finish the activity, so stop runs only if
        // it has not; end always runs.
        if (!host.activity.isFinishing()) {
            host.stop();
        }
        host.end();
    }
}
