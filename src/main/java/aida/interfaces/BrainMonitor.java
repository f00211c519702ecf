/*
 * A Swing window for inspecting and editing the words held by the brain's Memboric core. The
 * constructor builds a tabbed layout, fills the known-word list from the brain, and shows the
 * window at once. Choosing a known word, or pressing Enter on a known search term, passes that
 * Word to setWordData, which records it as the mounted word and rebuilds the synonym, link, tag
 * and definition views. The removal actions on the link and synonym lists edit the mounted word
 * and then call setWordData again. Some actions use the Brain given to the constructor, and others
 * use the static Brain.get().
 */
package aida.interfaces;

import aida.brain.Brain;
import aida.brain.cores.Memboric;
import aida.data.Word;
import aida.data.WordEngine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;

public class BrainMonitor extends JFrame {

	private static final long serialVersionUID = 4629084242560409256L;
	private JPanel contentPane;
	private JTextField searchBar;
	private JTextArea definitionArea = new JTextArea();
	private JList<String> synonymList = new JList<String>();
	private JList<String> knownWordList = new JList<String>();
	private JList<String> linkList = new JList<String>();
	private JList<String> tagList = new JList<String>();
	/**
	 * The word whose data is currently shown; it stays null until a word is first loaded, which
	 * the list removal handlers check.
	 */
	Word mounted = null;
	/**
	 * Runs auto-learning in the background; brain is read only when run executes, after the
	 * constructor has assigned it.
	 */
	Thread learn = new Thread()
	{
		public void run()
		{
			brain.autoLearn();
		}
	};
	
	Brain brain;
	
