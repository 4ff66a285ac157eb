package gov.nasa.giss.gui.task;

import java.util.EventObject;

/**
 * What a TaskQueue tells its listeners: which task (null once the queue is empty).
 */
public class TaskQueueEvent
  extends EventObject
{
  private Task task_;
  private int id_;

  public TaskQueueEvent(Object source, Task task, int id) {
    super(source);
    task_ = task;
    id_ = id;
  }

  public Task getTask() {
    return task_;
  }

  public int getID() {
    return id_;
  }
}
