/*
 * Mutable holder for one contact's names, email, ids, timestamps, photo state and usage count,
 * plus flags that callers set and read. Two instances are equal when their email addresses are
 * equal, and hashCode hashes that same email. As a result, hash sets and maps merge contacts that
 * share an address. All other fields are plain get/set state with no checks.
 */
package com.zoho.reports.phone.domain.models;

import androidx.annotation.Nullable;

public class ContactViewModel {
    /**
     * These fields start as null, unlike the last name and nick name below, which start empty;
     * callers that read them before a setter runs must handle null.
     */
    private String contactFirstName, contactEmailAddress, contactCreatedTime, contactUpdatedTime, contactId, contactZuid;
    private String contactLastName = "";
    private String contactNickName = "";
    private String zaId;

    /**
     * hasPhoto and isPhotoDownloaded are separate flags; setting one never changes the other.
     */
    private boolean hasPhoto = false;

    private boolean isOrg;
    private int usageCount;

    /**
     * toRemove and toInsert are only stored and returned here; no method in this class reads them.
     */
    private boolean toRemove = false;

    private boolean toInsert = false;



    private boolean isPhotoDownloaded = false;


    private boolean isOwnedLiked = false;

    public void setContactFirstName(String contactFirstName) {
        this.contactFirstName = contactFirstName;
    }

    public void setContactEmailAddress(String contactEmailAddress) {
        this.contactEmailAddress = contactEmailAddress;
    }

    public void setContactCreatedTime(String contactCreatedTime) {
        this.contactCreatedTime = contactCreatedTime;
    }

    public void setContactUpdatedTime(String contactUpdatedTime) {
        this.contactUpdatedTime = contactUpdatedTime;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public void setContactZuid(String contactZuid) {
        this.contactZuid = contactZuid;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public String getContactFirstName() {
        return contactFirstName;
    }

    public String getContactEmailAddress() {
        return contactEmailAddress;
    }

    public String getContactCreatedTime() {
        return contactCreatedTime;
    }

    public String getContactUpdatedTime() {
        return contactUpdatedTime;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContactZuid() {
        return contactZuid;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setToRemove(boolean toRemove) {
        this.toRemove = toRemove;
    }

    public boolean isToRemove() {
        return toRemove;
    }

    public String getContactLastName() {
        return contactLastName;
    }

    public void setContactLastName(String contactLastName) {
        this.contactLastName = contactLastName;
    }

    public String getContactNickName() {
        return contactNickName;
    }

    public void setContactNickName(String contactNickName) {
        this.contactNickName = contactNickName;
    }

    public boolean isPhotoDownloaded() {
        return isPhotoDownloaded;
    }

    public void setPhotoDownloaded(boolean photoDownloaded) {
        isPhotoDownloaded = photoDownloaded;
    }



    @Override
    public boolean equals(@Nullable Object obj) {
        // The instanceof test also rejects null, so equals(null) returns false without touching
        // any field.
        if (obj instanceof ContactViewModel) {
            ContactViewModel objUser = (ContactViewModel) obj;
            // Only the email decides equality, so two contacts with different ids, names and usage
            // counts but the same address compare equal.
            return (getContactEmailAddress().equals(objUser.getContactEmailAddress())); //Compare only by email id
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the email; a null email hashes to 0 instead of throwing.
        return contactEmailAddress == null ? 0 : contactEmailAddress.hashCode();
    }

    public boolean isOrg() {
        return isOrg;
    }

    public void setOrg(boolean org) {
        isOrg = org;
    }

    public boolean isToInsert() {
        return toInsert;
    }

    public void setToInsert(boolean toInsert) {
        this.toInsert = toInsert;
    }

    public boolean isOwnedLiked() {
        return isOwnedLiked;
    }

    public void setOwnedLiked(boolean ownedLiked) {
        isOwnedLiked = ownedLiked;
    }

    public String getZaId() {
        return zaId;
    }

    public void setZaId(String zaId) {
        this.zaId = zaId;
    }
}
