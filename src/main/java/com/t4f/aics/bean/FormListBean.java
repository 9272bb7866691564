/*
 * Holds a form definition (title, submit text, show id and a list of field items) and turns a JSON
 * array of field descriptions into Item objects. parseJSON reads each object's plain settings with
 * org.json's opt getters, which give "", 0 or false for missing keys. It turns bracketed label and
 * fieldName text into string lists and collects select options as value/label maps. It then
 * resolves the default value into either a display string or a list of selected option indexes.
 * For selections, refreshValue rebuilds the display string from those indexes. parseJSON only
 * returns the list, so the caller must pass it to setItems.
 */
package com.t4f.aics.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormListBean extends BaseBean {

    /**
     * One form field. The parser fills it field by field; after that, selectIndexs and value are
     * the parts that change as the selection changes.
     */
    public static class Item implements Cloneable {
        public FieldType type;
        public String name;
        public String fieldId;
        /**
         * After parseJSON this is either the raw value from the JSON or a List of trimmed,
         * unquoted strings when its text contained a bracket.
         */
        public Object fieldName;        // 兼容String, List
        public Object label;            // 标签名, 兼容String, List
        public String placeholder;
        public boolean required;        // 必填标志
        public String helpText;         // 提示文本
        public int min;
        public int max;
        public String regExpression;
        public Object defaultValue;     // 默认值
        public int numberFormat;
        public int numberPrecision;
        public boolean dynamic;
        public String convert;
        public String url;
        /**
         * Each map has exactly the keys "value" and "label", both strings ("" when missing). The
         * list stays null when the JSON had no selectConfig.options array.
         */
        public List<Map<String, String>> options;   // 下拉列表
        public String mode;
        public String format;
        public String text;
        public String href;
        public int maxCount;
        public boolean isStart;
        /**
         * Display text: either a string default value taken as is, or the labels of the selected
         * options joined by commas.
         */
        public String value;
        /**
         * Positions in options, not option values. They are filled only when the default value was
         * a JSONObject or JSONArray and options existed.
         */
        public List<Integer> selectIndexs;  // 选中的index
        public boolean isShowRequiredTip;

        /**
         * Rebuilds value by walking options in list order and appending the label of every
         * position found in selectIndexs. Both lists must be non-null. Example: labels A, B, C
         * with selectIndexs [2, 0] give "A,C", because output follows option order, not index
         * order. Repeated indexes add the label only once.
         */
        public void refreshValue() {
            value = "";
            int i = 0;
            for (Map<String, String> optionItem : options) {
                if (selectIndexs.contains(i)) {
                    // The first matched label is assigned directly, so the result never starts
                    // with a comma.
                    if (value != null && !value.equals("")) {
                        value = String.format("%s,%s", value, optionItem.get("label"));
                    } else {
                        value = optionItem.get("label");
                    }
                }
                i++;
            }
        }

        /**
         * Object.clone makes a shallow copy, so the clone shares the same options, selectIndexs
         * and label list objects with the original. Because Item implements Cloneable, the catch
         * branch is not reached in practice.
         */
        @Override
        public Item clone() {
            Item item = null;
            try {
                item = (Item) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return item;
        }
    }

    private String title;
    private String submitText;
    private String formShowId;
    private List<Item> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubmitText() {
        return submitText;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public String getFormShowId() {
        return formShowId;
    }

    public void setFormShowId(String formShowId) {
        this.formShowId = formShowId;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Entries of itemArray that are not JSON objects are skipped, so the result can be shorter
     * than the array. A new Item is built for each object in array order.
     */
    public static List<Item> parseJSON(JSONArray itemArray) {
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < itemArray.length(); i++) {
            JSONObject item = itemArray.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Item tmp = new Item();
            tmp.fieldId = item.optString("id");
            // An unknown or missing type string leaves type null (see typeParse).
            tmp.type = typeParse(item.optString("type"));
            tmp.name = item.optString("name");
            tmp.label = item.opt("label");
            // A JSONArray label prints as text like ["Name","Age"]. Stripping the brackets,
            // splitting on commas, trimming and removing quotes turns it into the list [Name,
            // Age]. A plain string that contains a bracket is turned into a list the same way.
            if (tmp.label != null) {
                String labelStr = tmp.label.toString();
                if (labelStr.contains("[") || labelStr.contains("]")) {
                    List<Object> labelList = new ArrayList<>();
                    labelStr = labelStr.replace("[", "").replace("]", "");
                    String[] labelArr = labelStr.split(",");
                    for (String labelItem : labelArr) {
                        String text = labelItem.trim().replaceAll("\"", "");
                        labelList.add(text);
                    }
                    tmp.label = labelList;
                }
            }
            // Same bracket-to-list conversion as for label, applied to fieldName.
            tmp.fieldName = item.opt("fieldName");
            if (tmp.fieldName != null) {
                String fieldNameStr = tmp.fieldName.toString();
                if (fieldNameStr.contains("[") || fieldNameStr.contains("]")) {
                    List<Object> fieldNameList = new ArrayList<>();
                    fieldNameStr = fieldNameStr.replace("[", "").replace("]", "");
                    String[] fieldNameArr = fieldNameStr.split(",");
                    for (String labelItem : fieldNameArr) {
                        String text = labelItem.trim().replaceAll("\"", "");
                        fieldNameList.add(text);
                    }
                    tmp.fieldName = fieldNameList;
                }
            }
            tmp.placeholder = item.optString("placeholder");
            tmp.required = item.optBoolean("required");
            tmp.helpText = item.optString("helpText");
            tmp.min = item.optInt("min");
            tmp.max = item.optInt("max");
            tmp.regExpression = item.optString("regExpression");
            tmp.defaultValue = item.opt("defaultValue");
            // numberFormat defaults to -1 when absent, unlike the other int settings, which
            // default to 0.
            tmp.numberFormat = item.optInt("numberFormat", -1);
            tmp.numberPrecision = item.optInt("numberPrecision");
            tmp.dynamic = item.optBoolean("dynamic");
            tmp.convert = item.optString("convert");
            tmp.url = item.optString("url");
            // options is only created when both selectConfig and its options array exist.
            // Otherwise it stays null and the two selection branches below are skipped.
            JSONObject selectConfig = item.optJSONObject("selectConfig");
            if (selectConfig != null) {
                JSONArray options = selectConfig.optJSONArray("options");
                if (options != null) {
                    tmp.options = new ArrayList<>();
                    for (int j = 0; j < options.length(); j++) {
                        JSONObject obj = options.optJSONObject(j);
                        if (obj == null) {
                            continue;
                        }
                        Map<String, String> option = new HashMap<>();
                        option.put("value", obj.optString("value"));
                        option.put("label", obj.optString("label"));
                        tmp.options.add(option);
                    }
                }
            }
            tmp.mode = item.optString("mode");
            tmp.format = item.optString("format");
            tmp.text = item.optString("text");
            tmp.href = item.optString("href");
            tmp.maxCount = item.optInt("maxCount");
            tmp.isStart = item.optBoolean("isStart");
            // A string default becomes the display value directly. A JSONObject or JSONArray
            // default is matched against option values to get selected indexes, and then
            // refreshValue builds the display text.
            if (tmp.defaultValue instanceof String) {
                tmp.value = tmp.defaultValue.toString();
            } else if (tmp.defaultValue instanceof JSONObject && tmp.options != null) {
                tmp.selectIndexs = new ArrayList<>();
                JSONObject tmpJSONObj = (JSONObject) tmp.defaultValue;
                for (int j = 0; j < tmp.options.size(); j++) {
                    Map<String, String> optionItem = tmp.options.get(j);
                    // Every option whose value equals the default object's "value" is selected, so
                    // duplicate option values all get selected.
                    if (optionItem.get("value").equals(tmpJSONObj.optString("value"))) {
                        tmp.selectIndexs.add(j);
                    }
                }
                tmp.refreshValue();
            } else if (tmp.defaultValue instanceof JSONArray && tmp.options != null) {
                tmp.selectIndexs = new ArrayList<>();
                JSONArray tmpJSONObj = (JSONArray) tmp.defaultValue;

                for (int j = 0; j < tmp.options.size(); j++) {
                    Map<String, String> optionItem = tmp.options.get(j);
                    // Each default entry is compared with each option. Example: options {value
                    // "1", label A} and {value "2", label B} with default ["2", {"value":"1"}]
                    // give selectIndexs [0, 1] and value "A,B".
                    for (int k = 0; k < tmpJSONObj.length(); k++) {
                        JSONObject tmpValItem = tmpJSONObj.optJSONObject(k);
                        // optJSONObject is null for non-object entries, so plain array values are
                        // read with optString(k) and compared as strings.
                        String tmpValue = tmpValItem == null ? tmpJSONObj.optString(k) : tmpValItem.optString("value");
                        if (optionItem.get("value").equals(tmpValue)) {
                            tmp.selectIndexs.add(j);
                        }
                    }
                }
                tmp.refreshValue();
            }
            items.add(tmp);
        }

        return items;
    }

    /**
     * Maps the wire type string to a FieldType constant; any string not listed in the switch,
     * including "", returns null.
     */
    private static FieldType typeParse(String type) {
        FieldType ret = null;
        switch (type) {
            case "text":
                ret = FieldType.FieldTypeText;
                break;
            case "textarea":
                ret = FieldType.FieldTypeTextarea;
                break;
            case "input":
                ret = FieldType.FieldTypeInput;
                break;
            case "number_input":
                ret = FieldType.FieldTypeNumberInput;
                break;
            case "select":
                ret = FieldType.FieldTypeSelect;
                break;
            case "multiple_select":
                ret = FieldType.FieldTypeMultipleSelect;
                break;
            case "date":
                ret = FieldType.FieldTypeDate;
                break;
            case "date_range":
                ret = FieldType.FieldTypeDateRange;
                break;
            case "picture":
                ret = FieldType.FieldTypePicture;
                break;
            case "video":
                ret = FieldType.FieldTypeVideo;
                break;
            case "upload":
                ret = FieldType.FieldTypeUpload;
                break;
        }
        return ret;
    }
}
