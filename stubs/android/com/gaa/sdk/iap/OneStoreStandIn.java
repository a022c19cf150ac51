// State of the ONE store stand-in (not part of the real SDK): what tests set, and the owned purchases.
package com.gaa.sdk.iap;

import java.util.ArrayList;
import java.util.List;

public class OneStoreStandIn {
    /** A purchase flow pays (code 0, a new owned purchase) only when set; else it ends with code 1, user canceled. */
    public static boolean pays = false;
    /** When false, a purchase query answers code 10 (login needed). */
    public static boolean loggedIn = true;
    /** When true, a connection's setup and a purchase query answer code 11 (update needed). */
    public static boolean updateNeeded = false;
    /** Paid, unconsumed purchases. */
    public static final List<PurchaseData> owned = new ArrayList<>();

    public static void reset() {
        pays = false;
        loggedIn = true;
        updateNeeded = false;
        owned.clear();
    }
}
