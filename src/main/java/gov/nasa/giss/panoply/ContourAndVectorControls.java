/*
 * Builds the controls panel that edits a plot's contour settings and, for lon-lat and lat-vertical
 * plots only, its vector settings. Each control starts from a value read from the plot's
 * description_ map, and its listener writes every change back to that same key. Vector widgets are
 * created only when vectors are allowed and stay null otherwise, so every use of them is guarded
 * by vectorsAllowed_ or by vbox1. refresh() runs last in the constructor and enables the vector
 * widgets only when the combination type is ARRAY_MAGNITUDE12. The two array direction menus are
 * kept on perpendicular axes by the array 1 listener.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.data.ContourStyle;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.util.Functions;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

public class ContourAndVectorControls extends AbstractControlsPanel {

  /**
   * vectorsAllowed_ is fixed at construction from the plot type. vectorsEnabled_ is recomputed on
   * each refresh().
   */
  private boolean vectorsAllowed_, vectorsEnabled_;

  private JComboBox vArray1Menu_, vArray2Menu_, vStyleMenu_;
  private ColorMenu vColorMenu_;
  private PercentSpinner vOpacitySpinner_;
  private JTextField vLengthTF_;

  public ContourAndVectorControls(AbstractPlot plot) {
    super(plot, null);
    this.setName("contour-controls");
    PlotType ptype = (PlotType)description_.get("plot_type");
    // Only these two plot types get vector widgets; for any other type the vector fields stay
    // null.
    vectorsAllowed_ = (ptype == PlotType.LON_LAT) || (ptype == PlotType.LAT_VERT);


    // CONTOURS
    JLabel cStyleLabel = new JLabel("Contour Style: ");
    JComboBox cStyleMenu = new JComboBox<ContourStyle>(ContourStyle.values());
    // If no style name matches, the menu keeps its first entry, which is selected when the combo
    // is built.
    String csname = description_.getString("contour_style");
    // match the description's name ignoring case
    for (ContourStyle cstyle : ContourStyle.values()) {
      if (cstyle.nameMatchesIC(csname)) {cStyleMenu.setSelectedItem(cstyle); break;}
    }

    JLabel cCommaLabel = new JLabel(", ");

    JCheckBox cLabelsCB = new JCheckBox("Show Labels", description_.getBoolean("contour_labels"));
    cLabelsCB.setOpaque(false);

    QuickBox cbox1 = QuickBox.createLeftBox(cStyleLabel, cStyleMenu, cCommaLabel, cLabelsCB);

    JLabel cLocationLabel = new JLabel("Contour Locations: ");
    JComboBox cLocationMenu = new JComboBox<ContourLocation>(ContourLocation.values());
    // Only the stored value "minor" (in any case) maps to MAJOR_MINOR; any other string, such as
    // "major" or "all", maps to MAJOR_ONLY.
    if (description_.getString("contour_location").toLowerCase().equals("minor")) {
      cLocationMenu.setSelectedItem(ContourLocation.MAJOR_MINOR);
    } else {
      cLocationMenu.setSelectedItem(ContourLocation.MAJOR_ONLY);
    }

    QuickBox cbox2 = QuickBox.createLeftBox(cLocationLabel, cLocationMenu);

    JLabel cColorLabel = new JLabel("Contour Color: ");

    ColorMenu cColorMenu = ColorMenu.createRainbowMenu();
    
    JLabel cOpacityLabel = new JLabel(", Opacity: ");
    // The opacity percentage is stored under the key contour_WEIGHT and read back as an int; the
    // vector spinner below uses vector_WEIGHT the same way.
    PercentSpinner cOpacitySpinner = new PercentSpinner(description_.getInt("contour_WEIGHT"));
    JLabel cPctLabel = new JLabel("%");

    cColorMenu.setSelectedColor(description_.getColor("contour_color"));

    QuickBox cbox3 = QuickBox.createLeftBox(cColorLabel, cColorMenu, cOpacityLabel, cOpacitySpinner, cPctLabel);


    // VECTORS
    QuickBox vbox1=null, vbox2=null, vbox3=null, vboxA1=null, vboxA2=null;
    JLabel vStyleLabel = new JLabel("Vector Style: ");
    JLabel vColorLabel = new JLabel("Vector Color: ");
    JLabel vLengthLabel = new JLabel("Scale Length: ");
    // Array 2's initial list holds only the axis perpendicular to array 1's selection, matching
    // the rule the array 1 listener enforces.
    if (vectorsAllowed_) {
    
      JLabel vArray1Label = new JLabel("Array 1 values are positive ");
      JLabel vArray2Label = new JLabel("Array 2 values are positive ");
      
      // A stored direction that is not one of the four names leaves the first entry selected. For
      // example, the direction1 value "North" gives array 2 the list East, West.
      if (ptype == PlotType.LON_LAT) {
        vArray1Menu_ = new JComboBox<String>(new String[]{"East", "North", "West", "South"});
        vArray1Menu_.setSelectedItem(description_.getString("llMapVectorDirection1"));
        String dir1 = vArray1Menu_.getSelectedItem().toString();
        vArray2Menu_ = new JComboBox<String>((dir1.equals("North") || dir1.equals("South")) ? new String[]{"East", "West"} : new String[]{"North", "South"});
        vArray2Menu_.setSelectedItem(description_.getString("llMapVectorDirection2"));
      } else if (ptype == PlotType.LAT_VERT) {
        vArray1Menu_ = new JComboBox<String>(new String[]{"North", "Up", "South", "Down"});
        vArray1Menu_.setSelectedItem(description_.getString("lvMapVectorDirection1"));
        String dir1 = vArray1Menu_.getSelectedItem().toString();
        vArray2Menu_ = new JComboBox<String>((dir1.equals("Up") || dir1.equals("Down")) ? new String[]{"North", "South"} : new String[]{"Up", "Down"});
        vArray2Menu_.setSelectedItem(description_.getString("lvMapVectorDirection2"));
      }
  
      vboxA1 = QuickBox.createLeftBox(vArray1Label, vArray1Menu_);
      vboxA2 = QuickBox.createLeftBox(vArray2Label, vArray2Menu_);

      vStyleMenu_ = new JComboBox<VectorStyle>(VectorStyle.values());
      String vsname = description_.getString("vector_style");
      // match the description's name ignoring case
      for (VectorStyle vstyle : VectorStyle.values()) {
        if (vstyle.nameMatchesIC(vsname)) {vStyleMenu_.setSelectedItem(vstyle); break;}
      }
  
      vbox1 = QuickBox.createLeftBox(vStyleLabel, vStyleMenu_);

      vColorMenu_ = ColorMenu.createRainbowMenu();

      JLabel vOpacityLabel = new JLabel(", Opacity: ");
      vOpacitySpinner_ = new PercentSpinner(description_.getInt("vector_WEIGHT"));
      JLabel vPctLabel = new JLabel("%");

      vColorMenu_.setSelectedColor(description_.getColor("vector_color"));

      vbox2 = QuickBox.createLeftBox(vColorLabel, vColorMenu_, vOpacityLabel, vOpacitySpinner_, vPctLabel);

      // The six-column width sizes the field. The starting text is replaced at once by the stored
      // length formatted with two decimals.
      vLengthTF_ = new JTextField("1000.00", 6);
      vLengthTF_.setHorizontalAlignment(JTextField.RIGHT);
      vLengthTF_.setText(Constants.PFORMAT_2.sprintf(description_.getDouble("vector_value")));
      vbox3 = QuickBox.createLeftBox(vLengthLabel, vLengthTF_);
    }

    // Contour rows fill column 0 (rows 0 to 2) and vector rows fill column 1 (rows 0 to 4). Row 5
    // takes most of the spare height, which keeps the controls packed at the top.
    FlexingGridLayout fgl = new FlexingGridLayout(2, 6, 0, 2);
    this.setLayout(fgl);
    this.setBorder(Constants.STANDARD_BORDER);
    fgl.setRowWeight(5, 9999f);
    add(cbox1, new FGConstraint(0, 0, 0.0, 0.5));
    add(cbox2, new FGConstraint(0, 1, 0.0, 0.5));
    add(cbox3, new FGConstraint(0, 2, 0.0, 0.5));
    if (vbox1 != null) {
      add(vbox1, new FGConstraint(1, 0, 0.0, 0.5));
      add(vbox2, new FGConstraint(1, 1, 0.0, 0.5));
      add(vboxA1, new FGConstraint(1, 2, 0.0, 0.5));
      add(vboxA2, new FGConstraint(1, 3, 0.0, 0.5));
      add(vbox3, new FGConstraint(1, 4, 0.0, 0.5));
    }

    GuiUtilities.setSizeSmall(this);

    // All three contour labels get the width of the widest one, so their menus line up. The
    // maximum size is capped too, so the box layout cannot stretch a label past that width.
    int cwidth = cStyleLabel.getPreferredSize().width;
    cwidth = Math.max(cwidth, cLocationLabel.getPreferredSize().width);
    cwidth = Math.max(cwidth, cColorLabel.getPreferredSize().width);
    Dimension csize = new Dimension(cwidth, cStyleLabel.getPreferredSize().height);
    cStyleLabel.setPreferredSize(csize);
    cStyleLabel.setMaximumSize(csize);
    
    cLocationLabel.setPreferredSize(csize);
    cLocationLabel.setMaximumSize(csize);

    cColorLabel.setPreferredSize(csize);
    cColorLabel.setMaximumSize(csize);

    // The vector labels get the same common width, applied as preferred and minimum size. The two
    // array labels are not included.
    if (vbox1 != null) {
      int lwidth = Math.max(vStyleLabel.getPreferredSize().width, vColorLabel.getPreferredSize().width);
      lwidth = Math.max(lwidth, vLengthLabel.getPreferredSize().width);
      Dimension lsize = new Dimension(lwidth, vStyleLabel.getPreferredSize().height);
      vStyleLabel.setPreferredSize(lsize);
      vStyleLabel.setMinimumSize(lsize);

      vColorLabel.setPreferredSize(lsize);
      vColorLabel.setMinimumSize(lsize);

      vLengthLabel.setPreferredSize(lsize);
      vLengthLabel.setMinimumSize(lsize);
    }

    // None of these listeners uses a refreshing flag; each user change is written to description_
    // at once.
    cStyleMenu.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {return;}
        description_.set("contour_style", cStyleMenu.getSelectedItem().toString());
      }
    });

    cLabelsCB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        description_.setBoolean("contour_labels", cLabelsCB.isSelected());
      }
    });

    cLocationMenu.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {return;}
        // MAJOR_MINOR is stored as "minor" and every other choice as "major", the two strings the
        // constructor reads back.
        if (cLocationMenu.getSelectedItem() == ContourLocation.MAJOR_MINOR) {
          description_.set("contour_location", "minor");
        } else {
          description_.set("contour_location", "major");
        }
      }
    });

    cColorMenu.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {return;}
        description_.set("contour_color", cColorMenu.getSelectedColor());
      }
    });

    cOpacitySpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        description_.setInt("contour_WEIGHT", ((PercentSpinner)e.getSource()).getIntValue());
      }
    });

    // Listener wiring for the vector widgets must stay inside this guard, because those fields are
    // null when vectors are not allowed.
    if (vectorsAllowed_) {

      // array direction rotation combos
      if (ptype == PlotType.LON_LAT) {
        vArray1Menu_.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {return;}
            String newval1 = vArray1Menu_.getSelectedItem().toString();
            String newval2 = vArray2Menu_.getSelectedItem().toString();
            // For example, if array 1 changes from North to East while array 2 shows East, both
            // are on the east-west axis. Array 2 is then refilled with North and South, and North
            // is selected. If the axes already differ, array 2 is left alone.
            if ((newval1.equals("East") || newval1.equals("West")) && (newval2.equals("East") || newval2.equals("West"))) {
              // only one of the two can be East/West
              vArray2Menu_.removeAllItems();
              vArray2Menu_.addItem("North");
              vArray2Menu_.addItem("South");
              vArray2Menu_.setSelectedItem("North");
            } else if ((newval1.equals("North") || newval1.equals("South")) && (newval2.equals("North") || newval2.equals("South"))) {
              // only one of the two can be North/South
              vArray2Menu_.removeAllItems();
              vArray2Menu_.addItem("East");
              vArray2Menu_.addItem("West");
              vArray2Menu_.setSelectedItem("East");
            }
            // Only direction1 is written here. A new selection in the refilled array 2 menu is
            // recorded by the array 2 listener below.
            description_.set("llMapVectorDirection1", newval1);
          }
        });
      } else if (ptype == PlotType.LAT_VERT) {
        vArray1Menu_.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {return;}
            String newval1 = vArray1Menu_.getSelectedItem().toString();
            String newval2 = vArray2Menu_.getSelectedItem().toString();
            if ((newval1.equals("Up") || newval1.equals("Down")) && (newval2.equals("Up") || newval2.equals("Down"))) {
              // only one of the two can be Up/Down
              vArray2Menu_.removeAllItems();
              vArray2Menu_.addItem("North");
              vArray2Menu_.addItem("South");
              vArray2Menu_.setSelectedItem("North");
            } else if ((newval1.equals("North") || newval1.equals("South")) && (newval2.equals("North") || newval2.equals("South"))) {
              // only one of the two can be North/South
              vArray2Menu_.removeAllItems();
              vArray2Menu_.addItem("Up");
              vArray2Menu_.addItem("Down");
              vArray2Menu_.setSelectedItem("Up");
            }
            description_.set("lvMapVectorDirection1", newval1);
          }
        });
      }

      // Writes to the key of the current plot type, so one listener serves both lon-lat and
      // lat-vertical plots.
      vArray2Menu_.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          if (e.getStateChange() != ItemEvent.SELECTED) {return;}
          String newval = vArray2Menu_.getSelectedItem().toString();
          if (ptype == PlotType.LON_LAT) {
            description_.set("llMapVectorDirection2", newval);
          } else if (ptype == PlotType.LAT_VERT) {
            description_.set("lvMapVectorDirection2", newval);
          }
        }
      });

      vStyleMenu_.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          if (e.getStateChange() != ItemEvent.SELECTED) {return;}
          description_.set("vector_style", ((JComboBox)e.getSource()).getSelectedItem().toString());
        }
      });

      vColorMenu_.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          if (e.getStateChange() != ItemEvent.SELECTED) {return;}
          description_.set("vector_color", ((ColorMenu)e.getSource()).getSelectedColor());
        }
      });

      vOpacitySpinner_.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          description_.setInt("vector_WEIGHT", ((PercentSpinner)e.getSource()).getIntValue());
        }
      });

      // The length is checked both when the field loses focus and when Enter is pressed, so a
      // typed value is applied either way.
      vLengthTF_.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {}
        public void focusLost(FocusEvent e) {handleVectorLength();
        }
      });

      vLengthTF_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {handleVectorLength();}
      });
    }

    // This must come after all widgets exist, because refresh() touches the vector fields when
    // vectors are allowed.
    refresh();
  }


  /**
   * Parses the text and stores it as vector_value if it is zero or more. For input such as "abc"
   * or "-5", it rewrites the field with the last stored value in four-significant-digit format.
   */
  private void handleVectorLength() {
    boolean badEntry = false;

    try {
      double value = Functions.parseDouble(vLengthTF_.getText());
      // Zero is accepted; only negative numbers are rejected.
      if (value < 0) {badEntry = true;} else {
        description_.setDouble("vector_value", value);
      }
    } catch(Exception exc) {
      badEntry = true;
    }

    if (badEntry) {
      vLengthTF_.setText(Constants.PFORMAT_4G.sprintf(description_.getDouble("vector_value")));
    }
  }

  /**
   * The parent's refresh runs first, then the vector widgets are enabled or disabled.
   */
  public void refresh() {
    super.refresh();

    // Without vectors the vector fields are null, so returning here keeps the lines below from
    // touching them.
    if (!vectorsAllowed_) {return;}

    CombinationType ctype = (CombinationType)description_.get("combination_type");
    // Vector widgets are usable only for the ARRAY_MAGNITUDE12 combination. A null or any other
    // combination type disables all six vector controls, though their values are kept.
    vectorsEnabled_ = ctype != null && ctype == CombinationType.ARRAY_MAGNITUDE12;
    vStyleMenu_.setEnabled(vectorsEnabled_);
    vColorMenu_.setEnabled(vectorsEnabled_);

    vArray1Menu_.setEnabled(vectorsEnabled_);
    vArray2Menu_.setEnabled(vectorsEnabled_);

    vOpacitySpinner_.setEnabled(vectorsEnabled_);
    vLengthTF_.setEnabled(vectorsEnabled_);
  }
}
