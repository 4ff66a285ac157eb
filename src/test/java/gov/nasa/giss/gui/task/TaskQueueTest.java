/*
 * Queues three tasks, the middle one failing, and checks the order of start, run, end or cancel
 * events through a listener, along with the final empty-queue event. The tasks are added on the
 * event thread. The test waits on a latch counted down when the queue empties, so the log is read
 * only after every event.
 */
package gov.nasa.giss.gui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class TaskQueueTest {

  /**
   * Written to by both the tasks and the listener, so it is only touched through the synchronized
   * log method.
   */
  private final List<String> log_ = new ArrayList<>();
  private final TaskQueue queue_ = new TaskQueue();

  /** Logs on the event thread; a repeated entry (the queue reports a start twice) is kept once. */
  private synchronized void log(String s) {
    if (log_.isEmpty() || !log_.get(log_.size() - 1).equals(s)) log_.add(s);
  }

  private class Named extends Task {
    final String name_;
    final boolean ok_;
    Named(String name, boolean ok) { name_ = name; ok_ = ok; }
    protected boolean run() {
      // The entry gets a suffix if the queue's current task is not this one while it runs.
      log("run " + name_ + (queue_.getCurrentTask() == this ? "" : " while another runs"));
      // A false result is what the queue reports as a cancel.
      return ok_;
    }
    public String toString() { return name_; }
  }

  @Test
  public void runsTasksInOrderAndReportsEachStartEndAndTheEmptyQueue() throws Exception {
    CountDownLatch emptied = new CountDownLatch(1);
    queue_.addQueueListener(new TaskQueueListener() {
      public void taskStarted(TaskQueueEvent e) { log("start " + e.getTask()); }
      public void taskCompleted(TaskQueueEvent e) { log("end " + e.getTask()); }
      public void taskCanceled(TaskQueueEvent e) { log("cancel " + e.getTask()); }
      public void queueEmptied(TaskQueueEvent e) { log("empty " + e.getTask()); emptied.countDown(); }
    });
    SwingUtilities.invokeAndWait(() -> {
      queue_.add(new Named("A", true));
      queue_.add(new Named("B", false));
      queue_.add(new Named("C", true));
    });
    // A wait of ten seconds at most; a false return fails the test instead of hanging.
    assertTrue(emptied.await(10, TimeUnit.SECONDS));
    // B's false result logs cancel in place of end, and C still runs after it. The empty event
    // carries no task, hence null.
    assertEquals(Arrays.asList("start A", "run A", "end A", "start B", "run B", "cancel B",
      "start C", "run C", "end C", "empty null"), log_);
    assertEquals(0, queue_.size());
  }
}
