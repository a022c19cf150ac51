// Stand-in for the obfuscated HTTP library's response (a.b.a.z.h): holds the body.
package a.b.a.z;

public class h<T> {

    private final T body;

    public h(T body) {
        this.body = body;
    }

    public T a() {
        return body;
    }
}
