// Stand-in for the obfuscated HTTP library's response listener (a.b.a.z.c). Every method is called
// on the main thread.
package a.b.a.z;

public interface c<T> {

    /**
     * The request starts.
     */
    void b(int what);

    /**
     * A 2xx response, with its body.
     */
    void b(int what, h<T> response);

    /**
     * A non-2xx response or an I/O error, with the error text.
     */
    void a(int what, h<T> response);

    /**
     * The request is finished, after b(int, h) or a(int, h).
     */
    void a(int what);
}
