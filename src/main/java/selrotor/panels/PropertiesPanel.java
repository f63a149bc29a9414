/*
 * Builds every widget of the figure template editor in initComponents, in three phases: create the
 * widgets, lay them out as titled sections, then attach listeners. The widgets are protected
 * fields, so a subclass both reads user input from them and writes the current figure's values
 * back into them. Each listener only forwards to one abstract hook, so all behaviour, including
 * which of the three event alternatives is shown, lives in the subclass. Setting a spinner value
 * or a combo selection from code still reaches the hooks, so a subclass filling the form must
 * allow for that.
 */
package selrotor.panels;

/**
 * Base panel for editing figure templates. Its direct children are the sections, stacked top to
 * bottom: Figure Templates, Name, Board, Position and Size, Appearance, Text, Events and Groups.
 * Swing events are forwarded to abstract hooks that a concrete subclass implements. This class
 * keeps no figure state of its own.
 */
public abstract class PropertiesPanel extends javax.swing.JPanel {

	private static final long serialVersionUID = 2930718064435541219L;
	protected javax.swing.JButton addSignalButton;
	protected javax.swing.JButton addhookButton;
	protected javax.swing.JToggleButton alignCenterButton;
	protected javax.swing.JToggleButton alignLeftButton;
	protected javax.swing.JToggleButton alignRightButton;
	/**
	 * This group makes the three alignment toggles mutually exclusive: selecting one deselects the
	 * other two.
	 */
	protected javax.swing.ButtonGroup alignButtonGroup;
	/**
	 * A 24x24 bordered swatch; nothing in this class sets its colour.
	 */
	protected javax.swing.JPanel backgroundColorPanel;
	protected javax.swing.JButton backgroundSelectButton;
	protected javax.swing.JSpinner boardHeightSpinner;
	protected javax.swing.JSpinner boardWidthSpinner;
	protected javax.swing.JButton changeGroupTag;
	protected javax.swing.JButton changeNameButton;
	protected javax.swing.JButton colorSelectButton;
	protected javax.swing.JButton deleteGraphicButton;
	protected javax.swing.JButton duplicateGraphicButton;
	protected javax.swing.JCheckBox editableCheckBox;
	protected javax.swing.JPanel eventsPanel;
	/**
	 * Selecting an entry calls onExistingGraphicsComboActionPerformed with the event, including
	 * when setSelectedItem is called from code.
	 */
	protected javax.swing.JComboBox existingGraphicsCombo;
	protected javax.swing.JPanel fontColorPanel;
	protected javax.swing.JButton fontSelectButton;
	protected javax.swing.JList groupList;
	protected javax.swing.JPanel groupPanel;
	/**
	 * An editable combo; its key presses are caught on the editor component and passed to
	 * onGroupTagKeyPressed.
	 */
	protected javax.swing.JComboBox groupTag;
	protected javax.swing.JSpinner heightSpinner;
	protected javax.swing.JLabel hookMsgLabel;
	protected javax.swing.JPanel hookMsgPanel;
	/**
	 * This panel holds noEventsPanel, signalPanel and hookMsgPanel, stacked vertically, as the
	 * body of the "pressed" event section.
	 */
	protected javax.swing.JPanel hooksPanel;
	protected javax.swing.JTextField imagePathTextField;
	protected javax.swing.JSpinner levelSpinner;
	protected javax.swing.JButton loadButton;
	protected javax.swing.JButton modifiyMsgButton;
	/**
	 * A label, not a text field, so the name cannot be typed here; changing it goes through
	 * changeNameButton.
	 */
	protected javax.swing.JLabel nameField;
	protected javax.swing.JButton newGraphicButton;
	protected javax.swing.JPanel noEventsPanel;
	protected javax.swing.JCheckBox opaqueCheckBox;
	protected javax.swing.JButton openImageButton;
	protected javax.swing.JTextField payloadField;
	protected javax.swing.JCheckBox placeHolderCheckBox;
	protected javax.swing.JSpinner positionXSpinner;
	protected javax.swing.JSpinner positionYSpinner;
	protected javax.swing.JButton removeHookButton;
	protected javax.swing.JButton removeSignalButton;
	protected javax.swing.JSpinner rotationSpinner;
	protected javax.swing.JButton saveAllButton;
	protected javax.swing.JButton selectAllGroupsButton;
	protected javax.swing.JTextField signalNameField;
	protected javax.swing.JPanel signalPanel;
	protected javax.swing.JCheckBox stretchableCheckBox;
	protected javax.swing.JTextField textField;
	protected javax.swing.JSpinner widthSpinner;

