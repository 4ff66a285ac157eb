/*
 * Runs queued tasks one at a time. The head of the list is the running task, and it is started
 * later on the Swing event thread. The queue listens to each task it holds, so when the running
 * task completes or is canceled it is dropped and the next one is started. Queue listeners hear of
 * each start, completion and cancel, and get queueEmptied once the list runs dry.
 */
package gov.nasa.giss.gui.task;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * Holds a list of tasks to run and will automatically
 * start the next one when the last one completes
 */
public class TaskQueue
	implements TaskListener
{
	private ArrayList<Task> tasklist_;
	private EventListenerList listenerList_ = new EventListenerList();
	
	private Task currentTask_;

	public TaskQueue()
	{
		tasklist_ = new ArrayList<Task>();
	}
	
	public int size()
	{
		return tasklist_.size();
	}
	
	public Task getCurrentTask()
	{
		if (size() == 0)
			return null;
		return currentTask_;
	}
	
	public void add(Task task)
	{
		task.addTaskListener(this);
		tasklist_.add(task);
		
		// Only a task added to an empty list starts here; later ones wait until taskFinished
		// starts them in turn.
		if (size() == 1)
			startNextTask();
	}
	
	public boolean remove(Task task)
	{	
		// The running task can't be removed from outside; it only leaves the list through
		// taskFinished, after currentTask_ is cleared.
		if (task == currentTask_)
			return false;
		if (!tasklist_.contains(task))
			return false;
			
		tasklist_.remove(task);
		task.removeTaskListener(this);
		return true;
	}
	
	private boolean startNextTask()
	{		
		if (currentTask_ != null)
			return false;

		if (size() < 1)
			return false;
	
		final Task task = tasklist_.get(0);
		currentTask_ = task;
		// start is only scheduled here, so the listeners below hear taskStarted before the task
		// has actually begun.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{	
				task.start();
			}		
		});	
		
		// Let people know
		TaskQueueEvent tqe = new TaskQueueEvent(this, task, 0);
		for (TaskQueueListener tql:listenerList_.getListeners(TaskQueueListener.class))
			tql.taskStarted(tqe);
				
		return true;
	}
	
	public synchronized void addQueueListener(TaskQueueListener l)
	{
        listenerList_.add(TaskQueueListener.class, l);
	}
	
	public synchronized void removeQueueListener(TaskQueueListener l)
	{
		listenerList_.remove(TaskQueueListener.class, l);
	}

	public synchronized void removeQueueListeners()
	{
		TaskQueueListener ll[] = listenerList_.getListeners(
			TaskQueueListener.class);
		for (int ix = ll.length - 1; ix >= 0; --ix)
			removeQueueListener(ll[ix]);
	}

	
	
	@Override
	public void taskCommenced(Task task)
	{
		// Let people know
		TaskQueueEvent tqe = new TaskQueueEvent(this, task, 0);
		for (TaskQueueListener tql:listenerList_.getListeners(TaskQueueListener.class))
			tql.taskStarted(tqe);
	}

	@Override
	public void taskCompleted(Task task)
	{
		// Let people know
		TaskQueueEvent tqe = new TaskQueueEvent(this, task, 0);
		for (TaskQueueListener tql:listenerList_.getListeners(TaskQueueListener.class))
			tql.taskCompleted(tqe);
		
		// Remember if we are done we get rid of the task
		if (task == currentTask_)
		{
			// This must happen before taskFinished: remove refuses the current task, so the
			// finished task would otherwise stay at the head and startNextTask would refuse to run
			// anything.
			currentTask_ = null;
			taskFinished(task);
		}
		else
		{
			// A task that ends while still waiting in the list is simply dropped, and the running
			// task keeps going.
			remove(task);
		}
	}

	@Override
	public void taskCanceled(Task task)
	{
		// Let people know
		TaskQueueEvent tqe = new TaskQueueEvent(this, task, 0);
		for (TaskQueueListener tql:listenerList_.getListeners(TaskQueueListener.class))
			tql.taskCanceled(tqe);

		// Remember if we are done we get rid of the task
		if (task == currentTask_)
		{
			currentTask_ = null;
			taskFinished(task);
		}
		else
		{
			remove(task);
		}
	}
	
	private void taskFinished(Task task)
	{
		if (task == null)
		{
			System.out.println("WARNING: Null task");
			return;
		}
		
		remove(task);
			
		// Ok what's next?
		if (size() > 0)
			startNextTask();
		else
		{
		// Let people know
			TaskQueueEvent tqe = new TaskQueueEvent(this, null, 0);
			for (TaskQueueListener tql:listenerList_.getListeners(TaskQueueListener.class))
				tql.queueEmptied(tqe);
		}
	}
}
