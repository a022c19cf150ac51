// Stand-in for the Samsung billing helper's owned item: n() purchase id, l() order id, f() item id, m() date, k() JSON, d() consumable.
package a.a.a.a.a.a.e;

public class d {
    private final String purchaseId;
    private final String orderId;
    private final String itemId;
    private final String purchaseDate;
    private final String json;

    public d(String purchaseId, String orderId, String itemId, String purchaseDate, String json) {
        this.purchaseId = purchaseId;
        this.orderId = orderId;
        this.itemId = itemId;
        this.purchaseDate = purchaseDate;
        this.json = json;
    }

    public String n() {
        return purchaseId;
    }

    public String l() {
        return orderId;
    }

    public String f() {
        return itemId;
    }

    public String m() {
        return purchaseDate;
    }

    public String k() {
        return json;
    }

    public boolean d() {
        return true;
    }

    @Override
    public String toString() {
        return json;
    }
}
