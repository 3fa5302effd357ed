/*
 * Builds a demo screen whose panels depend on the device model, and shows them only once
 * external-storage permission is granted. onCreate binds the guidelines, lets init choose the
 * scan, label and POS flags from Build.MODEL, then either adds the fragments at once or starts the
 * permission path. That path runs from a prompt dialog to requestPermissions, then
 * onRequestPermissionsResult, and possibly on to the settings screen and onActivityResult, which
 * checks again. Created fragments are kept in static fields that FrmScale and the lifecycle
 * callbacks read, and leaving the screen takes two back presses within two seconds.
 */
package com.melnonia.opoandroiddemo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

public class DynamicPermissionsActivity extends AppCompatActivity {
    private static final String TAG = "DynamicPermissionsActiv";
    @BindView(R.id.guideline_scan)
    Guideline guideline_scan;
    @BindView(R.id.guideline_printer)
    Guideline guideline_printer;

    //存储权限--懒人模式
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

    //提示对话框
    private AlertDialog dialog;

    /**
     * Static, so they outlive this activity instance; each is assigned only when showallfragment
     * adds that panel, and stays null until then.
     */
    public static LabelPrinter framlabel;
    public static PosPrinter frampos;
    public static FrmScan framscan;


    /**
     * The scale fragment is always created by showallfragment, whatever the device flags say.
     */
    public static FrmScale fragment;

    /**
     * Set by init from the model name; showallfragment reads them to decide which panels to add
     * and how to move the guidelines.
     */
    private boolean labelflag = false;
    private boolean posflag = false;
    private boolean scanflag = false;


    /**
     * All flags are reset to true on each call, then the model prefix is tested with indexOf==0,
     * i.e. a starts-with check, and only the first matching branch applies. For example, a model
     * starting "C-P" keeps scan and POS and drops label, and an unmatched model keeps all three.
     */
    private void init() {
        labelflag = true;
        posflag = true;
        scanflag = true;

        String model = Build.MODEL;
        this.setTitle(model+" Demo v1.1.8");
        if(model.indexOf("C-K")==0){
            scanflag=false;
            posflag=false;
        }else if(model.indexOf("C-F")==0){
            scanflag=false;
            posflag=false;
        }else if(model.indexOf("C-P")==0){
            labelflag = false;
        }else if(model.indexOf("HSP")==0){
            labelflag = false;
        }else if(model.indexOf("C-N")==0){
            labelflag = false;
        }else if(model.indexOf("W")==0){
            posflag=false;
        }
    }

    /**
     * Adds each enabled fragment in its own transaction, in place of any that a recreated
     * activity restored in its container. Guideline percents are written in
     * sequence, so the last disabled panel wins. For example, with scan and POS both off, the
     * printer guideline goes 0.65 and then 0.8.
     */
    private void showallfragment(){
        if(scanflag) {
            framscan = new FrmScan();
            FragmentTransaction scanframent = this.getFragmentManager().beginTransaction();
            scanframent.replace(R.id.loyScan, framscan);
            scanframent.addToBackStack(null);
            scanframent.commit();
        }else{
            guideline_scan.setGuidelinePercent(1.0f);
            guideline_printer.setGuidelinePercent(0.65f);
        }

        // Added in every case, so the main container always holds a scale panel once permission is
        // settled.
        fragment = new FrmScale();
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.loyMain, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

        if(labelflag) {
            framlabel = new LabelPrinter();
            FragmentTransaction transaction2 = this.getFragmentManager().beginTransaction();
            transaction2.replace(R.id.loySerialprinter, framlabel);
            transaction2.addToBackStack(null);
            transaction2.commit();
        }else{
            // Moves the same printer guideline that the scan branch may already have set; the POS
            // branch below can override it again.
            guideline_printer.setGuidelinePercent(0.0f);
        }

        if(posflag) {
            frampos = new PosPrinter();
            FragmentTransaction transaction3 = this.getFragmentManager().beginTransaction();
            transaction3.replace(R.id.loyUsbprinter, frampos);
            transaction3.addToBackStack(null);
            transaction3.commit();
        }else{
            guideline_printer.setGuidelinePercent(0.8f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_permissions);
        ButterKnife.bind(this);
        init();

        //注意：在M版本以下，不需要申请动态权限

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the first entry, the write permission, is checked, so its grant alone decides
            // whether the panels show now.
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission();
            } else {
                showallfragment();
            }
        } else {
            showallfragment();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must either request the permission or close the
     * activity.
     */
    private void showDialogTipUserRequestPermission() {

        String model = Build.MODEL;
        new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("由于"+model+"演示Demo需要获取存储空间，为你存储个人信息；\n否则，您将无法正常使用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startRequestPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setCancelable(false).show();

    }

    private void startRequestPermission() {
        // The code 321 is what onRequestPermissionsResult matches on; any other code is ignored
        // there.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }
    //得到许可记录
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] is read. An interrupted request delivers empty results; it is
        // ignored.
        if (requestCode == 321 && grantResults.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    //表示用户选择了“拒绝并且不在提示”按钮
                    //或者 权限被禁止（机型内置原因）
                    //可以提示可以自定义对话框，跳转到应用设置界面开启权限
                    showDialogTipUserGoToAppSettting();
                }else {
                    // Denied but still askable: the activity closes instead of asking again.
                    finish();
                }
            }else{
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                // Panels are added only after a grant; on every other outcome the activity either
                // finishes or sends the user to settings.
                showallfragment();
            }
        }
    }

    private void showDialogTipUserGoToAppSettting() {
        String model = Build.MODEL;
        // Kept in a field so onActivityResult can dismiss it when the user comes back with the
        // permission granted.
        dialog = new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许"+model+"演示Demo使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 123 marks the return from the settings screen in onActivityResult.
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are passed on to the label fragment, when it exists.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    // Still not granted: a new settings dialog is shown, so the loop continues
                    // until a grant or a cancel.
                    showDialogTipUserGoToAppSettting();
                } else {
                    //关闭对话框
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                    showallfragment();
                }
            }
        }else{
            if(framlabel!=null) {
                framlabel.execOnActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Starts at 0, so the first press always shows the toast. Example: a press at t, then at
     * t+1500 ms, finishes; a second press at t+2500 ms shows the toast again and resets the time.
     */
    private long firstTime = 0;

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Since super is never called, the back key never pops the fragment back-stack entries
        // added in showallfragment.
        if (secondTime - firstTime > 2000) {                                         //如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;//更新firstTime
        } else {
            //两次按键小于2秒时，退出应用
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // framlabel is null until the label panel is added, hence the check here and in onPause.
        if(framlabel!=null) {
            framlabel.isPaused=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The label fragment's isPaused flag follows this activity's pause and resume.
        if(framlabel!=null) {
            framlabel.isPaused=true;
        }

    }
}
