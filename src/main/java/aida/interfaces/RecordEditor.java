/*
 * A window that lists the Memboric core's notebook records and lets the user delete one or all of
 * them. repopulate copies the records from Brain.get() into the list in their stored order, so a
 * row's index equals the record's index, which the delete handler relies on. Each change calls
 * repopulate so the list matches the core.
 */
package aida.interfaces;

import aida.brain.Brain;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class RecordEditor extends JFrame {

	private static final long serialVersionUID = 1246808286914880386L;
	private JPanel contentPane;
	private JList<String> list;

	/**
	 * Create the frame.
	 */
	public RecordEditor() {
		setTitle("A.I.D.A. Notebook Viewer");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 300, 350);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With no layout manager, each component is placed by the fixed bounds below, which is why
		// the window is not resizable.
		contentPane.setLayout(null);
		setResizable(false);
		
		this.setMinimumSize(new Dimension(300, 350));
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 11, 264, 268);
		contentPane.add(scrollPane);
		
		list = new JList<String>();
		repopulate();
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() >= 2 && e.getButton() == MouseEvent.BUTTON1 && list.getSelectedIndex() > -1)
				{
					// A left double click removes the record at the selected row's index.
					Brain.get().getMemboric().removeRecord(list.getSelectedIndex());
					repopulate();
				}
			}
		});
		scrollPane.setViewportView(list);
		
		JButton clearRecords = new JButton("Clear All Records");
		clearRecords.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				Brain.get().getMemboric().clearRecords();
				repopulate();
				
				System.out.println("Records cleared.");
			}
		});
		clearRecords.setBounds(10, 283, 264, 23);
		contentPane.add(clearRecords);
		
		pack();
		this.setVisible(true);
	}
	
	public void repopulate()
	{
		// The array is sized to the record count, so toArray fills it in place.
		String[] data = new String[Brain.get().getMemboric().records.size()];
		Brain.get().getMemboric().records.toArray(data);
		list.setListData(data);
	}

}
