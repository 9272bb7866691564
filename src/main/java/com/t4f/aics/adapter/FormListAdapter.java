/*
 * Turns a list of form field descriptions into row views for a list, choosing a layout per field
 * type and wiring each row back to its Item so that typed text, validation flags and chosen media
 * are written into shared state. getView builds a new row on every call through getViewTypeWith.
 * Text rows update item.value on each keystroke and recheck the required, regex and minimum-length
 * rules when focus leaves them. Picture and video rows keep their selections in picListMap and
 * their limits in picMaxCountMap, both keyed by fieldId, and redraw their grid through
 * refreshGridLayout after each pick or delete. getAllPicList flattens those selections into one
 * list, tagging each path with its field id.
 */
package com.t4f.aics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.t4f.aics.bean.FieldType;
import com.t4f.aics.bean.FormListBean.Item;
import com.t4f.aics.imageselector.CustomImgPickerPresenter;
import com.t4f.aics.ui.activity.FormCreateActivity;
import com.t4f.aics.ui.activity.PhotoPreviewActivity;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.Utils;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormListAdapter extends BaseAdapter {
    /**
     * Position of the text row that last took focus, or -1 before any has; the focus listeners
     * compare a blurred row against it so that only the row recorded as focused is revalidated.
     */
    private int mFocusPosition = -1;
    /**
     * Selection limit per fieldId, recorded when a picture or video row is built; imgPick and
     * refreshGridLayout unbox this value, so the entry must exist before either runs.
     */
    private final Map<String, Integer> picMaxCountMap;
    /**
     * Chosen media per fieldId; a field has no entry here until its first completed pick stores
     * the list.
     */
    private final Map<String, ArrayList<ImageItem>> picListMap;
    /**
     * Column count for media grids; refreshGridLayout reads it on every redraw, so a change
     * through setGridLayoutCount applies only to grids drawn afterwards.
     */
    private int gridLayoutColumnCount = 4;
    public Context mContext;    //上下文
    public List<Item> dataSources = new ArrayList<>();  //数据源
    /**
     * Reassigned each time a picture or video row is built, so it holds the holder of the most
     * recently built media row.
     */
    private FormListAdapter.PictureViewHolder pictureViewHolder;    //针对绑定时预览更新操作而设置的临时窗口
    /**
     * Text placed between a fieldId and an image path in getAllPicList.
     */
    private final String IMAGE_ITEM_PATH_SEPARATOR;

    /**
     * Both maps start empty and dataSources starts as an empty list, so getCount returns 0 until
     * setDataSources is called.
     */
    public FormListAdapter(Context context,String separator) {
        mContext = context;
        IMAGE_ITEM_PATH_SEPARATOR = separator;
        picMaxCountMap = new HashMap<>();
        picListMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return dataSources.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so each redraw binds
        // fresh listeners and a fresh holder to the Item at this position.
        View view = getViewTypeWith(dataSources.get(position), position);
        return view;
    }

    public void setDataSources(List<Item> data) {
        // The list is kept by reference, so the edits the rows make to item.value and
        // item.isShowRequiredTip land in the caller's own Item objects.
        this.dataSources = data;
        notifyDataSetChanged();   //更新
    }

    /*
     * 按字段类型创建对应的表单项视图
     */
    private View getViewTypeWith(final Item item, int position) {
        // Any field type not named in the switch gets this empty LinearLayout.
        View view = new LinearLayout(mContext);
        switch (item.type) {
            case FieldTypeSelect:
            case FieldTypeDateRange:
            case FieldTypeDate:
            case FieldTypeMultipleSelect:
                // Select, date, date range and multiple select fields share one layout; this
                // branch attaches no listeners and only shows item.value and the required tip.
                view = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_form_select_item"), null);
                final SelectViewHolder selectViewHolder = new SelectViewHolder(view);
                // INVISIBLE rather than GONE keeps the required marker's space in the layout when
                // the field is optional.
                selectViewHolder.mustT.setVisibility(item.required ? View.VISIBLE : View.INVISIBLE);
                selectViewHolder.titleT.setText(item.label.toString());
                selectViewHolder.contentT.setHint(item.placeholder);
                selectViewHolder.contentT.setText(item.value);
                if (item.isShowRequiredTip) {
                    // The localized format string receives the field label, so each required
                    // message names its own field.
                    selectViewHolder.errorT.setText(String.format(ResourceUtil.getString(mContext, "t4f_aics_form_required_fields"), item.label));
                    selectViewHolder.errorT.setVisibility(View.VISIBLE);
                } else {
                    selectViewHolder.errorT.setVisibility(View.GONE);
                }
                break;
            case FieldTypeTextarea:
                view = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_form_multiinput_item"), null);
                final MultiInputViewHolder multiInputViewHolder = new MultiInputViewHolder(view);
                multiInputViewHolder.mustT.setVisibility(item.required ? View.VISIBLE : View.INVISIBLE);
                multiInputViewHolder.titleT.setText(item.label.toString());
                multiInputViewHolder.inputT.setHint(item.placeholder);
                multiInputViewHolder.inputT.setText(item.value);
                // Puts the cursor after the restored text; the null check is needed because
                // length() on a missing value would throw.
                if (item.value != null) {
                    multiInputViewHolder.inputT.setSelection(item.value.length());
                }
                textAreaErrorShowLogic(item, multiInputViewHolder);
                //edittext焦点变化时更新数据，预防输入后直接点提交的情况
                multiInputViewHolder.inputT.setTag(position);
                multiInputViewHolder.inputT.setOnFocusChangeListener((v, hasFocus) -> {
                    int tagPosition = (int) v.getTag();
                    // Gaining focus records this row in mFocusPosition; losing focus while still
                    // recorded recomputes the required flag from the trimmed value and redraws the
                    // error, so text left unsubmitted is still checked.
                    if (!hasFocus && mFocusPosition == tagPosition) {
                        if (item.required) {
                            item.isShowRequiredTip = item.value == null || item.value.trim().length() == 0;
                        }
                        textAreaErrorShowLogic(item, multiInputViewHolder);
                    } else {
                        mFocusPosition = tagPosition;
                    }
                });
                multiInputViewHolder.inputT.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Keeps input at most item.max characters, e.g. max 5 and pasting
                        // "abcdefg" resets the text to "abcde" with the cursor at 5; max 0 or less
                        // means no limit.
                        if (item.max > 0 && item.max < s.length()) {
                            String newString = s.toString().substring(0, item.max);
                            multiInputViewHolder.inputT.setText(newString);
                            multiInputViewHolder.inputT.setSelection(item.max);
                        }
                        // Reads the EditText instead of s because the setText above re-enters this
                        // listener, so after truncation the stored value is the shortened text.
                        item.value = String.valueOf(multiInputViewHolder.inputT.getText());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
                break;
            case FieldTypeInput:
            case FieldTypeNumberInput:
                view = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_form_singleinput_item"), null);
                final SingleInputViewHolder singleInputViewHolder = new SingleInputViewHolder(view);
                singleInputViewHolder.mustT.setVisibility(item.required ? View.VISIBLE : View.INVISIBLE);
                singleInputViewHolder.titleT.setText(item.label.toString());
                singleInputViewHolder.inputT.setHint(item.placeholder);
                if (item.type == FieldType.FieldTypeNumberInput) {
                    // numberFormat 0 gives a plain digit keyboard; any other value also allows a
                    // sign and a decimal point.
                    if (item.numberFormat == 0) {
                        singleInputViewHolder.inputT.setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入框为数字型
                    } else {
                        singleInputViewHolder.inputT.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);//浮点
                    }
                } else {
                    singleInputViewHolder.inputT.setInputType(InputType.TYPE_CLASS_TEXT);   //设置输入框为文本型
                }
                singleInputViewHolder.inputT.setText(item.value);
                if (item.value != null) {
                    singleInputViewHolder.inputT.setSelection(item.value.length());
                }
                //错误提示逻辑
                inputErrorShowLogic(item, singleInputViewHolder);
                //edittext焦点变化时更新数据，预防输入后直接点提交的情况
                singleInputViewHolder.inputT.setTag(position);
                singleInputViewHolder.inputT.setOnFocusChangeListener((v, hasFocus) -> {
                    int tagPosition = (int) v.getTag();
                    if (!hasFocus && mFocusPosition == tagPosition) {
                        //如果必填 看输入情况给出必填标记
                        if (item.required) {
                            item.isShowRequiredTip = item.value == null || item.value.trim().length() == 0;
                        }
                        inputErrorShowLogic(item, singleInputViewHolder);
                    } else {
                        mFocusPosition = tagPosition;
                    }
                });
                singleInputViewHolder.inputT.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (item.max > 0 && item.max < s.length()) {
                            String newString = s.toString().substring(0, item.max);
                            singleInputViewHolder.inputT.setText(newString);
                            singleInputViewHolder.inputT.setSelection(item.max);
                        }
                        item.value = String.valueOf(singleInputViewHolder.inputT.getText());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // 数字小数位数校验
                        if (item.type == FieldType.FieldTypeNumberInput && item.numberPrecision > 0) {
                            String temp = editable.toString();
                            // 不允许点号在首位,直接删除该点号
                            if (temp.equals(".")) {
                                singleInputViewHolder.inputT.setText("");
                            } else if (!TextUtils.isEmpty(temp)) {
                                //校验规则
                                if (!isOnlyPointNumber(editable.toString(), item.numberPrecision)) {
                                    // 删除多余输入的字（不会显示出来）
                                    editable.delete(singleInputViewHolder.inputT.getSelectionStart() - 1, singleInputViewHolder.inputT.getSelectionEnd());
                                    singleInputViewHolder.inputT.setText(editable);
                                    singleInputViewHolder.inputT.setSelection(editable.length());
                                }
                            }
                        }
                    }
                });
                break;
            case FieldTypePicture:
            case FieldTypeVideo:
                // 记录一下最大图片数量
                if (item.max <= 0) {
                    picMaxCountMap.put(item.fieldId, 9);
                } else {
                    picMaxCountMap.put(item.fieldId, item.max);
                }
                view = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_form_picture_item"), null);
                pictureViewHolder = new FormListAdapter.PictureViewHolder(view);
                pictureViewHolder.mustT.setVisibility(item.required ? View.VISIBLE : View.INVISIBLE);
                pictureViewHolder.titleT.setText(item.label.toString());
                if (item.isShowRequiredTip) {
                    pictureViewHolder.errorT.setText(String.format(ResourceUtil.getString(mContext, "t4f_aics_form_required_fields"), item.label));
                    pictureViewHolder.errorT.setVisibility(View.VISIBLE);
                } else {
                    pictureViewHolder.errorT.setVisibility(View.GONE);
                }
                // Fills the grid from picListMap for this field, so the row shows the selections
                // kept across rebuilds.
                refreshGridLayout(pictureViewHolder, item);
                break;
            case FieldTypeText:
                view = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_form_text_item"), null);
                final DescTextViewHolder descTextViewHolder = new DescTextViewHolder(view);
                descTextViewHolder.mustT.setVisibility(item.required ? View.VISIBLE : View.INVISIBLE);
                descTextViewHolder.titleT.setText(item.label.toString());
                descTextViewHolder.contentT.setText(item.text);
                // The description becomes clickable only when href is set, and the click acts only
                // when the context is a FormCreateActivity.
                if (!TextUtils.isEmpty(item.href)) {
                    descTextViewHolder.contentT.setOnClickListener(v -> {
                        if (mContext instanceof FormCreateActivity) {
                            ((FormCreateActivity) mContext).handleUrlAction(item.href, "", false);//路由弹出相关的网页链接
                        }
                    });
                }
                break;
        }
        return view;
    }

    /**
     * Builds an anchored regex: an optional minus, then optionally digits, a point and up to
     * numberPrecision digits; with precision 2 the pattern also matches "", "-" and "7.", so
     * partial input stays allowed while typing.
     */
    private boolean isOnlyPointNumber(String string, int numberPrecision) {
        String regex = "^-?(\\d+\\.?\\d{0," + numberPrecision + "})?$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(string);
        return m.matches();
    }


    /**
     * 输入框错误提示逻辑
     */
    private void inputErrorShowLogic(Item item, SingleInputViewHolder singleInputViewHolder) {
        if (item.isShowRequiredTip) {
            singleInputViewHolder.errorT.setText(String.format(ResourceUtil.getString(mContext, "t4f_aics_form_required_fields"), item.label));
            singleInputViewHolder.errorT.setVisibility(View.VISIBLE);
        } else {
            singleInputViewHolder.errorT.setVisibility(View.GONE);
            // With no value yet, only the required tip can show; regex and length checks wait
            // until text exists.
            if (item.value != null) {
                //2.正则必填就看正则
                if (!TextUtils.isEmpty(item.regExpression)) {
                    singleInputViewHolder.errorT.setText(String.format(ResourceUtil.getString(mContext, "t4f_aics_form_incorrect_format"), item.label));
                    // String.matches needs the entire value to match, e.g. regex "\d+" rejects
                    // "12a".
                    boolean matches = item.value.matches(item.regExpression);
                    singleInputViewHolder.errorT.setVisibility(matches ? View.GONE : View.VISIBLE);
                    // Returns early so a regex failure is not replaced by the length message
                    // below.
                    if (!matches) return;
                }
                //3.不必填或者正则不必填才看有无内容长度限制
                if (item.min > 0 && item.value.length() < item.min) {
                    singleInputViewHolder.errorT.setText(String.format(ResourceUtil.getString(mContext, "t4f_aics_form_incorrect_format"), item.label));
                    singleInputViewHolder.errorT.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 文本域错误提示逻辑
     */
    private void textAreaErrorShowLogic(Item item, MultiInputViewHolder multiInputViewHolder) {
        if (item.isShowRequiredTip) {
            multiInputViewHolder.errorT.setText(String.format(ResourceUtil.getString(mContext, "t4f_aics_form_required_fields"), item.label));
            multiInputViewHolder.errorT.setVisibility(View.VISIBLE);
        } else {
            multiInputViewHolder.errorT.setVisibility(View.GONE);
            if (item.value != null) {
                //2.正则必填就看正则
                if (!TextUtils.isEmpty(item.regExpression)) {
                    multiInputViewHolder.errorT.setText(String.format(ResourceUtil.getString(mContext, "t4f_aics_form_incorrect_format"), item.label));
                    boolean matches = item.value.matches(item.regExpression);
                    multiInputViewHolder.errorT.setVisibility(matches ? View.GONE : View.VISIBLE);
                    if (!matches) return;
                }
                //3.不必填或者正则不必填才看有无内容长度限制
                if (item.min > 0 && item.value.length() < item.min) {
                    multiInputViewHolder.errorT.setText(String.format(ResourceUtil.getString(mContext, "t4f_aics_form_incorrect_format"), item.label));
                    multiInputViewHolder.errorT.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 把 picList Map 中的所有图片合并为一个列表，路径前加上字段 id 和分隔符
     *
     * @return
     */
    public ArrayList<ImageItem> getAllPicList() {
        ArrayList<ImageItem> allList = new ArrayList<>();
        for (String item : picListMap.keySet()) {
            ArrayList<ImageItem> list = picListMap.get(item);
            if (list != null) {
                for (ImageItem it : list) {
                    ImageItem image = new ImageItem();
                    String path = item + IMAGE_ITEM_PATH_SEPARATOR + it.getPath();
                    image.setPath(path);
                    allList.add(image);
                }
            }
        }
        return allList;
    }

    /**
     * Rebuilds the grid from scratch on every call: one thumbnail cell per stored file, plus an
     * add button while the count is below the field's limit.
     */
    private void refreshGridLayout(FormListAdapter.PictureViewHolder gridViewHolder, Item item) {
        // A layout without the grid view yields a null field, in which case nothing is drawn.
        if (gridViewHolder.gridLayout == null) {
            return;
        }
        gridViewHolder.gridLayout.setVisibility(View.VISIBLE);
        gridViewHolder.gridLayout.removeAllViews();
        gridViewHolder.gridLayout.setColumnCount(gridLayoutColumnCount);
        //设置GridView布局
        //添加照片按钮
        ImageView addPhotoItem;
        //存储每个格子的宽高
        ViewGroup.LayoutParams lp;
        // Counts an empty list for fields with no picks yet, so the first draw shows only the add
        // button.
        int picCount = getPicListById(item.fieldId).size();
        // Cells are square and share the screen width minus 30dp, e.g. a 1080px screen at density
        // 3 gives (1080 - 90) / 4 = 247px per cell with 4 columns.
        int screenWidth = Utils.getScreenWidth(mContext) - Utils.dp(mContext, 30);  //左右两侧共30dp间距
        int cellWidth = screenWidth / gridLayoutColumnCount;
        lp = new ViewGroup.LayoutParams(
                cellWidth,
                cellWidth
        );
        // Reaching the limit drops the add button, so no further picks can be started from this
        // grid.
        if (picCount >= picMaxCountMap.get(item.fieldId)) {
            //如果图片数量已经达到设置的最大数量
            gridViewHolder.gridLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < picCount; i++) {
                //添加删除预览图片的布局
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(ResourceUtil.getLayout(mContext, "t4f_aics_a_layout_pic_select"), null);
                relativeLayout.setLayoutParams(lp);
                relativeLayout.setPadding(Utils.dp(mContext, 5), Utils.dp(mContext, 5), Utils.dp(mContext, 5), Utils.dp(mContext, 5));
                setPicItemClick(relativeLayout, i, gridViewHolder, item);
                gridViewHolder.gridLayout.addView(relativeLayout);
            }
        } else {
            //如果图片数量未到达设置的最大数量
            gridViewHolder.gridLayout.setVisibility(View.VISIBLE);
            //添加图片按钮
            addPhotoItem = new ImageView(mContext);
            addPhotoItem.setLayoutParams(lp);
            addPhotoItem.setImageDrawable(ResourceUtil.getMipmap(mContext, "t4f_aics_add_pic"));
            addPhotoItem.setContentDescription(ResourceUtil.getString(mContext, "t4f_aics_add_picture"));
            addPhotoItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addPhotoItem.setPadding(Utils.dp(mContext, 5), Utils.dp(mContext, 5), Utils.dp(mContext, 5), Utils.dp(mContext, 5));
            addPhotoItem.setOnClickListener((v -> imgPick(gridViewHolder, item)));
            for (int i = 0; i < picCount; i++) {
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(ResourceUtil.getLayout(mContext, "t4f_aics_a_layout_pic_select"), null);
                relativeLayout.setLayoutParams(lp);
                relativeLayout.setPadding(Utils.dp(mContext, 5), Utils.dp(mContext, 5), Utils.dp(mContext, 5), Utils.dp(mContext, 5));
                setPicItemClick(relativeLayout, i, gridViewHolder, item);
                gridViewHolder.gridLayout.addView(relativeLayout);
            }
            //如果数量未到达
            gridViewHolder.gridLayout.addView(addPhotoItem);
        }
    }

    /**
     * A field with no entry gets a new empty list that is not stored, so callers that fill it must
     * put it into picListMap themselves.
     */
    public ArrayList<ImageItem> getPicListById(String id) {
        ArrayList<ImageItem> list = picListMap.get(id);
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Opens the multi-select picker for this field, seeded with its current selection, and stores
     * the result on completion.
     */
    private void imgPick(final FormListAdapter.PictureViewHolder gridViewHolder, final Item item) {
        // The limit covers the whole selection, with the current files passed through
        // setLastImageList to the picker.
        int maxCount = picMaxCountMap.get(item.fieldId);
        final ArrayList<ImageItem> tmpPicList = getPicListById(item.fieldId);
        Set<MimeType> mimeTypes = new HashSet<>();
        // Video fields accept only video MIME types; every other type reaching here is limited to
        // JPEG, PNG, BMP and WebP images.
        if (item.type == FieldType.FieldTypeVideo) {
            mimeTypes.add(MimeType.MPEG);
            mimeTypes.add(MimeType.MP4);
            mimeTypes.add(MimeType.AVI);
            mimeTypes.add(MimeType.MKV);
            mimeTypes.add(MimeType.WEBM);
            mimeTypes.add(MimeType.TS);
            mimeTypes.add(MimeType.QUICKTIME);
            mimeTypes.add(MimeType.THREEGPP);
        } else {
            mimeTypes.add(MimeType.JPEG);
            mimeTypes.add(MimeType.PNG);
            mimeTypes.add(MimeType.BMP);
            mimeTypes.add(MimeType.WEBP);
        }
        ImagePicker.withMulti(new CustomImgPickerPresenter())//指定presenter
                .setMaxCount(maxCount)//设置最多选择的图片数目
                .setLanguageInGame(ConstantUtil.InitParams.gameLanguage)
                .setColumnCount(ConstantUtil.isLandscape ? 7 : 4)
                .setLandscapeOrientation(ConstantUtil.isLandscape)
                .setOriginal(false)//不允许原图
                .mimeTypes(mimeTypes)//设置选择的文件类型
                .setSelectMode(1)//选择模式
                .setDefaultOriginal(false)//默认非原图
                .setPreviewVideo(true)//支持预览视频
                .showCamera(false)//不显示相机按钮
                .showCameraOnlyInAllMediaSet(false)//不限定仅在全部视图中显示相机
                .setPreview(true)
                .setSinglePickWithAutoComplete(false)
                .setSinglePickImageOrVideoType(false)
                .setVideoSinglePick(false)
                .setSingleCropCutNeedTop(true)
                .setLastImageList(tmpPicList)
                .pick((Activity) mContext, new OnImagePickCompleteListener2() {
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        //如果原本存在数据,为了避免重复添加，需要把原始数据删除
                        item.isShowRequiredTip = false;
                        notifyDataSetChanged();
                        tmpPicList.clear();
                        tmpPicList.addAll(items);
                        // Storing the list here is what adds a field's first selection to
                        // picListMap, since getPicListById did not store it.
                        picListMap.put(item.fieldId, tmpPicList);
                        refreshGridLayout(gridViewHolder, item);
                    }

                    @Override
                    public void onPickFailed(PickerError pickerError) {
                    }
                });
    }

    /**
     * Binds one thumbnail cell: loads file number index, deletes it from the field's list, or
     * opens it in the preview screen.
     */
    private void setPicItemClick(RelativeLayout relativeLayout, int index, final FormListAdapter.PictureViewHolder gridViewHolder, final Item item) {
        final ArrayList<ImageItem> tmpPicList = getPicListById(item.fieldId);
        // Depends on the cell layout having the image as its first child and the delete icon as
        // its second.
        ImageView ivImage = (ImageView) relativeLayout.getChildAt(0);
        ImageView ivDelete = (ImageView) relativeLayout.getChildAt(1);
        //显示照片
        displayImage(tmpPicList.get(index), ivImage);
        ivDelete.setOnClickListener((v) -> {
            // Removes by the index captured when this cell was built; the grid is rebuilt right
            // after, so each remaining cell gets a new index.
            tmpPicList.remove(index);
            if (tmpPicList.size() > 0) {
                item.isShowRequiredTip = false;
            } else {
                // When the last file is removed the tip reappears only for required fields.
                item.isShowRequiredTip = item.required;
            }
            notifyDataSetChanged();
            picListMap.put(item.fieldId, tmpPicList);
            refreshGridLayout(gridViewHolder, item);
        });
        ivImage.setOnClickListener((v) -> {
            // The preview screen receives the file path under the "image_url" extra.
            mContext.startActivity(new Intent(mContext, PhotoPreviewActivity.class).putExtra("image_url", tmpPicList.get(index).getPath()));
        });
    }

    /**
     * 显示图片
     *
     * @param data
     * @param ivAvatar
     */
    private void displayImage(ImageItem data, ImageView ivAvatar) {
        // Glide loads the path asynchronously into the given view, tied to the adapter's context.
        Glide.with(mContext).load(data.getPath()).into(ivAvatar);
    }

    /**
     * Must be called before rows are built, since refreshGridLayout reads the count on each
     * redraw.
     */
    public void setGridLayoutCount(int count) {
        gridLayoutColumnCount = count;
    }

    /**
     * Holds the views of a description row; each holder looks up its views by resource name
     * through ResourceUtil and stores itself as the root's tag.
     */
    private static class DescTextViewHolder {
        public final View root;
        public final TextView mustT;
        public final TextView titleT;
        public final TextView contentT;
        public final TextView errorT;

        public DescTextViewHolder(View root) {
            Context context = root.getContext();
            mustT = root.findViewById(ResourceUtil.getId(context, "form_must"));
            titleT = root.findViewById(ResourceUtil.getId(context, "form_title"));
            contentT = root.findViewById(ResourceUtil.getId(context, "form_desc_text"));
            errorT = root.findViewById(ResourceUtil.getId(context, "form_error_text"));
            this.root = root;
            root.setTag(this);
        }
    }

    /**
     * Holds the views of a single-line or number input row, whose EditText is looked up by the
     * name "form_single_input".
     */
    private static class SingleInputViewHolder {
        public final View root;
        public final TextView mustT;
        public final TextView titleT;
        public final EditText inputT;
        public final TextView errorT;

        public SingleInputViewHolder(View root) {
            Context context = root.getContext();
            mustT = root.findViewById(ResourceUtil.getId(context, "form_must"));
            titleT = root.findViewById(ResourceUtil.getId(context, "form_title"));
            inputT = root.findViewById(ResourceUtil.getId(context, "form_single_input"));
            errorT = root.findViewById(ResourceUtil.getId(context, "form_error_text"));
            this.root = root;
            root.setTag(this);
        }
    }

    /**
     * Holds the views of a multi-line text row, whose EditText is looked up by the name
     * "form_multi_input".
     */
    private static class MultiInputViewHolder {
        public final View root;
        public final TextView mustT;
        public final TextView titleT;
        public final EditText inputT;
        public final TextView errorT;

        public MultiInputViewHolder(View root) {
            Context context = root.getContext();
            mustT = root.findViewById(ResourceUtil.getId(context, "form_must"));
            titleT = root.findViewById(ResourceUtil.getId(context, "form_title"));
            inputT = root.findViewById(ResourceUtil.getId(context, "form_multi_input"));
            errorT = root.findViewById(ResourceUtil.getId(context, "form_error_text"));
            this.root = root;
            root.setTag(this);
        }
    }

    /**
     * Holds the views of a select or date row, whose value is shown in a TextView rather than an
     * editable field.
     */
    private static class SelectViewHolder {
        public final View root;
        public final TextView mustT;
        public final TextView titleT;
        public final TextView contentT;
        public final TextView errorT;

        public SelectViewHolder(View root) {
            Context context = root.getContext();
            mustT = root.findViewById(ResourceUtil.getId(context, "form_must"));
            titleT = root.findViewById(ResourceUtil.getId(context, "form_title"));
            contentT = root.findViewById(ResourceUtil.getId(context, "form_select_text"));
            errorT = root.findViewById(ResourceUtil.getId(context, "form_error_text"));
            this.root = root;
            root.setTag(this);
        }
    }

    private static class PictureViewHolder {
        public final View root;
        public final TextView mustT;
        public final TextView titleT;
        /**
         * Null when the inflated layout has no matching grid view, which refreshGridLayout checks
         * before drawing.
         */
        public final GridLayout gridLayout;
        public final TextView errorT;

        public PictureViewHolder(View root) {
            Context context = root.getContext();
            mustT = root.findViewById(ResourceUtil.getId(context, "form_must"));
            titleT = root.findViewById(ResourceUtil.getId(context, "form_title"));
            gridLayout = root.findViewById(ResourceUtil.getId(context, "form_picture_gridview"));
            errorT = root.findViewById(ResourceUtil.getId(context, "form_error_text"));
            this.root = root;
            root.setTag(this);
        }
    }
}