	/**
	 * Create the frame.
	 */
	public BrainMonitor(Brain brain) {
		
		this.brain = brain;
		
		setTitle("A.I.D.A. Brain Monitor | F1 = Inject Information | F2 = New Syn | DEL = Delete Word | Enter = Search");
		// Closing disposes only this window, not the application.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 640, 420);
		
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		JMenu mnTools = new JMenu("Tools");
		menuBar.add(mnTools);
		
		JMenuItem mntmRefreshKnownWords = new JMenuItem("Refresh Known Words");
		mntmRefreshKnownWords.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				refreshKnownWordList();
			}
		});
		mnTools.add(mntmRefreshKnownWords);
		
		JMenuItem menuButtonAutoLearn = new JMenuItem("Auto-Learn Mandatory Links");
		menuButtonAutoLearn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Stops a second start while a run is still in progress. A finished run can't be
				// started again, so a later run gets a new thread.
				if(!learn.isAlive())
				{
					if(learn.getState() == Thread.State.TERMINATED)
						learn = new Thread(() -> brain.autoLearn());
					learn.start();
				}
			}
		});
		mnTools.add(menuButtonAutoLearn);
		
		JMenuItem mntmToggleLearning = new JMenuItem("Toggle Learning-Enabled");
		mntmToggleLearning.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Flips the flag read from Brain.get() by setting the opposite value on the
				// Memboric core, then reports the new state on standard error.
				Brain.get().getMemboric().setLearningEnabled(!Brain.get().isLearningEnabled());
				System.err.println("LEARNING ENABLED: " + Brain.get().isLearningEnabled());
			}
		});
		mnTools.add(mntmToggleLearning);
		
		JMenuItem mntmNotebookViewer = new JMenuItem("Notebook Viewer");
		mntmNotebookViewer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Each click opens a separate notebook window; the RecordEditor constructor shows
				// itself.
				new RecordEditor();
			}
		});
		mnTools.add(mntmNotebookViewer);
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setFocusable(false);
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 614, Short.MAX_VALUE)
		);
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE)
		);
		
		JPanel panel = new JPanel();
		tabbedPane.addTab("Memboric Core", null, panel, null);
		
		JLabel lblKnownWords = new JLabel("Known Words:");
		
		JScrollPane knownWordScroller = new JScrollPane();
		
		JLabel lblWordData = new JLabel("Word Data:");
		
		JScrollPane synScroll = new JScrollPane();
		
		JScrollPane definitionScroll = new JScrollPane();
		
		JScrollPane linkScroll = new JScrollPane();
		
		JScrollPane tagScroll = new JScrollPane();

		searchBar = new JTextField();
		searchBar.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				
				// F1 tokenizes a typed sentence, tags the tokens and links them through
				// WordEngine; a cancelled or empty dialog does nothing.
				if(e.getKeyCode() == KeyEvent.VK_F1)
				{
					String sentence = JOptionPane.showInputDialog("Input Sentence For Linking.");
					
					if(sentence != null && !sentence.isEmpty())
					{
						String[] sent = Brain.get().tokenize(sentence);
						WordEngine.link(sent, Brain.get().tag(sent));
					}
				}
				
				// Enter loads the word only if the Memboric core lists it among the known words;
				// otherwise nothing changes.
				if(e.getKeyCode() == KeyEvent.VK_ENTER && getBrain().getMemboric().getKnownWords().contains(searchBar.getText()))
				{
					setWordData(getBrain().getWord(searchBar.getText()));
				}
				if(e.getKeyCode() == KeyEvent.VK_DELETE)
				{
					// Removal doesn't update the known-word list on screen; the Refresh Known
					// Words menu item rebuilds it.
					getBrain().removeWord(searchBar.getText());
				}
				if(e.getKeyCode() == KeyEvent.VK_F2)
				{
					// Adds the typed synonym to the word named in the search bar; the synonym list
					// on screen isn't rebuilt until that word is loaded again.
					String synonym = JOptionPane.showInputDialog("Input New Synonym Entry For Word \"" + searchBar.getText() + "\"");
					
					if(synonym != null && !synonym.isEmpty())
					{
						getBrain().getWord(searchBar.getText()).addSynonym(synonym);
					}
				}
			}
		});
		searchBar.setColumns(10);
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING, false)
						.addGroup(gl_panel.createSequentialGroup()
							.addComponent(lblKnownWords)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(searchBar, 0, 0, Short.MAX_VALUE))
						.addComponent(knownWordScroller, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE))
					.addGap(33)
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING, false)
						.addComponent(lblWordData)
						.addGroup(gl_panel.createSequentialGroup()
							.addComponent(synScroll, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(linkScroll, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(tagScroll, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE))
						.addComponent(definitionScroll))
					.addContainerGap(18, Short.MAX_VALUE))
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblKnownWords)
						.addComponent(lblWordData)
						.addComponent(searchBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(knownWordScroller, GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE)
						.addGroup(gl_panel.createSequentialGroup()
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
									.addComponent(synScroll, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
									.addComponent(linkScroll, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE))
								.addComponent(tagScroll, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(definitionScroll, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)))
					.addContainerGap())
		);
		tagScroll.setViewportView(tagList);
		
		linkList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click with any button removes the selected link from the mounted word
				// and reloads its data.
				if(e.getClickCount() >= 2)
				{
					Word word = getMounted();
					
					if(word != null && linkList.getSelectedIndex() > -1)
					{
						word.removeLink(linkList.getSelectedValue());
						setWordData(word);
					}
				}
			}
		});
		linkScroll.setViewportView(linkList);
		definitionScroll.setViewportView(definitionArea);
		
		synonymList.addMouseListener(new MouseAdapter() {	
			@Override
			public void mouseClicked(MouseEvent e) {
				// Unlike the link list, synonym removal needs a double click of the middle button
				// (BUTTON2).
				if(e.getClickCount() >= 2 && e.getButton() == MouseEvent.BUTTON2 )
				{
					Word word = getMounted();
					
					if(word != null && synonymList.getSelectedIndex() > -1)
					{
						word.removeSynonym(synonymList.getSelectedValue());
						setWordData(word);
					}
				}
			}
		});
		synScroll.setViewportView(synonymList);
		
		
		knownWordList.addMouseListener(new MouseAdapter() {	
			@Override
			public void mouseClicked(MouseEvent e) {
				// Any click while a row is selected loads that word, looked up by its text in the
				// Memboric core.
				if(knownWordList.getSelectedIndex() > -1)
				{
					setWordData(getBrain().getMemboric().getWord(knownWordList.getSelectedValue()));
				}
			}
		});
		knownWordScroller.setViewportView(knownWordList);
		panel.setLayout(gl_panel);
		contentPane.setLayout(gl_contentPane);
		
		refreshKnownWordList();
		
		this.pack();
		this.setVisible(true);
	}
	
	/**
	 * Builds a fresh model on each call, so words added to or removed from the core since the last
	 * call appear once this runs.
	 */
	public void refreshKnownWordList()
	{
		Memboric memboric = this.brain.getMemboric();
		DefaultListModel<String> knownWordModel = new DefaultListModel<String>();
		
		for (int i = 0; i < memboric.getKnownWords().size(); i++) {
			knownWordModel.addElement(memboric.getKnownWords().get(i));
		}
		
		knownWordList.setModel(knownWordModel);
	}
	
	/**
	 * Replaces all four views with new models built from word, which is dereferenced and so must
	 * not be null. Each definition is followed by a blank line.
	 */
	public void setWordData(Word word)
	{
		mounted = word;
		DefaultListModel<String> synModel = new DefaultListModel<String>();
		
		for (int i = 0; i < word.getSynonyms().size(); i++) {
			synModel.addElement(word.getSynonyms().get(i));
		}
		
		synonymList.setModel(synModel);
		
		DefaultListModel<String> linkModel = new DefaultListModel<String>();

		// Links are read through size and toArray rather than by index, unlike the other three
		// collections.
		String[] links = word.getLinks().toArray(new String[word.getLinks().size()]);
		
		for (int i = 0; i < links.length; i++) {
			linkModel.addElement(links[i]);
		}
		
		linkList.setModel(linkModel);
		
		DefaultListModel<String> tagModel = new DefaultListModel<String>();
		
		for (int i = 0; i < word.getTags().size(); i++) {
			tagModel.addElement(word.getTags().get(i));
		}
		
		tagList.setModel(tagModel);
		
		StringBuilder definitions = new StringBuilder();
		
		for (int i = 0; i < word.getDefinitions().size(); i++) {
			definitions.append( word.getDefinitions().get(i) + "\n\n");
		}
		
		definitionArea.setText(definitions.toString());
	}
	
	private Brain getBrain()
	{
		return brain;
	}

	private Word getMounted() {
		return mounted;
	}
}
