/*
 * Holds one record of eleven string values: an id, a title, an open group and a close group (each
 * a pana, an aakda and an end time), and three action strings. Every field starts as null and is
 * changed only through its setter; no getter or setter checks, trims or converts its value, so
 * callers must handle nulls and formats themselves.
 */
package com.cydetra.model;

public class ManageSattaModel {
    /**
     * Only this class carries an id; the result record below has none, so keep it when copying
     * data between the two.
     */
    private String id;
    private String title;
    private String open_pana;
    private String open_aakda;
    /**
     * End times are kept as raw strings with no parsing, so any text, including an empty string,
     * is accepted as is.
     */
    private String open_end_time;
    private String close_pana;
    private String close_aakda;
    private String close_end_time;
    /**
     * The three action strings are set independently; nothing keeps them consistent with one
     * another or with the pana and aakda fields.
     */
    private String open_action;
    private String close_action;
    private String both_action;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpen_pana() {
        return open_pana;
    }

    public void setOpen_pana(String open_pana) {
        this.open_pana = open_pana;
    }

    public String getOpen_aakda() {
        return open_aakda;
    }

    public void setOpen_aakda(String open_aakda) {
        this.open_aakda = open_aakda;
    }

    public String getOpen_end_time() {
        return open_end_time;
    }

    public void setOpen_end_time(String open_end_time) {
        this.open_end_time = open_end_time;
    }

    public String getClose_pana() {
        return close_pana;
    }

    public void setClose_pana(String close_pana) {
        this.close_pana = close_pana;
    }

    public String getClose_aakda() {
        return close_aakda;
    }

    public void setClose_aakda(String close_aakda) {
        this.close_aakda = close_aakda;
    }

    public String getClose_end_time() {
        return close_end_time;
    }

    public void setClose_end_time(String close_end_time) {
        this.close_end_time = close_end_time;
    }

    public String getOpen_action() {
        return open_action;
    }

    public void setOpen_action(String open_action) {
        this.open_action = open_action;
    }

    public String getClose_action() {
        return close_action;
    }

    public void setClose_action(String close_action) {
        this.close_action = close_action;
    }

    public String getBoth_action() {
        return both_action;
    }

    public void setBoth_action(String both_action) {
        this.both_action = both_action;
    }
}
