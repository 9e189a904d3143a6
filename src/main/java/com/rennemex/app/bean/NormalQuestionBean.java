package com.rennemex.app.bean;

/**
 * A common problem (ERROR_LIST) or a way of treating food, shown by name.
 */
public class NormalQuestionBean {

    private String errorName;

    public NormalQuestionBean(String errorName) {
        this.errorName = errorName;
    }

    public String getErrorName() {
        return errorName;
    }
}
