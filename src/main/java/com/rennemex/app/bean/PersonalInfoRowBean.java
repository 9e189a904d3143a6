package com.rennemex.app.bean;

/**
 * A row of the personal info list: label, value (or its hint when empty) and an arrow when the row
 * opens an editor.
 */
public class PersonalInfoRowBean {

    private String leftText;
    private String rightText;
    private String rightTextHint;
    private boolean showRightArrow;

    public PersonalInfoRowBean(String leftText, String rightText, String rightTextHint, boolean showRightArrow) {
        this.leftText = leftText;
        this.rightText = rightText;
        this.rightTextHint = rightTextHint;
        this.showRightArrow = showRightArrow;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getRightTextHint() {
        return rightTextHint;
    }

    public boolean isShowRightArrow() {
        return showRightArrow;
    }
}