	/**
	 * initComponents only creates components, sets their models and values, and then registers
	 * listeners. It never calls the abstract hooks, so subclass fields that are still unset while
	 * this super constructor runs are not touched.
	 */
	public PropertiesPanel() {
		// Once this returns, every field is set. The widgets hold only their initial model values,
		// such as 0 in each spinner, until the subclass fills them.
		initComponents();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		newGraphicButton = new javax.swing.JButton("New");
		duplicateGraphicButton = new javax.swing.JButton("Duplicate");
		deleteGraphicButton = new javax.swing.JButton("Delete");
		saveAllButton = new javax.swing.JButton("Save");
		loadButton = new javax.swing.JButton("Load");
		existingGraphicsCombo = new javax.swing.JComboBox();
		nameField = new javax.swing.JLabel();
		changeNameButton = new javax.swing.JButton("Rename");
		groupTag = new javax.swing.JComboBox();
		changeGroupTag = new javax.swing.JButton("Set group");
		// Each of these models is (value 0, minimum 0, no maximum, step 1), so board size, width
		// and height cannot go below zero. The position, rotation and level spinners further down
		// pass null as the minimum and so accept negative values.
		boardWidthSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
		boardHeightSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
		positionXSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0, null, null, 1));
		positionYSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0, null, null, 1));
		widthSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
		heightSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
		rotationSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0, null, null, 1));
		levelSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0, null, null, 1));
		opaqueCheckBox = new javax.swing.JCheckBox("Opaque");
		stretchableCheckBox = new javax.swing.JCheckBox("Stretchable");
		placeHolderCheckBox = new javax.swing.JCheckBox("Placeholder");
		backgroundColorPanel = new javax.swing.JPanel();
		backgroundSelectButton = new javax.swing.JButton("Background...");
		imagePathTextField = new javax.swing.JTextField(12);
		openImageButton = new javax.swing.JButton("Image...");
		textField = new javax.swing.JTextField(12);
		// This button is created without text; nothing in this class gives it a label.
		fontSelectButton = new javax.swing.JButton();
		fontColorPanel = new javax.swing.JPanel();
		colorSelectButton = new javax.swing.JButton("Text color...");
		alignButtonGroup = new javax.swing.ButtonGroup();
		alignLeftButton = new javax.swing.JToggleButton("Left");
		alignCenterButton = new javax.swing.JToggleButton("Center");
		alignRightButton = new javax.swing.JToggleButton("Right");
		editableCheckBox = new javax.swing.JCheckBox("Editable");
		// The events and groups sections come from sectionPanel directly, not from section,
		// because their bodies are a box of alternatives and a scroll list rather than a grid.
		eventsPanel = sectionPanel();
		hooksPanel = new javax.swing.JPanel();
		noEventsPanel = new javax.swing.JPanel();
		addSignalButton = new javax.swing.JButton("Signal");
		addhookButton = new javax.swing.JButton("Message");
		signalPanel = new javax.swing.JPanel();
		signalNameField = new javax.swing.JTextField(10);
		payloadField = new javax.swing.JTextField(10);
		removeSignalButton = new javax.swing.JButton("Remove");
		hookMsgPanel = new javax.swing.JPanel();
		hookMsgLabel = new javax.swing.JLabel();
		modifiyMsgButton = new javax.swing.JButton("Modify");
		removeHookButton = new javax.swing.JButton("Remove");
		groupPanel = sectionPanel();
		groupList = new javax.swing.JList();
		selectAllGroupsButton = new javax.swing.JButton("View All");

		setAutoscrolls(true);
		// BoxLayout stacks the sections in the order of the add calls below.
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

		// The prototype fixes the combo's width from this sample text rather than from its items,
		// so adding or renaming entries does not resize the section.
		existingGraphicsCombo.setPrototypeDisplayValue("graphics-000000");
		nameField.setBorder(new javax.swing.border.LineBorder(java.awt.Color.BLACK, 1, true));
		nameField.setPreferredSize(new java.awt.Dimension(120, 24));
		groupTag.setEditable(true);
		groupTag.setPrototypeDisplayValue("default-00000");
		// Both colour swatches get the same black border and 24x24 preferred size.
		for (javax.swing.JPanel swatch : new javax.swing.JPanel[] {backgroundColorPanel, fontColorPanel}) {
			swatch.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.BLACK));
			swatch.setPreferredSize(new java.awt.Dimension(24, 24));
		}
		alignButtonGroup.add(alignLeftButton);
		alignButtonGroup.add(alignCenterButton);
		alignButtonGroup.add(alignRightButton);
		// With the scroll pane around it, five visible rows set the groups section's preferred
		// height; more groups scroll.
		groupList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		groupList.setVisibleRowCount(5);

		// With two columns, these six components fill three rows of two.
		add(section("Figure Templates", new java.awt.Color(115, 182, 218), 2,
				newGraphicButton, duplicateGraphicButton, deleteGraphicButton, saveAllButton,
				loadButton, existingGraphicsCombo));
		add(section("Name", new java.awt.Color(255, 142, 29), 2,
				nameField, changeNameButton, groupTag, changeGroupTag));
		// Four columns put both labelled spinners on a single row.
		add(section("Board", new java.awt.Color(255, 142, 29), 4,
				new javax.swing.JLabel("Width:"), boardWidthSpinner,
				new javax.swing.JLabel("Height:"), boardHeightSpinner));
		// The twelve components in four columns give three rows: X and Y, then width and height,
		// then rotation and level.
		add(section("Position and Size", new java.awt.Color(255, 142, 29), 4,
				new javax.swing.JLabel("X:"), positionXSpinner,
				new javax.swing.JLabel("Y:"), positionYSpinner,
				new javax.swing.JLabel("Width:"), widthSpinner,
				new javax.swing.JLabel("Height:"), heightSpinner,
				new javax.swing.JLabel("Rotation:"), rotationSpinner,
				new javax.swing.JLabel("Level:"), levelSpinner));
		// The nine components in three columns give three rows: the three check boxes, then the
		// background row, then the image row.
		add(section("Appearance", new java.awt.Color(255, 142, 29), 3,
				opaqueCheckBox, stretchableCheckBox, placeHolderCheckBox,
				new javax.swing.JLabel("Background:"), backgroundColorPanel, backgroundSelectButton,
				new javax.swing.JLabel("Image:"), imagePathTextField, openImageButton));
		// The empty label fills the third cell of the font row, so the colour row and the
		// alignment row stay in their own grid rows.
		add(section("Text", new java.awt.Color(255, 142, 29), 3,
				new javax.swing.JLabel("Text:"), textField, editableCheckBox,
				new javax.swing.JLabel("Font:"), fontSelectButton, new javax.swing.JLabel(),
				new javax.swing.JLabel("Color:"), fontColorPanel, colorSelectButton,
				alignLeftButton, alignCenterButton, alignRightButton));

		// Only one of the three alternatives is visible at a time. BoxLayout gives the hidden
		// ones no space.
		hooksPanel.setLayout(new javax.swing.BoxLayout(hooksPanel, javax.swing.BoxLayout.PAGE_AXIS));
		noEventsPanel.add(new javax.swing.JLabel("None:"));
		noEventsPanel.add(addSignalButton);
		noEventsPanel.add(addhookButton);
		// The blank label takes the left cell, which puts removeSignalButton in the right column
		// under the two fields.
		signalPanel.setLayout(new java.awt.GridLayout(0, 2, 4, 4));
		signalPanel.add(new javax.swing.JLabel("Signal:"));
		signalPanel.add(signalNameField);
		signalPanel.add(new javax.swing.JLabel("Payload:"));
		signalPanel.add(payloadField);
		signalPanel.add(new javax.swing.JLabel());
		signalPanel.add(removeSignalButton);
		hookMsgPanel.add(new javax.swing.JLabel("Message:"));
		hookMsgPanel.add(hookMsgLabel);
		hookMsgPanel.add(modifiyMsgButton);
		hookMsgPanel.add(removeHookButton);
		// All three alternatives start visible; nothing in this class hides any of them.
		hooksPanel.add(noEventsPanel);
		hooksPanel.add(signalPanel);
		hooksPanel.add(hookMsgPanel);
		eventsPanel.add(header("Event \"pressed\"", new java.awt.Color(138, 182, 85)), java.awt.BorderLayout.NORTH);
		// Added without a constraint, hooksPanel goes to the BorderLayout centre, below the
		// header.
		eventsPanel.add(hooksPanel);
		add(eventsPanel);

		javax.swing.JScrollPane groupScrollPane = new javax.swing.JScrollPane(groupList);
		groupPanel.add(header("Groups", new java.awt.Color(138, 182, 85)), java.awt.BorderLayout.NORTH);
		groupPanel.add(groupScrollPane);
		// The View All button sits under the list, in the south slot.
		groupPanel.add(selectAllGroupsButton, java.awt.BorderLayout.SOUTH);
		add(groupPanel);

		// Listeners come last, after every model and value above is in place. Buttons use
		// ActionListener: a disabled button still receives mouse clicks, and the hooks assume a
		// selection.
		newGraphicButton.addActionListener(e -> onNewGraphicButtonMouseClicked());
		duplicateGraphicButton.addActionListener(e -> onDuplicateGraphicButtonMouseClicked());
		deleteGraphicButton.addActionListener(e -> onDeleteGraphicButtonMouseClicked());
		saveAllButton.addActionListener(e -> onSaveAllButtonMouseClicked());
		loadButton.addActionListener(e -> onLoadAllMouseClicked());
		// Unlike the buttons, this hook receives the ActionEvent itself.
		existingGraphicsCombo.addActionListener(e -> onExistingGraphicsComboActionPerformed(e));
		changeNameButton.addActionListener(e -> onChangeNameButtonMouseClicked());
		changeGroupTag.addActionListener(e -> onChangeGroupTagMouseClicked());
		// An editable combo takes typing in its editor component, so the key listener has to be
		// attached there and not to the combo.
		onKeyPressed(groupTag.getEditor().getEditorComponent(), evt -> onGroupTagKeyPressed(evt));
		// A spinner's ChangeListener fires on every value change, including setValue called from
		// code, so the hook also runs while a subclass loads a figure.
		boardWidthSpinner.addChangeListener(e -> onBoardWidthSpinnerStateChanged());
		boardHeightSpinner.addChangeListener(e -> onBoardHeightSpinnerStateChanged());
		positionXSpinner.addChangeListener(e -> onPositionXSpinnerStateChanged());
		positionYSpinner.addChangeListener(e -> onPositionYSpinnerStateChanged());
		widthSpinner.addChangeListener(e -> onWidthSpinnerStateChanged());
		heightSpinner.addChangeListener(e -> onHeightSpinnerStateChanged());
		rotationSpinner.addChangeListener(e -> onRotationSpinnerStateChanged());
		levelSpinner.addChangeListener(e -> onLevelSpinnerStateChanged());
		// A check box's ActionListener fires on user clicks, not on setSelected, so loading a
		// value into it from code does not call the hook.
		opaqueCheckBox.addActionListener(e -> onOpaqueCheckBoxActionPerformed());
		stretchableCheckBox.addActionListener(e -> onStretchableCheckBoxActionPerformed());
		placeHolderCheckBox.addActionListener(e -> onPlaceHolderCheckBoxActionPerformed());
		backgroundSelectButton.addActionListener(e -> onBackgroundSelectButtonMouseClicked());
		openImageButton.addActionListener(e -> onOpenImageButtonMouseClicked());
		onKeyPressed(imagePathTextField, evt -> onImagePathTextFieldKeyPressed(evt));
		onKeyPressed(textField, evt -> onTextFieldKeyPressed(evt));
		editableCheckBox.addActionListener(e -> onEditablecheckBoxActionPerformed());
		fontSelectButton.addActionListener(e -> onFontSelectButtonMouseClicked());
		colorSelectButton.addActionListener(e -> onColorSelectButtonMouseClicked());
		alignLeftButton.addActionListener(e -> onAlignLeftButtonMouseClicked());
		alignCenterButton.addActionListener(e -> onAlignCenterButtonMouseClicked());
		alignRightButton.addActionListener(e -> onAlignRightButtonMouseClicked());
		addSignalButton.addActionListener(e -> onAddSignalButtonMouseClicked());
		addhookButton.addActionListener(e -> onAddhookButtonMouseClicked());
		removeSignalButton.addActionListener(e -> onRemoveSignalButtonMouseClicked());
		modifiyMsgButton.addActionListener(e -> onModifiyMsgButtonMouseClicked());
		removeHookButton.addActionListener(e -> onRemoveHookButtonMouseClicked());
		// keyPressed fires for every key, including arrows and modifiers, and arrives before the
		// typed character is inserted, so the field's text at that moment does not yet include it.
		onKeyPressed(signalNameField, evt -> onSignalNameFieldKeyPressed());
		// The focus-lost hooks catch edits that end by leaving the field without a further key
		// press.
		onFocusLost(signalNameField, () -> onSignalNameFieldFocusLost());
		onKeyPressed(payloadField, evt -> onPayloadFieldKeyPressed());
		onFocusLost(payloadField, () -> onPayloadFieldFocusLost());
		selectAllGroupsButton.addActionListener(e -> onSelectAllGroupsButtonActionPerformed(e));
	}// </editor-fold>

	/**
	 * A section: a coloured title bar over its components, laid out in rows of the given number
	 * of columns.
	 */
	private javax.swing.JPanel section(String title, java.awt.Color color, int columns,
			javax.swing.JComponent... components) {
		// A row count of 0 lets GridLayout add as many rows as the component count needs, with
		// 4-pixel gaps between cells.
		javax.swing.JPanel contents = new javax.swing.JPanel(new java.awt.GridLayout(0, columns, 4, 4));
		contents.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 6, 4, 6));
		for (javax.swing.JComponent c : components) {
			contents.add(c);
		}
		javax.swing.JPanel panel = sectionPanel();
		panel.add(header(title, color), java.awt.BorderLayout.NORTH);
		panel.add(contents);
		return panel;
	}

	/**
	 * A section is always as tall as its contents need, neither stretched nor squeezed: the
	 * subclass sizes this panel from the heights its sections have. When a section's height
	 * changes (an alternative of the events section shown or hidden), the panel is laid out again
	 * so its size follows.
	 */
	private javax.swing.JPanel sectionPanel() {
		javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.BorderLayout()) {
			private static final long serialVersionUID = 1L;

			@Override
			public java.awt.Dimension getMinimumSize() {
				// A minimum width of 0 lets BoxLayout narrow the section, while the height stays
				// at the preferred value.
				return new java.awt.Dimension(0, getPreferredSize().height);
			}

			@Override
			public java.awt.Dimension getMaximumSize() {
				// A maximum width of Short.MAX_VALUE lets BoxLayout stretch the section across the
				// whole panel width.
				return new java.awt.Dimension(Short.MAX_VALUE, getPreferredSize().height);
			}
		};
		panel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		panel.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				// ComponentAdapter has no revalidate, so this call is the enclosing
				// PropertiesPanel's. A section's resize therefore queues a new layout of the whole
				// panel.
				revalidate();
			}
		});
		return panel;
	}

	private javax.swing.JLabel header(String title, java.awt.Color color) {
		javax.swing.JLabel label = new javax.swing.JLabel(title);
		label.setOpaque(true);
		label.setBackground(color);
		// If the named font is not installed, Java falls back to a default font family, keeping
		// the bold style and 13-point size.
		label.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13));
		label.setBorder(javax.swing.BorderFactory.createEmptyBorder(6, 8, 6, 8));
		return label;
	}

	/**
	 * This wraps a Consumer in a KeyAdapter, so each hook gets the KeyEvent; the lambdas that
	 * ignore it simply drop it.
	 */
	private static void onKeyPressed(java.awt.Component c, java.util.function.Consumer<java.awt.event.KeyEvent> hook) {
		c.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				hook.accept(evt);
			}
		});
	}

	/**
	 * This helper passes no event; the hook only learns that focus left the component.
	 */
	private static void onFocusLost(java.awt.Component c, Runnable hook) {
		c.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				hook.run();
			}
		});
	}

	/**
	 * These are the subclass hooks. Each Swing event above is forwarded to one hook, which gets
	 * the event object only when it declares a parameter for it.
	 */
	protected abstract void onNewGraphicButtonMouseClicked();
	protected abstract void onDuplicateGraphicButtonMouseClicked();
	protected abstract void onDeleteGraphicButtonMouseClicked();
	protected abstract void onDeleteAllGraphicButtonMouseClicked();
	protected abstract void onSaveAllButtonMouseClicked();
	protected abstract void onSaveGraphicButtonMouseClicked();
	protected abstract void onLoadAllMouseClicked();
	protected abstract void onExistingGraphicsComboActionPerformed(java.awt.event.ActionEvent evt);
	protected abstract void onChangeNameButtonMouseClicked();
	protected abstract void onChangeReprButtonMouseClicked();
	protected abstract void onChangeGroupTagMouseClicked();
	/**
	 * The event comes from the combo's editor component, not from the combo itself.
	 */
	protected abstract void onGroupTagKeyPressed(java.awt.event.KeyEvent evt);
	protected abstract void onBoardWidthSpinnerStateChanged();
	protected abstract void onBoardHeightSpinnerStateChanged();
	protected abstract void onPositionXSpinnerStateChanged();
	protected abstract void onPositionYSpinnerStateChanged();
	protected abstract void onWidthSpinnerStateChanged();
	protected abstract void onHeightSpinnerStateChanged();
	protected abstract void onRotationSpinnerStateChanged();
	protected abstract void onLevelSpinnerStateChanged();
	protected abstract void onOpaqueCheckBoxActionPerformed();
	protected abstract void onStretchableCheckBoxActionPerformed();
	protected abstract void onPlaceHolderCheckBoxActionPerformed();
	protected abstract void onBackgroundSelectButtonMouseClicked();
	protected abstract void onOpenImageButtonMouseClicked();
	protected abstract void onImagePathTextFieldKeyPressed(java.awt.event.KeyEvent evt);
	protected abstract void onTextFieldKeyPressed(java.awt.event.KeyEvent evt);
	protected abstract void onEditablecheckBoxActionPerformed();
	protected abstract void onFontSelectButtonMouseClicked();
	protected abstract void onColorSelectButtonMouseClicked();
	protected abstract void onAlignLeftButtonMouseClicked();
	protected abstract void onAlignCenterButtonMouseClicked();
	protected abstract void onAlignRightButtonMouseClicked();
	protected abstract void onAddSignalButtonMouseClicked();
	protected abstract void onAddhookButtonMouseClicked();
	protected abstract void onRemoveSignalButtonMouseClicked();
	protected abstract void onModifiyMsgButtonMouseClicked();
	protected abstract void onRemoveHookButtonMouseClicked();
	/**
	 * This hook is called on every key press in the signal name field, with no event and before
	 * the field's text changes.
	 */
	protected abstract void onSignalNameFieldKeyPressed();
	protected abstract void onSignalNameFieldFocusLost();
	protected abstract void onPayloadFieldKeyPressed();
	protected abstract void onPayloadFieldFocusLost();
	/**
	 * This hook receives the ActionEvent of the View All button.
	 */
	protected abstract void onSelectAllGroupsButtonActionPerformed(java.awt.event.ActionEvent evt);
}
