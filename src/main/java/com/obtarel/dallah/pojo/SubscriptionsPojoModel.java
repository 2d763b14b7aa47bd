/*
 * Parses a list of subscriptions under the key "subscriptions". Each entry is a SingleSubscription
 * with hash, purchase time, token and id, registration time, remaining days and validity. Field
 * names are in snake case so they match the JSON keys by name. Every value except validity stays a
 * string, so any date or number parsing is left to callers.
 */
package com.obtarel.dallah.pojo;

import java.io.Serializable;
import java.util.List;

public class SubscriptionsPojoModel implements Serializable {
    /**
     * Public, and also reachable through the accessors; it stays null when the response has no
     * "subscriptions" key.
     */
    public List<SingleSubscription> subscriptions;

    /**
     * Its fields have package-private access, so other classes in this package can read them
     * directly without the getters.
     */
    public class SingleSubscription {
        String hash;
        String purchase_time;
        String purchase_token;
        String purchase_id;
        String registered_time;
        String remaining_days;
        int validity;

        public String getHash() {
            return hash;
        }

        public String getPurchase_id() {
            return purchase_id;
        }

        public String getPurchase_time() {
            return purchase_time;
        }

        public String getPurchase_token() {
            return purchase_token;
        }

        public String getRegistered_time() {
            return registered_time;
        }

        public String getRemaining_days() {
            return remaining_days;
        }

        public int getValidity() {
            return validity;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setPurchase_id(String purchase_id) {
            this.purchase_id = purchase_id;
        }

        public void setPurchase_time(String purchase_time) {
            this.purchase_time = purchase_time;
        }

        public void setPurchase_token(String purchase_token) {
            this.purchase_token = purchase_token;
        }

        public void setRegistered_time(String registered_time) {
            this.registered_time = registered_time;
        }

        public void setRemaining_days(String remaining_days) {
            this.remaining_days = remaining_days;
        }

        public void setValidity(int validity) {
            this.validity = validity;
        }
    }

    public List<SingleSubscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(List<SingleSubscription> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
