package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.gui.task.TaskQueue;
import gov.nasa.giss.gui.task.TaskQueueEvent;
import gov.nasa.giss.gui.task.TaskQueueListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Base of every Panoply window. Each has its own PanMenuBar (set by the subclass), may show a
 * status bar, refreshes itself after a change of settings, and runs its work as Tasks, one at a
 * time, through its queue.
 */
public abstract class AppFrame extends JFrame implements TaskQueueListener {

  private final TaskQueue queue_ = new TaskQueue();
  private JLabel statusLabel_;

  public AppFrame() {
    this("");
  }

  public AppFrame(String title) {
    super(title);
    queue_.addQueueListener(this);
  }

  /**
   * Brings the window's controls in line with its contents and the preferences.
   */
  public abstract void refresh();

  /**
   * Queues the task; it starts when those before it are done.
   */
  public void addTask(Task t) {
    queue_.add(t);
  }

  /**
   * A bar for the bottom of the window telling whether the window is busy with a task.
   */
  protected JComponent createStatusBar() {
    statusLabel_ = new JLabel(" ");
    GuiUtilities.setSizeSmall(statusLabel_);
    Box bar = Box.createHorizontalBox();
    bar.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
    bar.add(statusLabel_);
    bar.add(Box.createHorizontalGlue());
    return bar;
  }

  private void setStatus(String s) {
    if (statusLabel_ != null) statusLabel_.setText(s);
  }

  // ==========================================================================
  // TaskQueueListener
  // ==========================================================================

  public void taskStarted(TaskQueueEvent e) {
    setStatus("Working\u2026");
  }

  public void taskCompleted(TaskQueueEvent e) {}

  public void taskCanceled(TaskQueueEvent e) {}

  public void queueEmptied(TaskQueueEvent e) {
    setStatus(" ");
  }
}
