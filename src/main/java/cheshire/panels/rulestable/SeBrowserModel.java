/*
 * Side-effects variant of the rules browser model that only renames the columns: enabled flag,
 * message, model, state and side-effect file.
 */
package cheshire.panels.rulestable;

public class SeBrowserModel extends RulesBrowserModel {

	private static final long serialVersionUID = -4895067670457910477L;

	public SeBrowserModel(RulesFileManager rfm) {
        super(rfm);
	}

	public String getColumnName(int column) {
        switch (column){
            case 0: return "Enabled?";
            case 1: return "Message";
            case 2: return "Model";
            case 3: return "State";
            // The last column holds the file the side effect is in.
            case 4: return "Side-effect file";
            default: return "n/a";
        }
	}
}
