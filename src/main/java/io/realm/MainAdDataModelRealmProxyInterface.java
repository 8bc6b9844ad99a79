/*
 * Getter and setter pairs for ten String fields, from mainId through ad_rel_img, following the
 * same realmGet$ and realmSet$ naming as the catalogue interface.
 */
package io.realm;

/**
 * Each setter takes the type its getter returns, so any field is copied by pairing one getter call
 * with its setter.
 */
public interface MainAdDataModelRealmProxyInterface {
    public String realmGet$mainId();
    public void realmSet$mainId(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
    public String realmGet$category();
    public void realmSet$category(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$bg_img();
    public void realmSet$bg_img(String value);
    public String realmGet$app_img();
    public void realmSet$app_img(String value);
    public String realmGet$thumbUrl();
    public void realmSet$thumbUrl(String value);
    public String realmGet$logo_url();
    public void realmSet$logo_url(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$ad_rel_img();
    public void realmSet$ad_rel_img(String value);
}
