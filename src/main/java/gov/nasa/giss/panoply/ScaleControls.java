/*
 * Builds a Swing panel for a plot's scale settings (range, autofit, log scale, color table, fill
 * color, outlier shape, caption, units, scaling exponent, divisions and tick format) and writes
 * each edit into the shared description_. Range edits from the text fields and from the fit,
 * center, autofit and log actions all pass through handleRange, which parses, repairs and orders
 * min and max before storing them. The autoscale, logarithmic and invert actions are each shared
 * by a plot-menu item and a panel check box, and each copies the selection to its twin under a
 * busy flag. refresh sets enabled states from the plot type and the autofit and log check boxes;
 * it runs at construction, after the autofit and log toggles, and when plotChanged reports a full
 * or llPlotType change. Units and scaling-exponent changes go to the data as tasks queued on the
 * parent frame, and dataChanged rebuilds the units list when the variable or combination changes.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.colortable.ColorTableOutlier;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.gui.menu.GissMenu;
import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.util.Functions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

/**
 * Listens to the description for plot changes and to the data for variable changes; both listeners
 * are added only at the very end of the constructor.
 */
public class ScaleControls
 extends AbstractControlsPanel
 implements DataListener, PlotListener  
{
  /**
   * Released and nulled by flush, like description_ and invalidsMenu_.
   */
  private ColorTableMenu  colortableMenu_;
  private JCheckBox       invertedCB_;
  private JTextField      minimumTF_;
  private JTextField      maximumTF_;
  private JCheckBox       autoFitCB_;
  private JCheckBox       log10CB_;
  
  private JButton fitToDataButton_;
  private JButton zeroScaleButton_;
  
  /**
   * Editable, so typed units are accepted as well as the data's own choices; dataChanged
   * repopulates it.
   */
  private JComboBox         unitsMenu_;
  private ColorMenu         invalidsMenu_;
  private JComboBox         outlierMenu_;

  /**
   * Each action object backs both a plot-menu item and a panel control, so enabling or disabling
   * one affects both.
   */
  private Action    autoFitScaleAction_;
  private Action    fitScaleAction_;
  private Action    zeroScaleAction_;
  private Action    invertScaleAction_;
  private Action    logarithmicAction_;
  
  private JSpinner  majorDivSpinner_;
  private JSpinner  minorDivSpinner_;
  
  //-- Constructor -----------------------------------------
  public ScaleControls(
    AbstractPlot plot,
    AbstractData data,
    PanMenuBar mbar
  ) {
    //-- go straight to parent
    super(plot, data);
    setName("scale-controls");
    // The plot menu must already hold items named autoscale, fit-scale, zero-scale, invert-scale
    // and logarithmic, because each lookup result is used directly.
    GissMenu plotMenu = mbar.getMenuByName("plot-menu");
    
    //-- the actions
    autoFitScaleAction_ = new AutoscaleAction();
    fitScaleAction_     = new FitScaleAction();
    zeroScaleAction_    = new ZeroScaleAction();
    invertScaleAction_  = new InvertScaleAction();
    logarithmicAction_  = new LogarithmicAction();

    //-- connect to our menu items
    plotMenu.getItemByName( "autoscale" ).setAction( autoFitScaleAction_ );
    plotMenu.getItemByName( "fit-scale" ).setAction( fitScaleAction_     );
    plotMenu.getItemByName( "zero-scale" ).setAction( zeroScaleAction_   );
    plotMenu.getItemByName( "invert-scale" ).setAction( invertScaleAction_   );
    plotMenu.getItemByName( "logarithmic" ).setAction( logarithmicAction_   );
    plotMenu.getItemByName( "autoscale" ).setSelected(
        description_.getBoolean( "autoFitScale" ));
    
    //-- -------------------- gather the components
    JLabel rangeLabel  =new JLabel( "Scale Range: " );
    
    JLabel minLabel    =new JLabel( "Min.: " );
    // Initial text goes through numFormat, so a tiny nonzero limit does not show as 0.
    minimumTF_         =new JTextField(
        numFormat( description_.getDouble( "scale_minimum" )), 6 );
    JLabel maxLabel    =new JLabel( ", Max.: " );
    maximumTF_     =new JTextField(
        numFormat( description_.getDouble( "scale_maximum" )), 6 );


    JLabel spaceLabel4=new JLabel( " " );
    zeroScaleButton_=new JButton( zeroScaleAction_ );
    zeroScaleButton_.setText( "Center on 0" );

    JLabel spaceLabel5=new JLabel( " " );
    fitToDataButton_=new JButton( fitScaleAction_ );
    fitToDataButton_.setText( "Fit to Data" );
    
    QuickBox rangeBox  =QuickBox.createLeftBox(
        rangeLabel, minLabel, minimumTF_, 
        maxLabel, maximumTF_, spaceLabel4, 
        zeroScaleButton_, spaceLabel5, fitToDataButton_ );
    
    JLabel spaceLabel2=new JLabel( " " );
    autoFitCB_=new JCheckBox( "Always fit to data",
        description_.getBoolean( "autoFitScale" ));
    autoFitCB_.setAction( autoFitScaleAction_ );
    // setAction replaces the button text with the action's name, so the label has to be set again
    // afterwards.
    autoFitCB_.setText("Always fit to data");
    autoFitCB_.setToolTipText(
        "Toggle whether the plot scale is automatically fitted to the data min and max.");
    autoFitCB_.setAlignmentX( LEFT_ALIGNMENT );
    autoFitCB_.setOpaque(false);

    JLabel spaceLabel3=new JLabel( "    " );
    log10CB_=new JCheckBox( "Logarithmic",
        description_.getBoolean("scale_log10"));
    log10CB_.setAction( logarithmicAction_ );
    log10CB_.setAlignmentX( LEFT_ALIGNMENT );
    log10CB_.setToolTipText( "Toggle whether the plot scale is logarithmic.");
    // Set after setAction for the same reason as the autofit box; the text given to the
    // constructor is overwritten.
    log10CB_.setText("Scale is logarithmic" );
    log10CB_.setOpaque(false);
    
    minimumTF_.setHorizontalAlignment( JTextField.RIGHT );
    maximumTF_.setHorizontalAlignment( JTextField.RIGHT );
    QuickBox tweakBox  =QuickBox.createLeftBox(
        spaceLabel2, autoFitCB_, spaceLabel3, 
        log10CB_);

    JLabel cbLabel     =new JLabel( "Color Table: " );
    colortableMenu_    =new ColorTableMenu( true ); 
    colortableMenu_.setSelectedItem( description_.get( "colorbar" ));

    JLabel dummyLabel=new JLabel( ", " );
    boolean inverted =description_.getBoolean( "colorbarFlip" );
    // The check box and the invert-scale menu item both start from colorbarFlip, so the two twins
    // agree before any action fires.
    invertedCB_      =new JCheckBox( invertScaleAction_ );
    invertedCB_.setSelected( inverted );
    invertedCB_.setText( "Invert colors" );
    invertedCB_.setOpaque(false);
    // The cast requires the invert-scale item to be a JCheckBoxMenuItem.
    JCheckBoxMenuItem invertItem =(JCheckBoxMenuItem)(
        plotMenu.getItemByName( "invert-scale" ));
    invertItem.setSelected( inverted );

    QuickBox cbBox     =QuickBox.createLeftBox(
        cbLabel, colortableMenu_, dummyLabel, invertedCB_ );

    
    invalidsMenu_    =ColorMenu.createGrayscaleMenu();
    invalidsMenu_.setSelectedColor( description_.getColor( "invalids" ));
    JLabel invalidsLabel=new JLabel( "Fill Color: " );
    invalidsLabel.setLabelFor( invalidsMenu_ );
    
    outlierMenu_ = new JComboBox( ColorTableOutlier.values() );
    String csname=description_.getString("scale_outlier_shape");
    for(
      ColorTableOutlier cstyle
      : ColorTableOutlier.values()
    ) {
      // Case-insensitive match of the stored shape name; if nothing matches, the combo keeps the
      // first value, which it selects when it is built from the array.
      if( cstyle.nameMatchesIC( csname )) {
        outlierMenu_.setSelectedItem( cstyle );
        break;
      }
    }
    JLabel outlierLabel=new JLabel( ",  Outlier Shape: " );

    QuickBox invalidBox =QuickBox.createLeftBox(
        invalidsLabel, invalidsMenu_, outlierLabel, outlierMenu_ );
    
    
    JLabel captionLabel=new JLabel( "Scale Caption: " );
    JRadioButton dfltScaleCapButton=new JRadioButton( "Default",
        description_.getBoolean("scale_caption_isdefault"));
    JLabel dummyLabel2 =new JLabel(", ");
    JRadioButton userScaleCapButton=new JRadioButton( "Other: ",
        !description_.getBoolean("scale_caption_isdefault"));
    JTextField scaleCapTF =new JTextField(
        description_.getString( "scale_caption_text" ));
    dfltScaleCapButton.setOpaque(false);
    userScaleCapButton.setOpaque(false);
    // The group keeps exactly one caption choice selected; each button's listener below writes the
    // same flag from its own state.
    ButtonGroup scaleChoices =new ButtonGroup();
    scaleChoices.add( dfltScaleCapButton );
    scaleChoices.add( userScaleCapButton );
    QuickBox scaleCapBox
      =QuickBox.createHorizontalBox( new Component[]{
            captionLabel, dfltScaleCapButton, dummyLabel2,
            userScaleCapButton, scaleCapTF});
    
    JLabel unitsLabel  =new JLabel( "Units: " );
    unitsMenu_         =new JComboBox( data.getUnitsChoices() );
    // Starts on the first choice rather than a stored value; the item listener is added later, so
    // this selection queues no units task.
    unitsMenu_.setSelectedIndex( 0 );
    unitsMenu_.setEditable(true);
    QuickBox unitsBox  =QuickBox.createLeftBox( 
        unitsLabel, unitsMenu_ );
    
    //scaling exponent
    JLabel scalingLabel=new JLabel( "Scaling Factor: 10^" );
    // Always starts at exponent 0 within -50..50, whatever scale_scaling_exponent holds.
    JSpinner scalingSpinner=new JSpinner( new
        SpinnerNumberModel(0,-50,50,1) );
    QuickBox scalingBox=QuickBox.createLeftBox(
        scalingLabel, scalingSpinner );
    
    
    // divisions spinners
    JLabel majorDivLabel=new JLabel( "Divisions, Major: " );
    // The stored count must lie in 1..20, or the SpinnerNumberModel constructor throws
    // IllegalArgumentException.
    majorDivSpinner_=new JSpinner( 
        new SpinnerNumberModel(description_.getInt("scaleDivisions"),1,20,1));
    JLabel minorDivLabel=new JLabel( ", Minor: " );
    minorDivSpinner_=new JSpinner(
        new SpinnerNumberModel(description_.getInt("scaleSubdivisions"),1,20,1));
    QuickBox divisionsBox=QuickBox.createLeftBox(
        majorDivLabel, majorDivSpinner_, minorDivLabel, minorDivSpinner_ );
    

    // format menu
    JLabel tickLabel   =new JLabel( "Tick Label Format: " );
    NumberFormatMenu tickFormatMenu=new NumberFormatMenu();
    tickFormatMenu.setSelectedItem( description_.getString("scaleFormat") );
    QuickBox formatBox =QuickBox.createLeftBox(
        tickLabel, tickFormatMenu );

    
    // Run before the listeners are attached so the initial enabled states match the autofit and
    // log boxes.
    refresh();

    //-- layout
    //-- color table group
    //-- scale range group
    FlexingGridLayout fgl=new FlexingGridLayout( 5, 5, 0, 2 );
    // Columns 1 and 4 and row 4 carry the heavy weights, so they take up spare space.
    fgl.setColumnWeight( 1, 9999.0f );
    fgl.setColumnWeight( 4, 9999.0f );
    fgl.setRowWeight( 4,  9999.0f );
    setLayout( fgl );
    setBorder( Constants.STANDARD_BORDER );
    add( rangeBox   , new FGConstraint( 0, 0, 0.0, 0.5 ) );
    add( tweakBox   , new FGConstraint( 0, 1, 0.0, 0.5 ) );
    add( cbBox        , new FGConstraint( 0, 2, 0.0, 0.5    ) );
    add( invalidBox   , new FGConstraint( 0, 3, 0.0, 0.5    ) );
    add( scaleCapBox  , new FGConstraint( 0, 4, 0.0, 0.5    ) );
    // An empty strut in column 2 separates the left group of rows from the right group in column
    // 3.
    add( Box.createHorizontalStrut( 6 ), new FGConstraint( 2, 0 ) );
    add( unitsBox   , new FGConstraint( 3, 0, 0.0, 0.5 ) );
    add( scalingBox , new FGConstraint( 3, 1, 0.0, 0.5 ) );
    add( divisionsBox  , new FGConstraint( 3, 2, 0.0, 0.5 ) );
    add( formatBox   , new FGConstraint( 3, 3, 0.0, 0.5 ) );
    GuiUtilities.setSizeSmall( this );
    
    //-- fix up the sizes
    minimumTF_.setMaximumSize( minimumTF_.getPreferredSize() );
    maximumTF_.setMaximumSize( maximumTF_.getPreferredSize() );

    java.awt.Dimension d=unitsMenu_.getPreferredSize();
    // The units combo is fixed at its preferred width plus 50 pixels; dataChanged later resets
    // only its maximum size.
    d.width+=50;
    unitsMenu_.setMinimumSize( d );
    unitsMenu_.setPreferredSize( d );
    unitsMenu_.setMaximumSize( d );
    

    //alignments, sizing
    int lwidth=Math.max( rangeLabel.getPreferredSize().width,
        cbLabel.getPreferredSize().width );
    lwidth=Math.max( lwidth, invalidsLabel.getPreferredSize().width );
    lwidth=Math.max( lwidth, captionLabel.getPreferredSize().width );
    java.awt.Dimension lsize=new java.awt.Dimension(
        lwidth, rangeLabel.getPreferredSize().height );
    rangeLabel   .setPreferredSize( lsize );
    rangeLabel   .setMinimumSize( lsize );
    spaceLabel2  .setPreferredSize( lsize );
    spaceLabel2  .setMinimumSize( lsize );
    cbLabel      .setPreferredSize( lsize );
    cbLabel      .setMinimumSize( lsize );
    invalidsLabel.setPreferredSize( lsize );
    invalidsLabel.setMinimumSize( lsize );
    captionLabel .setPreferredSize( lsize );
    captionLabel .setMinimumSize( lsize );
    
    int tfh=scaleCapTF.getPreferredSize().height;
    // The caption field may range from 175 to 1000 pixels wide at a fixed height.
    scaleCapTF.setMinimumSize(   new Dimension( 175, tfh )   );
    scaleCapTF.setPreferredSize( new Dimension( 300, tfh )   );
    scaleCapTF.setMaximumSize(   new Dimension( 1000, tfh )   );
    


    //-- -------------------- hook it up
    //-- colortable menu: set the description
    colortableMenu_.addItemListener( new ItemListener(){
      public void itemStateChanged( ItemEvent e ) {
          // A combo fires DESELECTED for the old item as well as SELECTED for the new one; only
          // the latter is acted on.
          if( e.getStateChange() != ItemEvent.SELECTED ) return;
          Object item = colortableMenu_.getSelectedItem();
          description_.set( "colorbar", item);
      }
    });
    

    //-- range text fields
    FocusListener rangeFL=new FocusListener() {
      public void focusLost( FocusEvent e ) { handleRange(); }
      public void focusGained( FocusEvent e ) { }
    };
    ActionListener rangeAL=new ActionListener() {
      public void actionPerformed( ActionEvent e ) { handleRange(); }
    };
    minimumTF_.addFocusListener( rangeFL );
    minimumTF_.addActionListener( rangeAL );
    maximumTF_.addFocusListener( rangeFL );
    maximumTF_.addActionListener( rangeAL );
    

    //-- units menu
    unitsMenu_.addItemListener( new ItemListener(){
      public void itemStateChanged( ItemEvent e ) {
          if( e.getStateChange() != ItemEvent.SELECTED ) return;
          String units=unitsMenu_.getSelectedItem().toString();
          // The new units are applied by a task queued on the parent frame, not set on the data
          // directly.
          Task task =data.createUnitsTask( units );
          getParentFrame().addTask( task );
        }
    });

    
    //-- selector menu
    invalidsMenu_.addItemListener( new ItemListener(){
        public void itemStateChanged( ItemEvent e ) {
          if( e.getStateChange() != ItemEvent.SELECTED ) return;
          description_.setColor( "invalids", invalidsMenu_.getSelectedColor() );
        }
    });

    outlierMenu_.addItemListener( new ItemListener(){
      public void itemStateChanged( ItemEvent e ) {
          if( e.getStateChange() != ItemEvent.SELECTED ) return;
          description_.setString(
              "scale_outlier_shape",
              outlierMenu_.getSelectedItem().toString() );
      }
    });
    
    
    dfltScaleCapButton.addActionListener( new ActionListener(){
      public void actionPerformed( ActionEvent e ) {
        // Both radio listeners set the same flag, each from its own button: selecting Default
        // stores true, selecting Other stores false.
        description_.setBoolean( "scale_caption_isdefault",
            dfltScaleCapButton.isSelected());
      }});
    userScaleCapButton.addActionListener( new ActionListener(){
      public void actionPerformed( ActionEvent e ) {
        description_.setBoolean( "scale_caption_isdefault",
            !userScaleCapButton.isSelected());
      }});
    scaleCapTF.addFocusListener( new FocusListener(){
      public void focusLost( FocusEvent e ) {
        // Caption text is stored on focus loss as well as on Enter, so leaving the field without
        // pressing Enter still keeps the edit.
        description_.setString( "scale_caption_text", scaleCapTF.getText());
      }
      public void focusGained( FocusEvent e ) { }
    });
    scaleCapTF.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        description_.setString( "scale_caption_text", scaleCapTF.getText());
      }
    });
    
    
    // divisions spinners
    majorDivSpinner_.addChangeListener( new ChangeListener() {
      @Override
      public void stateChanged( ChangeEvent e ) {
        // The spinner value is written straight into the description on every change.
        description_.setInt( "scaleDivisions",
            ((SpinnerNumberModel)(majorDivSpinner_.getModel())).getNumber().intValue() );
        majorDivSpinner_.repaint();
      }
    });
    minorDivSpinner_.addChangeListener( new ChangeListener() {
      @Override
      public void stateChanged( ChangeEvent e ) {
        description_.setInt( "scaleSubdivisions",
            ((SpinnerNumberModel)(minorDivSpinner_.getModel())).getNumber().intValue() );
        minorDivSpinner_.repaint();
      }
    });

    // format menu
    tickFormatMenu.addItemListener( new ItemListener() {
      @Override
      public void itemStateChanged( ItemEvent e ) {
          if( e.getStateChange() != ItemEvent.SELECTED ) return;
          String format=tickFormatMenu.getSelectedItem().toString();
          // The format goes both into the description and to data_, so the stored value and the
          // data stay in step.
          description_.setString( "scaleFormat", format );
          data_.setScaleFormat( format );
      }
    });


    //-- scaling exponent
    scalingSpinner.addChangeListener( new ChangeListener(){
        public void stateChanged( ChangeEvent e ) {
          JSpinner spinner=(JSpinner)(e.getSource());
          int exp=((SpinnerNumberModel)spinner.getModel()).getNumber().intValue();

          // The exponent task is queued first; handleRange then stores the range again from the
          // current fields, and the exponent is recorded last.
          Task task =data.createScalingExponentTask( exp );
          getParentFrame().addTask( task );
          handleRange();
          description_.setInt( "scale_scaling_exponent", exp );
          spinner.repaint();
        }
    });
    
    //-- construction is complete: wind our listeners up
    description_.addPlotListener( this );
    data_.addDataListener( this );
  }
  

  public void setColorTable( AbstractColorTable cb ) {
    // Selecting only when different avoids a redundant selection event; the description is written
    // either way, so it ends up holding cb.
    if( cb != colortableMenu_.getSelectedItem() ) {
      colortableMenu_.setSelectedItem( cb );
    }
    description_.set( "colorbar", cb);
  }



  /**
   * Enables or disables the controls according to the plot type and the
   * autofit and logarithmic settings.
   */
  @Override
  public void refresh() {
    super.refresh();
    boolean enabled=true;
    PlotType plotType=(PlotType)(description_.get( "plot_type" ));
    // Only longitude-latitude plots whose llPlotType contains "Zon" disable the color controls;
    // every other plot type leaves them enabled.
    if( plotType.equals(PlotType.LON_LAT) ) {
      enabled=description_.getString( "llPlotType" )
              .indexOf( "Zon" ) <= - 1;
    }
    colortableMenu_.setEnabled( enabled );
    invertedCB_    .setEnabled( enabled );
    invalidsMenu_  .setEnabled( enabled );
    outlierMenu_   .setEnabled( enabled );
    
    // Reads the check boxes rather than the description, so the boxes must be synced before
    // refresh is called.
    boolean autofitIsOn = autoFitCB_.isSelected();
    boolean log10IsOn = log10CB_.isSelected();
    
    minimumTF_.setEnabled( ! autofitIsOn );
    maximumTF_.setEnabled( ! autofitIsOn );
    fitScaleAction_.setEnabled( ! autofitIsOn );
    // Centering on zero is disabled in log mode, where handleRange would replace a negative
    // minimum with 1e-50.
    zeroScaleAction_.setEnabled( !(autofitIsOn || log10IsOn) );
    
    majorDivSpinner_.setEnabled( ! log10CB_.isSelected() );
    minorDivSpinner_.setEnabled( ! log10CB_.isSelected() );
  }
  
  
  @Override
  public void flush()
  {
    // The null checks make a second flush a no-op for these fields.
    if( description_ != null ) {
      description_.removePlotListener( this );
      description_=null;
    }
    if( colortableMenu_ != null ) {
      colortableMenu_.flush();
      colortableMenu_=null;
    }
    invalidsMenu_ =null;
    super.flush();
  }
  
  
  /** Rebuilds the units menu when the variable or combination changes. */
  public void dataChanged( DataEvent e ) {
    if( e == null ) return;
    String msg=e.getMessage();
    if( msg == null ) return;
    
    // Only variable and combination messages rebuild the list. The old choice is kept if the new
    // list has an equal string: old "K" with new list K, C keeps K and queues nothing; old "mm"
    // absent falls back to the first choice and queues a units task for it.
    if( msg.equals( "variable" ) || msg.equals( "combination" )) {
      Object oldItem=unitsMenu_.getSelectedItem();
      // An empty selection is treated as "" for matching.
      String oldChoice=(oldItem==null)? "":oldItem.toString();
      boolean isReset=false;
      unitsMenu_.removeAllItems();
      for( String choice : data_.getUnitsChoices() ) {
        unitsMenu_.addItem( choice );
        if( choice.equals( oldChoice )) {
          unitsMenu_.setSelectedItem( choice );
          isReset=true;
        }
      }
      if( ! isReset ) {
        // The data must offer at least one units choice here, or setSelectedIndex(0) throws.
        unitsMenu_.setSelectedIndex( 0 );
        String units=unitsMenu_.getSelectedItem().toString();
        Task task=data_.createUnitsTask( units );
        getParentFrame().addTask( task );
      }
      unitsMenu_.setMaximumSize( unitsMenu_.getPreferredSize() );
    }
  }


  //-- methods.handling range
  private void handleRange() {
    // While autofit is on, edits to the fields are left unapplied.
    if( description_.getBoolean( "autoFitScale" ) ) return;
    double min=0, max=0;
    try {
      // If parsing throws, the stored value is used instead and the field is rewritten to show it.
      min=Functions.parseDouble( minimumTF_.getText() );
    } catch (Exception exc) {
      min=description_.getDouble( "scale_minimum" );
      minimumTF_.setText( numFormat( min ) );
    }
    try {
      max=Functions.parseDouble( maximumTF_.getText() );
    } catch (Exception exc) {
      max=description_.getDouble( "scale_maximum" );
      maximumTF_.setText( numFormat( max ) );
    }
    // Log mode cannot use nonpositive limits, so each one is replaced by 1e-50 and shown in its
    // field.
    if( log10CB_.isSelected() ) {
      //-- 1e-50 is a somewhat arbitrary choice
      if( min <= 0 ) {
          min=1.e-50; 
          minimumTF_.setText( numFormat( min ) ); 
      }
      if( max <= 0 ) {
          max=1.e-50; 
          maximumTF_.setText( numFormat( max ) ); 
      }
    }
    // An inverted or empty range is widened above min rather than rejected. Example: log on with
    // both fields 0 gives min 1e-50 and max about 1e-25. Where 1e-25 is lost in min, max is the
    // next double above min.
    if( max <= min ) {
        max=Math.max( min+1.e-25, Math.nextUp( min ) );
        maximumTF_.setText( numFormat( max ) );
    }
    // Stored only after the fix-ups, so the description always receives min below max for finite
    // input.
    description_.setDouble( "scale_minimum", min );
    description_.setDouble( "scale_maximum", max );
  }
  
  //-- utility
  private String numFormat( double value ) {
    // A value whose PFORMAT_4G text is the bare "0" but which is not zero is shown with PFORMAT_2E
    // instead, so small limits stay visible.
    String result=Constants.PFORMAT_4G.sprintf( value );
    if( result.equals("0") && (value != 0) ) {
      result=Constants.PFORMAT_2E.sprintf( value );
    }
    return result;
  }
  
  
  /** process plotChanged event */
  public void plotChanged( PlotEvent e ) {
    if( e == null ) return;
    // Only description changes are handled; a null or "all" message, or an llPlotType change,
    // re-runs refresh, and every description change repaints.
    if( e.getID() != PlotEvent.DESCRIPTION_CHANGED ) return;
    String pname=e.getMessage();
    boolean changeAll=(pname == null) || pname.equals( "all" );
    
    if( changeAll || pname.equals( "llPlotType" ) ) {
        refresh();
    }
    repaint();
  }
  

