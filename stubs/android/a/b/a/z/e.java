// Stand-in for the obfuscated HTTP library's request (a.b.a.z.e): URL, method and form fields.
package a.b.a.z;

import a.b.a.q;

import java.util.LinkedHashMap;
import java.util.Map;

public class e<T> {

    final String url;
    final q method;
    final Map<String, String> params = new LinkedHashMap<>();

    public e(String url, q method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Adds the entries as form fields, each value as String.valueOf(value).
     */
    public void a(Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            this.params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}
