/*
 * Runs a desktop window that draws an animated assistant face, takes typed or spoken input and
 * shows the brain's replies. The constructor redirects console output to a log, starts the brain,
 * loads images, attaches keyboard and mouse listeners and then blocks in run(), which calls
 * update() then draw() every frame until the window closes. The listeners only set flags and tick
 * counters that the loop reads; update() and its helpers ease each animated value toward a desired
 * value, and draw() renders those values through a double buffer. Typed or recognized text reaches
 * the brain through the submit flag on the following update.
 */
package aida.interfaces;

import aida.brain.Brain;
import aida.brain.cores.InterpretationInterface;
import aida.commands.Command;
import aida.commands.POSTagger;
import aida.commands.QuestionInquirer;
import aida.util.BasicSocializer;
import aida.util.GoogleRecognizer;
import aida.util.Microphone;
import aida.util.MultiOutputStream;
import aida.util.NativeInput;

import java.awt.AlphaComposite;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Canvas drawn actively from the game loop through a BufferStrategy instead of through paint
 * callbacks.
 */
public class Java2DInterface extends Canvas {

	private static final long serialVersionUID = 4604148599123643887L;
	//Background buffer
	private BufferedImage backStatic;
	/**
	 * Renderer adopted from the core in updateLog; stays null until then, which is why the mouse
	 * listeners check it before forwarding events.
	 */
	private AwtDataRender r;
	
	//Program configuration
	public static final int BASE_WIDTH = 600;
	public static final int BASE_HEIGHT = 400;
	/**
	 * Enforced twice: keyTyped refuses characters past it, and updateArrowMenu truncates any
	 * longer text such as recognized speech.
	 */
	public static final int INPUT_CHARACTER_LIMIT = 140;
	/**
	 * Size factors at BASE_WIDTH; update multiplies each by width/600 and caps at 1.0, so at 900
	 * px the eye factor becomes 0.3*1.5 = 0.45.
	 */
	public static final double EYE_SIZE_MULT_BASE = 0.3;
	public static final double ARROW_SIZE_MULT_BASE = 0.8;
	public static final double MIC_SIZE_MULT_BASE = 0.5;
	/**
	 * The loop sleeps 1000/FPS = 33 ms (integer division) after each frame, on top of the time
	 * update and draw take.
	 */
	public static final int FPS = 30;
	
	//Manage various things
	private boolean running = true;
	private String textInput = "";
	private String submitted = "";
	/**
	 * Set by Enter or by endMic; consumed by update, which sends textInput to the brain and clears
	 * both.
	 */
	private boolean submit = false;
	private Font font = new Font("SansSerif", Font.PLAIN, 11);
	private Font larger = new Font("SansSerif", Font.PLAIN, 13);
	private Brain brain = Brain.get();
	
	//Background at lower resolutions draw incorectly, this will adress that.
	private int widthInc = 0;
	private int heightInc = 0;
	private int lastWidth = 0;
	private int lastHeight = 0;
	
	//Eye variable management
	private double eyeSizeMult = EYE_SIZE_MULT_BASE;
	private float eyeGlowAlpha = 0.0f;
	private boolean eyeGlowing = false;
	private boolean eyeCentered = true;
	/**
	 * Divisor of the window width for the eye's centre x: 2.0 centres it, eyeOffMin 1.3 puts it at
	 * about 77% of the width.
	 */
	private float eyeOffset = 2.0f;
	private float eyeOffDes = eyeOffset;
	private float eyeOffMin = 1.3f;
	
	//Status message management
	private float statAlpha = 0.0f;
	private float statAlphaDes = 0.0f;
	/**
	 * Frames left before the status fades; a changed core status is only picked up once this
	 * reaches 0.
	 */
	private int statTicks = 0;
	private String drawStatus = "";
	
	//Greeting management
	private boolean greeted = false;
	private int greetTick = 0;
	
