/*
 * Wraps a text string into lines and paints them as a translucent, scrollable list onto a
 * Graphics2D, with a draggable scroll bar at the right edge. The first drawList call splits the
 * text into the model list using the font metrics and width of that call, and later calls only
 * paint. The mouse handlers record the button state and drag position, and manageScroller reads
 * them on the next paint to move the bar and the first shown line. Scrolling therefore takes
 * effect only when the owner repaints.
 */
package aida.interfaces;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;

public class AwtDataRender extends DataRender implements Serializable {

	private static final long serialVersionUID = -6846630777323983329L;
	/**
	 * Wrapped lines produced by dividePages; select is the index of the first line shown.
	 */
	private ArrayList<String> model = new ArrayList<>();
	private static final int BAR_WIDTH = 5;
	private static final int BAR_HEIGHT = 20;
	private int select = 0;
	/**
	 * Scroll bar position as last painted; the next paint hit-tests the mouse against it.
	 */
	private int barX = 0, barY = 0;
	
	private boolean dividedPages = false;
	private boolean pressed = false;
	private boolean selected = false;
	/**
	 * Last drag position, set only by mouseDrag, so a press without a drag is tested at the
	 * previous drag point.
	 */
	int mx = 0, my = 0;

	public AwtDataRender(String data, int mode) {
		super(data, mode);
	}
	
	public void draw(Graphics2D g, int x, int y, int width, int height, float alpha, Font font)
	{
		switch (this.mode) {
			case DataRender.DRAW_LIST:
				drawList(g, x, y, width, height, alpha, font);
				break;
			case DataRender.DRAW_GRAPH:
				break;
		}
	}
	
	public void drawList(Graphics2D g, int x, int y, int width, int height, float alpha, Font font) {
		g.setColor(Color.black);
		FontMetrics metrics = g.getFontMetrics(font);
		
		// Wrapping happens once, so a later call with a different width or font keeps the first
		// layout.
		if(!dividedPages)
		{
			dividePages(font, metrics, width);
			dividedPages = true;
		}
		
		//Background
		AlphaComposite comp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0.5f * alpha, 0));
		g.setComposite(comp);
		g.fillRect(x + 1, y - 2, width - 2, height + 2);
		
		//Border
		comp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0.1f * alpha, 0));
		g.setComposite(comp);
		g.drawRect(x, y - 2, width - 1, height + 2);

		//Foreground
		comp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		g.setComposite(comp);

		g.setColor(Color.white);

		// Number of whole lines that fit: a height of 120 with a line height of 15 gives 8 rows,
		// shown from model index select, each baseline one line height lower than the last.
		int end = (height / metrics.getHeight());
		for (int i = 0; i < end; i++) {
			if (select + i < model.size())
				g.drawString(model.get(select + i), x + 2, metrics.getHeight() + y + (metrics.getHeight() * i));
		}
		
		manageScroller(g, x, y, width, height, end, alpha);

		// Restores full opacity so later painting on the same Graphics2D isn't faded.
		comp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1);
		g.setComposite(comp);
	}
	
	private void manageScroller(Graphics2D g, int x, int y, int width, int height, int end, float alpha) {
		if(pressed)
		{
			if(mx > barX && mx < barX+BAR_WIDTH)
			{
				if(my > barY && my < barY+BAR_HEIGHT)
				{
					// Once grabbed, selected stays true until the button is released, even if the
					// pointer leaves the bar.
					selected = true;
				}
			}
		}
		else
		{
			selected = false;
		}
		
		if(selected)
		{
			// Centres the 20-pixel bar on the pointer, then maps its travel to a line index: with
			// y 0, height 120, 30 lines and 8 visible, a pointer at 60 gives barY 50 and select
			// 50*22/100 = 11.
			barY = my-10;
			select = ((barY-y)) * (model.size()-end) / (height-BAR_HEIGHT);
			// Clamps so the last page stays full; with fewer lines than rows this gives a negative
			// value, which the next check turns into 0.
			if(select > model.size() || select+end > model.size())
			{
				select = model.size()-end;
			}
			if(select < 0)
			{
				select = 0;
			}
		}
		else
		{
			// Inverse of the drag mapping, so select 11 in the same example gives 100*11/22 = 50;
			// the max of 1 avoids dividing by zero when every line fits.
			barY = ((height-BAR_HEIGHT) * select / Math.max(model.size()-end,1))+ y;
		}
		checkValidBarY(x, y, width, height);
		barX = x + width - BAR_WIDTH - 2;
		
		AlphaComposite comp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0.5f * alpha, 0));
		g.setComposite(comp);
		g.setColor(Color.white);
		g.fillRoundRect(barX, barY, BAR_WIDTH, BAR_HEIGHT, 10, 5);
	}

	private void checkValidBarY(int x, int y, int width, int height) {
		if(barY >= height-BAR_HEIGHT+y)
		{
			barY = height-BAR_HEIGHT+y;
		}
		
		if(barY <= y)
		{
			barY = y;
		}
	}

	public void mousePress(MouseEvent e) {
		if(e.getButton() == MouseEvent.BUTTON1)
		{
			pressed = true;
		}
	}

	public void mouseRelease(MouseEvent e) {
		if(e.getButton() == MouseEvent.BUTTON1)
		{
			pressed = false;
		}
	}

	public void mouseDrag(MouseEvent e) {
		mx = e.getX();
		my = e.getY();
	}

	private void dividePages(Font font, FontMetrics metrics, int width)
	{
		model.clear();
		select = 0;
		int lastCut = 0;
		int countedWidth = 0;
		
		for (int i = 0; i < data.length(); i++)
		{
			// Skips the placeholder characters left by replaced "<br>" tags, so they add no width.
			if(data.charAt(i) == '¶')
			{
				continue;
			}
			
			// Each "<br>" ends a line and is overwritten with four '¶' of the same length, so
			// indices stay valid and indexOf finds the next tag. The '¶' after lastCut are
			// stripped when the next line is cut, and the data field is changed in place.
			if(data.indexOf("<br>") == i)
			{
				model.add(data.substring(lastCut, i).replaceAll("¶", ""));
				lastCut = i + 1;
				countedWidth = 0;
				data = data.replaceFirst("<br>", "¶¶¶¶");
				continue;
			}
			
			countedWidth += getWidthOfChar(data.charAt(i), metrics);
			
			// Breaks at a space once two thirds of the width is used, or anywhere at full width;
			// a space at the break is not kept.
			if (countedWidth >= width/1.5 && (data.charAt(i) == ' ' || countedWidth >= width))
			{
				model.add(data.substring(lastCut, data.charAt(i) == ' ' ? i : i + 1).replaceAll("¶", ""));
				lastCut = i + 1;
				countedWidth = 0;
			}
			else if(i == data.length()-1 && countedWidth > 0)
			{
				// Flushes the text left after the last break when the end of the string is
				// reached.
				model.add(data.substring(lastCut, i+1).replaceAll("¶", ""));
				lastCut = i+1;
				countedWidth = 0;
			}
		}
		
		// Text that yields no lines still leaves one line, so the list shows a message.
		if(model.isEmpty())
			model.add("No data available.");
	}
	
	private int getWidthOfChar(char c, FontMetrics metrics)
	{
		int i = 0;
		
		try {
			// A character the metrics can't measure counts as zero width.
			i = metrics.charWidth(c);
		} catch (Exception e) { }
		
		return i;
	}
}