////////////////////////////
class ZeroScaleAction extends AbstractAction {
  /**
   * Guards against re-entry while handleRange writes to the description.
   */
  private boolean busy_;

  ZeroScaleAction() {
    super( AppResourceBundle.MENU.getResource("zero-scale") );
  }

  public void actionPerformed( ActionEvent e ) {
   if(busy_) return;
   busy_=true;
   double min=data_.getMinimumValue();
   double max=data_.getMaximumValue();
   // The data's larger absolute extreme sets the half-width of the new range.
   double halfRange=Math.max( Math.abs( min ), Math.abs( max ));
   // The new range is symmetric about zero and covers the data. Example: data 2..10 gives
   // -10..10.
   minimumTF_.setText( Constants.PFORMAT_4G.sprintf( -halfRange ) );
   maximumTF_.setText( Constants.PFORMAT_4G.sprintf( halfRange ) );
   // Applies the new text only while autofit is off; refresh disables this action when autofit is
   // on.
   handleRange();
   busy_=false;
  }
 }
   

//////////////////////////// MENU ITEM and BUTTON
class FitScaleAction extends AbstractAction {
  private boolean busy_;
  FitScaleAction() {
    super( AppResourceBundle.MENU.getResource("fit-scale") );
  }
  public void actionPerformed( ActionEvent e ) {
   if(busy_) return;
   busy_=true;
   double min=data_.getMinimumValue();
   double max=data_.getMaximumValue();
   // In log mode the data extremes go through Functions.tenToThePower before they are shown and
   // applied.
   if( log10CB_.isSelected() ) {
     min=Functions.tenToThePower( min );
     max=Functions.tenToThePower( max );
  }
   minimumTF_.setText( numFormat( min ) );
   maximumTF_.setText( numFormat( max ) );
   handleRange();
   busy_=false;
  }
 }

