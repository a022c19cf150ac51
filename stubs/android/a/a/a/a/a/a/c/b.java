// Stand-in for the Samsung billing helper's owned-list listener.
package a.a.a.a.a.a.c;

import java.util.ArrayList;

public interface b {
    void b(a.a.a.a.a.a.e.c error, ArrayList<a.a.a.a.a.a.e.d> owned);
}
