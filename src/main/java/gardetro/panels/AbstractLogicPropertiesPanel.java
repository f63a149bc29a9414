/*
 * Builds a vertically stacked, collapsible editor panel with four bordered sections: a template
 * toolbar (New, Duplicate, Delete and Save buttons plus a combo of existing entries), a name and
 * parent block, a scrollable properties area, and a relationships list with a View All button. The
 * constructor creates every widget and layout once. Each section has a coloured header whose icon
 * and title toggle that section's contents panel through showHideContents. Every button and combo
 * listener passes through a private method to a protected abstract hook, so a concrete subclass
 * supplies all behaviour while this class owns only widgets and layout.
 */
package gardetro.panels;

/**
 * A concrete subclass supplies the hook bodies. The widgets it needs to read or update are
 * reachable through the non-private fields, which initComponents assigns before the constructor
 * returns.
 */
public abstract class AbstractLogicPropertiesPanel extends javax.swing.JPanel {

	private static final long serialVersionUID = 5801421728421278268L;
	protected javax.swing.ButtonGroup alignButtonGroup;
	protected javax.swing.JButton changeNameButton;
	protected javax.swing.JButton changeParentButton;
	/**
	 * The four public contents panels (contentsPanel5, contentsPanel7, nameContentsPanel and
	 * nameContentsPanel1) are each the second child of their section, and showHideContents hides
	 * and shows them. Code outside the class can reach them directly.
	 */
	public javax.swing.JPanel contentsPanel5;
	public javax.swing.JPanel contentsPanel7;
	protected javax.swing.JButton deleteGraphicButton;
	protected javax.swing.JButton duplicateGraphicButton;
	/**
	 * No items are added here. This combo reports mouse clicks and selection actions to two
	 * separate hooks.
	 */
	protected javax.swing.JComboBox existingEntitiesCombo;
	/**
	 * Each foldIconN/foldNameN pair sits directly in one section's header panel. Clicks on either
	 * label run showHideContents, which depends on them being direct children of that header.
	 */
	protected javax.swing.JLabel foldIcon5;
	protected javax.swing.JLabel foldIcon6;
	protected javax.swing.JLabel foldIcon7;
	protected javax.swing.JLabel foldIcon9;
	protected javax.swing.JLabel foldName5;
	protected javax.swing.JLabel foldName6;
	protected javax.swing.JLabel foldName7;
	protected javax.swing.JLabel foldName9;
	protected javax.swing.JPanel graphicTemplatePanel;
	protected javax.swing.JList groupList;
	protected javax.swing.JPanel groupPanel;
	protected javax.swing.JLabel jLabel1;
	protected javax.swing.JLabel jLabel12;
	protected javax.swing.JPanel jPanel14;
	protected javax.swing.JPanel jPanel15;
	protected javax.swing.JPanel jPanel16;
	protected javax.swing.JPanel jPanel18;
	protected javax.swing.JScrollPane jScrollPane1;
	public javax.swing.JPanel nameContentsPanel;
	public javax.swing.JPanel nameContentsPanel1;
	/**
	 * nameField and parentName are bordered JLabels, so they display values but accept no typing.
	 * The Change buttons beside them route edits to the subclass hooks.
	 */
	protected javax.swing.JLabel nameField;
	protected javax.swing.JPanel namePanel;
	protected javax.swing.JButton newGraphicButton;
	protected javax.swing.JLabel parentName;
	protected javax.swing.JPanel propertiesPAnel;
	/**
	 * Only child of contentsPanel7, so collapsing that panel hides the whole properties view.
	 */
	protected javax.swing.JScrollPane propertiesScrollPane;
	protected javax.swing.JButton saveAllButton;
	protected javax.swing.JButton selectAllGroupsButton;

