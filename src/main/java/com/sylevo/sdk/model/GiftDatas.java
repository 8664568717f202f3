/*
 * One gift entry, with counts as ints and texts and dates as strings. It has getters only and is
 * Serializable, so a whole gift can be passed on as one object.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

/**
 * One gift of the gamecode list (also posted on EventBus once claimed).
 */
public class GiftDatas implements Serializable {
    private int hd;
    private String name;
    private String content;
    private int num;
    private String e_date;
    /**
     * had and total are independent ints; nothing here ties had to total or to num.
     */
    private int had;
    private int total;
    private String code;
    private String img;
    private String usage;

    public int getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }

    public String getE_date() {
        return e_date;
    }

    public int getHad() {
        return had;
    }

    public int getTotal() {
        return total;
    }

    public String getCode() {
        return code;
    }

    public String getImg() {
        return img;
    }

    public String getUsage() {
        return usage;
    }
}
