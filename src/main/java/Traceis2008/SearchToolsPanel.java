package Traceis2008;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Creates a panel with tools for searching the dataset for values matching the
 * values given.
 */

// Creates panel for searching and tools

public class SearchToolsPanel extends JPanel {

    String[] operatorOptions = {"AND", "OR"};
    Vector<SearchTerm> searchTerms = null;
    JSpinner nosTermsSpinner = null;
    JComboBox operatorComboBox = null;
    JPanel searchTermPanel = null;
    JScrollPane searchTermsScrollPanel = null;
    JCheckBox newVariableCheckBox = null;
    JTextField variableName = null;
    JButton searchButton = null;
    TraceisUI traceisUI = null;
    TraceisPreparationPanel traceisPreparationPanel = null;
    /**
     * Kept so listeners and the search thread can reach this panel to change its cursor.
     */
    SearchToolsPanel searchPanel = null;
    JFrame progressBarFrame = null;
    JProgressBar progressBar = null;
    JLabel searchStatus = null;
    Timer timer = null;
    Query query = null;
    QueryThread queryThread = null;

    public SearchToolsPanel(TraceisPreparationPanel prepPanel) {
        traceisUI = prepPanel.getTraceisUI();
        traceisPreparationPanel = prepPanel;
        searchPanel = this;

        setBackground(traceisUI.getDefaultToolsPanelBackground());

        setLayout(new GridBagLayout());

        // Number of search terms spinner

        // The spinner model for the number of search terms
        SpinnerNumberModel spinnerModel
                = new SpinnerNumberModel(1, // initial value
                1, // min
                10, // max
                1);                // step


        // Limited to 1 to 10 terms. It stays disabled until update() is called with a data table.
        nosTermsSpinner = new JSpinner(spinnerModel);
        nosTermsSpinner.setEnabled(false);
        // Every change rebuilds the whole panel from scratch, so variables, relationships and
        // values already entered are lost.
        nosTermsSpinner.addChangeListener(new ChangeSearchTermsListener());

        // Boolean operator combo box
        operatorComboBox = new JComboBox(operatorOptions);
        operatorComboBox.addActionListener(new OperatorActionListener());
        operatorComboBox.setEnabled(false);

        // Search terms vector to hold individual SearchTerm objects
        searchTerms = new Vector<SearchTerm>();

        newVariableCheckBox = new JCheckBox("Generate variable from results");
        newVariableCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
        newVariableCheckBox.addActionListener(new AddVariableActionListener());
        newVariableCheckBox.setEnabled(false);

        // Name of new variable
        variableName = new JTextField("Search results", 12);
        // Editing the name changes whether a new variable can be made, so the search button state
        // is re-checked.
        variableName.getDocument().addDocumentListener(new ValidSearchListener());
        variableName.setEnabled(false);

        // Search button
        searchButton = new JButton("Search");
        searchButton.addActionListener(new SearchActionListener());
        searchButton.setEnabled(false);

        // Must run after the spinner and combo box exist, because it reads the spinner value and
        // the terms read the combo box.
        addSearchTools();

        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

    }

