/*
 * Getter and setter pairs for url, caption and img, used by the proxy's copy methods.
 */
package io.realm;

public interface CatalogueModelRealmProxyInterface {
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$caption();
    public void realmSet$caption(String value);
    public String realmGet$img();
    public void realmSet$img(String value);
}
