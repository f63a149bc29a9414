/*
 * Editable JTable over a RulesBrowserModel that picks a cell editor for each column and offers a
 * right-click menu to insert, remove and reorder triggers. Model cells are edited through a combo
 * box backed by a FileComboModel over the game directory, rule-file cells through one over the
 * rules directory, and the remaining cells use the table's default editor for their value's class.
 * Every structural change goes through the model, which regenerates the rules file. New triggers
 * take the type given to the constructor.
 */
package cheshire.panels.rulestable;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class RulesBrowserTable extends JTable implements MouseListener {

	private static final long serialVersionUID = 5490338213668607624L;
	/**
	 * Choices for the combo editor registered for RuleTrigger.TYPE cells.
	 */
	private final RuleTrigger.TYPE[] data = { RuleTrigger.TYPE.LAW, RuleTrigger.TYPE.SIDEEFFECT };
	private RulesBrowserModel model;
	private String modelsDir;
	private String rulesDir;
	/**
	 * Type given to every trigger created from this table.
	 */
	private RuleTrigger.TYPE defType;

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public RulesBrowserTable(RulesBrowserModel model, File gamedir, File rulesDir, RuleTrigger.TYPE defType) {
		super(model);
		modelsDir = gamedir.getAbsolutePath();
		this.rulesDir = rulesDir.getAbsolutePath();
		this.model = model;
		this.defType = defType;
		// Cells whose class is RuleTrigger.TYPE are edited with a combo box of LAW and SIDEEFFECT.
		this.setDefaultEditor(RuleTrigger.TYPE.class, new DefaultCellEditor(new JComboBox(this.data)));
		this.setRowHeight(20);
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Keeps the enabled checkbox column narrow.
		this.getColumnModel().getColumn(0).setMaxWidth(80);
		this.addMouseListener(this);
		// The header gets the same listener, so right-clicks on it also open the menu.
		this.getTableHeader().addMouseListener(this);
	}

	public void addTrigger() {
		model.add(new RuleTrigger(this.defType));
		((AbstractTableModel)getModel()).fireTableDataChanged();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every cell, including the enabled flag, can be edited.
		return true;
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		// A new combo editor is built on each call for columns 2 and 4.
		switch(column) {
		case 0:
			return super.getCellEditor(row, column);
		case 2:
			return new DefaultCellEditor(new JComboBox(new FileComboModel(modelsDir, true, ".dpp")));
		case 4:
			return new DefaultCellEditor(new JComboBox(new FileComboModel(rulesDir, false, "")));
		default:
			// Columns 1 and 3 hold Strings, so they get the table's default String editor.
			return this.getDefaultEditor(this.getModel().getValueAt(row, column).getClass());
		}
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		// The row must be read before super.editingStopped, because ending the edit clears the
		// editing row to -1.
		int row = getEditingRow();
		super.editingStopped(e);
		((AbstractTableModel)getModel()).fireTableCellUpdated(row, 1);
		// Restores the 80-pixel limit on the enabled column after each edit.
		this.getColumnModel().getColumn(0).setMaxWidth(80);
	}

    @Override
	public void mouseClicked(MouseEvent e)
    {
   		// Only the right mouse button opens the menu.
   		if (e.getButton() == MouseEvent.BUTTON3){
   			// -1 when the click is below the last row; the actions capture this value.
   			final int row = this.rowAtPoint(new Point(e.getX(), e.getY()));
   			System.out.println(row);

	       	JPopupMenu popup = new JPopupMenu();
	       	JMenuItem addItem = new JMenuItem("New trigger", new Integer(KeyEvent.VK_V).intValue());

       		// Action for inserting a new trigger below the clicked row
    		Action addAction = new AbstractAction() {
				private static final long serialVersionUID = 3267473859602399036L;

				@Override
				public void actionPerformed(ActionEvent e)
    			{
   					// Inserts below the clicked row; with row -1 the new trigger goes to index 0,
   					// the top.
   					model.add(row+1, new RuleTrigger(RulesBrowserTable.this.defType));
    			}
    		};
       		// Add action
       		addItem.addActionListener(addAction);

       		// Add Action to menu
       		popup.add(addItem);

       		// Remove and move items appear only when the click hit a row.
       		if( row != -1){

       			// Any open edit is cancelled, discarding its text, before the row actions are
       			// offered.
       			if (this.isEditing())
       				this.getCellEditor().cancelCellEditing();

       			// MENU ITEM: remove trigger
       			JMenuItem removeItem = new JMenuItem("Remove trigger", new Integer(KeyEvent.VK_V).intValue());

       			// Action for removing the clicked trigger
        		Action removeAction = new AbstractAction() {
					private static final long serialVersionUID = 3856369234472580844L;

					@Override
					public void actionPerformed(ActionEvent e){
        				// Removes the row that was under the pointer when the menu opened.
        				model.remove(row);
        			}
        		};

        		removeItem.addActionListener(removeAction);
        		popup.add(removeItem);

        		// MENU ITEM: up

            	JMenuItem moveup = new JMenuItem("Move up",new Integer(KeyEvent.VK_U).intValue());

       			// Action for moving the clicked trigger up
            	Action upAction = new AbstractAction() {
					private static final long serialVersionUID = 3856369234472580844L;

					@Override
					public void actionPerformed(ActionEvent e){
        				// Does nothing for the first row.
        				model.moveUp(row);
        			}
        		};

        		moveup.addActionListener(upAction);
        		popup.add(moveup);

        		// MENU ITEM: down

            	JMenuItem movedown = new JMenuItem("Move down",new Integer(KeyEvent.VK_D).intValue());

       			// Action for moving the clicked trigger down
            	Action downAction = new AbstractAction() {
					private static final long serialVersionUID = 3856369234472580844L;

					@Override
					public void actionPerformed(ActionEvent e){
        				// Does nothing for the last row.
        				model.moveDown(row);
        			}
        		};

        		movedown.addActionListener(downAction);
        		popup.add(movedown);
       		}

       		// Always true, because New trigger is always added.
       		if( popup.getComponentCount() > 0)
       			popup.show(this,e.getX(),e.getY());
        }
    }

    @Override
	public void mouseEntered(MouseEvent arg0) {
	}

    @Override
	public void mouseExited(MouseEvent arg0) {
	}

    @Override
	public void mousePressed(MouseEvent arg0) {
	}

    @Override
	public void mouseReleased(MouseEvent arg0) {
	}
}
