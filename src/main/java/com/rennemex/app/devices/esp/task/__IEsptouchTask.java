package com.rennemex.app.devices.esp.task;

import com.rennemex.app.devices.esp.IEsptouchListener;
import com.rennemex.app.devices.esp.IEsptouchResult;

import java.util.List;

/**
 * Internal counterpart of IEsptouchTask with the same methods and blocking rules. Execute calls
 * wait for results, completion or interruption, and an interruption comes back as a
 * RuntimeException.
 */
public interface __IEsptouchTask {

	/**
	 * A compile-time constant, so its value is inlined where it is read. Classes that branch on it
	 * must be recompiled after changing it.
	 */
	public static final boolean DEBUG = true;

	/**
	 * set the esptouch listener
	 * 
	 * @param listener listener
	 */
	public void setEsptouchListener(IEsptouchListener listener);

	/**
	 * interrupt the current Esptouch task<br>
	 * <p>
	 * interrupt the current Esptouch task when you wait for
	 * __EsptouchTask.executeForResult() or
	 * __EsptouchTask.executeForResults() to return
	 */
	public void interrupt();

	/**
	 * __EsptouchTask.executeForResult() will return one Esptouch result by
	 * 'points'<br>
	 * <p>
	 * __EsptouchTask.executeForResult() will be blocked, until the first
	 * Esptouch result arriving or all Esptouch tasks are done or the thread
	 * caller is interrupted<br>
	 * <p>
	 *
	 * @throws RuntimeException if the caller thread is interrupted
	 * @return the Esptouch result
	 */
	public IEsptouchResult executeForResult() throws RuntimeException;

	/**
	 * __EsptouchTask.executeForResults(int) will return a certain number of
	 * Esptouch results<br>
	 * <p>
	 * __EsptouchTask.executeForResults(int) will be blocked, until the
	 * expectTaskResultCount of Esptouch results arriving or all Esptouch tasks
	 * are done or the thread caller is interrupted<br>
	 * <p>
	 * <b>Note: if expectTaskResultCount <= 0, it will return all Esptouch
	 * results arriving until all Esptouch tasks are done or the thread caller
	 * is interrupted</b>
	 *
	 * @param expectTaskResultCount the certain number of Esptouch results
	 * @return the list of Esptouch results
	 * @throws RuntimeException if the caller thread is interrupted
	 */
	public List<IEsptouchResult> executeForResults(int expectTaskResultCount)
			throws RuntimeException;

	/**
	 * return whether the Esptouch task is cancelled<br>
	 * <p>
	 * if you interrupt the Esptouch task by interrupt(), and
	 * __EsptouchTask.executeForResult() or
	 * __EsptouchTask.executeForResults() will call isCancelled() to
	 * return true; otherwise, return false
	 *
	 * @return whether the Esptouch task is cancelled
	 */
	public boolean isCancelled();
}