//////////////////////////// MENU ITEM and CHECKBOX
class AutoscaleAction extends AbstractAction {
  private boolean busy_;
  AutoscaleAction() {
    super( AppResourceBundle.MENU.getResource("autoscale") );
  }
  public void actionPerformed( ActionEvent e ) {
   if(busy_) return;
   busy_=true;
   Object source=e.getSource();
   // The source's state is taken as the new autofit setting; a menu-item source updates the panel
   // box, and any other source updates the menu item when a parent frame exists.
   boolean autofitIsOn=((AbstractButton)source).isSelected();
   if( (source instanceof JMenuItem) ) {
    autoFitCB_.setSelected( autofitIsOn );
   }
   else {
    PlotFrame pf=getParentFrame();
    if( pf != null ) {
     PanMenuBar mbar=(PanMenuBar)(pf.getJMenuBar());
     mbar.getItemByName( "plot-menu", "autoscale").setSelected( autofitIsOn );
   }
  }
   autofitIsOn=((AbstractButton)source).isSelected();
   // Stored before refresh and handleRange; handleRange returns at once while autofit is on, so it
   // only applies the fields when autofit is turned off.
   description_.setBoolean( "autoFitScale", autofitIsOn );
   refresh();

   handleRange();
   busy_=false;
  }
 }