    // Add buttons, etc. for search tools
    public void addSearchTools() {

        GridBagConstraints c = new GridBagConstraints();

        // Number of search terms
        //  Title of number of search terms area
        JLabel nosTermsLabel = new JLabel("Number of search terms: ");
        //   For left-right layout
        c.weighty = 0.0;
        // X position
        c.gridx = 0;
        // Y position
        c.gridy = 0;
        // Number of columns it takes up
        c.gridwidth = 2;
        c.insets = new Insets(30, 2, 2, 2);
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        add(nosTermsLabel, c);

        //  Number of search terms spinner
        // X position
        c.gridx = 2;
        // Y position
        c.gridy = 0;
        c.gridwidth = 1;
        c.insets = new Insets(30, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;

        add(nosTermsSpinner, c);

        // Operator combo box
        //  Operator label
        JLabel operatorLabel = new JLabel("Boolean operator");
        // For left-right layout
        // X position
        c.gridx = 0;
        // Y position
        c.gridy = 1;
        // Number of columns it takes up
        c.gridwidth = 2;
        c.insets = new Insets(2, 2, 28, 2);
        c.anchor = GridBagConstraints.EAST;
        add(operatorLabel, c);

        // The operator
        c.gridx = 2;
        c.gridy = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 2, 28, 2);
        c.anchor = GridBagConstraints.WEST;

        add(operatorComboBox, c);

        // Based on value of spinner, set the operator tools to active or inactive

        Integer nosSearchTerms = (Integer) nosTermsSpinner.getValue();
        // A single term has nothing to join, so the operator controls are disabled.
        if (nosSearchTerms == 1) {
            operatorLabel.setEnabled(false);
            operatorComboBox.setEnabled(false);
        } else {
            operatorLabel.setEnabled(true);
            operatorComboBox.setEnabled(true);
        }

        // Search term panel
        searchTermPanel = new JPanel();
        searchTermPanel.setBackground(Color.WHITE);
        searchTermPanel.setLayout(new GridBagLayout());


        // Only the last term gets finalTerm true, so it shows a blank instead of an operator. For
        // example, 3 terms give "A op", "B op", "C".
        int nosTerms = nosSearchTerms;
        for (int i = 0; i < nosTerms; i++) {
            if (i < (nosTerms - 1)) {
                // SearchTerm reads operatorComboBox, so the combo box must be created before
                // addSearchTools runs.
                SearchTerm term = new SearchTerm(i, false, searchTermPanel);
                searchTerms.addElement(term);
            } else {
                SearchTerm term = new SearchTerm(i, true, searchTermPanel);
                searchTerms.addElement(term);
            }
        }

        searchTermsScrollPanel = new JScrollPane(searchTermPanel);
        // The minimum equals the preferred size so GridBagLayout does not collapse the scroll area
        // when space is short.
        searchTermsScrollPanel.setPreferredSize(new Dimension(230, 130));
        searchTermsScrollPanel.setMinimumSize(new Dimension(230, 130));
        c.gridwidth = 3;
        c.gridx = 0;
        c.gridy = 3;
        c.insets = new Insets(5, 5, 5, 5);


        add(searchTermsScrollPanel, c);


        // New variable tools
        // Check box to control addition of new variable to dataset based on results
        //   For left-right layout
        // X position
        c.gridx = 0;
        // Y position
        c.gridy = 4;
        // Number of columns it takes up
        c.gridwidth = 3;

        c.insets = new Insets(20, 2, 2, 2);
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;

        add(newVariableCheckBox, c);

        // Text field to contain name of new variable
        c.gridx = 1;
        c.gridy = 5;
        c.gridwidth = 2;
        c.insets = new Insets(5, 2, 2, 20);
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(variableName, c);

        // Search button
        c.gridx = 2;
        c.gridy = 6;
        c.insets = new Insets(20, 0, 2, 2);
        c.weighty = 0.0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        add(searchButton, c);

        // A rebuild always creates empty value fields, so a search cannot be valid until they are
        // filled again.
        searchButton.setEnabled(false);

        // Filler panel to provide space at bottom
        JPanel bottomFiller = new JPanel();
        bottomFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
        bottomFiller.setPreferredSize(new Dimension(10, 10));
        c.gridx = 0;
        c.gridy = 7;
        // Only this filler has vertical weight, so it takes all spare height and keeps the
        // controls packed at the top.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.VERTICAL;
        c.gridwidth = 1;
        add(bottomFiller, c);


        // Components are added after the panel may already be showing, so the layout has to be
        // redone.
        validate();

    } // End of addSearchTools();


    // Update the current search tools panel with new information from a revised data table

    public void update() {
        // Clear old search terms from vector holding them
        searchTerms = new Vector<SearchTerm>();
        // The old SearchTerm objects are dropped with the vector; removeAll clears their
        // components from the panel before the rebuild.
        removeAll();
        // Insert search tools showing new data set
        addSearchTools();

        // These controls stay disabled from construction until data has been loaded through
        // update().
        newVariableCheckBox.setEnabled(true);
        nosTermsSpinner.setEnabled(true);

        // Count through search terms and activate
        for (int i = 0; i < searchTerms.size(); i++) {
            SearchTerm currTerm = searchTerms.elementAt(i);
            currTerm.setEnabled(true);
        }

    }

    public class SearchTerm {

        // Information necessary for menus
        String[] relationshipNames = {"=", ">", "<", "\u2260"};

        String[] defaultVariableList = {" "};

        JComboBox variableComboBox = null;
        JComboBox relationshipComboBox = null;
        JTextField valueTextField = null;
        JLabel operatorLabel = null;
        boolean finalTerm = false;

