package com.rennemex.app.devices.esp;

import java.util.List;

/**
 * Public contract for one configuration run. Both execute methods block the caller until one of
 * three things happens: the wanted number of results arrives, every attempt finishes, or the
 * calling thread is interrupted. An interruption surfaces as a RuntimeException. A count of 0 or
 * less means collect everything until the run ends. isCancelled reports true after interrupt.
 */
public interface IEsptouchTask {

    /**
     * set the esptouch listener
     * 
     * @param listener
     */
    public void setEsptouchListener(IEsptouchListener listener);

    /**
     * interrupt the current Esptouch task<br/>
     * <p>
     * interrupt the current Esptouch task when you wait for __EsptouchTask
     * .executeForResult() or __EsptouchTask.executeForResults() to return
     */
    public void interrupt();

    /**
     * __EsptouchTask.executeForResult() will return one Esptouch result by
     * 'points'<br/>
     * <p>
     * __EsptouchTask.executeForResult() will be blocked, until the first
     * Esptouch result arriving or all Esptouch tasks are done or the thread
     * caller is interrupted<br/>
     * <p>
     *
     * @return the Esptouch result
     * @throws RuntimeException
     *             if the caller thread is interrupted
     */
    public IEsptouchResult executeForResult() throws RuntimeException;

    /**
     * __EsptouchTask.executeForResults(int) will return a certain number of
     * Esptouch results<br/>
     * <p>
     * __EsptouchTask.executeForResults(int) will be blocked, until the
     * expectTaskResultCount of Esptouch results arriving or all Esptouch tasks
     * are done or the thread caller is interrupted<br/>
     * <p>
     * <b>Note: if expectTaskResultCount <= 0, it will return all Esptouch
     * results arriving until all Esptouch tasks are done or the thread caller
     * is interrupted</b>
     *
     * @param expectTaskResultCount
     *            the certain number of Esptouch results
     * @return the list of Esptouch results
     * @throws RuntimeException
     *             if the caller thread is interrupted
     */
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount)
            throws RuntimeException;

    /**
     * return whether the Esptouch task is cancelled<br/>
     * <p>
     * if you interrupt the Esptouch task by interrupt(), and
     * __EsptouchTask.executeForResult() or __EsptouchTask.executeForResults()
     * will call isCancelled() to return true; otherwise, return false
     * 
     * @return whether the Esptouch task is cancelled
     */
    public boolean isCancelled();
}
