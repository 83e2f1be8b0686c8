/*
 * Serializable update descriptor: device, latest version code and name, download location and
 * release notes, all as strings.
 */
package com.example.cjb.data.module.user;

import java.io.Serializable;

public class Upgrade implements Serializable {

    private String device;
    /**
     * Spelled lastest while the name field is latest; any mapping by field name must match these
     * exact spellings.
     */
    private String lastest_version_code;
    private String latest_version_name;
    private String download;
    private String content;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * A string, so comparing it with the installed version code needs numeric parsing first;
     * string order would rank "9" above "10".
     */
    public String getLastestVersionCode() {
        return lastest_version_code;
    }

    public void setLastest_version_code(String lastest_version_num) {
        this.lastest_version_code = lastest_version_num;
    }

    public String getLatestVersionName() {
        return latest_version_name;
    }

    public void setLatest_version_name(String latest_version_name) {
        this.latest_version_name = latest_version_name;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