	//Arrow + Arrow menu management
	private float arrowAlpha = 0.0f;
	private float arrowAlphaDes = 0.0f;
	/**
	 * Frames the arrow stays shown; hovering the bottom strip resets it to 60.
	 */
	private int arrowTicks = 0;
	private double arrowSizeMult = ARROW_SIZE_MULT_BASE;
	private float arrowYDes = 0.0f;
	private float arrowY = 0.0f;
	private boolean arrowMenuActive = false;
	/**
	 * Debounce: every toggle sets 15 and most toggles require 0, so one press or click performs at
	 * most one action.
	 */
	private int arrowDelayTicks = 0;
	private int arrowMenuHeight = 60;
	/**
	 * Top y of the arrow when shown; the hover and click zone begins getHeight()/14 above it.
	 */
	private float arrowArea = 0.0f;
	private float arrowMenuY = 0.0f;
	private float arrowMenuYDes = 0.0f;
	private float arrowMenuAlpha = 0.0f;
	private float arrowMenuAlphaDes = 0.0f;
	/**
	 * Extra height from wrapping the typed text, fed back so the next frame draws it higher and it
	 * grows upward.
	 */
	private int textInputHeight = 0;
	
	//Microphone management
	private Microphone mic = new Microphone(2.0);
	private float micX = 0.0f;
	private float micY = 0.0f;
	private float micWidth = 0.0f;
	private float micHeight = 0.0f;
	private double micSizeMult = MIC_SIZE_MULT_BASE;
	private float micAlpha = 0.0f;	
	/**
	 * True while the microphone is not being stopped; blocks opening the arrow menu.
	 */
	private boolean micActive = false;
	/**
	 * Marks a stop the user requested, so endMic sends the recording for recognition once and then
	 * clears it.
	 */
	private boolean micEndRec = false;
	
	//Aidan's output management
	private String drawOutput = "";
	/**
	 * Wrapped height of the reply from the previous frame, subtracted from its y so long replies
	 * grow upward.
	 */
	private int outputHeight = 0;
	/**
	 * Minimum frames between popping replies from the core's output queue.
	 */
	private int outputTicks = 0;
	private float outputAlpha = 0.0f;
	private float outputAlphaDes = 0.0f;
	
	//Useful assets
	private InterpretationInterface core;
	private BufferedImage back;
	private BufferedImage eye;
	private BufferedImage eyeGlow;
	private BufferedImage arrow;
	private BufferedImage microphone;
	private BufferStrategy strategy; 
	
	//Starts the desktop program; the constructor runs it until the window closes.
	public static void main(String[] args) {
		new Java2DInterface();
	}
	
