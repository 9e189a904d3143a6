/*
 * Wraps one Frame that holds a returnFrame string; getFrame returns null until setFrame runs.
 */
package com.rennemex.app.hhd.bean;

import java.io.Serializable;

public class FrameData implements Serializable {

    private Frame frame;

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public Frame getFrame() {
        return frame;
    }

    /**
     * Non-static inner class, so code that builds a Frame needs an enclosing FrameData instance.
     */
    public class Frame {
        private String returnFrame;

        public void setReturnFrame(String returnFrame) {
            this.returnFrame = returnFrame;
        }

        public String getReturnFrame() {
            return returnFrame;
        }
    }
}
