// Stand-in for the Samsung billing helper's consume listener.
package a.a.a.a.a.a.c;

import java.util.ArrayList;

public interface a_2 {
    void a(a.a.a.a.a.a.e.c error, ArrayList<a.a.a.a.a.a.e.b> consumed);
}
