/*
 * Editable JTable over the rule groups model. Selecting a row loads that group's trigger file into
 * the shared RulesFileManager, so the triggers tab follows the selection. A right-click opens a
 * popup to insert a group and, when the click lands on a row, to remove it or move it up or down.
 * Each of these goes through the model, which rewrites the groups list on disk.
 */
package cheshire.panels.rulestable;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class RulesGroupsTable extends JTable implements MouseListener {
	
    /**
     * Only option offered by the combo box editor for cells of RuleGroup.TYPE class.
     */
    private final RuleGroup.TYPE[] data = {RuleGroup.TYPE.GROUP};
    private RulesGroupModel model;
    private String rulesDir;
    private RuleGroup.TYPE defType;
    private File gamedir;
	private JTable table;
	
	public String getColumnName(int column) {		
        return model.getColumnName(column);
	}

	/**
     * Constructor that sets some table features
     * @param model
     * @param gamedir
     * @param rulesDir
     * @param defType
     */
    public RulesGroupsTable(RulesGroupModel model,File gamedir,File rulesDir,RuleGroup.TYPE defType){
        super(model);
        this.rulesDir=rulesDir.getAbsolutePath();
        this.model=model;
        this.defType = defType;
        this.gamedir = gamedir;
        table = this;

        // Columns hold String and Boolean values, so text and checkbox editors are still picked
        // through getCellEditor.
        setDefaultEditor(RuleGroup.TYPE.class, new DefaultCellEditor(new JComboBox(data)));
        setRowHeight(20);
        this.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        addMouseListener(this);
        getTableHeader().addMouseListener(this);
        //wide column for text caption
        getColumnModel().getColumn(0).setWidth(150);
        getColumnModel().getColumn(0).setPreferredWidth(150);
        //short column for the enabled flag
        getColumnModel().getColumn(1).setMaxWidth(80);
        //set listiners to table contents
        this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // With no selection this is -1, and the model returns null for it, so the trigger
                // tables are disabled.
                int row = table.getSelectedRow();

                String t=(String)model.getValueAt(row, 0);
                if (t!=null && !t.trim().equals(""))
                    RulesFileManager.instance().update(new File(gamedir,"/rulesgroups/"+t));
                else
                	RulesFileManager.instance().update(null);
            }
        });
    }

    /**
     * add empty trigger
     */
    public void addTrigger() {
        // The new group has an empty name until edited, and renaming it then creates its file.
        model.add(new RuleGroup(defType));
        ((AbstractTableModel)getModel()).fireTableDataChanged();
    }

    /**
     * All cells are editable 
     * @param x
     * @param y
     */
    public boolean isCellEditable(int x, int y){
        return true;
    }

    /**
     * refine table editor according to the cell content
     */
    public TableCellEditor getCellEditor(int x, int y){
        // The editor is chosen by the runtime class of the cell value, so a Boolean gets a
        // checkbox and a String a text field.
        return getDefaultEditor(getModel().getValueAt(x,y).getClass());
    }

    /**
     * after editing - reset the width of the second column
     */
    public void editingStopped(ChangeEvent e){
        super.editingStopped(e);
        ((AbstractTableModel)getModel()).fireTableCellUpdated(getEditingRow(),1);
        // The enabled column's width limit is applied again after each edit.
        getColumnModel().getColumn(1).setMaxWidth(80);
    }

    public void mouseClicked(MouseEvent e){
        int button = e.getButton();
        if (button == MouseEvent.BUTTON3){
            // Clicking below the last row gives -1.
            int row = rowAtPoint(new Point(e.getX(),e.getY()));
            System.out.println(row);
            JPopupMenu popup = new JPopupMenu();
            // Always offered; it inserts after the clicked row, so on empty space row is -1 and
            // the new group goes to index 0.
            JMenuItem addItem = new JMenuItem("New Rule",new Integer('V'));
            addItem.addActionListener(new AbstractAction() {
                private static final long serialVersionUID = 3267473859602399036L;

                public void actionPerformed(ActionEvent e) {
                            model.add(row+1,new RuleGroup(defType));
                        }
            });
            popup.add(addItem);
            if (row!=-1){
                // An open editor is cancelled so it does not commit a value into a row the chosen
                // action then moves or removes.
                if (isEditing())
                    getCellEditor().cancelCellEditing();


                JMenuItem removeItem = new JMenuItem("Remove Rule",new Integer('V'));
                removeItem.addActionListener(new AbstractAction() {
                    private static final long serialVersionUID = 3856369234472580844L;

                    public void actionPerformed(ActionEvent e) {
                        // Also deletes the group's file on disk.
                        model.remove(row);
                    }
                });
                popup.add(removeItem);
                

                JMenuItem moveup = new JMenuItem("Move up",new Integer('U'));
                moveup.addActionListener(new AbstractAction() {
                    private static final long serialVersionUID = 3856369234472580844L;

                    public void actionPerformed(ActionEvent e) {
                        model.moveUp(row);
                    }
                });
                popup.add(moveup);

                JMenuItem movedown = new JMenuItem("Move down",new Integer('D'));
                movedown.addActionListener(new AbstractAction() {
                    private static final long serialVersionUID = 3856369234472580844L;

                    public void actionPerformed(ActionEvent e) {
                        model.moveDown(row);
                    }
                });
                popup.add(movedown);
            }
            if (popup.getComponentCount()>0)
                popup.show(this,e.getX(),e.getY());
        }
    }

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}

	public void mousePressed(MouseEvent arg0) {
	}

	public void mouseReleased(MouseEvent arg0) {
	}
}
