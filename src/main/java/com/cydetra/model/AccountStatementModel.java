/*
 * Holds one account-statement entry as plain strings filled by setters, and
 * AccountStatementAdapter shows them without any conversion.
 */
package com.cydetra.model;

/**
 * One row of the account statement: time (already formatted), message, amount and balance after it.
 */
public class AccountStatementModel {
    private String id;
    private String time;
    private String message;
    /**
     * Kept as text, so no arithmetic is done on it, and it is displayed exactly as given.
     */
    private String amount;
    private String balance;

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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
