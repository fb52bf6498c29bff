/*
 * Serializable value holder for one parsed constellation reading: five integer scores, a lucky
 * color, a lucky number, a match string and a free-text content string.
 * ConstellationLoader.parseConstellation fills it field by field, and callers read it back through
 * plain getters.
 */
package com.dravinex.zqUtil.share;

import java.io.Serializable;

public final class ConstellationInfo implements Serializable {
    /**
     * whole, love, work, money and health are read with optInt, so a missing or non-numeric key
     * leaves 0.
     */
    private int whole;
    private int love;
    private int work;
    private int money;
    private int health;
    /**
     * luckyColor, match and content come from getString and stay null when parsing stops before
     * reaching them.
     */
    private String luckyColor;
    /**
     * Defaults to -1 when the key is absent, unlike the scores, which default to 0.
     */
    private int luckyNumbers;
    private String match;
    private String content; 

    public final int getWhole() {
        return whole;
    }

    public final void setWhole(int whole) {
        this.whole = whole;
    }

    public final void setLuckyColor(String luckyColor) {
        this.luckyColor = luckyColor;
    }

    public final int getLove() {
        return love;
    }

    public final void setMatch(String match) {
        this.match = match;
    }

    public final void setLove(int love) {
        this.love = love;
    }
    
    public final int getWork() {
        return work;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setWork(int work) {
        this.work = work;
    }

    public final int getMoney() {
        return money;
    }

    public final void setMoney(int money) {
        this.money = money;
    }

    public final int getHealth() {
        return health;
    }

    public final void setHealth(int health) {
        this.health = health;
    }

    public final String getLuckyColor() {
        return luckyColor;
    }

    public final void setLuckyNumbers(int luckyNumbers) {
        this.luckyNumbers = luckyNumbers;
    }

    public final int getLuckyNumbers() {
        return luckyNumbers;
    }

    public final String getMatch() {
        return match;
    }
    
    public final String getContent() {
        return content;
    }
}
