/*
 * Provides a fragment that opens and closes the POS printer, reads its version, and pushes a font
 * or program file to the device over USB through UsbAdmin. It writes progress into the host
 * activity's log_text view and toggles the host's bt1 button, so it relies on that layout
 * providing both ids. The download and update buttons both open the system file chooser; the
 * isdown flag set beforehand tells onActivityResult which UsbAdmin transfer to start on a worker
 * thread. Progress callbacks are posted back to the UI thread, where the buttons are re-enabled
 * once a transfer fails or reaches its maximum.
 */
package com.melnonia.opoandroiddemo;

import ValneVex.Printer.UsbAdmin;
import ValneVex.ScalesOS.ScalesSDK;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class Usb extends Fragment {
    @BindView(R.id.usb_download)
    Button usb_download;
    @BindView(R.id.usb_gx)
    Button usb_gx;
    @BindView(R.id.usb_read)
    Button usb_read;
    @BindView(R.id.usb_close)
    Button usb_close;
    @BindView(R.id.usb_open)
    Button usb_open;
    @BindView(R.id.usb_path)
    TextView usb_path;

    private static final String TAG = "PosPrinter";
    private boolean englishflag;
    public ScalesSDK scalesSDK;
    private boolean isResume;
    /**
     * Set by Clickopen and cleared by Clickclose. The waiting thread started in Clickopen keeps
     * looping until this turns false.
     */
    private boolean isOpen;
    public UsbAdmin musbAdmin;
    public ValneVex.Printer.PosPrinter mPosPrinter;
    /**
     * Chooses the transfer in onActivityResult: true sends a font file with DownLoadFonts, and
     * false sends a program file with DownLoadProgram.
     */
    public boolean isdown;

    /**
     * isdown is set before the chooser opens, because the chosen file only arrives later in
     * onActivityResult.
     */
    @OnClick(R.id.usb_download)
    public void Clickdownload() {
        final TextView logtext = getActivity().findViewById(R.id.log_text);
        isdown = true;
        openSystemFile();

    }

    /**
     * Opens the printer, writes the zero-byte probe and discards its reply, then sends the
     * three-byte query. The reply is logged twice: as spaced hex bytes, and through hex2Str as
     * characters. For reply bytes 0x31 0x2E 0x30, the log shows 31 2e 30 and then 1.0.
     */
    @OnClick(R.id.usb_read)
    public void Clickread() {
        mPosPrinter.Open();
        final TextView logtext = getActivity().findViewById(R.id.log_text);
        StringBuilder sb = new StringBuilder("");
        byte[] writebyte = new byte[]{0x00};
        mPosPrinter.WriteData(writebyte, 200);
        mPosPrinter.ReadData(200);
        mPosPrinter.WriteData(new byte[]{0x1d, 0x49, 0x41}, 200);//获取版本号
        byte[] read = mPosPrinter.ReadData(200);
        logtext.append("Read：");
        if (logtext.getLineCount() > 30) {
            logtext.setGravity(Gravity.BOTTOM);
        }
        // sb collects the unspaced hex pairs so that hex2Str can turn each pair back into one
        // char.
        for (int i = 0; i < read.length; i++) {
            String hex = Integer.toHexString(read[i] & 0xFF);
            if (hex.length() < 2) {
                hex = 0 + hex;
            }
            logtext.append(hex + " ");
            if (logtext.getLineCount() > 30) {
                logtext.setGravity(Gravity.BOTTOM);
            }
            sb.append(hex);
        }
        logtext.append("\n");
        if (logtext.getLineCount() > 30) {
            logtext.setGravity(Gravity.BOTTOM);
        }
        logtext.append("版本号:" + hex2Str(sb.toString()) + "\n");
        if (logtext.getLineCount() > 30) {
            logtext.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Same spaced hex encoding as in ToolActivity, for example {0x41, 0x0A} to 41 0a, with the
     * trailing space trimmed.
     */
    public static String byteToHex(byte[] bytes) {
        String strHex = "";
        StringBuilder sb = new StringBuilder("");
        for (int n = 0; n < bytes.length; n++) {
            strHex = Integer.toHexString(bytes[n] & 0xFF);
            sb.append(((strHex.length() == 1) ? "0" + strHex : strHex) + " ");
            // 每个字节由两个字符表示，位数不够，高位补0
        }
        return sb.toString().trim();
    }

    /**
     * Turns each pair of hex digits into one char, for example 3130 into 10. A trailing odd digit
     * is skipped, and a non-hex pair throws NumberFormatException.
     */
    public static String hex2Str(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length() - 1; i += 2) {
            // s,组成一个2位的十六进制的字符，
            String s = hex.substring(i, i + 2);
            sb.append((char) Integer.parseInt(s, 16));
        }
        return sb.toString();
    }

    /**
     * Starts the program-file flow. startActivityForResult returns at once, so the path logged
     * here is whatever usb_path already held, not the file about to be picked.
     */
    @OnClick(R.id.usb_gx)
    public void Click_gx() {
        final TextView logtext = getActivity().findViewById(R.id.log_text);
        isdown = false;
        openSystemFile();
        logtext.append(usb_path.getText().toString() + "\n");
        if (logtext.getLineCount() > 30) {
            logtext.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * A successful Open sets isOpen and starts a thread that sleeps in 200 ms steps until
     * Clickclose clears the flag. It also disables bt1, blocking the switch to Cone, and enables
     * the other fragment buttons. Both outcomes show a long toast whose text view, taken as the
     * first child of the toast's layout, is enlarged to size 30.
     */
    @OnClick(R.id.usb_open)
    public void Clickopen() {
        Button button1 = getActivity().findViewById(R.id.bt1);
        final TextView logtext = getActivity().findViewById(R.id.log_text);
        if (mPosPrinter.Open()) {
            isOpen = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isOpen) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            logtext.append("打开成功\n");
            if (logtext.getLineCount() > 30) {
                logtext.setGravity(Gravity.BOTTOM);
            }
            button1.setEnabled(false);

            buttonEnable(isOpen);
            Toast toast = Toast.makeText(getActivity(), "打印机开启成功", Toast.LENGTH_LONG);
            LinearLayout toastView = (LinearLayout) toast.getView();
            TextView toastMessage = (TextView) toastView.getChildAt(0);
            toastMessage.setTextSize(30);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getActivity(), "打印机开启失败", Toast.LENGTH_LONG);
            LinearLayout toastView = (LinearLayout) toast.getView();
            TextView toastMessage = (TextView) toastView.getChildAt(0);
            toastMessage.setTextSize(30);
            toast.show();
        }
    }

    /**
     * Clears isOpen first, which ends the waiting thread from Clickopen. It then re-enables bt1
     * unless the model name starts with C-N, the same rule ToolActivity applies, resets the
     * buttons to the closed state and closes the printer.
     */
    @OnClick(R.id.usb_close)
    public void Clickclose() {
        Button button1 = getActivity().findViewById(R.id.bt1);
        String model = Build.MODEL;  // 得到手机型号
        isOpen = false;
        final TextView logtext = getActivity().findViewById(R.id.log_text);
        if (!isOpen) {
            if (model.indexOf("C-N") == 0) {
                button1.setEnabled(false);
            } else
                button1.setEnabled(true);
            logtext.append("关闭串口成功\n");
            if (logtext.getLineCount() > 30) {
                logtext.setGravity(Gravity.BOTTOM);
            }
            buttonEnable(isOpen);
            mPosPrinter.Close();
        } else {
            logtext.append("关闭串口失败\n");
            if (logtext.getLineCount() > 30) {
                logtext.setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * Keeps usb_open in the opposite state to the other four buttons: pass true for an open
     * printer and false for a closed one.
     */
    public void buttonEnable(boolean value) {
        usb_open.setEnabled(!value);
        usb_close.setEnabled(value);
        usb_gx.setEnabled(value);
        usb_download.setEnabled(value);
        usb_read.setEnabled(value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields from this view, so the button fields are
        // only usable after it runs. Every button except usb_open starts disabled.
        View view = inflater.inflate(R.layout.fragment_usb, null);
        ButterKnife.bind(this, view);
        musbAdmin = UsbAdmin.getInstance(getActivity().getApplicationContext());
        mPosPrinter = ValneVex.Printer.PosPrinter.getInstance(view.getContext());
        buttonEnable(false);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final TextView logtext = getActivity().findViewById(R.id.log_text);
        final Button button1 = getActivity().findViewById(R.id.bt1);
        if (resultCode == Activity.RESULT_OK) {
            // The last segment of the returned URI is mapped to a file path.
            // primary:Download/a.bin gives /storage/emulated/0/Download/a.bin, raw:/sdcard/a.bin
            // gives /sdcard/a.bin, and ABCD-1234:a.bin gives /storage/ABCD-1234/a.bin. The
            // fallback replaces every colon, not only the first.
            String path = data.getData().getLastPathSegment();
            Log.d(TAG, "onActivityResult: " + path);
            int index = path.indexOf("primary:");
            int index1 = path.indexOf("raw:");
            if (index != -1) {
                path = path.replace("primary:", "/storage/emulated/0/");
            } else if (index1 != -1) {
                path = path.replace("raw:", "");
            } else
                path = ("/storage/" + path).replace(":", "/");
            logtext.append(path + "\n");
            if (logtext.getLineCount() > 30) {
                logtext.setGravity(Gravity.BOTTOM);
            }
            usb_path.setText(path);
            logtext.append(path + "\n");
            if (logtext.getLineCount() > 30) {
                logtext.setGravity(Gravity.BOTTOM);
            }
            // While the transfer runs, all fragment buttons, usb_open and bt1 stay disabled. Only
            // a callback with a negative code, or with process equal to max, turns the fragment
            // buttons back on.
            buttonEnable(false);
            musbAdmin.Open();
            button1.setEnabled(false);
            usb_open.setEnabled(false);
            // path is copied into a final local so that the anonymous Runnable can capture it.
            final String finalPath = path;
            // The download runs off the UI thread. Each progress callback posts its log and button
            // updates back through runOnUiThread, since views may only be changed on the UI
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onClick: getExternalFilesDir " + finalPath);
                    if (isdown) {
                        musbAdmin.DownLoadFonts(finalPath, new UsbAdmin.DownLoadProcessChangedListener() {
                            @Override
                            public void OnDownLoadProcessChanged(final int code, final int process, final int max) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        logtext.append("下载中:" + process + "/" + max + "  code:" + code + "\r\n");
                                        if (logtext.getLineCount() > 30) {
                                            logtext.setGravity(Gravity.BOTTOM);
                                        }
                                        // Code 1 shows a short toast. A negative code logs failure
                                        // and re-enables the buttons, and 0 logs success. Reaching
                                        // process == max also re-enables them and logs success
                                        // together with a request to power-cycle the device.
                                        if (code == 1) {
                                            Toast.makeText(getActivity(), "加载中", Toast.LENGTH_SHORT).show();
                                        } else if (code < 0) {
                                            logtext.append("失败\n");
                                            if (logtext.getLineCount() > 30) {
                                                logtext.setGravity(Gravity.BOTTOM);
                                            }
                                            buttonEnable(true);
                                        } else if (code == 0) {

                                            logtext.append("成功\n");
                                            if (logtext.getLineCount() > 30) {
                                                logtext.setGravity(Gravity.BOTTOM);
                                            }
                                        }
                                        if (process == max) {
                                            buttonEnable(true);
                                            logtext.append("成功\n");
                                            logtext.append("请断电重启\n");
                                            if (logtext.getLineCount() > 30) {
                                                logtext.setGravity(Gravity.BOTTOM);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        musbAdmin.DownLoadProgram(finalPath, new UsbAdmin.DownLoadProcessChangedListener() {
                            @Override
                            public void OnDownLoadProcessChanged(final int code, final int process, final int max) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        logtext.append("下载中:" + process + "/" + max + "  code:" + code + "\r\n");
                                        if (logtext.getLineCount() > 30) {
                                            logtext.setGravity(Gravity.BOTTOM);
                                        }
                                        // Handles codes the same way as the font branch, except
                                        // that finishing adds no power-cycle line.
                                        if (code == 1) {
                                            Toast.makeText(getActivity(), "加载中", Toast.LENGTH_SHORT).show();
                                            if (logtext.getLineCount() > 30) {
                                                logtext.setGravity(Gravity.BOTTOM);
                                            }
                                        } else if (code < 0) {
                                            logtext.append("失败\n");
                                            if (logtext.getLineCount() > 30) {
                                                logtext.setGravity(Gravity.BOTTOM);
                                            }
                                            buttonEnable(true);
                                        } else if (code == 0) {

                                            logtext.append("成功\n");
                                            if (logtext.getLineCount() > 30) {
                                                logtext.setGravity(Gravity.BOTTOM);
                                            }
                                        }
                                        if (process == max) {
                                            buttonEnable(true);
                                            logtext.append("成功\n");
                                            if (logtext.getLineCount() > 30) {
                                                logtext.setGravity(Gravity.BOTTOM);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Asks the system chooser for a file of any type, with read permission granted on the returned
     * URI. The result comes back to this fragment's onActivityResult with request code 1.
     */
    public void openSystemFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent wrapperIntent = Intent.createChooser(intent, "请选择文件");
        startActivityForResult(wrapperIntent, 1);
    }
}
