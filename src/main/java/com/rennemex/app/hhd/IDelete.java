/*
 * Delete progress callbacks: the total size at start, then the current size for progress and for
 * completion.
 */
package com.rennemex.app.hhd;

public interface IDelete {
    void startDelete(int totalSize);
    void progressDelete(int nowSize);
    void finishDelete(int nowSize);
}
