/*
 * Lists the brain's stored records, each prefixed with its recording date, and deletes a record
 * when its row is tapped. Row i maps to record i, and a tap removes that record from the brain
 * before removing the row, keeping both lists in step. With no records, a single placeholder row
 * is shown and taps are ignored.
 */
package aida.android;

import aida.android.gen.R;
import aida.brain.Brain;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;

public class NotebookActivity extends Activity {

    private ArrayAdapter<String> adapter;
    private ListView notebook;
    private boolean notebookEmpty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notebook);

        notebook = (ListView) findViewById(R.id.notebook);

        ArrayList<String> records = Brain.get().getMemboric().records;

        ArrayList<String> drawList = new ArrayList<String>();
        if (!records.isEmpty()) {
            for (int i = 0; i < records.size(); i++) {
                // In this pattern, minutes (m) are not zero-padded, so 3:05 PM prints as 3:5 PM.
                drawList.add(Brain
                        .get()
                        .getMemboric()
                        .getDateOfRecording(i)
                        .toString(
                                DateTimeFormat.forPattern("MM/dd/yyyy h:m a"))
                        + " \"" + records.get(i) + "\"");
            }
        } else {
            drawList.add("(No Records)");
            notebookEmpty = true;
        }
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, drawList);
        notebook.setAdapter(adapter);

        notebook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag stops a tap on the "(No Records)" placeholder from removing record 0.
                if (!notebookEmpty) {
                    Brain.get().getMemboric().removeRecord(position);
                    String name = (String) parent.getItemAtPosition(position);
                    adapter.remove(name);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return false;
    }
}