        public SearchTerm(int yPosition, boolean finalTerm, JPanel searchTermsPanel) {


            GridBagConstraints c = new GridBagConstraints();


            // Combo box to choose variable
            try {
                // Any failure reading the headers, such as having no data table yet, leaves a
                // single blank, disabled entry.
                String[] variables = traceisUI.getDataTable().getHeaderArray();
                variableComboBox = new JComboBox(variables);
            } catch (Exception e) {
                variableComboBox = new JComboBox(defaultVariableList);
                variableComboBox.setEnabled(false);
            }

            // The drop down menus are recreated every time the number of search terms
            // is changed, so the chosen variable and relationship are lost.

            // attach default header names to combo box
            c.gridx = 0;
            c.gridy = yPosition;
            c.weighty = 0.0;
            c.insets = new Insets(2, 2, 2, 2);
            c.anchor = GridBagConstraints.EAST;
            searchTermsPanel.add(variableComboBox, c);

            // Combo box for rel between variable and value
            relationshipComboBox = new JComboBox(relationshipNames);
            c.gridx = 1;
            c.gridy = yPosition;
            c.insets = new Insets(2, 2, 2, 2);
            c.anchor = GridBagConstraints.CENTER;
            c.fill = GridBagConstraints.HORIZONTAL;
            searchTermsPanel.add(relationshipComboBox, c);

            // Value
            valueTextField = new JTextField(8);
            c.gridx = 2;
            c.gridy = yPosition;
            c.insets = new Insets(2, 2, 2, 2);
            c.weightx = 0.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.WEST;
            searchTermsPanel.add(valueTextField, c);
            valueTextField.getDocument().addDocumentListener(new ValidSearchListener());

            // Operator - and, or
            c.weightx = 0.0;
            c.fill = GridBagConstraints.NONE;
            if (finalTerm == false) {
                // The label copies the operator selected when the term is built. Later changes to
                // the combo box reach it only through changeOperator.
                operatorLabel = new JLabel((String) operatorComboBox.getSelectedItem());
                c.gridx = 3;
                c.gridy = yPosition;
                c.insets = new Insets(2, 2, 2, 2);
                c.anchor = GridBagConstraints.WEST;
                searchTermsPanel.add(operatorLabel, c);
            } else {
                operatorLabel = new JLabel("   ");
                c.gridx = 3;
                c.gridy = yPosition;
                c.insets = new Insets(2, 2, 2, 2);
                c.anchor = GridBagConstraints.WEST;
                searchTermsPanel.add(operatorLabel, c);

            }

            c.anchor = GridBagConstraints.CENTER;
        }

        public String getVariableName() {
            return (String) variableComboBox.getSelectedItem();
        }

        public String getRelationship() {
            return (String) relationshipComboBox.getSelectedItem();
        }

        public String getValue() {
            return valueTextField.getText();
        }


        /**
         * The caller's constraints object is changed here and reused for every term.
         */
        public void changeOperator(int yPosition, boolean finalTerm, GridBagConstraints c) {

            // Works on the outer searchTermPanel, not a panel passed in. The old label must be
            // removed first or two labels would share column 3 of the same row.
            searchTermPanel.remove(operatorLabel);

            if (finalTerm == false) {
                operatorLabel = new JLabel((String) operatorComboBox.getSelectedItem());
                c.gridx = 3;
                c.gridy = yPosition;
                c.insets = new Insets(2, 2, 2, 2);
                c.anchor = GridBagConstraints.WEST;
                searchTermPanel.add(operatorLabel, c);
            } else {
                operatorLabel = new JLabel("   ");
                c.gridx = 3;
                c.gridy = yPosition;
                c.insets = new Insets(2, 2, 2, 2);
                c.anchor = GridBagConstraints.WEST;
                searchTermPanel.add(operatorLabel, c);

            }

        }

        public void setEnabled(boolean enabled) {

            variableComboBox.setEnabled(enabled);
            relationshipComboBox.setEnabled(enabled);
            valueTextField.setEnabled(enabled);
            operatorLabel.setEnabled(enabled);
        }

        public void remove(JPanel currPanel) {
            // remove everything currently held

            currPanel.remove(variableComboBox);
            currPanel.remove(relationshipComboBox);
            currPanel.remove(valueTextField);
            currPanel.remove(operatorLabel);

            // After this call the term's getters and setEnabled cannot be used, since its
            // components are null.
            variableComboBox = null;
            relationshipComboBox = null;
            valueTextField = null;
            operatorLabel = null;

        }

        /**
         * Any character, including a space, counts as filled; only a zero-length field is empty.
         */
        public boolean isFieldEmpty() {
            boolean isEmpty = false;
            String fieldString = valueTextField.getText();
            if (fieldString.length() > 0) {
                isEmpty = false;
            } else {
                isEmpty = true;
            }

            return isEmpty;
        }
    }


