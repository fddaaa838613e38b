/*
 * Reporting queries (active flag, sound state, report SDK type) plus more-apps and about actions.
 */
package com.valriza.payment;

public abstract interface IReport {
    public abstract boolean isReporting();

    public abstract int getSoundState();

    public abstract int getReportSdkType();

    public abstract void moreApps();

    public abstract void showAbout();
}
