package com.t4f.aics.bean;

/**
 * @Description 表单控件类型
 */
public enum FieldType {
    /**
     * 单行输入
     */
    FieldTypeInput,
    /**
     * 数字输入
     */
    FieldTypeNumberInput,
    /**
     * 多行输入
     */
    FieldTypeTextarea,
    /**
     * 单选
     */
    FieldTypeSelect,
    /**
     * 多选
     */
    FieldTypeMultipleSelect,
    /**
     * 日期选择
     */
    FieldTypeDate,
    /**
     * 时间范围选择
     */
    FieldTypeDateRange,
    /**
     * 文本展示
     */
    FieldTypeText,
    /**
     * 图片展示
     */
    FieldTypePicture,
    /**
     * 视频展示
     */
    FieldTypeVideo,
    /**
     * 上传
     */
    FieldTypeUpload
}
