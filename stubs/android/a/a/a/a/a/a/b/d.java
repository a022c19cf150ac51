// Stand-in for the Samsung billing helper: owned list, payment and consume, answered from SamsungStandIn on the main looper.
package a.a.a.a.a.a.b;

import a.a.a.a.a.a.SamsungStandIn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class d {
    public static d b(Context context) {
        return new d();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    // The stand-in answers the same in every mode.
    public void a(a_2.a_3 mode) {
    }

    public void a(String itemType, a.a.a.a.a.a.c.b listener) {
        // itemType is ignored here, so every owned purchase is answered whatever type is asked
        // for, whereas the Samsung helper's owned list holds only purchases of the requested item
        // type.
        post(() -> listener.b(new a.a.a.a.a.a.e.c(0, "success"), new ArrayList<>(SamsungStandIn.owned)));
    }

    public void a(String sku, String passThroughParam, boolean showDialog, a.a.a.a.a.a.c.c listener) {
        post(() -> {
            if (!SamsungStandIn.pays) {
                listener.a(new a.a.a.a.a.a.e.c(1, "payment canceled"), null);
                return;
            }
            String purchaseId = UUID.randomUUID().toString();
            String orderId = "S" + UUID.randomUUID().toString().replace("-", "");
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            String json;
            try {
                json = new JSONObject().put("paymentId", purchaseId).put("orderId", orderId).put("itemId", sku)
                        .put("purchaseDate", date).put("passThroughParam", passThroughParam).toString();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            SamsungStandIn.owned.add(new a.a.a.a.a.a.e.d(purchaseId, orderId, sku, date, json));
            listener.a(new a.a.a.a.a.a.e.c(0, "success"),
                    new a.a.a.a.a.a.e.e(purchaseId, orderId, date, json, "standin-signature-" + purchaseId));
        });
    }

    public void a(String purchaseIds, a.a.a.a.a.a.c.a_2 listener) {
        post(() -> {
            List<String> ids = Arrays.asList(purchaseIds.split(","));
            ArrayList<a.a.a.a.a.a.e.b> consumed = new ArrayList<>();
            for (a.a.a.a.a.a.e.d owned : new ArrayList<>(SamsungStandIn.owned)) {
                if (ids.contains(owned.n())) {
                    SamsungStandIn.owned.remove(owned);
                    consumed.add(new a.a.a.a.a.a.e.b(owned.n()));
                }
            }
            if (consumed.isEmpty()) {
                listener.a(new a.a.a.a.a.a.e.c(2, "item not owned"), consumed);
            } else {
                listener.a(new a.a.a.a.a.a.e.c(0, "success"), consumed);
            }
        });
    }
}
