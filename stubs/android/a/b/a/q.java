// Stand-in for the obfuscated HTTP library's request method enum (a.b.a.q).
package a.b.a;

/**
 * The request method.
 */
public enum q {
    POST
}
