// State of the Samsung billing stand-in (not part of the real helper): what tests set, and the owned purchases.
package a.a.a.a.a.a;

import a.a.a.a.a.a.e.d;

import java.util.ArrayList;

public class SamsungStandIn {
    /** A payment pays (code 0, a new owned purchase) only when set; else it answers code 1, payment canceled. */
    public static boolean pays = false;
    /** Paid, unconsumed purchases. */
    public static final ArrayList<d> owned = new ArrayList<>();

    public static void reset() {
        pays = false;
        owned.clear();
    }
}
