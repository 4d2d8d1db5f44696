/*
 * Reads a data file on a background thread while a small progress window tracks it, then opens a
 * preview window where the user chooses the header setting and field delimiter and sees the parsed
 * table. Control runs from the constructor to parseInitialTable, then InitialParserThread, then
 * previewDataDialog. Later radio-button clicks or typing in the custom delimiter box set
 * firstLineHeader and delimeter and call parseTable, whose ParserThread reparses and swaps the
 * table model in place. A Swing timer polls the current parser every 100 ms and hides the progress
 * window once parsing stops. OK hands the table to the main UI or to a model panel, while the
 * table, parser, timer and tableModel fields are shared between the worker threads and the
 * listeners.
 */
package Traceis2008;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class TraceisDataTablePreviewUI {
	
	String fileName = null;
	TraceisDataTable table = null;
	TraceisUI traceisUI = null;
	/**
	 * Passed unchanged to every parser call and to the variable-count check in previewDataDialog.
	 */
	int key;
	/**
	 * When non-null, OK sends the parsed table here instead of to traceisUI.
	 */
	ApplySingleModelToolsPanel modelPanel = null;
	
	//Global UI
	JFrame previewFrame = null;
	JTable displayTable = null;
	DefaultTableModel tableModel = null;
	
	JRadioButton firstLineHeaderRadioButton=null, noHeaderInFile=null,
		tabRadioButton=null, semiColonRadioButton=null, colonRadioButton=null, commaRadioButton=null,
		spaceRadioButton=null, otherRadioButton=null;
	JTextField otherTextBox = null;
	
	JButton helpButton = null;
	JButton okButton = null;
	JButton cancelButton = null;
	
	/**
	 * Reparse settings read by ParserThread; the listeners reset and refill them before each
	 * reparse, and delimeter stays null until the user first changes a setting.
	 */
	boolean firstLineHeader = true;
	String delimeter = null;
	/**
	 * Becomes true only in OKActionListener; Cancel leaves it false.
	 */
	boolean completedPreview = false;
	
	/**
	 * Rebuilt on every parse; the ProgressBarPanel constructor assigns progressBar, progressStatus
	 * and timer as a side effect.
	 */
	JFrame progressBarFrame = null;
	JProgressBar progressBar = null;
	JLabel progressStatus = null;
	Timer timer = null;
	
	/**
	 * Replaced on every parse; the progress timer and the progress Cancel button always talk to
	 * whichever parser is current.
	 */
	TraceisDataParser parser = null;
	
	/**
	 * Returns right after starting the parse thread, so the preview window appears later from that
	 * thread.
	 */
	public TraceisDataTablePreviewUI(TraceisUI traceisUI, String fileName, int key) {
		this.traceisUI = traceisUI;
		this.fileName = fileName;
		this.key = key;
		System.out.println("Traceis data table preview ui");
		parseInitialTable();
	}
	
	/**
	 * Same as the other constructor but remembers a model panel so OK updates that panel instead
	 * of the main data table.
	 */
	public TraceisDataTablePreviewUI(TraceisUI traceisUI, String fileName, int key, ApplySingleModelToolsPanel modelPanel) {
		this.traceisUI = traceisUI;
		this.fileName = fileName;
		this.key = key;
		this.modelPanel = modelPanel;
		System.out.println("Traceis data table preview ui");
		parseInitialTable();
	}
	
	/**
	 * Order matters: ProgressBarPanel must be built before timer.start() because it creates the
	 * timer, and parser must be assigned before the thread and timer start because both read the
	 * field.
	 */
	public void parseInitialTable() {
		
		//Build progess bar
		progressBarFrame = new JFrame("Reading table");
		JPanel progressBarPanel = new ProgressBarPanel();
		progressBarPanel.setOpaque(true);
		progressBarFrame.setContentPane(progressBarPanel);
		progressBarFrame.pack();
		
		//Display the frame
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int screenWidth = screen.width;
		int screenHeight = screen.height;
		Dimension window = progressBarFrame.getSize();
		int windowWidth = window.width;
		int windowHeight = window.height;
		// Centers the window; for a 1920x1080 screen and a 250x110 window, x = 960-125 = 835 and y
		// = 540-55 = 485.
		int x = (screenWidth/2)-(windowWidth/2);
		int y = (screenHeight/2)-(windowHeight/2);
		progressBarFrame.setBounds(x, y, windowWidth, windowHeight);
		progressBarFrame.setVisible(true);
		
		//Set the cursor to a wait cursor
		traceisUI.getTraceisFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		//Run the parser thread
		System.out.println("Setting up data parser");
		parser = new TraceisDataParser();
		System.out.println("Setting up initial thread");
		InitialParserThread initialParserThread = new InitialParserThread();
		initialParserThread.start();
		// The timer's first tick comes 100 ms later and reads the parser assigned above.
		timer.start();
	}
	
	/**
	 * Same progress setup as parseInitialTable, but the thread reparses with the user's header and
	 * delimiter choices and only swaps the model of the existing displayTable, so it may run only
	 * after previewDataDialog has built that table.
	 */
	public void parseTable() {
	
		//Build progess bar
		progressBarFrame = new JFrame("Reading table");
		JPanel progressBarPanel = new ProgressBarPanel();
		progressBarPanel.setOpaque(true);
		progressBarFrame.setContentPane(progressBarPanel);
		progressBarFrame.pack();
		
		//Display the frame
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int screenWidth = screen.width;
		int screenHeight = screen.height;
		Dimension window = progressBarFrame.getSize();
		int windowWidth = window.width;
		int windowHeight = window.height;
		int x = (screenWidth/2)-(windowWidth/2);
		int y = (screenHeight/2)-(windowHeight/2);
		progressBarFrame.setBounds(x, y, windowWidth, windowHeight);
		progressBarFrame.setVisible(true);
		
		//Set the cursor to a wait cursor
		traceisUI.getTraceisFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		//Run the parser thread
		parser = new TraceisDataParser();
		ParserThread parserThread = new ParserThread();
		parserThread.start();
		timer.start();
	}
	
	/**
	 * Parses with just the file name and key, leaving header and delimiter to the parser, then
	 * builds the preview window on this same thread.
	 */
	public class InitialParserThread extends Thread {
		public void run(){
			System.out.println("Parsing the initial table");
			table = parser.parseTable(fileName, key);
			System.out.println("Completed parsing");
			traceisUI.getTraceisFrame().setCursor(null);
			previewDataDialog();
		}
	}
	
	/**
	 * Replaces the shared table with a reparse that uses firstLineHeader and delimeter, then shows
	 * it by installing a new model and resizing the columns.
	 */
	public class ParserThread extends Thread {
		public void run(){
			table = parser.parseTable(fileName, key, firstLineHeader, delimeter);
			traceisUI.getTraceisFrame().setCursor(null);
			tableModel = new DefaultTableModel(table.getDataTableArray(), table.getHeaderArray());
			displayTable.setModel(tableModel);
			TraceisTableUtil.adjustColumnPreferredWidths(displayTable);
		}
	}
	
	/**
	 * Lays out the progress bar at (0,0), a Cancel button at (1,0) and a status label spanning
	 * both columns on row 1, and creates the polling timer.
	 */
	class ProgressBarPanel extends JPanel {
		  public ProgressBarPanel() {
		    setLayout(new GridBagLayout());
		    GridBagConstraints c = new GridBagConstraints();

		    c.gridx = 0;
		    c.gridy = 0;
		    c.insets = new Insets(30,30,10,10);
		    c.fill = GridBagConstraints.HORIZONTAL;
		    // Range 0 to 100, so the parser's progress percent is shown directly as the bar value.
		    progressBar = new JProgressBar(0, 100);
		    progressBar.setPreferredSize(new Dimension(150, 20));
		    progressBar.setValue(0);
		    progressBar.setStringPainted(true);
		    add(progressBar, c);

		    c.fill = GridBagConstraints.NONE;
		    c.gridx = 1;
		    c.gridy = 0;
		    c.insets = new Insets(30,10,10,30);
		    JButton cancelButton = new JButton("Cancel");
		    cancelButton.addActionListener(new ActionListener(){
		    	public void actionPerformed(ActionEvent e) {
		    		// Only asks the parser to stop; the timer hides this window once getIsParsing
		    		// reports false.
		    		parser.stop();
		    	}
		    });
		    
		    add(cancelButton, c);

		    c.gridx = 0;
		    c.gridy = 1;
		    c.gridwidth = 2;
		    c.anchor = GridBagConstraints.WEST;
		    c.insets = new Insets(10,30,30,30);
		    progressStatus = new JLabel("Reading table...");
		    add(progressStatus, c);

		    // Every 100 ms copies the parser's percent and status text into the window; when
		    // parsing has ended the timer stops itself and hides the window.
		    timer = new Timer(100, new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        progressBar.setValue(parser.getprogressPercent());
		        progressStatus.setText(parser.getProgressStatus());
		        if (parser.getIsParsing()==false) {
		          ((Timer) e.getSource()).stop();
		          progressBarFrame.setVisible(false);
		        }
		      }
		    });
		  }
	}
	
	/**
	 * Lets callers check whether the user accepted the preview with OK.
	 */
	public boolean getCompletedStatus() {
		return completedPreview;
	}
	
	/**
	 * Sorts the preview when a column header is clicked: the x position gives the column, and -1
	 * means the click fell outside every column.
	 */
	class TraceisTableSortListener extends MouseAdapter {
		 public void mouseClicked(MouseEvent event) {
			 TableColumnModel colModel = displayTable.getColumnModel();
			 int colIndex = colModel.getColumnIndexAtX(event.getX());
			 System.out.println("colIndex: "+colIndex);
			 if(colIndex==-1){
				 return;
			 }
			 String[] headers = table.getHeaderArray();
			 String[][] data = table.getDataTableArray();
			 int[] index = table.getIndex();
			 previewFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			 // Passes the table's data, its index array and the column count to the sort, then
			 // builds a new model from the same data and header arrays.
			 TraceisTableUtil.sortArray(data, index, colIndex, headers.length, true);
			 previewFrame.setCursor(Cursor.getDefaultCursor());
			 //Redisplay data
			 tableModel = new DefaultTableModel(data, headers);
			 displayTable.setModel(tableModel);
			 TraceisTableUtil.adjustColumnPreferredWidths(displayTable);
		 }
	 }
	
	/**
	 * Builds the preview window on a grid: 20-pixel filler panels in columns 0 and 4 and rows 0,
	 * 2, 4 and 6 form margins, the header and delimiter choices sit in row 1, the table spans
	 * columns 1 to 3 in row 3, and Help, OK and Cancel sit in row 5. It also guesses the delimiter
	 * and header setting to preselect the radio buttons.
	 */
	public void previewDataDialog() {
		System.out.println("Showing data preview dialog");

		previewFrame = new JFrame("Data table preview");
		JPanel previewPane = new JPanel();
		previewPane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
			JPanel filler_0_0 = new JPanel();
			Dimension dimensions_0_0 = new Dimension(20,20);
			filler_0_0.setPreferredSize(dimensions_0_0);
			c.gridx = 0; c.gridy = 0;
			previewPane.add(filler_0_0, c);
			
			JPanel filler_2_0 = new JPanel();
			Dimension dimensions_2_0 = new Dimension(40,20);
			filler_2_0.setPreferredSize(dimensions_2_0);
			c.gridx = 2; c.gridy = 0;
			previewPane.add(filler_2_0, c);
			
			JPanel filler_4_0 = new JPanel();
			Dimension dimensions_4_0 = new Dimension(20,20);
			filler_4_0.setPreferredSize(dimensions_4_0);
			c.gridx = 4; c.gridy = 0;
			previewPane.add(filler_4_0, c);
			
			
			JPanel setHeaderPanel = new JPanel();
			setHeaderPanel.setLayout(new BoxLayout(setHeaderPanel, BoxLayout.Y_AXIS));
			
				JLabel headerLabel = new JLabel("Header:");
				setHeaderPanel.add(headerLabel);
				
				firstLineHeaderRadioButton = new JRadioButton("First line is the header");
				firstLineHeaderRadioButton.addActionListener(new PreviewUpdateActionListener());
				setHeaderPanel.add(firstLineHeaderRadioButton);
				
				noHeaderInFile = new JRadioButton("No header in file");
				noHeaderInFile.addActionListener(new PreviewUpdateActionListener());
				setHeaderPanel.add(noHeaderInFile);
				
			c.anchor = GridBagConstraints.NORTH;
			c.gridx = 1; c.gridy = 1;
			previewPane.add(setHeaderPanel, c);
			
			JPanel setDelimeterPanel = new JPanel();
			setDelimeterPanel.setLayout(new GridBagLayout());
			GridBagConstraints delimeterConstraints = new GridBagConstraints();
			
				JLabel delimeterLabel = new JLabel("File delimeter:");
				delimeterConstraints.anchor = GridBagConstraints.WEST;
				delimeterConstraints.gridx = 0; delimeterConstraints.gridy = 0;
				setDelimeterPanel.add(delimeterLabel, delimeterConstraints);
				
				tabRadioButton = new JRadioButton("Tab");
				tabRadioButton.addActionListener(new PreviewUpdateActionListener());
				delimeterConstraints.gridx = 0; delimeterConstraints.gridy = 1;
				setDelimeterPanel.add(tabRadioButton, delimeterConstraints);
				
				semiColonRadioButton = new JRadioButton("Semi-colon");
				semiColonRadioButton.addActionListener(new PreviewUpdateActionListener());
				delimeterConstraints.gridx = 1; delimeterConstraints.gridy = 1;
				setDelimeterPanel.add(semiColonRadioButton, delimeterConstraints);
				
				colonRadioButton = new JRadioButton("Colon");
				colonRadioButton.addActionListener(new PreviewUpdateActionListener());
				delimeterConstraints.gridx = 2; delimeterConstraints.gridy = 1;
				setDelimeterPanel.add(colonRadioButton, delimeterConstraints);
				
				commaRadioButton = new JRadioButton("Comma");
				commaRadioButton.addActionListener(new PreviewUpdateActionListener());
				delimeterConstraints.gridx = 0; delimeterConstraints.gridy = 2;
				setDelimeterPanel.add(commaRadioButton, delimeterConstraints);
				
				spaceRadioButton = new JRadioButton("Space");
				spaceRadioButton.addActionListener(new PreviewUpdateActionListener());
				delimeterConstraints.gridx = 1; delimeterConstraints.gridy = 2;
				setDelimeterPanel.add(spaceRadioButton, delimeterConstraints);
				
				//Other
				otherRadioButton = new JRadioButton("Other");
				otherRadioButton.addActionListener(new PreviewUpdateActionListener());
				delimeterConstraints.gridx = 2; delimeterConstraints.gridy = 2;
				setDelimeterPanel.add(otherRadioButton, delimeterConstraints);
				
				otherTextBox = new JTextField();
				otherTextBox.setPreferredSize(new Dimension(50,20));
				otherTextBox.getDocument().addDocumentListener(new PreviewUpdateDocumentListener());
				delimeterConstraints.gridx = 3; delimeterConstraints.gridy = 2;
				setDelimeterPanel.add(otherTextBox, delimeterConstraints);
				
				// This local variable shadows the field, so the guess only selects a radio button;
				// the field keeps its value until a listener runs.
				String delimeter = TraceisDataParser.guessDelimeter(fileName);
				boolean consistentNosFields = TraceisDataParser.consistentFields(fileName, delimeter);
				// If lines do not split into a consistent number of fields, or the count does not
				// suit the key, the guess falls back to "\n", which matches no named button, so
				// Other is selected.
				if(consistentNosFields==false) {
					delimeter = "\n";
				}
				//Make sure the number of variables is valid for the key
				boolean validNosVariablesSize = TraceisDataParser.validNosVariablesSize(fileName, delimeter, key);
				if(validNosVariablesSize==false) {
					delimeter = "\n";
				}
				if(delimeter.equals("\t")){
					tabRadioButton.setSelected(true);
				}else if(delimeter.equals(";")) {
					semiColonRadioButton.setSelected(true);
				}else if(delimeter.equals(":")) {
					colonRadioButton.setSelected(true);
				}else if(delimeter.equals(",")) {
					commaRadioButton.setSelected(true);
				}else if(delimeter.equals(" ")) {
					spaceRadioButton.setSelected(true);
				}else {
					otherRadioButton.setSelected(true);
				}
				
				// The header guess splits the first line with the chosen delimiter; unique names
				// select "First line is the header", otherwise "No header in file".
				Vector headerVector = TraceisDataParser.parseFirstLineHeader(fileName, delimeter);
				boolean uniqueVariableNames = TraceisDataParser.uniqueVariableName(headerVector);
				if(uniqueVariableNames==true) {
					firstLineHeaderRadioButton.setSelected(true);
					noHeaderInFile.setSelected(false);
				}else {
					firstLineHeaderRadioButton.setSelected(false);
					noHeaderInFile.setSelected(true);
				}
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = 3; c.gridy = 1;
			previewPane.add(setDelimeterPanel, c);
			
			JPanel filler_0_2 = new JPanel();
			Dimension dimensions_0_2 = new Dimension(20,20);
			filler_0_2.setPreferredSize(dimensions_0_2);
			c.gridx = 0; c.gridy = 2;
			previewPane.add(filler_0_2, c);

			JScrollPane tableScrollPane = null;
			// Shows the table from the initial parse, built from its data and header arrays.
			tableModel = new DefaultTableModel(table.getDataTableArray(), table.getHeaderArray());
			displayTable = new JTable(tableModel);
			TraceisTableUtil.adjustColumnPreferredWidths(displayTable);
			// With auto-resize off, the widths set by adjustColumnPreferredWidths are kept and a
			// horizontal scroll bar appears when the columns exceed 620 pixels.
			displayTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); //Turn auto resize off so we can scroll horizontal
			JTableHeader header = displayTable.getTableHeader();
			// Clicks on the header drive TraceisTableSortListener.
			header.addMouseListener(new TraceisTableSortListener());
			tableScrollPane = new JScrollPane(displayTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tableScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			Dimension tableDimensions = new Dimension(620, 300);
			tableScrollPane.setPreferredSize(tableDimensions);
			c.anchor = GridBagConstraints.CENTER;
			c.gridx = 1; c.gridy = 3;
			// Spans columns 1 to 3 so the table runs under both option panels; the gridwidth is
			// set back to 1 for the later cells.
			c.gridwidth = 3;
			previewPane.add(tableScrollPane, c);
			
			JPanel filler_0_4 = new JPanel();
			Dimension dimensions_0_4 = new Dimension(20,20);
			filler_0_4.setPreferredSize(dimensions_0_4);
			c.gridx = 0; c.gridy = 4;
			c.gridwidth = 1;
			previewPane.add(filler_0_4, c);
			
			helpButton = new JButton("Help");
			c.anchor = GridBagConstraints.WEST;
			c.gridx = 1; c.gridy = 5;
			c.gridwidth = 1;
			previewPane.add(helpButton, c);
			
			//Make the ok and cancel in panel
			JPanel okCancelPanel = new JPanel();
			okButton = new JButton("OK");
			okButton.addActionListener(new OKActionListener());
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new CancelActionListener());
			JPanel okCancelFiller = new JPanel();
			Dimension okCancelFillerdimensions = new Dimension(5,5);
			okCancelFiller.setPreferredSize(okCancelFillerdimensions);
			
			okCancelPanel.add(okButton);
			okCancelPanel.add(okCancelFiller);
			okCancelPanel.add(cancelButton);
			c.gridx = 3; c.gridy = 5;
			c.gridwidth= 1;
			c.anchor = GridBagConstraints.EAST;
			previewPane.add(okCancelPanel, c);
			
			JPanel filler_0_6 = new JPanel();
			Dimension dimensions_0_6 = new Dimension(20,20);
			filler_0_6.setPreferredSize(dimensions_0_6);
			c.gridx = 0; c.gridy = 6;
			c.gridwidth = 1;
			previewPane.add(filler_0_6, c);
		
		previewPane.setOpaque(true);
		previewFrame.setContentPane(previewPane);
		previewFrame.pack();
		//Display the frame
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int screenWidth = screen.width;
		int screenHeight = screen.height;
		Dimension window = previewFrame.getSize();
		int windowWidth = window.width;
		int windowHeight = window.height;
		int x = (screenWidth/2)-(windowWidth/2);
		int y = (screenHeight/2)-(windowHeight/2);
		previewFrame.setBounds(x, y, windowWidth, windowHeight);
		previewFrame.setVisible(true);
		previewFrame.setVisible(true);
	}

	/**
	 * The radio buttons share no ButtonGroup, so this listener keeps each set to one choice
	 * itself, matching on the action command, which is the button label. The label strings here
	 * must stay equal to those in previewDataDialog. For example, clicking "Comma" selects only
	 * the comma button, sets delimeter to "," and then reparses.
	 */
	class PreviewUpdateActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				System.out.println("Updaing preview..."+e.getActionCommand());
				String actionCommand = e.getActionCommand();
				
				if(actionCommand.equals("First line is the header")) {
					firstLineHeaderRadioButton.setSelected(true);
					noHeaderInFile.setSelected(false);
				}else if(actionCommand.equals("No header in file")){
					firstLineHeaderRadioButton.setSelected(false);
					noHeaderInFile.setSelected(true);
				}
				
				if(actionCommand.equals("Tab")) {
					tabRadioButton.setSelected(true);
					semiColonRadioButton.setSelected(false);
					colonRadioButton.setSelected(false);
					commaRadioButton.setSelected(false);
					spaceRadioButton.setSelected(false);
					otherRadioButton.setSelected(false);
				}else if(actionCommand.equals("Semi-colon")) {
					tabRadioButton.setSelected(false);
					semiColonRadioButton.setSelected(true);
					colonRadioButton.setSelected(false);
					commaRadioButton.setSelected(false);
					spaceRadioButton.setSelected(false);
					otherRadioButton.setSelected(false);
				}else if(actionCommand.equals("Colon")) {
					tabRadioButton.setSelected(false);
					semiColonRadioButton.setSelected(false);
					colonRadioButton.setSelected(true);
					commaRadioButton.setSelected(false);
					spaceRadioButton.setSelected(false);
					otherRadioButton.setSelected(false);
				}else if(actionCommand.equals("Comma")) {
					tabRadioButton.setSelected(false);
					semiColonRadioButton.setSelected(false);
					colonRadioButton.setSelected(false);
					commaRadioButton.setSelected(true);
					spaceRadioButton.setSelected(false);
					otherRadioButton.setSelected(false);
				}else if(actionCommand.equals("Space")) {
					tabRadioButton.setSelected(false);
					semiColonRadioButton.setSelected(false);
					colonRadioButton.setSelected(false);
					commaRadioButton.setSelected(false);
					spaceRadioButton.setSelected(true);
					otherRadioButton.setSelected(false);
				}else if(actionCommand.equals("Other")) {
					tabRadioButton.setSelected(false);
					semiColonRadioButton.setSelected(false);
					colonRadioButton.setSelected(false);
					commaRadioButton.setSelected(false);
					spaceRadioButton.setSelected(false);
					otherRadioButton.setSelected(true);
				}
				
				//Get the attributes selected and reparse the table
				firstLineHeader = false;
				delimeter = null;
				if(firstLineHeaderRadioButton.isSelected()) {
					firstLineHeader = true;
				}
				
				if(tabRadioButton.isSelected()) {
					delimeter = "\t";
				}else if(semiColonRadioButton.isSelected()){
					delimeter = ";";
				}else if(colonRadioButton.isSelected()){
					delimeter = ":";
				}else if(commaRadioButton.isSelected()){
					delimeter = ",";
				}else if(spaceRadioButton.isSelected()){
					delimeter = " ";
				}else{
					delimeter = otherTextBox.getText();
				}
				
				parseTable();
			}catch(Exception ex){
				System.out.println(ex);
			}
		}
	}
	
	/**
	 * Typing in the custom delimiter box selects Other and reparses with the box text on every
	 * inserted character; typing "|" reparses with delimeter "|".
	 */
	class PreviewUpdateDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent documentEvent) {
			//Update to allow the other radio button to be checked
			tabRadioButton.setSelected(false);
			semiColonRadioButton.setSelected(false);
			colonRadioButton.setSelected(false);
			commaRadioButton.setSelected(false);
			spaceRadioButton.setSelected(false);
			otherRadioButton.setSelected(true);
			firstLineHeader = false;
			delimeter = null;
			if(firstLineHeaderRadioButton.isSelected()) {
				firstLineHeader = true;
			}
			
			if(tabRadioButton.isSelected()) {
				delimeter = "\t";
			}else if(semiColonRadioButton.isSelected()){
				delimeter = ";";
			}else if(colonRadioButton.isSelected()){
				delimeter = ":";
			}else if(commaRadioButton.isSelected()){
				delimeter = ",";
			}else if(spaceRadioButton.isSelected()){
				delimeter = " ";
			}else{
				delimeter = otherTextBox.getText();
			}
			
			// parseTable returns as soon as its thread starts, so the next line reads whatever
			// table holds at that moment; ParserThread installs its own model when it finishes.
			parseTable();
			tableModel = new DefaultTableModel(table.getDataTableArray(), table.getHeaderArray());
			displayTable.setModel(tableModel);
			TraceisTableUtil.adjustColumnPreferredWidths(displayTable);
		}
		
		/**
		 * Deleting text only logs, so clearing the box does not reparse.
		 */
		public void removeUpdate(DocumentEvent documentEvent) {
			System.out.println("remove document...");
		}

		/**
		 * Attribute changes only log; they change neither the settings nor the table.
		 */
		public void changedUpdate(DocumentEvent e) {
			try {
				System.out.println("Changing document...");
			}catch(Exception ex){
				System.out.println(ex);
			}
		}
		
	}
	
	/**
	 * Closes the preview without handing the table on, leaving completedPreview false.
	 */
	class CancelActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				previewFrame.setVisible(false);
				previewFrame.dispose();
			}catch(Exception ex){
				System.out.println(ex);
			}
		}
	}
	
	/**
	 * Closes the window first, then marks the preview complete and passes the current table on: to
	 * traceisUI when no model panel was given, otherwise to that panel.
	 */
	class OKActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				previewFrame.setVisible(false);
				previewFrame.dispose();
				completedPreview = true;
				if(modelPanel==null){
					traceisUI.updateNewDataTable(table);
				}else{//Use for updating the model
					modelPanel.updateTable(table);
				}
			}catch(Exception ex){
				System.out.println(ex);
			}
		}
	}
	
	/**
	 * Only sets the system look and feel, ignores any failure and opens no window.
	 */
	public static void main(String[] args) {
		//Swing GUI
		try{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}catch(Exception e) {
		}
	}
}
