package cn.edu.hfut.dmic.tools.kp.model;

/**
 * A site whose pages are collected: the URL pattern and the site's name.
 */
public class SiteURL {
    /**
     * Stored as given; its form is not checked.
     */
    private String url;
    private String siteName;

    public SiteURL(String url, String siteName) {
        this.url = url;
        this.siteName = siteName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

}
