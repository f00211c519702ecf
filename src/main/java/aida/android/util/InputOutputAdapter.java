/*
 * Keeps a growing log of text rows for a list view, each row tagged as an input or an output.
 * addInputItem and addOutputItem append to two parallel lists that stay in step, one entry per
 * row, then notify the list so it redraws. getView uses the row's tag to pick the layout and text
 * view, and renders the row's string as HTML. Because two view types are reported, the list only
 * hands a recycled input view to another input row.
 */
package aida.android.util;

import aida.android.gen.R;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of the output page: the user's inputs and AIDAN's outputs, in order. Output text may
 * hold <br> line breaks.
 */
public class InputOutputAdapter extends BaseAdapter {
    
    private static final int INPUT = 0;
    private static final int OUTPUT = 1;
    
    /**
     * Row texts. Index i here and index i in types describe the same row, so both lists must
     * always grow together.
     */
    private ArrayList<String> items = new ArrayList<String>();
    private ArrayList<Integer> types = new ArrayList<Integer>();
    private LayoutInflater inflater;
    
    public InputOutputAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    
    public void addInputItem(String item) {
        items.add(item);
        types.add(INPUT);
        notifyDataSetChanged();
    }
    
    public void addOutputItem(String item) {
        items.add(item);
        types.add(OUTPUT);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public String getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean input = types.get(position) == INPUT;
        if (convertView == null) {
            convertView = inflater.inflate(input ? R.layout.send_input_layout : R.layout.send_output_layout, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(input ? R.id.send_input_view : R.id.send_output_view);
        text.setText(Html.fromHtml(items.get(position)));
        return convertView;
    }
}
