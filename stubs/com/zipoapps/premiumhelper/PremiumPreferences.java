// Stand-in for PremiumHelper's preferences (no billing or premium service here): see README.md.
package com.zipoapps.premiumhelper;

/** Whether the user has premium: no, unless a test's own call sets it. */
public class PremiumPreferences {
    private volatile boolean hasPremium = false;

    public boolean j() {
        return this.hasPremium;
    }

    /** For tests only; nothing in the app calls it. */
    public void setHasPremium(boolean hasPremium) {
        this.hasPremium = hasPremium;
    }
}
