// Stand-in for the Samsung billing helper's consume result: a() the consumed purchase id.
package a.a.a.a.a.a.e;

public class b {
    private final String purchaseId;

    public b(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String a() {
        return purchaseId;
    }
}
