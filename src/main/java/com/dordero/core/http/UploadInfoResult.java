package com.dordero.core.http;

import java.util.ArrayList;

public class UploadInfoResult extends Result<UploadInfo> {

    public ArrayList<String> getChunks() {
        UploadInfo data = getResult_data();
        if (data == null)
            return null;
        return data.getChunks();
    }

    public String getImageUrl() {
        UploadInfo data = getResult_data();
        if (data == null)
            return null;
        return data.getImage_url();
    }

    /**
     * Returns 0 when there is no data or the switch string is not a valid int;
     * otherwise the switch string parsed as an int.
     */
    public int useQiniu() {
        UploadInfo data = getResult_data();
        if (data == null) {
            return 0;
        }
        try {
            return Integer.valueOf(data.getQiniu_switch());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns an empty string rather than null when there is no data.
     */
    public String getQiniuToken() {
        UploadInfo data = getResult_data();
        if (data == null) {
            return "";
        }
        return data.getQiniu_token();
    }
}
