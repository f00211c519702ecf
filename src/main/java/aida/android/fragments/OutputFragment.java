/*
 * Shows the conversation log as a list, backed by an InputOutputAdapter created in onCreateView
 * and seeded with an "Awaiting I/O." output item. addInput and addOutput do not touch the adapter
 * directly; each posts its change to the host activity's UI thread.
 */
package aida.android.fragments;

import aida.android.gen.R;
import aida.android.util.InputOutputAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OutputFragment extends ListFragment {

    private InputOutputAdapter mAdapter;

    public OutputFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without a container no adapter is created, so mAdapter stays null.
        if (container == null) {
            return null;
        }

        // A fresh adapter is made each time the view is created, so earlier entries are not
        // carried into the new list.
        mAdapter = new InputOutputAdapter(getActivity());
        setListAdapter(mAdapter);
        mAdapter.addOutputItem("Awaiting I/O.");

        return inflater.inflate(R.layout.activity_answer_log, container, false);
    }

    /**
     * Each runnable adds the text of its own call, so several calls before the UI thread runs all
     * keep their order. Calls made while detached are dropped.
     */
    public void addInput(final String string) {
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                public void run() {
                    mAdapter.addInputItem(string);
                }
            });
        }
    }

    /**
     * Works like addInput, with the same ordering and the same dropping while detached, but adds
     * an output item.
     */
    public void addOutput(final String string) {
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                public void run() {
                    mAdapter.addOutputItem(string);
                }
            });
        }
    }
}
