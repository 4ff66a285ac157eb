package gov.nasa.giss.gui.task;

import javax.swing.event.EventListenerList;

/**
 * A unit of work that a TaskQueue runs. Once started it tells its listeners that it commenced,
 * then that it completed or was canceled.
 */
public abstract class Task
{
  private EventListenerList listenerList_ = new EventListenerList();

  public void addTaskListener(TaskListener l) {
    listenerList_.add(TaskListener.class, l);
  }

  public void removeTaskListener(TaskListener l) {
    listenerList_.remove(TaskListener.class, l);
  }

  /**
   * Runs the work. A run that returns false, or throws, reports the task canceled; the exception
   * still goes on to the caller.
   */
  public void start() {
    for (TaskListener l : listenerList_.getListeners(TaskListener.class))
      l.taskCommenced(this);
    boolean done = false;
    try {
      done = run();
    } finally {
      for (TaskListener l : listenerList_.getListeners(TaskListener.class)) {
        if (done) l.taskCompleted(this);
        else l.taskCanceled(this);
      }
    }
  }

  /**
   * The work itself; true when it is done, false when it gave up.
   */
  protected abstract boolean run();
}
