/*
 * One eagerly created instance holds plain fields. Until the setters run, the strings read as
 * null, the flags as false and the version as 0. The picker fragments read the suit and background
 * paths when their factories run, so those setters must be called first.
 */
package common.helper.util;

/**
 * The settings that the menu fetches from remote config. The menu stores the restricted version
 * code, and the editor screens read it back as the required version.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    private boolean menuPromotionVisible;
    private boolean sharePromotionVisible;
    private String appPromotionUrl;
    private String stickersRemotePath;
    private String stickersFilePath;
    /**
     * Both base paths are joined to names by plain concatenation in the pickers, so each needs a
     * trailing separator: a base ending in /bg/ plus list.json, for example.
     */
    private String suitRemoteBasePath;
    /**
     * The list file's name, appended to the suit base path to fetch the JSON array of suit names.
     */
    private String suitFileName;
    private String bgRemoteBasePath;
    /**
     * Same role as suitFileName, for the background list.
     */
    private String bgFilePath;
    private int restrictedVersionCode;

    public static AppConfig getInstance() {
        return instance;
    }

    public void setMenuPromotionVisible(boolean menuPromotionVisible) {
        this.menuPromotionVisible = menuPromotionVisible;
    }

    public void setSharePromotionVisible(boolean sharePromotionVisible) {
        this.sharePromotionVisible = sharePromotionVisible;
    }

    public void setAppPromotionUrl(String appPromotionUrl) {
        this.appPromotionUrl = appPromotionUrl;
    }

    public void setStickersRemotePath(String stickersRemotePath) {
        this.stickersRemotePath = stickersRemotePath;
    }

    public void setStickersFilePath(String stickersFilePath) {
        this.stickersFilePath = stickersFilePath;
    }

    public String getSuitRemoteBasePath() {
        return suitRemoteBasePath;
    }

    public void setSuitRemoteBasePath(String suitRemoteBasePath) {
        this.suitRemoteBasePath = suitRemoteBasePath;
    }

    public String getSuitFileName() {
        return suitFileName;
    }

    public void setSuitFileName(String suitFileName) {
        this.suitFileName = suitFileName;
    }

    public String getBgRemoteBasePath() {
        return bgRemoteBasePath;
    }

    public void setBgRemoteBasePath(String bgRemoteBasePath) {
        this.bgRemoteBasePath = bgRemoteBasePath;
    }

    public String getBgFilePath() {
        return bgFilePath;
    }

    public void setBgFilePath(String bgFilePath) {
        this.bgFilePath = bgFilePath;
    }

    public int getRequiredVersion() {
        return restrictedVersionCode;
    }

    public void setRestrictedVersionCode(int restrictedVersionCode) {
        this.restrictedVersionCode = restrictedVersionCode;
    }
}
