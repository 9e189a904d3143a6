/*
 * Wraps one Progress object that carries an integer progressNum, which is 0 until set.
 */
package com.rennemex.app.hhd.bean;

public class MenuProgress {

    private Progress progress;

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    public Progress getProgress() {
        return progress;
    }

    /**
     * Non-static inner class, so constructing one in code needs a MenuProgress instance.
     */
    public class Progress {
        private int progressNum;

        public void setProgressNum(int progressNum) {
            this.progressNum = progressNum;
        }

        public int getProgressNum() {
            return progressNum;
        }
    }
}
