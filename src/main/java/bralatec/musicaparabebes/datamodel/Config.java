/*
 * Holds the remote settings that GridActivity takes from the getConfig request, or builds with
 * these defaults when that request fails. The flags switch the splash, list, exit and banner ads,
 * the rating prompt, the drawer menu and the promoted grid item on or off. The counts say when a
 * prompt fires. The ad IDs, when non-empty, replace the placement strings built into the app. The
 * class has no behaviour beyond its getters and setters.
 */
package bralatec.musicaparabebes.datamodel;

public class Config {

    private boolean showSplashAd;
    private boolean showListAd;
    private boolean showExitAd;
    private boolean showAppirater;
    /**
     * Off by default, so the promoted item appears only when the server enables it and also sends
     * a non-null promotedAppLink.
     */
    private boolean showRefCruzada;
    private boolean showMenu;
    private boolean showBannerAd;
    /**
     * GridActivity compares this for equality with its click counter each time VideoActivity
     * returns. With the default 3, the prompt fires on the return that follows the third clicked
     * item, and only then.
     */
    private int appiraterViews;
    private int listAdViews;
    /**
     * These three fill the thumbnail, title and URL of the promoted item placed first in the grid.
     */
    private String promotedAppName;
    private String promotedAppThumb;
    private String promotedAppLink;
    /**
     * A null or empty value makes GridActivity fall back to the facebook_interstitial_splash
     * resource. listAdId falls back the same way to facebook_interstitial_list.
     */
    private String splashAdId;
    private String listAdId;

    /**
     * These defaults are also the values used when the config request fails: every ad, the menu
     * and the rating prompt are on, cross promotion is off, and no IDs are set.
     */
    public Config() {
        showMenu = true;
        showExitAd = true;
        showSplashAd = true;
        showListAd = true;
        showAppirater = true;
        showBannerAd = true;
        showRefCruzada = false;

        appiraterViews = 3;
        listAdViews = 1;
        promotedAppName = null;
        promotedAppThumb = null;
        promotedAppLink = null;
        splashAdId = null;
        listAdId = null;
    }

    public int getAppiraterViews() {
        return appiraterViews;
    }

    public void setAppiraterViews(int appiraterViews) {
        this.appiraterViews = appiraterViews;
    }

    public int getListAdViews() {
        return listAdViews;
    }

    public void setListAdViews(int listAdViews) {
        this.listAdViews = listAdViews;
    }

    public String getPromotedAppLink() {
        return promotedAppLink;
    }

    public void setPromotedAppLink(String promotedAppLink) {
        this.promotedAppLink = promotedAppLink;
    }

    public String getPromotedAppName() {
        return promotedAppName;
    }

    public void setPromotedAppName(String promotedAppName) {
        this.promotedAppName = promotedAppName;
    }

    public String getPromotedAppThumb() {
        return promotedAppThumb;
    }

    public void setPromotedAppThumb(String promotedAppThumb) {
        this.promotedAppThumb = promotedAppThumb;
    }

    public boolean isShowAppirater() {
        return showAppirater;
    }

    public void setShowAppirater(boolean showAppirater) {
        this.showAppirater = showAppirater;
    }

    public boolean isShowExitAd() {
        return showExitAd;
    }

    public void setShowExitAd(boolean showExitAd) {
        this.showExitAd = showExitAd;
    }

    public boolean isShowListAd() {
        return showListAd;
    }

    public void setShowListAd(boolean showListAd) {
        this.showListAd = showListAd;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public boolean isShowSplashAd() {
        return showSplashAd;
    }

    public void setShowSplashAd(boolean showSplashAd) {
        this.showSplashAd = showSplashAd;
    }

    public boolean isShowRefCruzada() {
        return this.showRefCruzada;
    }

    public void setShowRefCruzada(boolean showRefCruzada) {
        this.showRefCruzada = showRefCruzada;
    }

    public boolean isShowBannerAd() {
        return showBannerAd;
    }

    public void setShowBannerAd(boolean showBannerAd) {
        this.showBannerAd = showBannerAd;
    }

    public String getSplashAdId() {
        return splashAdId;
    }

    public void setSplashAdId(String splashAdId) {
        this.splashAdId = splashAdId;
    }

    public String getListAdId() {
        return listAdId;
    }

    public void setListAdId(String listAdId) {
        this.listAdId = listAdId;
    }
}
