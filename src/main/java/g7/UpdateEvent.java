/*
 * A plain holder for an update offer: its download address, the MD5, a description, a type and a
 * version code, all filled through setters. type and versionCode can be set but have no getters.
 */
package g7;

/** A newer version of the app is offered. */
public class UpdateEvent {
    private String url;
    private String md5;
    private String desc;
    private int type;
    private int versionCode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
