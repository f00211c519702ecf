/*
 * Holds the text to render and a mode, DRAW_LIST or DRAW_GRAPH, set at construction, plus a
 * refresh flag that callers set and read.
 */
package aida.interfaces;

public class DataRender {
	public static final int DRAW_LIST = 0;
	public static final int DRAW_GRAPH = 1;
	
	protected String data = "";
	protected int mode = DRAW_LIST;
	protected boolean forcesRefresh = false;

	public DataRender(String data, int mode) {
		this.data = data;
		this.mode = mode;
	}

	public String getData() {
		return data;
	}

	public int getMode() {
		return mode;
	}
	
	public void setForcesRefresh(boolean forcesRefresh)
	{
		this.forcesRefresh = forcesRefresh;
	}
	
	public boolean forcesRefresh()
	{
		return forcesRefresh;
	}
}
