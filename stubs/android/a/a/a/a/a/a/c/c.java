// Stand-in for the Samsung billing helper's payment listener.
package a.a.a.a.a.a.c;

public interface c {
    void a(a.a.a.a.a.a.e.c error, a.a.a.a.a.a.e.e payment);
}