	/**
	 * Never returns normally: run() loops until the window closes and then calls System.exit.
	 */
	public Java2DInterface() {
		//Multi stream setup
		try {
			// Both streams share one file and also echo to the console; on failure a dialog is
			// shown and output stays on the console only.
			FileOutputStream fos = new FileOutputStream("log.txt");
			MultiOutputStream out = new MultiOutputStream(fos, System.out);
			MultiOutputStream err = new MultiOutputStream(fos, System.err);
			System.setOut(new PrintStream(out));
			System.setErr(new PrintStream(err));
		} catch(Exception e) {
			JOptionPane.showMessageDialog(null, "Cannot create log file! Logging disabled!", "Error", JOptionPane.ERROR_MESSAGE);
		}
		//Brain setup
		brain.start(new File("memboric.core"), new File("en_pos_maxent.bin"), new File("en_sent.bin"));
		brain.getMemboric().setCommandDeck(new Command[] {
			new POSTagger(), new QuestionInquirer()
		});
		core = brain.getInterpreter().getCore();	
		//Load assets
		try {
			back = ImageIO.read(new File("res/graphics/background.png"));
			eye = ImageIO.read(new File("res/graphics/eye.png"));
			eyeGlow= ImageIO.read(new File("res/graphics/eyeGlow.png"));
			arrow= ImageIO.read(new File("res/graphics/arrow.png"));
			microphone= ImageIO.read(new File("res/graphics/microphone.png"));
		} catch (IOException e) { e.printStackTrace(); }
		System.out.println("AIDAN - JAVA 2D INTERFACE");
		JFrame container = new JFrame("AIDAN - JAVA 2D INTERFACE");
		// Only flags the loop; shutdown happens in run() once the current frame finishes.
		container.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				running = false;
			}
		});
		JPanel panel = (JPanel) container.getContentPane();
		panel.setMinimumSize(new Dimension(BASE_WIDTH, BASE_HEIGHT));
		setBounds(0, 0, BASE_WIDTH, BASE_HEIGHT);
		panel.add(this);
		// Painting is done by the loop, so system repaint requests are ignored.
		setIgnoreRepaint(true);
		container.pack();
		container.setResizable(true);
		container.setVisible(true);
		// Created after pack and setVisible because a buffer strategy needs a displayable canvas.
		createBufferStrategy(2);
		strategy = getBufferStrategy();
		container.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		//Setup keylistener
		addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
				//Keys we don't want
				int code = e.getKeyChar();
				// Accepts only printable ASCII 32 to 126, and only while the input menu is open.
				if(code >= 32 && code <= 126) {
					if(arrowMenuActive && textInput.length() < INPUT_CHARACTER_LIMIT) {
						textInput += e.getKeyChar();
					}
				}
			}
			public void keyPressed(KeyEvent e) {
				//Delete key
				if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					if(textInput.length() > 0 && arrowMenuActive) {
						textInput = textInput.substring(0, textInput.length() - 1);
					}
				}
				//Enter key
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter opens the menu when it is closed, the mic is idle and no delay is
					// pending; with the menu open it closes it, submitting only non-empty text.
					if(!arrowMenuActive && !micActive && arrowDelayTicks == 0) {
						arrowMenuActive = true;
						arrowTicks = 0;
						arrowDelayTicks = 15;
					} else if(arrowMenuActive) {
						if(textInput.length() > 0) {
							submit = true;
						}
						arrowMenuActive = false;
					}
				}
				//Num pad 0 key toggles the microphone
				if(e.getKeyCode() == KeyEvent.VK_NUMPAD0) {
					if(!arrowMenuActive) {
						if(mic.finalized() && arrowDelayTicks == 0) {
							mic.start();
							arrowDelayTicks = 15;
						}
						if(!mic.finalized() && !mic.isBeingStopped() && arrowDelayTicks == 0) {
							mic.stop();
							micEndRec = true;
							arrowDelayTicks = 15;
						}
					}
				}
				// Each press opens a new monitor window.
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					new BrainMonitor(brain);
				}
			}
			public void keyReleased(KeyEvent e) {}
		});
		//Setup mouse listener
		addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent event) {}
			public void mouseEntered(MouseEvent event) {}
			public void mouseExited(MouseEvent event) {}
			public void mousePressed(MouseEvent event) {
				if(r != null) {
					r.mousePress(event);
				}
				//Microphone usage
				if(event.getX() >= micX && event.getX() <= micX + micWidth && event.getY() >= micY && event.getY() <= micY+micHeight+15) {
					// Starting sets the delay, so the stop block below cannot also fire on this
					// click.
					if(arrowDelayTicks == 0 && arrowMenuActive) {
						mic.start();
						arrowMenuActive = false;
						arrowDelayTicks = 15;
					}
					if(arrowDelayTicks == 0 && !arrowMenuActive && !mic.isBeingStopped()) {
						mic.stop();
						micEndRec = true;
						arrowDelayTicks = 15;
					}
				}
				//If youve clicked somewhere off the arrow, we want it to disappear
				if((event.getX() < micX || event.getX() > micX + micWidth || event.getY() > micY + micHeight) && arrowMenuActive) {
					if(event.getY() >= arrowMenuY && arrowDelayTicks == 0) {
						arrowMenuActive = false;
						arrowDelayTicks = 15;
					}
				}
				//Activation of the thing
				if(event.getY() >= arrowArea - getHeight() / 14) {
					if(!arrowMenuActive && !micActive && arrowDelayTicks == 0) {
						arrowMenuActive = true;
						arrowTicks = 0;
						arrowDelayTicks = 15;
					}
				}
			}
			public void mouseReleased(MouseEvent event) {
				if(r != null) {
					r.mouseRelease(event);
				}
			}
		});
		addMouseMotionListener(new MouseMotionListener() {
			public void mouseDragged(MouseEvent event) {
				if(r != null) {
					r.mouseDrag(event);
				}
			}
			public void mouseMoved(MouseEvent event) {
				// Hovering the bottom strip keeps the arrow visible for 60 frames unless the menu
				// or mic is active.
				if(event.getY() >= arrowArea - getHeight() / 14) {
					if(!arrowMenuActive && !micActive) {
						arrowTicks = 60;
						arrowYDes = arrowArea;
						arrowAlphaDes = 1.0f;
					}
				}
			}		
		});
		generateBackground();
		run();
	}
	public void run() {
		while(running) {
			update();
			draw();
			try {
				Thread.sleep(1000/FPS);
			} catch (Exception e) { e.printStackTrace(); }
		}
		// Teardown order: native input, then brain stop and save, then process exit.
		NativeInput.shutdown();
		System.out.println("Shutting down brain...");
		brain.stop();
		brain.save();
		System.exit(0);
	}
	public void update() {
		//Set width and height and other pre-calculations based on window size
		if(lastWidth != getWidth() || lastHeight != getHeight()) {
			setBounds(0, 0, getWidth(), getHeight());
			lastWidth = getWidth();
			lastHeight = getHeight();
			if(arrowTicks > 0) {
				float arrowArea = getHeight() - (int)(arrow.getHeight()*arrowSizeMult);
				arrowY = getHeight()+5;
				arrowYDes = arrowArea;
			}
			if(arrowMenuActive) {
				arrowMenuY = getHeight() - arrowMenuHeight;
				arrowMenuYDes = 0.0f;
			}
			if(micActive) {
				arrowMenuY = getHeight() + arrowMenuHeight;
				arrowMenuYDes = 0.0f;
			}
			int size = (int)(13.0 * ((double)getWidth() / BASE_WIDTH));
			larger = new Font("SansSerif", Font.PLAIN, size);
			generateBackground();
		}
		//Submission button of interface
		if(submit) {
			brain.sendFrontendSignal(textInput);
			submitted = textInput;
			textInput = "";
			submit = false;
		}
		//Update output log
		updateLog();
		//Arrow input button
		updateArrowButton();
		//Microphone image
		micX = (getWidth()/2) - (micWidth / 2);
		micWidth = (int)(microphone.getWidth()*micSizeMult);
		micHeight = (int)(microphone.getHeight()*micSizeMult);
		//Arrow input position / alpha value / input
		updateArrowMenu();
		//Microphone control + alpha
		updateMicActive();
		//Status text
		if(core.getStatus().equals(drawStatus) == false && statTicks == 0) {
			drawStatus = core.getStatus();
			statTicks = 90;
			statAlphaDes = 0.6f;
		}
		// Each frame closes 30% of the remaining gap: from 0 toward 0.6 it goes 0.18, 0.306,
		// 0.394, and so on.
		statAlpha = statAlpha + ((statAlphaDes - statAlpha) * 0.3f);
		if(statTicks > 0) {
			statTicks--;
		} else {
			statAlphaDes = 0.0f;
		}
		//Centered eye manager
		updateEye();
		//Interface scaling as window resizes
		micSizeMult = Math.min(MIC_SIZE_MULT_BASE * ((double)getWidth() / BASE_WIDTH), 1.0);
		eyeSizeMult = Math.min(EYE_SIZE_MULT_BASE * ((double)getWidth() / BASE_WIDTH), 1.0);
		arrowSizeMult = Math.min(ARROW_SIZE_MULT_BASE * ((double)getWidth() / BASE_WIDTH), 1.0);
		//Tick for first greeting
		if(!greeted && greetTick == 60) {
			core.addOutput(BasicSocializer.randomGreeting());
			greeted = true;
		} else {
			greetTick++;
		}
	}
	/**
	 * Fades the reply, pops the next one from the core after each cooldown and picks up the core's
	 * renderer.
	 */
	public void updateLog() {
		//Timing of drawing slowly
		if(eyeCentered) {
			outputAlphaDes = 0.0f;
		} else {
			outputAlphaDes = 1.0f;
		}
		if(outputTicks > 0) {
			outputTicks--;
		}
		outputAlpha = outputAlpha + ((outputAlphaDes - outputAlpha) * 0.4f);
		//Output
		if(!core.getOutput().isEmpty() && outputTicks == 0) {
			outputAlpha = 0.0f;
			outputAlphaDes = 0.0f;
			drawOutput = core.getOutput().pop();
			play(new File("res/notification.wav"));
			outputTicks = 150;
			eyeCentered = false;
		}
		//Graphics
		if(core.getGraphicalRepresentation() != null) {
			if(core.getGraphicalRepresentation() instanceof AwtDataRender) {
				r = (AwtDataRender)core.getGraphicalRepresentation();
			}
		}
		
	}
	/**
	 * Eases the glow and horizontal offset of the eye from reply and working state.
	 */
	public void updateEye() {
		//Fading of eye glow
		if(outputTicks > 0) {
			//Thinking
			eyeGlowAlpha = eyeGlowAlpha + ((1.0f - eyeGlowAlpha) * 0.1f);
		} else {
			//Not thinking, just chillin
			if(!core.isWorking()) {
				eyeGlowAlpha = eyeGlowAlpha + ((0.0f - eyeGlowAlpha) * 0.02f);	
			}
		}
		//Eye glow running while working
		if(core.isWorking()) {
			if(eyeGlowing) {
				if(eyeGlowAlpha < 0.9f) {
					eyeGlowAlpha = eyeGlowAlpha + ((1.0f - eyeGlowAlpha) * 0.05f);
				} else {
					eyeGlowing = false;
				}
			} else {
				if(eyeGlowAlpha > 0.5f) {
					eyeGlowAlpha = eyeGlowAlpha + ((0.0f - eyeGlowAlpha) * 0.01f);
				} else {
					eyeGlowing = true;
				}
			}	
		}
		//Chill back
		eyeOffset = eyeOffset + ((eyeOffDes - eyeOffset) * 0.4f);
		if(eyeCentered) {
			eyeOffDes = 2.0f;
		} else {
			eyeOffDes = eyeOffMin;
		}
	}
	/**
	 * When the ticks run out the arrow is sent to 5 px below the bottom and faded; showing and
	 * hiding use swapped easing rates.
	 */
	public void updateArrowButton() {
		arrowArea = getHeight() - (int)(arrow.getHeight()*arrowSizeMult);
		if(arrowTicks > 0) {
			arrowAlpha = arrowAlpha + ((arrowAlphaDes - arrowAlpha) * 0.3f);
			arrowY = arrowY + ((arrowYDes - arrowY) * 0.6f);
		} else {
			arrowAlpha = arrowAlpha + ((arrowAlphaDes - arrowAlpha) * 0.6f);
			arrowY = arrowY + ((arrowYDes - arrowY) * 0.3f);
		}
		if(arrowTicks > 0) {
			arrowTicks--;
		} else {
			arrowAlphaDes = 0.0f;
			arrowYDes = getHeight() + 5;
		}
		// The shared debounce counter is decremented here once per frame.
		if(arrowDelayTicks > 0) {
			arrowDelayTicks--;
		}
	}
	/**
	 * When open, the menu slides up to height-60 and fades to 0.6; when closed it slides below the
	 * window at 10% per frame.
	 */
	public void updateArrowMenu() {
		if(arrowMenuActive) {
			// Places the mic so it overlaps the menu's top edge by micHeight/1.3.
			micY = arrowMenuY - micHeight / 1.3f;
			arrowMenuYDes = getHeight() - arrowMenuHeight;
			arrowMenuAlphaDes = 0.6f;
			arrowMenuAlpha = arrowMenuAlpha + ((arrowMenuAlphaDes - arrowMenuAlpha) * 0.3f);
			arrowMenuY = arrowMenuY + ((arrowMenuYDes - arrowMenuY) * 0.6f);
			if(textInput.length() > INPUT_CHARACTER_LIMIT) {
				textInput = textInput.substring(0, INPUT_CHARACTER_LIMIT);
			}
		} else {
			arrowMenuYDes = getHeight() + arrowMenuHeight;
			arrowMenuAlphaDes = 0.0f;
			arrowMenuAlpha = arrowMenuAlpha + ((arrowMenuAlphaDes - arrowMenuAlpha) * 0.6f);
			arrowMenuY = arrowMenuY + ((arrowMenuYDes - arrowMenuY) * 0.1f);
		}
	}
	/**
	 * While the mic is not being stopped it is drawn fully, the arrow is hidden and the status is
	 * refreshed each frame, keeping its 150-frame timer full.
	 */
	public void updateMicActive() {
		if(!mic.isBeingStopped()) {
			arrowAlpha = 0.0f;
			micAlpha = 1.0f;
			float micMin = getHeight() - micHeight;
			// Clamped so the mic image never drops below the bottom edge.
			micY = Math.min(arrowMenuY - micHeight / 1.3f, micMin);
			micActive = true;
			newStatusMessage("A.I.D.A. is listening!");
		} else {
			// endMic runs every frame after recording is finalized; micEndRec limits recognition
			// to once.
			if(mic.finalized()) {
				endMic();
			}
			micActive = false;
			// When idle the mic follows the menu, reaching full opacity at menu alpha 0.5.
			micAlpha = Math.min(arrowMenuAlpha * 2.0f, 1.0f);
		}
	}
	public void endMic() {
		if(!mic.nullMic() && mic.finalized() && micEndRec) {
			Path recording = Paths.get(mic.getLatestRecording());
			if(Files.exists(recording)) {
				// Recognized text replaces any typed input and is submitted on the next update if
				// non-empty.
				textInput = GoogleRecognizer.sendGoogleRequest(recording.toFile());
				newStatusMessage("A.I.D.A. is interpreting what you said...");
				if(textInput.length() > 0) {
					submit = true;
				}
				micActive = false;
				micEndRec = false;
			}
		} else if(mic.nullMic()) {
			newStatusMessage("A.I.D.A. could not find a suitable microphone! Try restarting the software.");
			micActive = false;
		}
	}
	/**
	 * Draws layers back to front: fill, tiles, eye, glow, reply, status bar, arrow, menu, mic,
	 * typed text.
	 */
	public void draw() {
		Graphics2D g = (Graphics2D)strategy.getDrawGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1);
		g.setComposite(composite);
		//Black backed
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());
		//Draw background
		g.drawImage(backStatic, 0, 0, this);
		//Input / output text
		g.setFont(font);
		FontMetrics metrics = g.getFontMetrics(font);
		g.setColor(Color.white);
		int eyeWidth = (int)(eye.getWidth()*eyeSizeMult);
		int eyeHeight = (int)(eye.getHeight()*eyeSizeMult);
		//Draw eye
		g.drawImage(eye, (int)(getWidth()/eyeOffset)-(eyeWidth/2), (getHeight()/2) - (eyeHeight/2)-13, eyeWidth, eyeHeight, this);
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, eyeGlowAlpha);
		g.setComposite(composite);
		//Eye glow
		g.drawImage(eyeGlow, (int)(getWidth()/eyeOffset)-(eyeWidth/2), (getHeight()/2)-(eyeHeight/2)-13, eyeWidth, eyeHeight, this);
		g.setColor(Color.black);
		//Draw text output from aidan appearing in front of him
		g.setFont(larger);
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, outputAlpha);
		g.setComposite(composite);
		if(!drawOutput.isEmpty()) {
			// With a graphic, it fills the left region from a quarter to three quarters of the
			// height, and the reply text moves above it.
			boolean hasGraphic = core.getGraphicalRepresentation() != null;
			// Uses outputHeight from the previous frame, so wrapped replies shift upward by their
			// own height.
			int baseY = (getHeight()/2)-metrics.getHeight() - outputHeight;
			if(hasGraphic) {
				int height = getHeight() / 2;
				r.draw(g, 2, height-(height/2), (getWidth()/2) + (getWidth()/10), height, outputAlpha, larger);
				baseY = height-(height/2)-metrics.getHeight() - outputHeight;	
			}
			g.setColor(Color.black);
			outputHeight = wordWrapString("\"" + drawOutput + "\"", 2, baseY, (getWidth()/2)-5, g, larger);
		}
		g.setFont(font);
		//Status message
		g.setColor(Color.black);
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, statAlpha);
		g.setComposite(composite);
		// A 14 px status bar; the text alpha statAlpha/0.5 reaches full opacity once the bar is at
		// 0.5.
		g.fillRect(-2, 0, getWidth()+15, 14);
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, statAlpha * 0.2f);
		g.setComposite(composite);
		g.drawLine(-2, 14, getWidth()+15, 14);
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(statAlpha / 0.5f,  1.0f));
		g.setComposite(composite);
		g.setColor(Color.white);
		g.drawString(drawStatus, 5, 10);
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1);
		g.setComposite(composite);
		int arrowWidth = (int)(arrow.getWidth()*arrowSizeMult);
		int arrowHeight = (int)(arrow.getHeight()*arrowSizeMult);
		//Draw arrow menu button
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arrowAlpha);
		g.setComposite(composite);
		g.drawImage(arrow, (getWidth()/2)-(arrowWidth/2), (int)arrowY, arrowWidth, arrowHeight, this);
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1);
		g.setComposite(composite);
		g.setColor(Color.black);
		//Draw background of arrow menu itself
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arrowMenuAlpha);
		g.setComposite(composite);
		g.fillRect(0, (int)arrowMenuY, getWidth(), arrowMenuHeight);
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arrowMenuAlpha * 0.2f);
		g.setComposite(composite);
		g.drawLine(0, ((int)arrowMenuY)-1, getWidth(), ((int)arrowMenuY)-1);
		//Draw microphone
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, micAlpha);
		g.setComposite(composite);
		g.drawImage(microphone, (int)micX, (int)micY, (int)micWidth, (int)micHeight, this);
		//Draw current typed arrow menu text
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
		g.setComposite(composite);
		g.setColor(Color.white);
		// Typed text is drawn near the bottom in the default font, wrapped 110 px short of the
		// width.
		textInputHeight = wordWrapString(textInput, 10, getHeight() - 20 - textInputHeight, getWidth() - 110, g);
		// The buffer is only flipped while running, so nothing is shown once shutdown has begun.
		if(running) {
			strategy.show();
		}
		g.dispose();
	}
	/**
	 * Rebuilt only at startup and on resize; draw reuses it each frame. For a 600 px width and a
	 * 256 px tile, 600/256 + 2 = 4 columns.
	 */
	public void generateBackground() {
		backStatic = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g = (Graphics2D)backStatic.getGraphics();
		widthInc = (getWidth() / back.getWidth()) + 2;
		heightInc = (getHeight() / back.getHeight()) + 2;
		for(int x = 0; x < widthInc; x++) {
			for(int y = 0; y < heightInc; y++) {
				g.drawImage(back, back.getWidth() * x, back.getHeight() * y, this);
			}
		}
	}
	
	/**
	 * Bypasses the statTicks gate in update and shows the message for 150 frames.
	 */
	public void newStatusMessage(String message) {
		drawStatus = message;
		statTicks = 150;
		statAlphaDes = 0.6f;
	}
	
	/** 
	 * Draws the string word-wrapped at the given x and y coordinates using the default font
	 * @param string
	 * @param x
	 * @param y
	 * @param width
	 * @param g
	 * @return the vertical offset added by line breaks
	 */
	public int wordWrapString(String string, int x, int y, int width, Graphics g) {
		return wordWrapString(string, x, y, width, g, this.font);
	}
	/**
	 * Draws one character at a time, advancing by the font's width table or by the maximum advance
	 * for characters beyond it. Once the line passes width, the first overflowing index is
	 * remembered and the line breaks at the next space or 11 characters later. Example: at 7 px a
	 * character and width 100, the 15th character (index 14) overflows, so with no space the break
	 * comes at index 25. A "<br>" starting at the current index breaks the line and is replaced by
	 * four '¶', which are then skipped, as are any literal '¶' characters. Returns the total added
	 * height.
	 */
	public static int wordWrapString(String string, int x, int y, int width, Graphics g, Font font) {
		FontMetrics metrics = g.getFontMetrics(font);
		int[] widths = metrics.getWidths();
		int overIndex = -1;
		int additiveWidth = 0;
		int lineOffset = 0;
		for(int index = 0; index < string.length(); index++) {
			//Skip the '¶' placeholder characters left by replaced <br> tags
			if(string.charAt(index) != '¶') {
				if(string.indexOf("<br>") == index) {
					lineOffset += metrics.getHeight();
					additiveWidth = 0;
					string = string.replaceFirst("<br>", "¶¶¶¶");
				} else {
					g.drawString(Character.toString(string.charAt(index)), x+additiveWidth, y+lineOffset);
					//This attempts to actually acknowledge wide text;
					if(string.charAt(index) < widths.length) {
						additiveWidth += widths[string.charAt(index)];
					} else {
						additiveWidth += metrics.getMaxAdvance();
					}
					if(additiveWidth > width) {
						if(overIndex == -1) {
							overIndex = index;
						}
						if(string.charAt(index) == ' ' || index - overIndex > 10) {
							lineOffset += metrics.getHeight();
							additiveWidth = 0;
							overIndex = -1;
						}
					}
				}
			}
		}
		return lineOffset;
	}
	
	/**
	 * The clip closes itself when playback stops; the stream can be closed right after open
	 * because the clip has loaded the audio. Errors are printed to standard output and ignored.
	 */
	public void play(File file) {
		try {
			Clip clip = (Clip) AudioSystem.getLine(new Line.Info(Clip.class));
			clip.addLineListener(new LineListener() {
				public void update(LineEvent event) {
					if(event.getType() == LineEvent.Type.STOP) {
						clip.close();
					}
				}
			});
			try(AudioInputStream audio = AudioSystem.getAudioInputStream(file)) {
				clip.open(audio);
			}
			clip.start();
		} catch(Exception exc) {
			exc.printStackTrace(System.out);
		}
	}
	
}
