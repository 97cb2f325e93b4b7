/*
 * Plain holder for one withdrawal row: each of the three values is kept as a string exactly as
 * set, with no parsing or checks, and stays null until its setter is called.
 */
package com.cydetra.model;

/**
 * One withdrawal request: time, status and amount.
 */
public class WithdrawModel {
    private String time;
    private String status;
    private String amount;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
