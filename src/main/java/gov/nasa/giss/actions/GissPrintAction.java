package gov.nasa.giss.actions;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.awt.print.Printable;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Prints a Printable, usually the window that made the action, after the print dialog.
 */
public class GissPrintAction extends AbstractAction {

  private final Printable printable_;

  public GissPrintAction(Printable printable) {
    super("Print\u2026");
    // A menu item takes its shortcut from the action it is given.
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
    printable_ = printable;
  }

  public void actionPerformed(ActionEvent e) {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(printable_);
    if (!job.printDialog()) return;
    try {
      job.print();
    } catch (PrinterException exc) {
      // A failure to hand the job to the spooler tells its reason only in its cause.
      Throwable t = (exc.getCause() != null) ? exc.getCause() : exc;
      JOptionPane.showMessageDialog(printable_ instanceof Component ? (Component)printable_ : null,
          "Could not print.\n" + t.getMessage(), "Print Error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
