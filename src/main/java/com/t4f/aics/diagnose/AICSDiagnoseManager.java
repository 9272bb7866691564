/*
 * Offers static entry points for the diagnose feature: start shows a tips dialog whose check
 * button launches DiagnoseActivity, while startDiagnose launches it directly after handing the
 * listeners to that activity's static fields. The other methods forward to the DiagnoseManager
 * singleton to add, remove, find and configure diagnoses. Diagnoses defined on the C# side arrive
 * as a JSON string and become a CSharpDiagnose keyed by its id; they are refused when that id is
 * empty or already registered.
 */
package com.t4f.aics.diagnose;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.t4f.aics.diagnose.listener.OnDiagnoseFinish;
import com.t4f.aics.diagnose.listener.OnDiagnoseProgressChange;
import com.t4f.aics.diagnose.listener.OnExecuteCSharpDiagnose;
import com.t4f.aics.diagnose.utils.D;
import com.t4f.aics.diagnose.view.DiagnoseActivity;
import com.t4f.aics.ui.dialog.TipsDialog;
import com.t4f.aics.utils.ResourceUtil;

/**
 * TGS进行各种一键网络诊断功能的入口
 *
 */
public class AICSDiagnoseManager {
    private final static String TAG = "aics.TGSDiagnoseManager";

    public final static boolean start(Activity context, OnDiagnoseProgressChange progressChangeListener, OnDiagnoseFinish finishListener) {
        // Refuses to show a dialog on a missing or finishing activity, or, from API 17 on where
        // isDestroyed exists, on a destroyed one.
        if (context == null || context.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed()) {
            return false;
        }

        final TipsDialog dialog = new TipsDialog(context);
        dialog.setTitle(ResourceUtil.getString(context, "t4f_aics_diagnose_loginFail"));
        dialog.setContent(ResourceUtil.getString(context, "t4f_aics_diagnose_loginFailMessage"));

        dialog.setLeftButton(ResourceUtil.getString(context, "t4f_aics_diagnose_justTakeALook"), view -> dialog.dismiss());

        dialog.setRightButton(ResourceUtil.getString(context, "t4f_aics_diagnose_checkNetwork"), view -> {
            // The dialog is dismissed first, then the same listeners given to start are passed on.
            dialog.dismiss();
            startDiagnose(context, progressChangeListener, finishListener);
        });

        dialog.show();
        return true;
    }

    public final static boolean startDiagnose(Activity context, boolean tips) {
        if (tips) {
            // With tips the dialog is shown and this returns true once it is displayed, not when
            // the diagnose runs; both paths pass null listeners.
            return start(context, null, null);
        }
        return startDiagnose(context, null, null);
    }

    public final static boolean startDiagnose(Activity context, OnDiagnoseProgressChange progressChangeListener, OnDiagnoseFinish finishListener) {
        // These are static fields, so each launch replaces the listeners of any earlier one, and
        // the null-listener overload clears them.
        DiagnoseActivity.progressChangeListener = progressChangeListener;
        DiagnoseActivity.finishListener = finishListener;
        try {
            context.startActivity(new Intent(context, DiagnoseActivity.class));
            return true;
        } catch (Exception e) {
            D.E("Fail start diagnose activity.e=" + e);
            return false;
        }
    }

    /**
     * 添加自定义诊断
     *
     * @return 是否添加成功
     */
    public static boolean addDiagnose(AICSDiagnose diagnose) {
        return DiagnoseManager.getInstance().addDiagnose(diagnose);
    }

    /**
     * 添加TGS C#使用Android定义的诊断
     *
     * @return 是否添加成功
     */
    public static boolean addDiagnose(String diagnose, OnExecuteCSharpDiagnose onExecuteCSharpDiagnose) {
        JsonObject diagnoseJson = JsonObject.create(diagnose);
        if (diagnoseJson == null) {
            D.D("Fail add android diagnose while diagnose json object null.");
            return false;
        }

        CSharpDiagnose diagnoseIns = new CSharpDiagnose();
        diagnoseIns.updateDiagnoseJson(diagnoseJson);

        String nativeId = diagnoseIns.getNativeIdentifyId();
        if (nativeId == null || nativeId.length() <= 0) {
            D.D("Fail add android diagnose while nativeIdentifyId invalid.");
            return false;
        }
        // The id must be unique among registered CSharpDiagnose entries; a second definition with
        // the same id is refused rather than replacing the first.
        if (findCsharpDiagnose(nativeId) != null) {
            D.D("Fail add android diagnose while already exist same nativeIdentifyId's diagnose.");
            return false;
        }

        diagnoseIns.mOnExecuteCSharpDiagnose = onExecuteCSharpDiagnose;
        return addDiagnose(diagnoseIns);
    }

    /**
     * 根据TGS C#给定的唯一ID 移除Android端的诊断实现
     *
     * @return 是否移除成功
     */
    public static boolean removeDiagnose(String nativeIdentifyId) {
        IDiagnose diagnose = findCsharpDiagnose(nativeIdentifyId);
        // A null or empty id skips this check; findCsharpDiagnose then returns null, and that null
        // is what reaches the manager.
        if (nativeIdentifyId != null && nativeIdentifyId.length() > 0 && diagnose == null) {
            D.D("Fail remove android diagnose while not exist nativeIdentifyId's diagnose." + nativeIdentifyId);
            return false;
        }

        return removeDiagnose(diagnose);
    }

    /**
     * 移除自定义诊断
     *
     * @param diagnose 要移除的诊断
     * @return 是否移除成功
     */
    public static boolean removeDiagnose(IDiagnose diagnose) {
        return DiagnoseManager.getInstance().removeDiagnose(diagnose);
    }

    /**
     * 设置诊断内置配置信息
     *
     * @param config 要更新的新配置信息
     * @return 是否配置成功
     */
    public static boolean setConfig(Object config) {
        Config configObj = null;
        // A null config is forwarded as null; a Config is used as is, and any other object is
        // turned into a JsonObject and put into a new Config.
        if (config != null) {
            if (config instanceof Config) {
                configObj = (Config) config;
            } else {
                configObj = new Config();
                configObj.put(JsonObject.create(config));
            }
        }

        return DiagnoseManager.getInstance().setConfig(configObj);
    }

    /**
     * 获取诊断内置配置信息
     *
     * @return 当前配置信息
     */
    public static Config getConfig() {
        return DiagnoseManager.getInstance().getConfig();
    }

    public static IDiagnose findDiagnose(final Matcher matcher) {
        return DiagnoseManager.getInstance().findDiagnose(matcher);
    }

    private static IDiagnose findCsharpDiagnose(String nativeIdentifyId) {
        if (nativeIdentifyId != null && nativeIdentifyId.length() > 0) {
            // The matcher returns 1 for a CSharpDiagnose whose id equals the given one and 0 for
            // every other entry, including non-C# diagnoses.
            return findDiagnose(value -> {
                String nId = null;
                if (value != null && value instanceof CSharpDiagnose) {
                    nId = ((CSharpDiagnose) value).getNativeIdentifyId();
                }
                return nId != null && nId.equals(nativeIdentifyId) ? 1 : 0;
            });
        }
        // No lookup is done for a null or empty id.
        return null;
    }
}
