/*
 * Static helpers for file cleanup, app sharing, notification settings and custom toasts.
 * deleteRecursive removes a file tree depth-first, and clearCache uses it on the app cache
 * directory. shareApp offers the share text through a system chooser, building one labeled intent
 * per capable app and picking the chooser form by SDK level. showNotificationSettingsDialog reads
 * and writes the PushEnabledNoti value in the myPref preferences, subscribes to or unsubscribes
 * from a messaging topic, and reports the choice with showBottomToast.
 */
package app.core;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.garrirex.lottonew.R;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * A directory's children are deleted first, because File.delete only removes empty
     * directories; the walk stops and returns false at the first child that fails, leaving the
     * remaining entries in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory){
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
        }

        // The argument must be non-null; for a directory this runs only after every child was
        // deleted.
        return fileOrDirectory.delete();
    }

    public static void shareApp(final Context context) {
        String lineSeparator = System.getProperty("line.separator"); // 현재 OS의 줄 구분자를 얻음

        String shareText = "로또번호를 자동으로 생성합니다. 당첨결과 확인 가능. #로또생성 앱에서 #행운번호 생성하세요." + lineSeparator + lineSeparator + "로또생성 - 예측번호" + lineSeparator + "https://app-link.example/share";
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "로또생성 - 예측번호");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        PackageManager pm = context.getPackageManager();
        // When no app can handle a plain-text send, nothing is shown.
        List<ResolveInfo> rlis = pm.queryIntentActivities(sendIntent, 0);
        if (rlis == null || rlis.isEmpty())
            return;

        ArrayList<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (ResolveInfo info : rlis) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "로또생성 - 예측번호");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            // Each entry targets one app, and setComponent below pins it to that exact activity.
            intent.setPackage(info.activityInfo.packageName);

            // 삼성브라우져를 제외시킴.
            if (info.activityInfo.packageName.contains("sbrowser")) {
                continue;
            }


            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            intentList.add(new LabeledIntent(intent, info.activityInfo.packageName, info.labelRes, info.icon));
        }


        Intent openInChooser;
        // On Q and above, the chooser wraps the generic send intent, and the labeled list is still
        // attached as initial intents at the end.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
            //Share Dialog 사용
            openInChooser = Intent.createChooser(sendIntent, "공유하기");
        }
        else
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Intent dummyIntent = new Intent();
                // From M up to below Q, an empty intent is wrapped, so the chooser's entries come
                // from the labeled list attached as initial intents.
                openInChooser = Intent.createChooser(dummyIntent, "공유하기");
            } else {
                // 위에서 만든 intent List중 첫번째를 빼낸다.
                Intent firstIntent = intentList.remove(0);
                // Below M, the first labeled intent becomes the chooser target and the rest are
                // passed as initial intents.
                openInChooser = Intent.createChooser(firstIntent, "공유하기");
            }
        }

        if (openInChooser == null)
            return;

        // Every labeled intent still in the list is offered as an extra chooser entry.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,intentList.toArray(new Parcelable[intentList.size()]));

        try {
            // If no activity can start the chooser, the exception is swallowed and nothing
            // happens.
            context.startActivity(openInChooser);
        }
        catch(android.content.ActivityNotFoundException ex) {

        }
    }

    /**
     * PushEnabledNoti is 1 for allowed, which is also the default when unset, and 2 for blocked.
     * Child 0 of radioGroupNew stands for allow and child 1 for block.
     */
    public static void showNotificationSettingsDialog(final Context context) {
        LayoutInflater dialogInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.gnwd_setting_dialog, null);

        RadioGroup gen_radioGroup = (RadioGroup)dialogView.findViewById(R.id.radioGroupNew);

        // 설정 load
        SharedPreferences myPref = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);

        int pushEnabledNoti = myPref.getInt("PushEnabledNoti", 1);

        RadioButton optNoti;
        if (pushEnabledNoti == 1) {
            optNoti = (RadioButton)gen_radioGroup .getChildAt(0);
        }
        else {
            // Any stored value other than 1 preselects the second button.
            optNoti = (RadioButton)gen_radioGroup .getChildAt(1);
        }
        optNoti.setChecked(true);

        ContextThemeWrapper themedContext;
        themedContext = new ContextThemeWrapper( context, R.style.AppTheme );

        AlertDialog.Builder dlgbox = new AlertDialog.Builder(themedContext);
        dlgbox.setIcon(R.drawable.pushtop_blue);
        dlgbox.setTitle("알림 설정");
        dlgbox.setView(dialogView);

        dlgbox.setPositiveButton("적용", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences myPref = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = myPref.edit();

                // Maps the checked button back to its position in the group, so the child order
                // must match the 0 = allow, 1 = block mapping.
                int selectedPushId = gen_radioGroup.indexOfChild(gen_radioGroup.findViewById(gen_radioGroup.getCheckedRadioButtonId()));

                int PushEnabledNoti;
                String alertmsg = "알림이 허용 되었습니다.";

                FirebaseMessaging instance = FirebaseMessaging.getInstance();

                if (selectedPushId == 0) {
                    PushEnabledNoti = 1;
                    // The topic call returns a task that is not awaited, so the preference and
                    // toast below follow the choice whether or not the subscription succeeds.
                    instance.subscribeToTopic("lottonewnoti");
                }
                else {
                    PushEnabledNoti = 2;
                    alertmsg = "알림이 차단 되었습니다.";
                    instance.unsubscribeFromTopic("lottonewnoti");
                }
                prefEditor.putInt("PushEnabledNoti", PushEnabledNoti);
                // commit writes synchronously, so a later read of myPref sees the new value.
                prefEditor.commit();

                AppUtils.showBottomToast(context, alertmsg);

            }
        });

        dlgbox.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 화면 중앙에 캔슬 메시지 토스트 출력..
                Toast toast = Toast.makeText(context,
                        "취소 되었습니다.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);

                toast.show();
            }
        });

        // The dialog is created here so that outside-touch, title and window settings can be
        // applied before show().
        Dialog dialog = dlgbox.create();

        //바깥쪽 터치 이벤트 먹히지 않도록 하는 소스.
        dialog.setCanceledOnTouchOutside(false);

        //타이틀바 감추기 하나의 방법.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Changes the gravity field on the window's current attributes object.
        lp.gravity = Gravity.BOTTOM;

        dialog.show();
    }

    /**
     * Inflates gnwd_custom_toast, puts msg into its R.id.text view under toast_layout_root, and
     * shows it briefly at the bottom of the screen.
     */
    public static void showBottomToast(Context context, String msg) {
        // 화면 하단에 메시지 토스트 출력..
        // 커스텀 토스트 메시지 ID 처리..
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastLayout = inflater.inflate(R.layout.gnwd_custom_toast, null);
        ViewGroup group = (ViewGroup) toastLayout.findViewById(R.id.toast_layout_root);
        TextView text = (TextView) group.findViewById(R.id.text);
        text.setText(msg);
        Toast toast = new Toast(context);

        //화면 하단으로...
        toast.setGravity(Gravity.BOTTOM , 0, 0);

        // setView is needed because the toast was built with new Toast rather than makeText.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * Same as showBottomToast but centred.
     */
    public static void showCenterToast(Context context, String msg) {
        // 화면 중앙에 메시지 토스트 출력..
        // 커스텀 토스트 메시지 ID 처리..
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastLayout = inflater.inflate(R.layout.gnwd_custom_toast, null);
        ViewGroup group = (ViewGroup) toastLayout.findViewById(R.id.toast_layout_root);
        TextView text = (TextView) group.findViewById(R.id.text);
        text.setText(msg);
        Toast toast = new Toast(context);

        //화면 중앙에...
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * Deletes the cache directory itself along with its contents; failed deletions and any
     * exception are ignored.
     */
    public static void clearCache(Context context) {
        try {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                AppUtils.deleteRecursive(cacheDir);
            }
        } catch (Exception e) {

        }
    }
}
