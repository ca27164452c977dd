/*
 * Holds the descriptive data attached to a notification: a data URL, file type, error message,
 * last failure time, object id, schedule type and view name, all kept as strings. There is no
 * logic or validation, so each getter returns exactly the reference last passed to its setter, or
 * null if that setter was never called.
 */
package com.zoho.reports.phone.notification.ViewModel;

public class NotificationMetadataModel {
    private String dataURL;
    private String fileType;
    private String errorMsg;
    private String lastFailureTime;

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    /**
     * Declared after its accessors, but it is an ordinary field like the rest; moving declarations
     * does not change behaviour.
     */
    private String objId;
    private String scheduleType;


    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getDataURL() {
        return dataURL;
    }

    public void setDataURL(String dataURL) {
        this.dataURL = dataURL;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getLastFailureTime() {
        return lastFailureTime;
    }

    public void setLastFailureTime(String lastFailureTime) {
        this.lastFailureTime = lastFailureTime;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    private String viewName;
}
