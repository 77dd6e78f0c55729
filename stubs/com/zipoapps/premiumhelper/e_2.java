// Stand-in for PremiumHelper, as MainActivity calls it (no billing or premium service here): see README.md.
package com.zipoapps.premiumhelper;

/** The premium helper: i, the preferences that say whether the user has premium. */
public class e_2 {
    private static final e_2 INSTANCE = new e_2();
    public final PremiumPreferences i = new PremiumPreferences();

    /** Gives the one premium helper. */
    public static final class a_2 {
        public static e_2 a() {
            return INSTANCE;
        }
    }
}
