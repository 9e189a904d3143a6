package com.rennemex.app.bean;

/**
 * A recipe the user uploaded; auditStatus 0 rejected (remark says why), 1 approved, 2 pending.
 */
public class MyUploadRecordBean {

    private int id;
    private String name;
    private String logoPath;
    private int auditStatus;
    private String remark;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public String getRemark() {
        return remark;
    }
}
