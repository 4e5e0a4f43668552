package com.bralavio.worldnewspapers.Model;

/**
 * One newspaper or news site as stored in Firebase: its name, link and logo link.
 */
public class NewspaperModel {

    private String name;
    private String url;
    private String imgUrl;

    public NewspaperModel() {
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