    class ChangeSearchTermsListener implements ChangeListener {


        public void stateChanged(ChangeEvent e) {

            System.out.println("Changed nos search terms");
            // Rebuild the search terms to match the spinner value

            // Clear old search terms and recreate the tools
            searchTerms = new Vector<SearchTerm>();
            removeAll();
            addSearchTools();
        }

    }


    class OperatorActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            GridBagConstraints c = new GridBagConstraints();

            // The spinner value is used as the term count, which matches the vector because every
            // spinner change rebuilds the terms. The last term is rebuilt with a blank label and
            // every other term shows the newly chosen operator.
            Integer nosSearchTerms = (Integer) nosTermsSpinner.getValue();
            for (int i = 0; i < nosSearchTerms; i++) {
                SearchTerm term = searchTerms.elementAt(i);
                if (i < (nosSearchTerms - 1)) {
                    term.changeOperator(i, false, c);
                } else {
                    term.changeOperator(i, true, c);
                }
            }
        }
    }

    class AddVariableActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            if (newVariableCheckBox.isSelected()) {
                variableName.setEnabled(true);
            } else {
                variableName.setEnabled(false);
            }

            boolean validNewVariable = true;
            if (newVariableCheckBox.isSelected()) {
                String candidateVariableName = variableName.getText();
                if (traceisUI.getDataTable().validNewVariableName(candidateVariableName) == false) {
                    validNewVariable = false;
                }
            }

            // Search is allowed only when every value field is non-empty and, if a new variable is
            // wanted, the data table accepts its name.
            if (allValueFieldsComplete() && validNewVariable) {
                searchButton.setEnabled(true);
            } else {
                searchButton.setEnabled(false);
            }

        }

    }

    public boolean allValueFieldsComplete() {

        boolean allFieldsComplete = true;
        for (int i = 0; i < searchTerms.size(); i++) {
            SearchTerm term = searchTerms.elementAt(i);
            if (term.isFieldEmpty()) {
                allFieldsComplete = false;
            }
        }

        return allFieldsComplete;
    }


    // Monitors the contents of the value fields to make sure they are filled and the search button can be activated

    class ValidSearchListener implements DocumentListener {


        public void insertUpdate(DocumentEvent e) {

            boolean validNewVariable = true;
            if (newVariableCheckBox.isSelected()) {
                String candidateVariableName = variableName.getText();
                if (traceisUI.getDataTable().validNewVariableName(candidateVariableName) == false) {
                    validNewVariable = false;
                }
            }

            // Same rule as the check box listener: all value fields filled and, when the check box
            // is ticked, a name the data table accepts.
            if (allValueFieldsComplete() && validNewVariable) {
                searchButton.setEnabled(true);
            } else {
                searchButton.setEnabled(false);
            }


        }

        /**
         * Reports attribute changes, not text edits, so it has no bearing on whether the search
         * can run.
         */
        public void changedUpdate(DocumentEvent e) {

        }

        public void removeUpdate(DocumentEvent e) {

            boolean validNewVariable = true;
            if (newVariableCheckBox.isSelected()) {
                String candidateVariableName = variableName.getText();
                if (traceisUI.getDataTable().validNewVariableName(candidateVariableName) == false) {
                    validNewVariable = false;
                }
            }

            if (allValueFieldsComplete() && validNewVariable) {
                searchButton.setEnabled(true);
            } else {
                searchButton.setEnabled(false);
            }


        }


    }


    /**
     * Creates a panel for displaying the search progress
     */

    class ProgressBarPanel extends JPanel {

        public ProgressBarPanel() {

            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            c.insets = new Insets(30, 30, 10, 10);
            c.fill = GridBagConstraints.HORIZONTAL;
            // The range is 0 to 100 because the query reports progress as a percentage.
            progressBar = new JProgressBar(0, 100);
            progressBar.setValue(0);
            progressBar.setStringPainted(true);
            add(progressBar, c);

            c.fill = GridBagConstraints.NONE;
            c.gridx = 1;
            c.gridy = 0;
            c.insets = new Insets(30, 10, 10, 30);
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Asks the running query to stop; the timer then notices it is no longer
                    // searching and tidies up.
                    query.stop();
                }

            });
            add(cancelButton, c);

            c.gridx = 0;
            c.gridy = 1;
            c.gridwidth = 2;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(10, 30, 30, 30);

            searchStatus = new JLabel("Searching...");
            add(searchStatus, c);

            // Polls the query every 100 ms on the event thread. A new timer is made for each
            // search because a new ProgressBarPanel is built each time. It stops itself once the
            // query reports it is no longer searching and the search thread has ended.
            timer = new Timer(100, new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    progressBar.setValue(query.getprogressPercent());
                    searchStatus.setText(query.getProgressStatus());
                    if (query.getIsSearching() == false && !queryThread.isAlive()) {
                        timer.stop();
                        searchButton.setEnabled(true);
                        // A null cursor makes the panel inherit its parent's cursor again, undoing
                        // the wait cursor set when the search started.
                        searchPanel.setCursor(null);
                        progressBarFrame.setVisible(false);
                    }
                }

            });

        }

    }

    public class QueryThread extends Thread {

        public void run() {

            // Runs the search off the event thread so the progress timer can repaint while it
            // works. When the result is null nothing is updated here; the timer still re-enables
            // the button, resets the cursor and hides the progress frame once the query stops
            // searching and this thread has ended.
            final BitSet results = query.booleanSearch();
            if (results != null) {
                // The table and this panel change on the event thread, before the timer tidies up
                traceisUI.runOnEventThread(new Runnable() {
                    public void run() {

                        traceisUI.setStatus("Search resulted in " + results.cardinality() + " observations");
                        if (newVariableCheckBox.isSelected()) {
                            // One "1" or "0" per observation left in the table, in row order;
                            // removed observations stay removed. For example, 5 observations with bits 1
                            // and 3 set give 0, 1, 0, 1, 0.
                            int[] index = traceisUI.getDataTable().getIndex();
                            String[] newVariable = new String[index.length];
                            for (int i = 0; i < index.length; i++) {
                                if (results.get(index[i])) {
                                    newVariable[i] = "1";
                                } else {
                                    newVariable[i] = "0";
                                }
                            }
                            String newVariableName = variableName.getText();
                            traceisUI.getDataTable().addVariable(newVariableName, newVariable);
                            traceisUI.updateDataTable();
                        }
                        // Runs only when results were returned, and after any new variable has been
                        // added to the data table.
                        searchButton.setEnabled(true);
                        searchPanel.setCursor(null);
                        traceisUI.updateSelectedItems(results);
                    }
                });


            }

        }
    }


    //  Controls the search analysis itself using an object called Query

    class SearchActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            String[] variables = new String[searchTerms.size()];
            String[] relationships = new String[searchTerms.size()];
            String[] values = new String[searchTerms.size()];
            String operator = "";

            operator = (String) operatorComboBox.getSelectedItem();
            String summary = "Searching for: ";
            for (int i = 0; i < searchTerms.size(); i++) {

                SearchTerm term = searchTerms.elementAt(i);

                variables[i] = term.getVariableName();
                relationships[i] = term.getRelationship();
                values[i] = term.getValue();

                // Builds text like "Searching for: (Age > 30) AND (Sex = M)". The one operator
                // joins every pair of terms and is not added after the last term.
                summary = summary + "(" + variables[i] + " " + relationships[i] + " " + values[i] + ")";

                if (i < (searchTerms.size() - 1)) {
                    summary = summary + " " + operator + " ";
                }

            }
            searchButton.setEnabled(false);

            traceisUI.setStatus(summary);

            // Makes progress panel for search

            progressBarFrame = new JFrame("Search progress");
            JPanel progressBarPanel = new ProgressBarPanel();
            progressBarPanel.setOpaque(true);

            progressBarFrame.setContentPane(progressBarPanel);
            progressBarFrame.pack();

            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            int screenWidth = screen.width;
            int screenHeight = screen.height;
            Dimension window = progressBarFrame.getSize();
            int windowWidth = window.width;
            int windowHeight = window.height;
            // Centres the frame on the screen. For example, a 1920x1080 screen and a 300x150
            // window give x = 810, y = 465.
            int x = (screenWidth / 2) - (windowWidth / 2);
            int y = (screenHeight / 2) - (windowHeight / 2);


            progressBarFrame.setBounds(x, y, windowWidth, windowHeight);
            progressBarFrame.setVisible(true);


            // The wait cursor stays until the search thread or the timer clears it.
            searchPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            query = new Query(variables, relationships, values, operator, traceisUI.getDataTable());
            queryThread = new QueryThread();
            queryThread.start();
            // The timer is started only after the query exists, since its first tick reads
            // progress from it.
            timer.start();

        }


    }


}
