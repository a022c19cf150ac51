// Stand-in for the Samsung billing helper's error value: a() code (0 = success), b() message.
package a.a.a.a.a.a.e;

public class c {
    private final int code;
    private final String message;

    public c(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
