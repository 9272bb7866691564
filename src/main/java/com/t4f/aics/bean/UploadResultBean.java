/*
 * Parses an upload response into four file link strings plus the success flag and message
 * inherited from BaseBean.
 */
package com.t4f.aics.bean;

import com.t4f.aics.utils.ErrorUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadResultBean extends BaseBean {

    private String fileThumbnailUrl;
    private String fileUrl;
    private String fileThumbnailUrlCn;
    private String fileUrlCn;

    public String getFileThumbnailUrl() {
        return fileThumbnailUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileThumbnailUrlCn() {
        return fileThumbnailUrlCn;
    }

    public String getFileUrlCn() {
        return fileUrlCn;
    }

    public static UploadResultBean parseJSON(String content) {
        UploadResultBean bean = new UploadResultBean();
        try {
            JSONObject contentJson = new JSONObject(content);
            // Success is decided by whether the raw text contains the substring "error_code" at
            // all, not by that key's value. The message is built even on success, for example
            // "errCode: 0, errMsg: " when both keys are absent.
            bean.setSuccess(!content.contains("error_code"));
            bean.setMsg("errCode: " + contentJson.optInt("error_code") + ", " + "errMsg: " + contentJson.optString("error_msg"));
            bean.fileThumbnailUrl = contentJson.optString("file_thumbnail_url");
            bean.fileUrl = contentJson.optString("file_url");
            bean.fileThumbnailUrlCn = contentJson.optString("file_thumbnail_url_cn");
            bean.fileUrlCn = contentJson.optString("file_url_cn");
        } catch (JSONException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return bean;
    }
}