//////////////////////////// MENU ITEM and CHECKBOX
class LogarithmicAction extends AbstractAction {
 private boolean busy_;
 LogarithmicAction() {
  super( AppResourceBundle.MENU.getResource("logarithmic") );
 }
 public void actionPerformed( ActionEvent e ) {
  if(busy_) return;
  busy_=true;
  Object source=e.getSource();
  // Mirrors the twin the same way as the autoscale action. handleRange afterwards clamps the
  // fields when log is turned on: min -5 and max 10 become 1e-50 and 10.
  boolean log10IsOn=((AbstractButton)source).isSelected();
  if( (source instanceof JMenuItem) ) {
    log10CB_.setSelected( log10IsOn );
  } 
  else {
   PlotFrame pf=getParentFrame();
   if( pf != null ) {
    PanMenuBar mbar=(PanMenuBar)(pf.getJMenuBar());
    mbar.getItemByName( "plot-menu", "logarithmic").setSelected( log10IsOn );
   }
  }
  log10IsOn=((AbstractButton)source).isSelected();
  description_.setBoolean( "scale_log10", log10IsOn );
  refresh();

  handleRange();
  busy_=false;
 }
}



//////////////////////////// MENU ITEM and CHECKBOX
class InvertScaleAction extends AbstractAction {
  private boolean busy_;
  InvertScaleAction() {
    super( "Invert Scale Colors" );
  }
  public void actionPerformed( ActionEvent e ) {
    if(busy_) return;
    busy_=true;
    // Only the colorbarFlip flag changes, so neither refresh nor handleRange is needed; a
    // check-box source updates the menu item, a menu-item source updates the check box, and any
    // other source only stores the flag.
    Object source=e.getSource();
    boolean isSet=((AbstractButton)source).isSelected();
    if( (source instanceof JCheckBox) ) {
      PlotFrame pf=getParentFrame();
      if( pf != null ) {
        PanMenuBar mbar=(PanMenuBar)(pf.getJMenuBar());
        mbar.getItemByName( "plot-menu", "invert-scale").setSelected( isSet );
      }
    }
    else if( (source instanceof JCheckBoxMenuItem) ) {
        invertedCB_.setSelected( isSet );
    }
    description_.setBoolean( "colorbarFlip", isSet );
    busy_=false;
  }
 }
}

//end class ScaleControls
