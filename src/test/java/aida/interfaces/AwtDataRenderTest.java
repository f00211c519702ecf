/*
 * Draws data through AwtDataRender onto an offscreen 400 by 400 image and reads the private model
 * field by reflection to see the lines the data was split into. The field is read only after draw
 * has run at the given width.
 */
package aida.interfaces;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

/**
 * The desktop program's data beside the output: its lines are wrapped to the width they are drawn at.
 */
public class AwtDataRenderTest {

	private final Font font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
	private final Graphics2D g = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB).createGraphics();
	private final FontMetrics metrics = g.getFontMetrics(font);

	@SuppressWarnings("unchecked")
	private List<String> lines(String data, int width) throws Exception {
		AwtDataRender render = new AwtDataRender(data, DataRender.DRAW_LIST);
		render.draw(g, 0, 0, width, 200, 1.0f, font);
		// The model field has no accessor, so reflection is the only way to read the lines.
		Field model = AwtDataRender.class.getDeclaredField("model");
		model.setAccessible(true);
		return (List<String>) model.get(render);
	}

	@Test
	public void dataKeepsEveryLetterAndWrapsWideText() throws Exception {
		// Ten monospaced widths of 'a' leave room for exactly ten letters, so fifteen letters
		// split as 10 and 5, and twelve Cyrillic letters as 10 and 2.
		int width = 10 * metrics.charWidth('a');
		assertEquals("[abcdefghij, klmno]", lines("abcdefghijklmno", width).toString());
		// Letters past the first 256 characters count with their own width.
		assertEquals("[\u0436\u0436\u0436\u0436\u0436\u0436\u0436\u0436\u0436\u0436, \u0436\u0436]", lines("\u0436\u0436\u0436\u0436\u0436\u0436\u0436\u0436\u0436\u0436\u0436\u0436", width).toString());
	}
}
