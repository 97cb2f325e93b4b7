package com.cydetra.model;

/**
 * One game of a market's play grid: id, name, game type, rate and the most points one bid may take.
 */
public class OpenPlayModel {
    private String id;
    private String name;
    private String game_type;
    private String game_rate;
    private String game_rate_limit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public String getGame_rate() {
        return game_rate;
    }

    public void setGame_rate(String game_rate) {
        this.game_rate = game_rate;
    }

    public String getGame_rate_limit() {
        return game_rate_limit;
    }

    public void setGame_rate_limit(String game_rate_limit) {
        this.game_rate_limit = game_rate_limit;
    }
}
