package gov.nasa.giss.gui.task;

import java.util.EventListener;

/**
 * Hears a Task begin and end.
 */
public interface TaskListener
  extends EventListener
{
  void taskCommenced(Task task);

  void taskCompleted(Task task);

  void taskCanceled(Task task);
}
