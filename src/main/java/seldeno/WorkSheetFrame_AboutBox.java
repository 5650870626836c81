package seldeno;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WorkSheetFrame_AboutBox extends JDialog implements ActionListener {
  BorderLayout contentLayout;
  BorderLayout panelLayout;
  JButton okButton;
  String description;
  String copyright;
  FlowLayout flowLayout;
  GridLayout gridLayout;
  ImageIcon icon;
  JLabel iconLabel;
  JPanel buttonPanel;
  JPanel iconPanel;
  JPanel textPanel;
  JLabel titleLabel;
  JLabel versionLabel;
  JLabel copyrightLabel;
  JLabel descriptionLabel;
  JPanel mainPanel = new JPanel();
  JPanel bodyPanel = new JPanel();
  String productName;
  String version;

  WorkSheetFrame_AboutBox() {
    // Passes a null parent, so the dialog is built without an owner frame.
    this(null);
  }
  public WorkSheetFrame_AboutBox(Frame parent) {
    super(parent);
    buttonPanel = new JPanel();
    iconPanel = new JPanel();
    textPanel = new JPanel();
    okButton = new JButton();
    this.iconLabel = new JLabel();
    titleLabel = new JLabel();
    versionLabel = new JLabel();
    copyrightLabel = new JLabel();
    descriptionLabel = new JLabel();
    icon = new ImageIcon();
    this.contentLayout = new BorderLayout();
    this.panelLayout = new BorderLayout();
    this.flowLayout = new FlowLayout();
    this.gridLayout = new GridLayout();
    this.productName = "SeldeNo";
    this.version = "1.0.1";
    this.copyright = "Copyright (c) 2004";
    this.description = "Erstellen von Arbeitspl\u00E4nen auf Monatsbasis";
      // Lets processWindowEvent see window events even though no WindowListener is added.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try  {
        // Layout errors are only printed, leaving the dialog partly built rather than failing the
        // constructor.
        jbInit();
      }
      catch(Exception e) {
      e.printStackTrace();
      }
    }
  public void actionPerformed(ActionEvent ae) {
    // Only clicks from okButton close the dialog; any other source registered here is ignored.
    if(ae.getSource() == okButton)
      closeDialog();
  }
  void closeDialog() {
    dispose();
  }
  private void jbInit() throws Exception  {
    // about.png is looked up relative to WorkSheetFrame's class, not this dialog's.
    icon = new ImageIcon(WorkSheetFrame.class.getResource("about.png"));
    iconLabel.setIcon(icon);
    setTitle("About");
    mainPanel.setLayout(contentLayout);
    bodyPanel.setLayout(panelLayout);
    buttonPanel.setLayout(flowLayout);
    // One FlowLayout instance serves both panels, which works because FlowLayout keeps no state
    // per container.
    iconPanel.setLayout(flowLayout);
    iconPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    gridLayout.setRows(4);
    gridLayout.setColumns(1);
    titleLabel.setText(productName);
    versionLabel.setText(version);
    copyrightLabel.setText(copyright);
    descriptionLabel.setText(description);
    textPanel.setLayout(gridLayout);
    textPanel.setBorder(BorderFactory.createEmptyBorder(10, 60, 10, 10));
    okButton.setText("Ok");
    okButton.addActionListener(this);
    iconPanel.add(iconLabel, null);
    bodyPanel.add(iconPanel, BorderLayout.WEST);
    // A null constraint in the content pane's default BorderLayout puts mainPanel in the center.
    getContentPane().add(mainPanel, null);
    textPanel.add(titleLabel, null);
    textPanel.add(versionLabel, null);
    textPanel.add(copyrightLabel, null);
    textPanel.add(descriptionLabel, null);
    bodyPanel.add(textPanel, BorderLayout.CENTER);
    buttonPanel.add(okButton, null);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    // Body at the top and buttons at the bottom of mainPanel.
    mainPanel.add(bodyPanel, BorderLayout.NORTH);
    this.setResizable(true);
  }
  protected void processWindowEvent(WindowEvent e) {
    if(e.getID() == WindowEvent.WINDOW_CLOSING)
      closeDialog();
    // Still handed to the superclass after disposing, so the default close handling and any
    // listeners run as well.
    super.processWindowEvent(e);
  }
}
