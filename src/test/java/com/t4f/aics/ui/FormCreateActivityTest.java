/*
 * Opens the "bug" form from the stub back end, waits for its ten rows, fills the required fields
 * through row views and dialogs, then submits. The stub receives a FORM message whose
 * formReplyContent is a JSON array, stored as a string, of label and value pairs, and the tests
 * read the submitted values from it. Other tests cover a picture sent once across two submits,
 * parsing of defaults that have no options, submitting after a linked screen returns, and a
 * missing required field.
 */
package com.t4f.aics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.t4f.aics.Host;
import com.t4f.aics.bean.FormListBean;
import com.t4f.aics.ui.activity.FAQDetailActivity;
import com.t4f.aics.ui.activity.FormCreateActivity;
import com.t4f.aics.utils.ResourceUtil;
import com.ypx.imagepicker.ImagePickerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.AicsServer;

@RunWith(RobolectricTestRunner.class)
public class FormCreateActivityTest {
    private AicsServer server;
    private FormCreateActivity form;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormCreateActivity.class)
                .putExtra("url", "aics://form?id=bug&formShowId=bug-1&language=en&provider=");
        form = Robolectric.buildActivity(FormCreateActivity.class, intent).setup().get();
        list = form.findViewById("t4f_aics_form_listview");
        // The adapter is set only after the form arrives, so both the null check and the row count
        // are needed.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    /** Fills the required fields: the summary, the platform (Tablet) and today's date */
    private void fill() {
        // Row 1 is the summary input. Row 4 opens a dialog whose third radio is chosen, and row 6
        // opens a date dialog that is confirmed without changes.
        type(1, "form_single_input", "Crash on start");
        click(4);
        ((RadioGroup) dialogView("t4f_aics_radio_group")).getChildAt(2).performClick();
        dialogView("t4f_aics_confirm").performClick();
        click(6);
        // The Confirm button is found by its text, searching the latest dialog's whole view tree.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm").performClick();
    }

    @Test
    public void aFilledFormIsSubmittedAndTheBackEndHoldsItsValues() throws Exception {
        fill();
        form.findViewById("t4f_aics_form_submit").performClick();
        Host.waitFor(() -> form.findViewById("t4f_aics_form_submit_success_layout").getVisibility() == View.VISIBLE);

        List<JSONObject> forms = server.received("FORM");
        assertEquals(1, forms.size());
        JSONObject detail = forms.get(0).getJSONObject("formDetail");
        // formReplyContent is a JSON array sent as a string inside the message, so it is parsed a
        // second time.
        JSONArray fields = new JSONArray(detail.getString("formReplyContent"));
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < fields.length(); i++) {
            values.put(fields.getJSONObject(i).optString("label"), fields.getJSONObject(i).optString("value"));
        }
        assertEquals("Crash on start", values.get("Summary"));
        assertEquals("Tablet", values.get("Platform"));
        assertTrue(values.get("When").matches("\\d{4}-\\d{2}-\\d{2}"));
        // The date range field gives two entries, and the assertions fix them at indexes 6 and 7
        // in From and To order.
        assertEquals("From", fields.getJSONObject(6).optString("label"));
        assertEquals("To", fields.getJSONObject(7).optString("label"));
    }

    @Test
    public void aPictureIsUploadedOncePerSubmit() throws Exception {
        File shot = new File(form.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A real 40x30 PNG is written to the cache directory so the picker has a file it can
            // return.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup grid = list.getAdapter().getView(9, null, list).findViewById(ResourceUtil.getId(form, "form_picture_gridview"));
        // The last cell of row 9's picture grid is the one that starts the picker.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // The picker's own request for a result is answered with the file's URI, standing in for
        // the user's choice, and mTvNext confirms the pick.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        picker.findViewById(ResourceUtil.getId(picker, "mTvNext")).performClick();
        fill();
        for (int submits = 1; submits <= 2; submits++) {
            form.findViewById("t4f_aics_form_submit").performClick();
            // The lambda needs an effectively final copy of the loop counter.
            int sent = submits;
            Host.waitFor(() -> server.received("FORM").size() == sent);
            JSONArray fields = new JSONArray(server.received("FORM").get(sent - 1).getJSONObject("formDetail").getString("formReplyContent"));
            // Field 8 must hold one comma-separated entry on both submits, which shows that the
            // second submit did not add a second upload of the same picture.
            assertEquals(1, fields.getJSONObject(8).getString("value").split(",").length);
        }
    }

    @Test
    public void defaultValuesWithoutOptionsAreParsed() throws Exception {
        // A select takes its default as a single object, and a date range takes its default as an
        // array; both must parse without options.
        List<FormListBean.Item> items = FormListBean.parseJSON(new JSONArray("[{\"id\": \"mode\", \"type\": \"select\", \"defaultValue\": {\"value\": \"pve\"}},"
                + " {\"id\": \"period\", \"type\": \"date_range\", \"defaultValue\": [{\"value\": \"2026-01-01\"}]}]"));
        assertEquals(2, items.size());
    }

    @Test
    public void aFormStillSubmitsAfterALinkedScreenIsVisited() throws Exception {
        // The linked detail must be started for a result. An activity started without one records
        // a request code of -1, so a code of 0 or more shows the form will be told when it
        // returns.
        form.handleUrlAction("aics://detail?id=bind", "", false);
        ShadowActivity.IntentForResult detail = shadowOf(form).getNextStartedActivityForResult();
        assertTrue("started for a result, so the form hears its return", detail.requestCode >= 0);
        Robolectric.buildActivity(FAQDetailActivity.class, detail.intent).setup().get().onBackPressed();
        // The result is delivered back to the form after the detail closes, and the form must
        // still submit afterwards.
        shadowOf(form).receiveResult(detail.intent, Activity.RESULT_OK, null);

        fill();
        form.findViewById("t4f_aics_form_submit").performClick();
        Host.waitFor(() -> form.findViewById("t4f_aics_form_submit_success_layout").getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmptyRequiredFieldShowsItsErrorAndNothingIsSent() throws Exception {
        // Submitting an untouched form must stop at validation, so the stub receives no FORM
        // message at all.
        form.findViewById("t4f_aics_form_submit").performClick();
        Host.waitFor(() -> error(1).getVisibility() == View.VISIBLE);

        assertEquals("Summary is required", error(1).getText().toString());
        assertTrue(server.received("FORM").isEmpty());
    }

    private TextView error(int position) {
        // Builds the row again through the adapter so its error text reflects the current
        // validation state.
        return list.getAdapter().getView(position, null, list).findViewById(ResourceUtil.getId(form, "form_error_text"));
    }

    private void type(int position, String id, String text) {
        View row = list.getAdapter().getView(position, null, list);
        ((EditText) row.findViewById(ResourceUtil.getId(form, id))).setText(text);
    }

    private void click(int position) {
        // The row's position is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private View dialogView(String id) {
        // Dialogs opened by the rows are not held by the test, so the latest one shown is used.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(ResourceUtil.getId(form, id));
    }

    private static View findText(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the given string,
        // or null if none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
