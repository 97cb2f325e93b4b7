/*
 * Holds one bidding-history entry as plain strings set one by one, and BiddingHistoryAdapter shows
 * them as they are.
 */
package com.cydetra.model;

/**
 * One placed bid: time (already formatted), message, amount and its result status.
 */
public class BiddingHistoryModel {
    private String id;
    private String time;
    private String message;
    private String amount;
    /**
     * Shown as given in the status column, and never compared or parsed here.
     */
    private String result_status;

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getResult_status() {
        return result_status;
    }

    public void setResult_status(String result_status) {
        this.result_status = result_status;
    }
}
