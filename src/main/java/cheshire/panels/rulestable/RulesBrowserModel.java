/*
 * Table model over an ordered list of RuleTrigger rows, shown as five columns: enabled flag,
 * message, model, state and rule file. Every change made through add, remove, the move methods or
 * setValueAt asks the shared RulesFileManager to regenerate the rules file. generate writes one
 * toString line per trigger in list order and then calls RulesUpdater.update. clear and push
 * change the list without regenerating.
 */
package cheshire.panels.rulestable;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class RulesBrowserModel extends AbstractTableModel {

	private static final long serialVersionUID = -7919625868102642773L;
	private List<RuleTrigger> triggers = new ArrayList<RuleTrigger>();
	private RulesFileManager rfm;

	public RulesBrowserModel(RulesFileManager rfm) {
		this.rfm = rfm;
	}

	@Override
	public int getRowCount() {
		return this.triggers.size();
	}

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case 0:
				return "Enabled?";
			case 1:
				return "Message";
			case 2:
				return "Model";
			case 3:
				return "State";
			case 4:
				return "Rule file";
			default:
				return "n/a";
		}
	}

	@Override
	public Class<?> getColumnClass(int col) {
		switch (col) {
			case 0:
				// The Boolean class makes JTable render and edit the enabled flag as a checkbox.
				return Boolean.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			default:
				return Object.class;
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		// Rows outside the list give null instead of throwing.
		if ((row >= 0) && (row < this.triggers.size())) {
			RuleTrigger t = this.triggers.get(row);
			switch (col) {
				case 0:
					return t.enabled;
				case 1:
					return t.message;
				case 2:
					return t.model;
				case 3:
					return t.state;
				case 4:
					return t.ruleFile;
				default:
					return null;
			}
		} else {
			return null;
		}
	}

	public void add(RuleTrigger t) {
		this.triggers.add(t);
		this.fireTableDataChanged();
		this.rfm.generateFile();
	}

	public void add(int i, RuleTrigger t) {
		this.triggers.add(i, t);
		this.fireTableDataChanged();
		this.rfm.generateFile();
	}

	public void remove(int i) {
		this.triggers.remove(i);
		this.fireTableDataChanged();
		this.rfm.generateFile();
	}

	/**
	 * The first row cannot move up. For example, moving row 2 in [a, b, c] removes c and reinserts
	 * it at index 1, giving [a, c, b].
	 */
	public void moveUp(int i) {
		if (i == 0)
			return;
		RuleTrigger rt = this.triggers.remove(i);
		this.triggers.add(i - 1, rt);
		this.fireTableDataChanged();
		this.rfm.generateFile();
	}

	public void moveDown(int i) {
		// The last row cannot move down.
		if (i == this.triggers.size() - 1)
			return;
		RuleTrigger rt = this.triggers.remove(i);
		this.triggers.add(i + 1, rt);
		this.fireTableDataChanged();
		this.rfm.generateFile();
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		// Any in-range edit regenerates the file, including edits to an unknown column, which
		// change nothing.
		if ((row >= 0) && (row < this.triggers.size())) {
			RuleTrigger t = this.triggers.get(row);
			switch (col) {
			case 0:
				t.enabled = ((Boolean) value).booleanValue();
				break;
			case 1:
				t.message = trimSpaces((String) value);
				break;
			case 2:
				t.model = trimSpaces((String) value);
				break;
			case 3:
				t.state = trimSpaces((String) value);
				break;
			case 4:
				t.ruleFile = trimSpaces((String) value);
				break;
			}
			this.rfm.generateFile();
		}
	}

	/**
	 * RuleTrigger parses lines by splitting on single spaces, so a space inside a value would
	 * shift every later field. Spaces are therefore removed, and "my rule" is stored as "myrule".
	 */
	private String trimSpaces(String value) {
		return value.replace(" ", "");
	}

	public void generate(FileWriter fw) throws IOException {
		for (RuleTrigger rt : this.triggers) {
			fw.write(rt.toString() + "\n");
		}

		RulesUpdater.update();
	}

	/**
	 * Unlike remove, this does not regenerate the file.
	 */
	public void clear() {
		this.triggers.clear();
		this.fireTableDataChanged();
	}

	/**
	 * Adds a trigger without regenerating the rules file.
	 */
	public void push(RuleTrigger t) {
		this.triggers.add(t);
		this.fireTableDataChanged();
	}

}
