/*
 * Raised toolbar strip with four icon buttons on the left and an image label on the right, each
 * button forwarding its click to a CheshireApp action. Play and Debug share one running state that
 * is kept only in their captions: starting either one relabels both to Terminate, and clicking
 * either while it reads Terminate restores both captions and ends the game. The app reference is
 * assigned after the components are built, and only the click handlers read it.
 */
package cheshire.panels;

import cheshire.CheshireApp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class ToolBarPanel extends JPanel {
	/**
	 * Receives every toolbar command; set by the constructor.
	 */
	private CheshireApp app;

	public ToolBarPanel(CheshireApp app) {
		// Builds the widgets first; app is only used later, when a button is clicked.
		initComponents();
		this.app = app;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initComponents() {

		jPanel1 = new JPanel();
		toolbar = new JPanel();
		jLabel6 = new JLabel();
		jPanel2 = new JPanel();
		newButton1 = new JButton();
		loadButton1 = new JButton();
		playButton1 = new JButton();
		debugButton = new JButton();

		jPanel1.setName("jPanel1"); // NOI18N

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 100, Short.MAX_VALUE));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 100, Short.MAX_VALUE));

		// The panel itself uses a BorderLayout and holds only the toolbar, placed in its center.
		setBorder(BorderFactory
				.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
		setLayout(new java.awt.BorderLayout());

		toolbar.setName("toolbar"); // NOI18N

		jLabel6.setHorizontalAlignment(SwingConstants.TRAILING);
		// Icons are loaded from the classpath under /cheshire/resources, so those files must be
		// packaged with the classes.
		jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/cheshire/resources/flexiblerules.png"))); // NOI18N
		jLabel6.setName("jLabel6"); // NOI18N

		jPanel2.setName("jPanel2"); // NOI18N
		jPanel2.setOpaque(false);
		// Lays the buttons out left to right in the order they are added below.
		jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.LINE_AXIS));

		// Each button shows its caption centered under the icon, has a 65x65 preferred size and is
		// not focusable, so clicking it leaves keyboard focus where it was.
		newButton1.setForeground(new Color(14, 14, 14));
		newButton1.setIcon(new ImageIcon(getClass().getResource(
				"/cheshire/resources/autocolor.png"))); // NOI18N
		newButton1.setText("New Game"); // NOI18N
		newButton1.setBorderPainted(false);
		newButton1.setFocusable(false);
		newButton1.setHorizontalTextPosition(SwingConstants.CENTER);
		newButton1.setMargin(new Insets(0, 10, 0, 10));
		newButton1.setName("newButton1"); // NOI18N
		newButton1.setPreferredSize(new Dimension(65, 65));
		newButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Forwards clicks to newButton1ActionPerformed.
		newButton1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				newButton1ActionPerformed(evt);
			}
		});
		jPanel2.add(newButton1);

		loadButton1.setForeground(new Color(14, 14, 14));
		loadButton1.setIcon(new ImageIcon(getClass().getResource(
				"/cheshire/resources/document-open.png"))); // NOI18N
		loadButton1.setText("Open"); // NOI18N
		loadButton1.setBorderPainted(false);
		loadButton1.setFocusable(false);
		loadButton1.setHorizontalTextPosition(SwingConstants.CENTER);
		loadButton1.setMargin(new Insets(0, 10, 0, 10));
		loadButton1.setName("loadButton1"); // NOI18N
		loadButton1.setPreferredSize(new Dimension(65, 65));
		loadButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Forwards clicks to loadButton1ActionPerformed.
		loadButton1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				loadButton1ActionPerformed(evt);
			}
		});
		jPanel2.add(loadButton1);

		playButton1.setForeground(new Color(14, 14, 14));
		playButton1.setIcon(new ImageIcon(getClass().getResource(
				"/cheshire/resources/gnome-tali.png"))); // NOI18N
		playButton1.setText("Play"); // NOI18N
		playButton1.setBorderPainted(false);
		playButton1.setFocusable(false);
		playButton1.setHorizontalTextPosition(SwingConstants.CENTER);
		playButton1.setMargin(new Insets(0, 10, 0, 10));
		playButton1.setName("playButton1"); // NOI18N
		playButton1.setPreferredSize(new Dimension(65, 65));
		playButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Forwards clicks to playButton1ActionPerformed.
		playButton1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				playButton1ActionPerformed(evt);
			}
		});
		jPanel2.add(playButton1);

		debugButton.setForeground(new Color(14, 14, 14));
		debugButton.setIcon(new ImageIcon(getClass().getResource(
				"/cheshire/resources/games-config-options.png")));
		debugButton.setText("Debug");
		debugButton.setBorderPainted(false);
		debugButton.setFocusable(false);
		debugButton.setHorizontalTextPosition(SwingConstants.CENTER);
		debugButton.setMargin(new Insets(0, 10, 0, 10));
		debugButton.setName("debugButton");
		debugButton.setPreferredSize(new Dimension(65, 65));
		debugButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Forwards clicks to debugButtonActionPerformed.
		debugButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				debugButtonActionPerformed(evt);
			}
		});
		jPanel2.add(debugButton);

		// Horizontally, the button panel starts at 250 wide and takes all spare width, while the
		// image label stays fixed at 431 and sits at the trailing edge before the container gap.
		GroupLayout toolbarLayout = new GroupLayout(toolbar);
		toolbar.setLayout(toolbarLayout);
		toolbarLayout.setHorizontalGroup(toolbarLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				toolbarLayout.createSequentialGroup()
						.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 250,
								Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 431,
								GroupLayout.PREFERRED_SIZE)
						.addContainerGap()));
		// Vertically, both the label and the button panel prefer 115 high and may stretch.
		toolbarLayout
				.setVerticalGroup(toolbarLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 115,
								Short.MAX_VALUE)
						.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 115,
								Short.MAX_VALUE));

		add(toolbar, java.awt.BorderLayout.CENTER);

	}

	private void newButton1ActionPerformed(ActionEvent evt) {
		this.app.doNewProject();
	}

	private void loadButton1ActionPerformed(ActionEvent evt) {
		this.app.doLoadProject();
	}

	private void playButton1ActionPerformed(ActionEvent evt) {
		// The caption acts as the state. For example, clicking Play sets both captions to
		// Terminate and starts the game; a later click on Debug, now reading Terminate, sets them
		// back to Play and Debug and ends it.
		if (this.playButton1.getText().equals("Play")) {
			this.playButton1.setText("Terminate");
			this.debugButton.setText("Terminate");
			this.app.doPlayGame();
		} else {
			this.debugButton.setText("Debug");
			this.playButton1.setText("Play");
			this.app.doEndGame();
		}
	}
	
	private void debugButtonActionPerformed(ActionEvent evt) {
		// Mirrors the Play handler, starting in debug mode instead; either button's Terminate
		// caption ends whichever mode is running.
		if (this.debugButton.getText().equals("Debug")) {
			this.debugButton.setText("Terminate");
			this.playButton1.setText("Terminate");
			this.app.doDebugGame();
		} else {
			this.debugButton.setText("Debug");
			this.playButton1.setText("Play");
			this.app.doEndGame();
		}
	}

	/**
	 * Widgets built in initComponents; playButton1 and debugButton are read again by the handlers
	 * to track the running state.
	 */
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JButton loadButton1;
	private JButton newButton1;
	private JButton playButton1;
	private JButton debugButton;
	private JPanel toolbar;

}
