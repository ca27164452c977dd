/*
 * Parameters for sharing views of one workspace with a list of email addresses. They cover the
 * view ids, the recipients, an optional invite mail with subject, message and copy-to-self, filter
 * criteria or inheritance of the parent's criteria, and a PermissionVM. Every string and array
 * field starts empty rather than null, so the @NonNull getters hold by default. Only permission
 * starts null, with no default.
 */
package com.zoho.reports.phone.domain.models;

import androidx.annotation.NonNull;

public class ShareParamVM {
    private String workspaceId = "";
    /**
     * Zero-length arrays rather than null, so callers can loop over them without a null check.
     */
    private String[] viewIds = new String[0];
    private String[] emailIds = new String[0];
    private boolean inviteMail = false;
    private String mailSubject = "";
    private String mailMessage = "";
    private boolean inviteMailCCMe = false;
    /**
     * This flag and filterCriteria are stored independently; setting one does not change the
     * other.
     */
    private boolean inheritParentFilterCriteria = false;
    private String filterCriteria = "";
    /**
     * No default is assigned, so getPermission returns null until setPermission is called.
     */
    private PermissionVM permission;

    public PermissionVM getPermission() {
        return permission;
    }

    public void setPermission(@NonNull PermissionVM permission) {
        this.permission = permission;
    }

    @NonNull
    public String getFilterCriteria() {
        return filterCriteria;
    }

    public void setFilterCriteria(@NonNull String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }

    public boolean isInheritParentFilterCriteria() {
        return inheritParentFilterCriteria;
    }

    public void setInheritParentFilterCriteria(boolean inheritParentFilterCriteria) {
        this.inheritParentFilterCriteria = inheritParentFilterCriteria;
    }

    public boolean isInviteMail() {
        return inviteMail;
    }

    public void setInviteMail(boolean inviteMail) {
        this.inviteMail = inviteMail;
    }

    @NonNull
    public String getMailSubject() {
        return mailSubject;
    }

    public void setMailSubject(@NonNull String mailSubject) {
        this.mailSubject = mailSubject;
    }

    @NonNull
    public String getMailMessage() {
        return mailMessage;
    }

    public void setMailMessage(@NonNull String mailMessage) {
        this.mailMessage = mailMessage;
    }

    public boolean isInviteMailCCMe() {
        return inviteMailCCMe;
    }

    public void setInviteMailCCMe(boolean inviteMailCCMe) {
        this.inviteMailCCMe = inviteMailCCMe;
    }

    @NonNull
    public String[] getViewIds() {
        return viewIds;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getViewIds; setEmailIds behaves the same way.
     */
    public void setViewIds(@NonNull String[] viewIds) {
        this.viewIds = viewIds;
    }

    @NonNull
    public String[] getEmailIds() {
        return emailIds;
    }

    public void setEmailIds(@NonNull String[] emailIds) {
        this.emailIds = emailIds;
    }

    @NonNull
    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(@NonNull String workspaceId) {
        this.workspaceId = workspaceId;
    }
}
