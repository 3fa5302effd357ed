/*
 * A fragment that drives the shared label-printer instance with four buttons: open, close, version
 * read and program upload. Results are appended to the hosting activity's log_text view. The open
 * state lives in Global.Switch1, so onCreateView can restore the button states when the fragment
 * is recreated. An upload goes from openSystemFile to the chooser, then onActivityResult reads the
 * chosen bytes. A worker thread runs UpLoadProgramWM1 and posts each progress step and the final
 * result back to the UI thread.
 */
package com.melnonia.opoandroiddemo;

import ValneVex.Printer.OnUpLoadProcessListener;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fragment for the label printer, the counterpart of Usb: open and close, a version query, and a
 * program upload from a file the user picks.
 */
public class Cone extends Fragment {
    private static final String TAG = "Cone";
    public ValneVex.Printer.LabelPrinter mLabelPrinter;
    private Button cone_open;
    private Button cone_close;
    private Button cone_read;
    private Button cone_upload;

    /**
     * One listener serves all four buttons. Any id other than open, close or read, which here
     * means only cone_upload, opens the file chooser.
     */
    View.OnClickListener ConeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cone_open:
                    Clickopen();
                    break;
                case R.id.cone_close:
                    Clickclose();
                    break;
                case R.id.cone_read:
                    log("版本号:" + mLabelPrinter.getVersion());
                    break;
                default:
                    openSystemFile();
                    break;
            }
        }
    };

    private void log(String line) {
        // The log view belongs to the activity, not to this fragment, so the fragment must be
        // attached to an activity whose layout contains log_text.
        TextView logtext = getActivity().findViewById(R.id.log_text);
        logtext.append(line + "\n");
        // Once the log grows past 30 lines, bottom gravity keeps the newest lines in view.
        if (logtext.getLineCount() > 30) {
            logtext.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Global.Switch1 marks the label printer open, so ToolActivity sends to it; bt2 stays disabled
     * meanwhile, as ToolActivity does.
     */
    public void Clickopen() {
        if (mLabelPrinter.Open()) {
            Global.Switch1 = true;
            getActivity().findViewById(R.id.bt2).setEnabled(false);
            log("打开成功");
            buttonEnable(true);
        } else {
            log("打开失败");
        }
    }

    public void Clickclose() {
        mLabelPrinter.Close();
        Global.Switch1 = false;
        // A "C-K" model keeps bt2 disabled, matching the check in ToolActivity.
        getActivity().findViewById(R.id.bt2).setEnabled(Build.MODEL.indexOf("C-K") != 0);
        log("关闭成功");
        buttonEnable(false);
    }

    /**
     * The open button is usable only while the printer is closed, and the other three only while
     * it is open.
     */
    public void buttonEnable(boolean value) {
        cone_open.setEnabled(!value);
        cone_close.setEnabled(value);
        cone_read.setEnabled(value);
        cone_upload.setEnabled(value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cone, container, false);
        cone_open = view.findViewById(R.id.cone_open);
        cone_close = view.findViewById(R.id.cone_close);
        cone_read = view.findViewById(R.id.cone_read);
        cone_upload = view.findViewById(R.id.cone_upload);
        cone_open.setOnClickListener(ConeButtonListener);
        cone_close.setOnClickListener(ConeButtonListener);
        cone_read.setOnClickListener(ConeButtonListener);
        cone_upload.setOnClickListener(ConeButtonListener);
        // Uses the same LabelPrinter instance that getInstance hands to every caller.
        mLabelPrinter = ValneVex.Printer.LabelPrinter.getInstance(view.getContext());
        buttonEnable(Global.Switch1);
        return view;
    }

    /**
     * The picked program is read whole and uploaded off the UI thread; progress and the result
     * are logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        final byte[] program;
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
            // The program is read in one call into a buffer sized by available().
            program = new byte[in.available()];
            in.read(program);
        } catch (IOException e) {
            Log.e(TAG, "onActivityResult: " + e);
            log("失败");
            return;
        }
        // The buttons stay disabled for the whole upload, so no close or second upload can start
        // until the result has been logged.
        buttonEnable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // UpLoadProgramWM1 blocks this worker thread, and the listener is called on it.
                // Each progress step is therefore posted to the UI thread before it touches views.
                final int ret = mLabelPrinter.UpLoadProgramWM1(program, new OnUpLoadProcessListener() {
                    @Override
                    public void onUpLoadProcess(final int code, final int process, final int max) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                log("下载中:" + process + "/" + max + "  code:" + code);
                            }
                        });
                    }
                });
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A return value of 0 means the upload succeeded, and any other value is
                        // logged as a failure.
                        log(ret == 0 ? "成功" : "失败");
                        buttonEnable(true);
                    }
                });
            }
        }).start();
    }

    public void openSystemFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The request code 1 is not checked when the result comes back.
        startActivityForResult(Intent.createChooser(intent, "请选择文件"), 1);
    }
}
