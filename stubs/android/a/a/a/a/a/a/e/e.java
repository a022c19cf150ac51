// Stand-in for the Samsung billing helper's payment result: q() purchase id, n() order id, p() date, m() JSON, t() signature, d() success.
package a.a.a.a.a.a.e;

public class e {
    private final String purchaseId;
    private final String orderId;
    private final String purchaseDate;
    private final String json;
    private final String signature;

    public e(String purchaseId, String orderId, String purchaseDate, String json, String signature) {
        this.purchaseId = purchaseId;
        this.orderId = orderId;
        this.purchaseDate = purchaseDate;
        this.json = json;
        this.signature = signature;
    }

    public boolean d() {
        return true;
    }

    public String q() {
        return purchaseId;
    }

    public String n() {
        return orderId;
    }

    public String p() {
        return purchaseDate;
    }

    public String m() {
        return json;
    }

    public String t() {
        return signature;
    }
}
