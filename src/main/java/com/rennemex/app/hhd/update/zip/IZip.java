/*
 * Receives unzip progress: start with a total, repeated progress, then finish.
 */
package com.rennemex.app.hhd.update.zip;

public interface IZip {
    void start(int total);
    void progress(int done,int total);
    void finish(int total);
}
