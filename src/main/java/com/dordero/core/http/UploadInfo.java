/*
 * Holds the upload parameters as plain fields with getters and setters: a list of chunk strings,
 * an image URL, a switch string and a token.
 */
package com.dordero.core.http;

import java.util.ArrayList;

public class UploadInfo {
    private ArrayList<String> chunks;
    private String image_url;
    private String qiniu_switch;
    private String qiniu_token;

    public void setChunks(ArrayList<String> chunks) {
        this.chunks = chunks;
    }

    public ArrayList<String> getChunks() {
        return chunks;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getQiniu_switch() {
        return qiniu_switch;
    }

    /**
     * True only when the switch string is exactly "1"; a null switch gives false rather than
     * throwing, because equals is called on the literal.
     */
    public boolean checkQiniuSwitch() {
        return "1".equals(qiniu_switch);
    }

    public void setQiniu_switch(String qiniu_switch) {
        this.qiniu_switch = qiniu_switch;
    }

    public String getQiniu_token() {
        return qiniu_token;
    }

    public void setQiniu_token(String qiniu_token) {
        this.qiniu_token = qiniu_token;
    }
}
