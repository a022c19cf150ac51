/*
 * Holds one purchase order while Storage keeps it until the store consumes it. Storage saves it
 * with Java serialization, which is why the class is Serializable. Its fields are set only through
 * OrderBuilder, and afterwards only notified can change.
 */
package com.syrelia.sdk.model;

import java.io.Serializable;

/**
 * A purchase order kept in Storage until the store consumes it.
 */
public class Order implements Serializable {
    /**
     * Storage.get returns null for an order saved under a different serialVersionUID, because
     * reading it back fails.
     */
    private static final long serialVersionUID = 1L;

    private String payload;
    private String store;
    private String uuid;
    /**
     * A decimal string, in the same form as Config.price, for example "4.99".
     */
    private String price;
    private String extInfo;
    /**
     * Starts out false.
     */
    private boolean notified;

    public String getUuid() {
        return uuid;
    }

    public String getPrice() {
        return price;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    @Override
    public String toString() {
        return "Order{payload=" + payload + ", store=" + store + ", uuid=" + uuid + ", price=" + price
                + ", extInfo=" + extInfo + ", notified=" + notified + "}";
    }

    public static class OrderBuilder {
        /**
         * Every setter writes into this one Order, and build returns that same object. Setters
         * called after build therefore change the order already built.
         */
        private final Order order = new Order();

        public OrderBuilder setPayload(String payload) {
            order.payload = payload;
            return this;
        }

        public OrderBuilder setStore(String store) {
            order.store = store;
            return this;
        }

        public OrderBuilder setUuid(String uuid) {
            order.uuid = uuid;
            return this;
        }

        public OrderBuilder setPrice(String price) {
            order.price = price;
            return this;
        }

        public OrderBuilder setExtInfo(String extInfo) {
            order.extInfo = extInfo;
            return this;
        }

        public Order build() {
            return order;
        }
    }
}
