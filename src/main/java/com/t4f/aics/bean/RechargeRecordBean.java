/*
 * Holds one page of recharge records with paging and limit values, the query message id and tips,
 * plus an entry list. parse and RecordsList.parse build these from org.json objects and fill in
 * empty values for null input, so callers always get a non-null bean and list. records2Json writes
 * an entry back with the same keys that RecordsList.parse reads, so parse(records2Json(r)) gives
 * an equal entry.
 */
package com.t4f.aics.bean;

import com.t4f.aics.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeRecordBean {
    private int pageSize;
    private int total;
    private int recentRecordInDays;
    private int maxRecordLimit;
    private String queryMessageId;
    private String queryTips;
    private List<RecordsList> recordsLists;

    public RechargeRecordBean(int pageSize, int total, int recentRecordInDays, int maxRecordLimit, String queryMessageId, String queryTips, List<RecordsList> recordsLists) {
        this.pageSize = pageSize;
        this.total = total;
        this.recentRecordInDays = recentRecordInDays;
        this.maxRecordLimit = maxRecordLimit;
        this.queryMessageId = queryMessageId;
        this.queryTips = queryTips;
        this.recordsLists = recordsLists;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public int getRecentRecordInDays() {
        return recentRecordInDays;
    }

    public int getMaxRecordLimit() {
        return maxRecordLimit;
    }

    public String getQueryMessageId() {
        return queryMessageId;
    }

    public String getQueryTips() {
        return queryTips;
    }

    public List<RecordsList> getRecordsLists() {
        return recordsLists;
    }

    /**
     * A null object gives an all-zero, empty-string bean with an empty, mutable list instead of
     * null.
     */
    public static RechargeRecordBean parse(JSONObject jsonObject) {
        if (jsonObject == null)
            return new RechargeRecordBean(0, 0, 0, 0, "", "", new ArrayList<>());
        // Missing numbers become 0 and missing strings become "". The "records" array is handed to
        // RecordsList.parse, which turns a missing array into an empty list.
        return new RechargeRecordBean(jsonObject.optInt("pageSize"),
                jsonObject.optInt("total"),
                jsonObject.optInt("recentRecordInDays"),
                jsonObject.optInt("maxRecordLimit"),
                jsonObject.optString("queryMessageId"),
                jsonObject.optString("queryTips"),
                RecordsList.parse(jsonObject.optJSONArray("records")));
    }

    /**
     * One recharge record. All values are kept as strings exactly as received, including the price
     * and the ship status color.
     */
    public static class RecordsList {
        private String orderId;
        private String rechargeTime;
        private String giftName;
        private String payPrice;
        private String currency;
        private String shipStatus;
        private String shipStatusColor;

        public RecordsList(String orderId, String rechargeTime, String giftName, String payPrice,String currency, String shipStatus, String shipStatusColor) {
            this.orderId = orderId;
            this.rechargeTime = rechargeTime;
            this.giftName = giftName;
            this.payPrice = payPrice;
            this.currency = currency;
            this.shipStatus = shipStatus;
            this.shipStatusColor = shipStatusColor;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getRechargeTime() {
            return rechargeTime;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public String getCurrency() {
            return currency;
        }

        public String getShipStatus() {
            return shipStatus;
        }

        public String getShipStatusColor() {
            return shipStatusColor;
        }

        /**
         * Builds entries in array order and skips elements that are not JSON objects. Example:
         * [{...}, 5, {...}] gives two entries.
         */
        public static List<RecordsList> parse(JSONArray jsonArray) {
            if (jsonArray == null) {
                return new ArrayList<>();
            }
            List<RecordsList> lists = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null)
                    continue;
                // The JSON key "currencyType" fills the currency field. records2Json writes it
                // back under the same key.
                lists.add(new RecordsList(jsonObject.optString("orderId"),
                        jsonObject.optString("rechargeTime"),
                        jsonObject.optString("giftName"),
                        jsonObject.optString("payPrice"),
                        jsonObject.optString("currencyType"),
                        jsonObject.optString("shipStatus"),
                        jsonObject.optString("shipStatusColor")));
            }
            return lists;
        }

        /**
         * Single-object form of the array parser. A null object gives an entry whose seven fields
         * are all "".
         */
        public static RecordsList parse(JSONObject jsonObject) {
            if (jsonObject == null)
                return new RecordsList("", "", "", "", "", "", "");
            return new RecordsList(jsonObject.optString("orderId"),
                    jsonObject.optString("rechargeTime"),
                    jsonObject.optString("giftName"),
                    jsonObject.optString("payPrice"),
                    jsonObject.optString("currencyType"),
                    jsonObject.optString("shipStatus"),
                    jsonObject.optString("shipStatusColor"));
        }

        /**
         * Returns null for a null entry. If a put throws, the error is logged and null is also
         * returned, so callers must check for null.
         */
        public static JSONObject records2Json(RecordsList recordsList) {
            if (recordsList == null) {
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderId", recordsList.getOrderId());
                jsonObject.put("rechargeTime", recordsList.getRechargeTime());
                jsonObject.put("giftName", recordsList.getGiftName());
                jsonObject.put("payPrice", recordsList.getPayPrice());
                jsonObject.put("currencyType", recordsList.getCurrency());
                jsonObject.put("shipStatus", recordsList.getShipStatus());
                jsonObject.put("shipStatusColor", recordsList.getShipStatusColor());
                return jsonObject;
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return null;
        }
    }
}
