/*
 * Plain public-field record for one advertised app: package, name, description and banner URL.
 */
package com.talvetor.ads;

public class AdItem {
    public String packageName;
    public String name;
    public String description;
    public String bannerUrl;
}
