/*
 * Holds one result record of eight string values: a title, the same open and close groups as the
 * managed record (pana, aakda and end time each), and a game type. It has no id and no action
 * fields. Every accessor stores or returns its field unchanged, and unset fields stay null.
 */
package com.cydetra.model;

public class ResultsModel {
    private String title;
    private String open_pana;
    private String open_aakda;
    private String open_end_time;
    private String close_pana;
    private String close_aakda;
    private String close_end_time;
    /**
     * Declared last, though its accessors come first; it is free text that no code here restricts
     * to any set of values.
     */
    private String game_type;

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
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
}
