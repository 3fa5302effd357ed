/*
 * Provides a test screen that sends raw hex bytes to either the label printer or the POS printer
 * and shows each reply in a scrolling log. onCreate gets both printer singletons, wires the
 * buttons, and disables the fragment buttons based on the device model prefix and Global.Switch1.
 * The same Global.Switch1 flag later picks which printer the send button talks to. The checkbox
 * listener and the send listener share the message and Messagesend fields: checking the box turns
 * the typed text into hex and keeps its unspaced form for sending. Both printers are closed on
 * back and again in onDestroy.
 */
package com.melnonia.opoandroiddemo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ToolActivity extends AppCompatActivity {
    private static final String TAG = "ToolActivity";
    /**
     * Both printer handles come from getInstance in onCreate, so they are set before any listener
     * can fire.
     */
    public ValneVex.Printer.PosPrinter mPosPrinter;
    public ValneVex.Printer.LabelPrinter mLabelPrinter;
    /**
     * Holds the text typed before hex conversion, so unchecking the box can restore it. The POS
     * send path also overwrites it with the space-stripped input.
     */
    public String message;
    /**
     * Raw edit box text, read by the label-printer send branch before spaces are stripped.
     */
    public String Message1;
    /**
     * Unspaced lowercase hex of the typed text, set only when the checkbox gets checked. While the
     * box stays checked it is sent instead of the edit box content; typing AB stores 4142.
     */
    public String Messagesend;

    /**
     * Shared by bt1 and bt2 only. Each click swaps the fragment hosted in fragment1 for a new Cone
     * or Usb instance, so the previous fragment's state is not carried over.
     */
    View.OnClickListener ToolButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment;
            switch (v.getId()) {
                case R.id.bt1:
                    fragment = new Cone();
                    break;
                case R.id.bt2:
                    fragment = new Usb();
                    break;
                default:
                    fragment = null;
                    break;

            }
            fragmentTransaction.replace(R.id.fragment1, fragment);
            fragmentTransaction.commit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        // getBaseContext is passed to both getInstance calls, and every listener below uses these
        // same two instances.
        mLabelPrinter = ValneVex.Printer.LabelPrinter.getInstance(getBaseContext());
        mPosPrinter = ValneVex.Printer.PosPrinter.getInstance(getBaseContext());
        Button buttonback = findViewById(R.id.back);
        Button button1 = findViewById(R.id.bt1);
        Button button2 = findViewById(R.id.bt2);
        CheckBox checkBox = findViewById(R.id.choose);
        Button buttonsend = findViewById(R.id.send);
        Button buttonclear = findViewById(R.id.clear);
        EditText editText = findViewById(R.id.Edit1);
        button1.setOnClickListener(ToolButtonListener);
        button2.setOnClickListener(ToolButtonListener);
        TextView logtext = findViewById(R.id.log_text);
        logtext.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A model name starting with C-K loses bt2, and one starting with C-N loses bt1.
        // indexOf(...) == 0 is a prefix test, so a match later in the name does not count.
        String model = Build.MODEL;  // 得到手机型号
        if (model.indexOf("C-K") == 0) {
            button2.setEnabled(false);
        }
        if (model.indexOf("C-N") == 0) {
            button1.setEnabled(false);
        }
        // When Global.Switch1 is set, bt2 is disabled as well, and the send button below talks to
        // the label printer instead of the POS printer.
        if (Global.Switch1) {
            button2.setEnabled(false);
        }
        //  如果选中，将输入内容的十六进制显示到界面；取消选中时恢复原内容
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each pass of the loop writes the same two results, so the outcome equals a
                // single conversion: for input AB the box shows 41 42 and Messagesend becomes
                // 4142. Bytes come from getBytes with the platform default charset, so a non-ASCII
                // character can become several bytes. On empty input the loop never runs, and both
                // the box and Messagesend keep their earlier values.
                if (checkBox.isChecked()) {
                    message = editText.getText().toString();
                    byte[] b = message.getBytes();
                    for (int i = 0; i < b.length; i++) {
                        String hexText = byteToHex(b);
                        Messagesend = byteToHex2(b);
                        editText.setText(hexText);
                    }
                } else
                    editText.setText(message);
            }
        });

        buttonsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the printer calls or from hex parsing lands in the catch
                // below and is logged as one fixed line. For example, a non-hex character makes
                // parseInt throw.
                try {
                    if (Global.Switch1) {
                        int l = editText.getText().length();
                        //        打开标签打印机
                        mLabelPrinter.Open();
                        // With the box unchecked, the edit box must already hold hex digits.
                        // Spaces are removed, so 1B 40 becomes 1B40 and is sent as the two bytes
                        // 0x1B 0x40.
                        Message1 = editText.getText().toString();
                        if (!checkBox.isChecked()) {
                            StringBuilder sb = new StringBuilder("");
                            message = Message1.replaceAll(" ", "");
                            logtext.append("已经发送" + message + "\n");
                            // Once the log passes 30 lines, its gravity moves to the bottom so the
                            // newest lines stay in view. The same check follows every append
                            // below.
                            if (logtext.getLineCount() > 30) {
                                logtext.setGravity(Gravity.BOTTOM);
                            }
                            byte[] sendbyte = hexString2Intger(message);
                            // A single zero byte is written first, and the read after it is
                            // discarded, so the reply logged is the one read after the payload.
                            // Every write and read here passes 200 as its timeout argument.
                            byte[] writebyte = new byte[]{0x00};
                            mLabelPrinter.WriteData(writebyte, 200);
                            mLabelPrinter.ReadData(200);
                            mLabelPrinter.WriteData(sendbyte, 200);
                            byte[] readbyte = mLabelPrinter.ReadData(200);
                            // Each reply byte is printed as two lowercase hex digits and a space.
                            // & 0xFF maps negative bytes into 0-255, so -1 prints as ff, and 0 +
                            // hex pads 0x0A to 0a.
                            if (readbyte.length > 0) {
                                logtext.append("Read：");
                                if (logtext.getLineCount() > 30) {
                                    logtext.setGravity(Gravity.BOTTOM);
                                }
                                for (int i = 0; i < readbyte.length; i++) {
                                    String hex = Integer.toHexString(readbyte[i] & 0xFF);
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
                            }
                        } else {
                            StringBuilder sb = new StringBuilder("");
                            // With the box checked, the hex saved by the checkbox listener is
                            // sent, not whatever the edit box currently shows.
                            logtext.append("已经发送" + Messagesend + "\n");
                            if (logtext.getLineCount() > 30) {
                                logtext.setGravity(Gravity.BOTTOM);
                            }
                            byte[] sendbyte = hexString2Intger(Messagesend);
                            byte[] writebyte = new byte[]{0x00};
                            mLabelPrinter.WriteData(writebyte, 200);
                            mLabelPrinter.ReadData(200);
                            mLabelPrinter.WriteData(sendbyte, 200);
                            byte[] readbyte = mLabelPrinter.ReadData(200);
                            if (readbyte.length > 0) {
                                logtext.append("Read：");
                                if (logtext.getLineCount() > 30) {
                                    logtext.setGravity(Gravity.BOTTOM);
                                }
                                for (int i = 0; i < readbyte.length; i++) {
                                    String hex = Integer.toHexString(readbyte[i] & 0xFF);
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
                            }
                        }
                    } else {
                        //        打开USB
                        mPosPrinter.Open();
                        // The POS printer path keeps the same order as the label path: zero-byte
                        // write, discarded read, payload write, reply read. Here the raw text is
                        // logged before its spaces are stripped.
                        if (!checkBox.isChecked()) {
                            StringBuilder sb = new StringBuilder("");
                            message = editText.getText().toString();
                            logtext.append("已经发送" + message + "\n");
                            if (logtext.getLineCount() > 30) {
                                logtext.setGravity(Gravity.BOTTOM);
                            }
                            message = message.replaceAll(" ", "");
                            byte[] sendbyte = hexString2Intger(message);
                            byte[] writebyte = new byte[]{0x00};
                            mPosPrinter.WriteData(writebyte, 200);
                            mPosPrinter.ReadData(200);
                            mPosPrinter.WriteData(sendbyte, 200);
                            byte[] readbyte = mPosPrinter.ReadData(200);

                            if (readbyte.length > 0) {
                                logtext.append("Read：");
                                if (logtext.getLineCount() > 30) {
                                    logtext.setGravity(Gravity.BOTTOM);
                                }
                                for (int i = 0; i < readbyte.length; i++) {
                                    String hex = Integer.toHexString(readbyte[i] & 0xFF);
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
                            }
                        } else {
                            StringBuilder sb = new StringBuilder("");
                            // As in the label branch, Messagesend is parsed and sent unchanged.
                            logtext.append("已经发送" + Messagesend + "\n");
                            if (logtext.getLineCount() > 30) {
                                logtext.setGravity(Gravity.BOTTOM);
                            }
                            byte[] sendbyte = hexString2Intger(Messagesend);
                            byte[] writebyte = new byte[]{0x00};
                            mPosPrinter.WriteData(writebyte, 200);
                            mPosPrinter.ReadData(200);
                            mPosPrinter.WriteData(sendbyte, 200);
                            byte[] readbyte = mPosPrinter.ReadData(200);

                            if (readbyte.length > 0) {
                                logtext.append("Read：");
                                if (logtext.getLineCount() > 30) {
                                    logtext.setGravity(Gravity.BOTTOM);
                                }
                                for (int i = 0; i < readbyte.length; i++) {
                                    String hex = Integer.toHexString(readbyte[i] & 0xFF);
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
                            }
                        }
                    }
                } catch (Exception e) {
                    logtext.append("请打开开关\n");
                    e.printStackTrace();
                }
            }
        });

        buttonclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the input and the log but not message or Messagesend, so a box that is
                // still checked keeps sending the earlier hex.
                editText.setText("");
                logtext.setText("");
            }
        });
        buttonback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both printers are closed before returning to DynamicPermissionsActivity. finish
                // then leads to onDestroy, which calls Close on both again.
                mPosPrinter.Close();
                mLabelPrinter.Close();
                Intent intent = new Intent(ToolActivity.this, DynamicPermissionsActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Spaced form used for display: {0x41, 0x0A} gives 41 0a. trim drops the space added after the
     * last byte, and empty input gives an empty string.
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
     * Same encoding without separators, used as the send payload: {0x41, 0x0A} gives 410a.
     */
    public static String byteToHex2(byte[] bytes) {
        String strHex = "";
        StringBuilder sb = new StringBuilder("");
        for (int n = 0; n < bytes.length; n++) {
            strHex = Integer.toHexString(bytes[n] & 0xFF);
            sb.append((strHex.length() == 1) ? "0" + strHex : strHex);
            // 每个字节由两个字符表示，位数不够，高位补0
        }
        return sb.toString().trim();
    }

    /**
     * Reads the string two characters at a time as one hex byte and appends it as a char, so 4142
     * gives AB. The bound hex.length() - 1 drops a trailing odd digit, and a non-hex pair makes
     * parseInt throw.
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
     * Inverse of byteToHex2: 1B40 gives {0x1B, 0x40}. The length is halved by integer division, so
     * an odd final digit is ignored. Spaces must be removed beforehand or parseInt throws
     * NumberFormatException. Values above 7f become negative bytes that keep the same bit pattern.
     */
    byte[] hexString2Intger(String hexstring) {
        byte[] bytes = new byte[hexstring.length() / 2];
        for (int i = 0; i < hexstring.length() / 2; ++i) bytes[i] = (byte) (Integer.parseInt(hexstring.substring(i * 2, i * 2 + 2), 16) & 0xFF);
        return bytes;
    }

    @Override
    protected void onDestroy() {
        mPosPrinter.Close();
        mLabelPrinter.Close();
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

}
