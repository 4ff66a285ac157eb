package gov.nasa.giss.gui.task;

import java.util.EventListener;

/**
 * Hears a TaskQueue start and end its tasks, and run out of them.
 */
public interface TaskQueueListener
  extends EventListener
{
  void taskStarted(TaskQueueEvent e);

  void taskCompleted(TaskQueueEvent e);

  void taskCanceled(TaskQueueEvent e);

  /** The event's task is null. */
  void queueEmptied(TaskQueueEvent e);
}
