// Stand-in for the obfuscated HTTP library's entry point (a.b.a.m): makes queues and requests.
package a.b.a;

import a.b.a.z.e;
import a.b.a.z.g;

public class m {

    /**
     * A new request queue running on the given number of worker threads.
     */
    public static g a(int threads) {
        return new g(threads);
    }

    /**
     * A new request whose body is read as a String.
     */
    public static e<String> a(String url, q method) {
        return new e<>(url, method);
    }
}
