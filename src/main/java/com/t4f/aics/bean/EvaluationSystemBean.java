/*
 * Holds the setup of a rating dialog: a title, star rules, per-star content rules and a submit
 * button text. parse builds it from a JSON string, reading each nested object back as text and
 * parsing it in its own class. defaultEvaluationSystem builds the same shape from string resources
 * for levels 1 to 5. Each nested parser catches its own errors and returns a partly filled object,
 * so the outer parse returns null only for an empty string or a top-level string that is not a
 * JSON object.
 */
package com.t4f.aics.bean;

import android.content.Context;
import android.text.TextUtils;

import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.ResourceUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationSystemBean extends BaseBean {
    private TitleConfig titleConfig;
    private StarConfig starConfig;
    private HashMap<Integer, EvaluateContentConfigs> evaluateContentConfigsMaps;
    private SubmitConfig submitConfig;

    public TitleConfig getTitleConfig() {
        return titleConfig;
    }

    public StarConfig getStarConfig() {
        return starConfig;
    }

    /**
     * Returns null for a star level with no entry, such as 0 or a level the server array left out.
     */
    public EvaluateContentConfigs getEvaluateContentConfigs(int starLevel) {
        return evaluateContentConfigsMaps.get(starLevel);
    }

    public SubmitConfig getSubmitConfig() {
        return submitConfig;
    }

    public static EvaluationSystemBean parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        EvaluationSystemBean evaluationSystemBean = new EvaluationSystemBean();
        try {
            JSONObject response = new JSONObject(result);
            // A missing key yields an empty string. That makes the nested parser's JSONObject
            // constructor throw inside its own try, leaving the title null rather than failing
            // here.
            String titleConfigString = response.optString("titleConfig");
            evaluationSystemBean.titleConfig = TitleConfig.parse(titleConfigString);

            String starConfigString = response.optString("starConfig");
            evaluationSystemBean.starConfig = StarConfig.parse(starConfigString);

            // A missing array yields null, which EvaluateContentConfigs.parse turns into an empty
            // map.
            JSONArray evaluateArray = response.optJSONArray("evaluateContentConfigs");
            evaluationSystemBean.evaluateContentConfigsMaps = EvaluateContentConfigs.parse(evaluateArray);

            String submitConfigString = response.optString("submitConfig");
            evaluationSystemBean.submitConfig = SubmitConfig.parse(submitConfigString);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
        return evaluationSystemBean;
    }

    public static EvaluationSystemBean defaultEvaluationSystem(Context mContext) {
        EvaluationSystemBean evaluationSystem = new EvaluationSystemBean();
        evaluationSystem.titleConfig = TitleConfig.defaultTitleConfig(mContext);
        evaluationSystem.starConfig = StarConfig.defaultStarConfig(mContext);
        evaluationSystem.evaluateContentConfigsMaps = new HashMap<>();
        // Levels 1 to 4 get the critical defaults with tags, and only level 5 gets the positive
        // default.
        evaluationSystem.evaluateContentConfigsMaps.put(1, EvaluateContentConfigs.defaultEvaluateContentConfigs(mContext, false));
        evaluationSystem.evaluateContentConfigsMaps.put(2, EvaluateContentConfigs.defaultEvaluateContentConfigs(mContext, false));
        evaluationSystem.evaluateContentConfigsMaps.put(3, EvaluateContentConfigs.defaultEvaluateContentConfigs(mContext, false));
        evaluationSystem.evaluateContentConfigsMaps.put(4, EvaluateContentConfigs.defaultEvaluateContentConfigs(mContext, false));
        evaluationSystem.evaluateContentConfigsMaps.put(5, EvaluateContentConfigs.defaultEvaluateContentConfigs(mContext, true));
        evaluationSystem.submitConfig = SubmitConfig.defaultSubmitConfig(mContext);
        return evaluationSystem;
    }

    public static class TitleConfig {
        private String title;

        public String getTitle() {
            return title;
        }

        /**
         * A string that is not a JSON object is logged and leaves title null. A missing titleName
         * key gives an empty string.
         */
        public static TitleConfig parse(String result) {
            TitleConfig titleConfig = new TitleConfig();
            try {
                JSONObject object = new JSONObject(result);
                titleConfig.title = object.optString("titleName");
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return titleConfig;
        }

        public static TitleConfig defaultTitleConfig(Context mContext) {
            TitleConfig titleConfig = new TitleConfig();
            titleConfig.title = ResourceUtil.getString(mContext, "t4f_aics_evaluate_dialog_title");
            return titleConfig;
        }
    }

    public static class StarConfig {
        private boolean isAllowZeroStar;
        private String oneStarRemark;
        private String fiveStarRemark;
        private int defaultStar;

        public String getOneStarRemark() {
            return oneStarRemark;
        }

        public String getFiveStarRemark() {
            return fiveStarRemark;
        }

        public int getDefaultStar() {
            return defaultStar;
        }

        public boolean isAllowZeroStar() {
            return isAllowZeroStar;
        }

        public static StarConfig parse(String result) {
            StarConfig starConfig = new StarConfig();
            try {
                JSONObject object = new JSONObject(result);
                starConfig.oneStarRemark = object.optString("oneStarRemark");
                starConfig.fiveStarRemark = object.optString("fiveStarRemark");
                // defaultStar falls back to 5 when the key is absent. If the whole string fails to
                // parse, it keeps the field's initial 0 and isAllowZeroStar stays false.
                starConfig.defaultStar = object.optInt("defaultStar", 5);
                // isAllowZeroStar is the inverse of required. A missing required key reads as
                // false, so zero stars are allowed, while {"required":true} forbids them.
                starConfig.isAllowZeroStar = !object.optBoolean("required");
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return starConfig;
        }

        public static StarConfig defaultStarConfig(Context mContext) {
            StarConfig starConfig = new StarConfig();
            starConfig.oneStarRemark = ResourceUtil.getString(mContext, "t4f_aics_evaluate_very_bad");
            starConfig.fiveStarRemark = ResourceUtil.getString(mContext, "t4f_aics_evaluate_very_good");
            // The resource-based default starts at three stars and forbids a zero rating.
            starConfig.defaultStar = 3;
            starConfig.isAllowZeroStar = false;
            return starConfig;
        }
    }

    /**
     * Rules for one star level: whether the tag remark, the tags and a text input are shown, and
     * whether a tag or input is required.
     */
    public static class EvaluateContentConfigs {
        private boolean isShowTagRemark;
        private String tagRemark;
        private boolean isShowTags;
        /**
         * Non-null in every config that parse puts in its map and in every default, since an
         * absent tag array becomes an empty array.
         */
        private Tags[] tags;
        private boolean isRequiredTag;
        private boolean isShowInput;
        private String inputPrompt;
        private int inputLimit;
        private boolean isRequiredInput;

        public boolean isShowTagRemark() {
            return isShowTagRemark;
        }

        public String getTagRemark() {
            return tagRemark;
        }

        public boolean isShowTags() {
            return isShowTags;
        }

        public Tags[] getTags() {
            return tags;
        }

        public boolean isRequiredTag() {
            return isRequiredTag;
        }

        public boolean isShowInput() {
            return isShowInput;
        }

        public String getInputPrompt() {
            return inputPrompt;
        }

        public int getInputLimit() {
            return inputLimit;
        }

        public boolean isRequiredInput() {
            return isRequiredInput;
        }

        public static HashMap<Integer, EvaluateContentConfigs> parse(JSONArray evaluateArray) {
            HashMap<Integer, EvaluateContentConfigs> evaluateContentConfigsHashMap = new HashMap<>();
            // A null array gives an empty map, so parse never stores a null map.
            if (evaluateArray == null) {
                return evaluateContentConfigsHashMap;
            }
            try {
                for (int i = 0; i < evaluateArray.length(); i++) {
                    EvaluateContentConfigs evaluateContentConfigs = new EvaluateContentConfigs();
                    JSONObject evaluateObject = evaluateArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped without adding a map key.
                    if (evaluateObject != null) {
                        evaluateContentConfigs.isShowTagRemark = evaluateObject.optBoolean("showTagRemark");
                        evaluateContentConfigs.tagRemark = evaluateObject.optString("tagRemark");
                        evaluateContentConfigs.isShowTags = evaluateObject.optBoolean("showTags");

                        JSONArray tagArray = evaluateObject.optJSONArray("tags");
                        if (tagArray != null) {
                            evaluateContentConfigs.tags = new Tags[tagArray.length()];
                            for (int j = 0; j < tagArray.length(); j++) {
                                JSONObject tagObj = tagArray.optJSONObject(j);
                                // Tags.parse never returns null, so a non-object slot becomes a
                                // Tags with id 0 and a null name.
                                Tags tags = Tags.parse(tagObj);
                                evaluateContentConfigs.tags[j] = tags;
                            }
                        } else {
                            evaluateContentConfigs.tags = new Tags[0];
                        }
                        // 只有显示标签且存在标签时，才要求必选标签
                        evaluateContentConfigs.isRequiredTag = evaluateContentConfigs.isShowTags
                                && evaluateContentConfigs.tags.length > 0
                                && evaluateObject.optBoolean("requiredTag");
                        evaluateContentConfigs.isShowInput = evaluateObject.optBoolean("showInput");
                        evaluateContentConfigs.inputPrompt = evaluateObject.optString("inputPrompt");
                        evaluateContentConfigs.inputLimit = evaluateObject.optInt("inputLimit", 0);
                        // Input can only be required while the input box is shown: showInput false
                        // with requiredInput true gives false.
                        evaluateContentConfigs.isRequiredInput = evaluateContentConfigs.isShowInput && evaluateObject.optBoolean("requiredInput");
                        // The key comes from the entry's star field, 0 when absent. A later entry
                        // with the same star replaces an earlier one.
                        evaluateContentConfigsHashMap.put(evaluateObject.optInt("star"), evaluateContentConfigs);
                    }
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return evaluateContentConfigsHashMap;
        }

        /**
         * isGoodComment true gives no tags and no tag requirement. False shows the three default
         * tags and requires a tag. In both cases the input box is shown and required, with
         * inputLimit 0.
         */
        public static EvaluateContentConfigs defaultEvaluateContentConfigs(Context mContext, boolean isGoodComment) {
            EvaluateContentConfigs evaluateContentConfigs = new EvaluateContentConfigs();
            evaluateContentConfigs.isShowTagRemark = false;
            evaluateContentConfigs.tagRemark = "";
            evaluateContentConfigs.isShowTags = !isGoodComment;
            if (!isGoodComment) {
                evaluateContentConfigs.tags = Tags.defaultTags(mContext);
            } else {
                evaluateContentConfigs.tags = new Tags[0];
            }
            evaluateContentConfigs.isRequiredTag = !isGoodComment;
            evaluateContentConfigs.isShowInput = true;
            evaluateContentConfigs.inputPrompt = ResourceUtil.getString(mContext, "t4f_aics_input_content_hint");
            evaluateContentConfigs.inputLimit = 0;
            evaluateContentConfigs.isRequiredInput = true;
            return evaluateContentConfigs;
        }

        public static class Tags {
            private int tagId;
            private String tagName;

            public int getTagId() {
                return tagId;
            }

            public String getTagName() {
                return tagName;
            }

            /**
             * A null object yields a Tags with tagId 0 and a null name, which keeps array slots
             * non-null. Missing keys give 0 and an empty string.
             */
            public static Tags parse(JSONObject result) {
                Tags tags = new Tags();
                if (result == null) {
                    return tags;
                }
                try {
                    tags.tagId = result.optInt("tagId");
                    tags.tagName = result.optString("tagName");
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
                return tags;
            }

            /**
             * Fixed ids 1 to 3, each paired with a name read from string resources.
             */
            public static Tags[] defaultTags(Context mContext) {
                Tags[] tags = new Tags[3];
                tags[0] = new Tags();
                tags[0].tagId = 1;
                tags[0].tagName = ResourceUtil.getString(mContext, "t4f_aics_late_reply");
                tags[1] = new Tags();
                tags[1].tagId = 2;
                tags[1].tagName = ResourceUtil.getString(mContext, "t4f_aics_bad_result");
                tags[2] = new Tags();
                tags[2].tagId = 3;
                tags[2].tagName = ResourceUtil.getString(mContext, "t4f_aics_bad_attitude");
                return tags;
            }
        }
    }

    public static class SubmitConfig {
        private String submitBtnText;

        public String getSubmitBtnText() {
            return submitBtnText;
        }

        /**
         * Same pattern as TitleConfig.parse: invalid text is logged and leaves the button text
         * null, and a missing submitName gives an empty string.
         */
        public static SubmitConfig parse(String result) {
            SubmitConfig submitConfig = new SubmitConfig();
            try {
                JSONObject jsonObj = new JSONObject(result);
                submitConfig.submitBtnText = jsonObj.optString("submitName");
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return submitConfig;
        }

        public static SubmitConfig defaultSubmitConfig(Context mContext) {
            SubmitConfig submitConfig = new SubmitConfig();
            submitConfig.submitBtnText = ResourceUtil.getString(mContext, "t4f_aics_sumbit");
            return submitConfig;
        }
    }
}