	/**
	 * initComponents calls none of the abstract hooks, so no subclass code runs while the subclass
	 * is still being constructed. Hooks run only later, in response to events.
	 */
	public AbstractLogicPropertiesPanel() {
		initComponents();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">                          
	private void initComponents() {

		// Every widget is instantiated before any is configured, so the layout calls below, which
		// take component references, never receive a null field.
		alignButtonGroup = new javax.swing.ButtonGroup();
		graphicTemplatePanel = new javax.swing.JPanel();
		jPanel18 = new javax.swing.JPanel();
		foldName7 = new javax.swing.JLabel();
		foldIcon7 = new javax.swing.JLabel();
		nameContentsPanel1 = new javax.swing.JPanel();
		newGraphicButton = new javax.swing.JButton();
		saveAllButton = new javax.swing.JButton();
		deleteGraphicButton = new javax.swing.JButton();
		existingEntitiesCombo = new javax.swing.JComboBox();
		duplicateGraphicButton = new javax.swing.JButton();
		namePanel = new javax.swing.JPanel();
		jPanel16 = new javax.swing.JPanel();
		foldName6 = new javax.swing.JLabel();
		foldIcon6 = new javax.swing.JLabel();
		nameContentsPanel = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		nameField = new javax.swing.JLabel();
		parentName = new javax.swing.JLabel();
		changeNameButton = new javax.swing.JButton();
		changeParentButton = new javax.swing.JButton();
		jLabel12 = new javax.swing.JLabel();
		propertiesPAnel = new javax.swing.JPanel();
		jPanel15 = new javax.swing.JPanel();
		foldName9 = new javax.swing.JLabel();
		foldIcon9 = new javax.swing.JLabel();
		contentsPanel7 = new javax.swing.JPanel();
		propertiesScrollPane = new javax.swing.JScrollPane();
		groupPanel = new javax.swing.JPanel();
		jPanel14 = new javax.swing.JPanel();
		foldName5 = new javax.swing.JLabel();
		foldIcon5 = new javax.swing.JLabel();
		contentsPanel5 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		groupList = new javax.swing.JList();
		selectAllGroupsButton = new javax.swing.JButton();

		setAutoscrolls(true);
		// PAGE_AXIS stacks the sections top to bottom in the order of the add calls: template,
		// name, properties, relationships. Each section's height follows the sizes its GroupLayout
		// reports, and those change when its contents panel is hidden.
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

		// First section, the template toolbar. Like the other three, it is an etched panel whose
		// first child is a coloured header strip and whose second child is the collapsible
		// contents panel.
		graphicTemplatePanel.setBorder(javax.swing.BorderFactory
				.createEtchedBorder());

		jPanel18.setBackground(new java.awt.Color(115, 182, 218));

		foldName7.setFont(new java.awt.Font("DejaVu Sans", 1, 13));
		foldName7.setText("Logic Template");
		// The title and the icon carry the same fold listener, so a click on either toggles this
		// section. The listener must stay on a direct child of jPanel18 for showHideContents to
		// find the section.
		foldName7.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				showHideContents(evt);
			}
		});

		foldIcon7.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		// Icons are looked up on the classpath from its root (leading slash) while the panel is
		// being constructed, so the image files must be packaged under /icons.
		foldIcon7.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/icons/preferences-system.png"))); // NOI18N
		foldIcon7.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				showHideContents(evt);
			}
		});

		// Header columns: the icon is fixed at 25 pixels, because PREFERRED_SIZE as both minimum
		// and maximum pins it. A related gap follows, then the title, which prefers 227 pixels but
		// may shrink to its default minimum or stretch to Short.MAX_VALUE to fill the width.
		javax.swing.GroupLayout jPanel18Layout = new javax.swing.GroupLayout(
				jPanel18);
		jPanel18.setLayout(jPanel18Layout);
		jPanel18Layout.setHorizontalGroup(jPanel18Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel18Layout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(foldIcon7,
								javax.swing.GroupLayout.PREFERRED_SIZE, 25,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(foldName7,
								javax.swing.GroupLayout.DEFAULT_SIZE, 227,
								Short.MAX_VALUE)));
		// Both labels share a baseline row. The icon is fixed at 29 pixels and the title prefers
		// 29 but may grow, so the header is 29 pixels tall when its section gives it its preferred
		// height.
		jPanel18Layout
				.setVerticalGroup(jPanel18Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel18Layout
										.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(
												foldIcon7,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												29,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(foldName7,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												29, Short.MAX_VALUE)));

		// New, Save, Delete and Duplicate each pass a mouse click to a private handler that calls
		// the matching abstract hook. The MouseEvent itself is not handed on.
		newGraphicButton.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/icons/document-new.png"))); // NOI18N
		newGraphicButton.setText("New");
		newGraphicButton.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				newGraphicButtonMouseClicked(evt);
			}
		});

		saveAllButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/icons/document-save.png"))); // NOI18N
		saveAllButton.setText("Save ");
		saveAllButton.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				saveAllButtonMouseClicked(evt);
			}
		});

		deleteGraphicButton.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/icons/edit-delete.png"))); // NOI18N
		deleteGraphicButton.setText("Delete");
		deleteGraphicButton
				.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseClicked(java.awt.event.MouseEvent evt) {
						deleteGraphicButtonMouseClicked(evt);
					}
				});

		// The combo gets two listeners. Mouse clicks go to onExistingEntitiesComboMouseClicked and
		// selection actions go to onExistingEntitiesComboActionPerformed, and each receives the
		// original event.
		existingEntitiesCombo.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				existingEntitiesComboMouseClicked(evt);
			}
		});
		// JComboBox fires actionPerformed when an item is selected, including selections set from
		// code through setSelectedItem or setSelectedIndex. A subclass that reselects or refills
		// the combo therefore also triggers this hook.
		existingEntitiesCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				existingEntitiesComboActionPerformed(evt);
			}
		});

		duplicateGraphicButton.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/icons/edit-copy.png"))); // NOI18N
		duplicateGraphicButton.setText("Duplicate");
		duplicateGraphicButton
				.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseClicked(java.awt.event.MouseEvent evt) {
						duplicateGraphicButtonMouseClicked(evt);
					}
				});

		// All five controls share one column. Each prefers 246 pixels and may stretch without
		// limit, so they widen together with the section. The combo's minimum is 0 rather than its
		// default, which lets it shrink below the width its longest item would request.
		javax.swing.GroupLayout nameContentsPanel1Layout = new javax.swing.GroupLayout(
				nameContentsPanel1);
		nameContentsPanel1.setLayout(nameContentsPanel1Layout);
		nameContentsPanel1Layout
				.setHorizontalGroup(nameContentsPanel1Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								nameContentsPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												nameContentsPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.TRAILING)
														.addComponent(
																saveAllButton,
																javax.swing.GroupLayout.Alignment.LEADING,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																246,
																Short.MAX_VALUE)
														.addComponent(
																duplicateGraphicButton,
																javax.swing.GroupLayout.Alignment.LEADING,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																246,
																Short.MAX_VALUE)
														.addComponent(
																newGraphicButton,
																javax.swing.GroupLayout.Alignment.LEADING,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																246,
																Short.MAX_VALUE)
														.addComponent(
																existingEntitiesCombo,
																javax.swing.GroupLayout.Alignment.LEADING,
																0, 246,
																Short.MAX_VALUE)
														.addComponent(
																deleteGraphicButton,
																javax.swing.GroupLayout.Alignment.LEADING,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																246,
																Short.MAX_VALUE))
										.addContainerGap()));
		// The vertical order differs from the horizontal listing: New, Duplicate, Delete, Save,
		// then the combo. Their heights are fixed at 34, 32, 32, 33 and 29, so the stack needs 160
		// pixels plus four related gaps and the top gap. The closing gap may grow to
		// Short.MAX_VALUE and absorbs any spare height.
		nameContentsPanel1Layout.setVerticalGroup(nameContentsPanel1Layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						nameContentsPanel1Layout
								.createSequentialGroup()
								.addContainerGap()
								.addComponent(newGraphicButton,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										34,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(duplicateGraphicButton,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										32,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(deleteGraphicButton,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										32,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(saveAllButton,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										33,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(existingEntitiesCombo,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										29,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addContainerGap(
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		// GroupLayout adds components to its host as a group first names them, so here jPanel18
		// becomes child 0 and nameContentsPanel1 child 1. showHideContents relies on that order,
		// so the header must stay first in the horizontal group.
		javax.swing.GroupLayout graphicTemplatePanelLayout = new javax.swing.GroupLayout(
				graphicTemplatePanel);
		graphicTemplatePanel.setLayout(graphicTemplatePanelLayout);
		graphicTemplatePanelLayout
				.setHorizontalGroup(graphicTemplatePanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(jPanel18,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.addComponent(
								nameContentsPanel1,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE));
		// The header and the contents panel are both pinned at their preferred heights, so this
		// section keeps a fixed height rather than growing with the window.
		graphicTemplatePanelLayout.setVerticalGroup(graphicTemplatePanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						graphicTemplatePanelLayout
								.createSequentialGroup()
								.addComponent(jPanel18,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(nameContentsPanel1,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)));

		add(graphicTemplatePanel);

		// Second section, name and parent. Its orange header is built the same way as the template
		// header, with its own fold listeners.
		namePanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		jPanel16.setBackground(new java.awt.Color(255, 142, 29));

		foldName6.setFont(new java.awt.Font("DejaVu Sans", 1, 13));
		foldName6.setText("Name");
		foldName6.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				showHideContents(evt);
			}
		});

		foldIcon6.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		foldIcon6.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/icons/emblem-system.png"))); // NOI18N
		foldIcon6.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				showHideContents(evt);
			}
		});

		javax.swing.GroupLayout jPanel16Layout = new javax.swing.GroupLayout(
				jPanel16);
		jPanel16.setLayout(jPanel16Layout);
		jPanel16Layout.setHorizontalGroup(jPanel16Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel16Layout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(foldIcon6,
								javax.swing.GroupLayout.PREFERRED_SIZE, 25,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(foldName6,
								javax.swing.GroupLayout.DEFAULT_SIZE, 227,
								Short.MAX_VALUE)));
		jPanel16Layout
				.setVerticalGroup(jPanel16Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel16Layout
										.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(
												foldIcon6,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												29,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(foldName6,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												29, Short.MAX_VALUE)));

		jLabel1.setText("Name:");

		// A one-pixel black LineBorder with rounded corners (third argument true) makes the two
		// value labels look like input boxes.
		nameField.setBorder(new javax.swing.border.LineBorder(
				new java.awt.Color(0, 0, 0), 1, true));

		parentName.setBorder(new javax.swing.border.LineBorder(
				new java.awt.Color(0, 0, 0), 1, true));

		// Both Change buttons send clicks to hooks without the event. Which value is edited is
		// fixed by which button was pressed.
		changeNameButton.setText("Change");
		changeNameButton.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				changeNameButtonMouseClicked(evt);
			}
		});

		changeParentButton.setText("Change");
		changeParentButton.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				changeParentButtonMouseClicked(evt);
			}
		});

		jLabel12.setText("Parent:");

		// Three columns: the Name: and Parent: captions, the two value labels, and the two Change
		// buttons aligned trailing. The middle group is not resizable, so it takes its preferred
		// width, the larger of parentName's and nameField's (nameField prefers 115). Both labels
		// can stretch, so both fill that same width.
		javax.swing.GroupLayout nameContentsPanelLayout = new javax.swing.GroupLayout(
				nameContentsPanel);
		nameContentsPanel.setLayout(nameContentsPanelLayout);
		nameContentsPanelLayout
				.setHorizontalGroup(nameContentsPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								nameContentsPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												nameContentsPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(jLabel1)
														.addComponent(jLabel12))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												nameContentsPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																parentName,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																nameField,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																115,
																Short.MAX_VALUE))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												nameContentsPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.TRAILING)
														.addComponent(
																changeNameButton)
														.addComponent(
																changeParentButton))
										.addContainerGap()));
		// Rows are lined up by padding. The first row bottom-aligns changeNameButton against
		// nameField and jLabel1 (each 36) plus a 12-pixel gap, 48 pixels in all. The second row
		// holds changeParentButton at 35, jLabel12 at 32 plus a 3-pixel gap (35), and parentName
		// fixed at 35, so all three are equal.
		nameContentsPanelLayout
				.setVerticalGroup(nameContentsPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								nameContentsPanelLayout
										.createSequentialGroup()
										.addGroup(
												nameContentsPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																changeNameButton)
														.addGroup(
																javax.swing.GroupLayout.Alignment.TRAILING,
																nameContentsPanelLayout
																		.createSequentialGroup()
																		.addGroup(
																				nameContentsPanelLayout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.TRAILING)
																						.addComponent(
																								nameField,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								36,
																								Short.MAX_VALUE)
																						.addComponent(
																								jLabel1,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								36,
																								Short.MAX_VALUE))
																		.addGap(12,
																				12,
																				12)))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												nameContentsPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.TRAILING)
														.addComponent(
																changeParentButton,
																javax.swing.GroupLayout.Alignment.LEADING,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																35,
																Short.MAX_VALUE)
														.addGroup(
																nameContentsPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel12,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				32,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addGap(3,
																				3,
																				3))
														.addComponent(
																parentName,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																35,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addContainerGap()));

		// The contents sit 6 pixels from the left edge and keep their preferred width, with
		// minimum and maximum pinned, while the header stretches across the full section width.
		javax.swing.GroupLayout namePanelLayout = new javax.swing.GroupLayout(
				namePanel);
		namePanel.setLayout(namePanelLayout);
		namePanelLayout
				.setHorizontalGroup(namePanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(jPanel16,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.addGroup(
								namePanelLayout
										.createSequentialGroup()
										.addGap(6, 6, 6)
										.addComponent(
												nameContentsPanel,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)));
		namePanelLayout
				.setVerticalGroup(namePanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								namePanelLayout
										.createSequentialGroup()
										.addComponent(
												jPanel16,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												nameContentsPanel,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));

		add(namePanel);

		// Third section, an orange-headed Properties area whose contents panel holds only
		// propertiesScrollPane.
		propertiesPAnel
				.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		jPanel15.setBackground(new java.awt.Color(255, 142, 29));

		foldName9.setFont(new java.awt.Font("DejaVu Sans", 1, 13));
		foldName9.setText("Properties");
		foldName9.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				showHideContents(evt);
			}
		});

		foldIcon9.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		foldIcon9.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/icons/face-cool_2.png"))); // NOI18N
		foldIcon9.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				showHideContents(evt);
			}
		});

		javax.swing.GroupLayout jPanel15Layout = new javax.swing.GroupLayout(
				jPanel15);
		jPanel15.setLayout(jPanel15Layout);
		jPanel15Layout.setHorizontalGroup(jPanel15Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel15Layout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(foldIcon9,
								javax.swing.GroupLayout.PREFERRED_SIZE, 25,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(foldName9,
								javax.swing.GroupLayout.DEFAULT_SIZE, 227,
								Short.MAX_VALUE)));
		jPanel15Layout
				.setVerticalGroup(jPanel15Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel15Layout
										.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(
												foldIcon9,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												29,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(foldName9,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												29, Short.MAX_VALUE)));

		// The scroll pane prefers 246 by 48 pixels and may stretch both ways, with a container gap
		// on its right. No viewport view is set on it here.
		javax.swing.GroupLayout contentsPanel7Layout = new javax.swing.GroupLayout(
				contentsPanel7);
		contentsPanel7.setLayout(contentsPanel7Layout);
		contentsPanel7Layout
				.setHorizontalGroup(contentsPanel7Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								contentsPanel7Layout
										.createSequentialGroup()
										.addComponent(
												propertiesScrollPane,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												246, Short.MAX_VALUE)
										.addContainerGap()));
		contentsPanel7Layout.setVerticalGroup(contentsPanel7Layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(propertiesScrollPane,
						javax.swing.GroupLayout.DEFAULT_SIZE, 48,
						Short.MAX_VALUE));

		// Unlike the name section, the contents here are indented 12 pixels and stretch to
		// Short.MAX_VALUE both horizontally and vertically, so this section can take up spare
		// width and height.
		javax.swing.GroupLayout propertiesPAnelLayout = new javax.swing.GroupLayout(
				propertiesPAnel);
		propertiesPAnel.setLayout(propertiesPAnelLayout);
		propertiesPAnelLayout
				.setHorizontalGroup(propertiesPAnelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(jPanel15,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.addGroup(
								propertiesPAnelLayout
										.createSequentialGroup()
										.addGap(12, 12, 12)
										.addComponent(
												contentsPanel7,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		propertiesPAnelLayout.setVerticalGroup(propertiesPAnelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						propertiesPAnelLayout
								.createSequentialGroup()
								.addComponent(jPanel15,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(contentsPanel7,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE).addContainerGap()));

		add(propertiesPAnel);

		// Fourth section, the green Relationships header over a scrollable groupList and a View
		// All button.
		groupPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		jPanel14.setBackground(new java.awt.Color(138, 182, 85));

		foldName5.setFont(new java.awt.Font("DejaVu Sans", 1, 13));
		foldName5.setText("Relationships");
		foldName5.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				showHideContents(evt);
			}
		});

		foldIcon5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		foldIcon5.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/icons/face-cool_2.png"))); // NOI18N
		foldIcon5.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				showHideContents(evt);
			}
		});

		javax.swing.GroupLayout jPanel14Layout = new javax.swing.GroupLayout(
				jPanel14);
		jPanel14.setLayout(jPanel14Layout);
		jPanel14Layout.setHorizontalGroup(jPanel14Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel14Layout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(foldIcon5,
								javax.swing.GroupLayout.PREFERRED_SIZE, 25,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(foldName5,
								javax.swing.GroupLayout.DEFAULT_SIZE, 227,
								Short.MAX_VALUE)));
		jPanel14Layout
				.setVerticalGroup(jPanel14Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel14Layout
										.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(
												foldIcon5,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												29,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(foldName5,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												29, Short.MAX_VALUE)));

		// groupList sits inside jScrollPane1, so a long list scrolls instead of growing the
		// section.
		jScrollPane1.setViewportView(groupList);

		selectAllGroupsButton.setText("View All");
		// Unlike the other buttons, this one uses an ActionListener. It fires on any button
		// action, from the mouse or the keyboard, and the ActionEvent is passed unchanged to the
		// hook.
		selectAllGroupsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				selectAllGroupsButtonActionPerformed(evt);
			}
		});

		// The scroll pane spans the full width (preferring 246 pixels). The View All button is
		// pushed to the right edge by a leading container gap inside a trailing-aligned group.
		javax.swing.GroupLayout contentsPanel5Layout = new javax.swing.GroupLayout(
				contentsPanel5);
		contentsPanel5.setLayout(contentsPanel5Layout);
		contentsPanel5Layout
				.setHorizontalGroup(contentsPanel5Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(jScrollPane1,
								javax.swing.GroupLayout.DEFAULT_SIZE, 246,
								Short.MAX_VALUE)
						.addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								contentsPanel5Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(selectAllGroupsButton)));
		// The list prefers 88 pixels of height and takes any extra. The button stays at its
		// preferred height directly below it.
		contentsPanel5Layout
				.setVerticalGroup(contentsPanel5Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								contentsPanel5Layout
										.createSequentialGroup()
										.addComponent(
												jScrollPane1,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												88, Short.MAX_VALUE)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(selectAllGroupsButton)));

		// The contents are indented 12 pixels on the left with a container gap on the right, and
		// stretch in both directions, as in the properties section.
		javax.swing.GroupLayout groupPanelLayout = new javax.swing.GroupLayout(
				groupPanel);
		groupPanel.setLayout(groupPanelLayout);
		groupPanelLayout.setHorizontalGroup(groupPanelLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(
				jPanel14, javax.swing.GroupLayout.DEFAULT_SIZE,
				javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
				groupPanelLayout
						.createSequentialGroup()
						.addGap(12, 12, 12)
						.addComponent(contentsPanel5,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE).addContainerGap()));
		groupPanelLayout
				.setVerticalGroup(groupPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								groupPanelLayout
										.createSequentialGroup()
										.addComponent(
												jPanel14,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												contentsPanel5,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addContainerGap()));

		// Added last, so this is the bottom section of the BoxLayout stack.
		add(groupPanel);
	}// </editor-fold>                        

	/**
	 * Hook for the Change button beside the name, called from changeNameButtonMouseClicked.
	 */
	protected abstract void onChangeNameButtonMouseClicked();

	/**
	 * Hook for the New button, reached through newGraphicButtonMouseClicked on each mouse click.
	 */
	protected abstract void onNewGraphicButtonMouseClicked();

	/**
	 * The MouseEvent is dropped here, so the subclass gets no click details for this button.
	 */
	private void newGraphicButtonMouseClicked(java.awt.event.MouseEvent evt) {                                              
		onNewGraphicButtonMouseClicked();
	}                                             

	/**
	 * Hook for the Delete button, reached through deleteGraphicButtonMouseClicked.
	 */
	protected abstract void onDeleteGraphicButtonMouseClicked();

	private void deleteGraphicButtonMouseClicked(java.awt.event.MouseEvent evt) {                                                 
		onDeleteGraphicButtonMouseClicked();
	}                                                

	/**
	 * Hook for the Change button beside the parent, called from changeParentButtonMouseClicked.
	 */
	protected abstract void onChangeParentButtonMouseClicked();

	protected abstract void onSaveGraphicButtonMouseClicked();

	protected abstract void onChangeGroupTagMouseClicked();

	/**
	 * Hook for the Save button (saveAllButton), reached through saveAllButtonMouseClicked.
	 */
	protected abstract void onSaveAllButtonMouseClicked();

	private void saveAllButtonMouseClicked(java.awt.event.MouseEvent evt) {                                           
		onSaveAllButtonMouseClicked();
	}                                          

	protected abstract void onLoadAllMouseClicked();

	/**
	 * Toggles a section's contents. The clicked component is a fold label, its parent is the
	 * header panel, and the header's parent is the section panel. Child 1 of that section is its
	 * contents panel, in the order the section's horizontal group registered them. GroupLayout
	 * leaves invisible components out by default, so a collapsed section shrinks to its header.
	 */
	private void showHideContents(java.awt.event.MouseEvent evt) {                                  
		// The cast throws ClassCastException if the grandparent is not a JPanel, so fold listeners
		// must stay on labels placed directly in a header that sits directly in a section.
		// Example: a click on foldName6 resolves foldName6, then jPanel16, then namePanel.
		javax.swing.JPanel panel = (javax.swing.JPanel) evt.getComponent().getParent().getParent();

		// Flipping the current visibility makes repeated clicks alternate between collapse and
		// expand. getComponent(1) throws ArrayIndexOutOfBoundsException if the section has fewer
		// than two children.
		panel.getComponent(1).setVisible(!panel.getComponent(1).isVisible());

		// Lays out this outer panel at once so BoxLayout recomputes where each section sits.
		doLayout();
		// Marks this panel invalid and queues validation up the container tree, so an enclosing
		// scroll pane or window can also adjust to the new height.
		revalidate();
		// Re-lays out the clicked section itself, whose GroupLayout now leaves out or includes the
		// contents panel.
		panel.doLayout();
	}                                 

	/**
	 * Receives every ActionEvent from existingEntitiesCombo, including those caused by selections
	 * set in code.
	 */
	protected abstract void onExistingEntitiesComboActionPerformed(java.awt.event.ActionEvent evt);

	private void existingEntitiesComboActionPerformed(java.awt.event.ActionEvent evt) {                                                      
		onExistingEntitiesComboActionPerformed(evt);
	}                                                     

	protected abstract void onDeleteAllGraphicButtonMouseClicked();

	protected abstract void onGroupTagKeyPressed(java.awt.event.KeyEvent evt);

	protected abstract void onBoardWidthSpinnerStateChanged();

	protected abstract void onBoardHeightSpinnerStateChanged();

	/**
	 * Hook for the Duplicate button, reached through duplicateGraphicButtonMouseClicked.
	 */
	protected abstract void onDuplicateGraphicButtonMouseClicked();

	private void duplicateGraphicButtonMouseClicked(java.awt.event.MouseEvent evt) {                                                    
		onDuplicateGraphicButtonMouseClicked();
	}                                                   

	/**
	 * Receives the MouseEvent from the combo's mouse listener. It is kept apart from the selection
	 * hook above.
	 */
	protected abstract void onExistingEntitiesComboMouseClicked(java.awt.event.MouseEvent evt);

	private void existingEntitiesComboMouseClicked(java.awt.event.MouseEvent evt) {                                                   
		onExistingEntitiesComboMouseClicked(evt);
	}                                                  

	/**
	 * Hook for View All, given the original ActionEvent.
	 */
	protected abstract void onSelectAllGroupsButtonActionPerformed(java.awt.event.ActionEvent evt);

	private void selectAllGroupsButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                      
		onSelectAllGroupsButtonActionPerformed(evt);
	}                                                     

	protected abstract void onFoldName9showHideContents();

	protected abstract void onFoldIcon9showHideContents();

	/**
	 * Passes the click on and discards the event, as the other button handlers do.
	 */
	private void changeParentButtonMouseClicked(java.awt.event.MouseEvent evt) {                                                
		onChangeParentButtonMouseClicked();
	}                                               

	private void changeNameButtonMouseClicked(java.awt.event.MouseEvent evt) {                                              
		onChangeNameButtonMouseClicked();
	}                                             

	protected abstract void onSelectAllGroupsButton1ActionPerformed();
}
