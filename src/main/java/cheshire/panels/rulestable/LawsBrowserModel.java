/*
 * Rules table model for law triggers that only renames the fifth column to Law file; all data
 * handling comes from RulesBrowserModel.
 */
package cheshire.panels.rulestable;

public class LawsBrowserModel extends RulesBrowserModel {

	private static final long serialVersionUID = -4895067670457910477L;

	public LawsBrowserModel(RulesFileManager rfm) {
		super(rfm);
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
			return "Law file";
		default:
			return "n/a";
		}
	}
}
