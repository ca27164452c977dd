/*
 * Holds the result flags of a server build check. Each field starts at its passing value, so a
 * flag the check never sets does not stop a connection.
 */
package com.zoho.reports.onPremise;

public class OnPremiseConfig {
    /**
     * FragmentWebAddress proceeds only when both compatibility flags are true and
     * hasLicenseExpired is false. isProductMatched only picks the error message.
     */
    private boolean isAppCompatible = true;
    private boolean isServerCompatible = true;
    private boolean hasLicenseExpired = false;
    private boolean isProductMatched = true;
    private boolean hasLicenseViolated = false;

    public boolean isAppCompatible() {
        return isAppCompatible;
    }

    public void setAppCompatible(boolean appCompatible) {
        isAppCompatible = appCompatible;
    }

    public boolean isHasLicenseExpired() {
        return hasLicenseExpired;
    }

    public void setHasLicenseExpired(boolean hasLicenseExpired) {
        this.hasLicenseExpired = hasLicenseExpired;
    }

    public boolean isServerCompatible() {
        return isServerCompatible;
    }

    public void setServerCompatible(boolean serverCompatible) {
        isServerCompatible = serverCompatible;
    }

    public boolean isProductMatched() {
        return isProductMatched;
    }

    public void setProductMatched(boolean productMatched) {
        isProductMatched = productMatched;
    }

    public boolean isHasLicenseViolated() {
        return hasLicenseViolated;
    }

    public void setHasLicenseViolated(boolean hasLicenseViolated) {
        this.hasLicenseViolated = hasLicenseViolated;
    }
}
