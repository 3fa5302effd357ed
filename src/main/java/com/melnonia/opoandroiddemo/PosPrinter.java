/*
 * Runs a point-of-sale printer screen as a Fragment around a shared ValneVex.Printer.PosPrinter.
 * onCreateView binds the layout, relabels the buttons, opens the printer and enables or disables
 * all seven action buttons by whether Open succeeded. It then attaches click listeners, each of
 * which hands a byte payload to WriteData: weight text read from FrmScale.mweightInfo, an asset
 * file, or a density setting chosen in a dialog and kept in Global.nd2. The image button opens a
 * content picker, and onActivityResult decodes the chosen image and prints it on a background
 * thread as many times as print_cnt says.
 */
package com.melnonia.opoandroiddemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class PosPrinter extends Fragment {
    private static final String TAG = "PosPrinter";

    /**
     * These bound views are filled in by ButterKnife.bind in onCreateView and set back to null
     * when the binding is unbound, so they can only be used between those two points.
     */
    @BindView(R.id.btn_UsbPrinter_OpenBox)
    Button btn_UsbPrinter_OpenBox;

    @BindView(R.id.btn_UsbPrinter_Test)
    Button btn_UsbPrinter_Test;

    @BindView(R.id.btn_UsbPrinter_WeightInfo)
    Button btn_UsbPrinter_WeightInfo;

    @BindView(R.id.btn_UsbPrinter_Pos)
    Button btn_UsbPrinter_Pos;

    @BindView(R.id.btn_UsbPrinter_Module)
    Button btn_UsbPrinter_Module;

    @BindView(R.id.btn_UsbPrinter_Nd)
    Button btn_UsbPrinter_Nd;
    @BindView(R.id.btn_UsbPrintJpg)
    Button btn_UsbPrintJpg;
    /**
     * Holds the copy count for image printing; onActivityResult parses it as an int, and text that
     * is not a number is logged and nothing is printed.
     */
    @BindView(R.id.print_cnt)
    EditText print_cnt;
    /**
     * Set in onCreateView when the language check passes; the weight-info listener reads it to
     * choose the English layout of the printout.
     */
    private boolean englishflag = false;
    /**
     * Obtained in onCreateView before Open is called; the listeners and the print thread read this
     * field at run time, not a copy of it.
     */
    public ValneVex.Printer.PosPrinter mPosPrinter;

    /**
     * Switches all seven action buttons together; onCreateView calls it once with the result of
     * Open, so none of them can be clicked while the printer is not open.
     */
    private void setbuttonenabled(boolean status) {
        // 设置开关状态
        btn_UsbPrinter_Module.setEnabled(status);
        btn_UsbPrinter_OpenBox.setEnabled(status);
        btn_UsbPrinter_Test.setEnabled(status);
        btn_UsbPrinter_Pos.setEnabled(status);
        btn_UsbPrinter_WeightInfo.setEnabled(status);
        btn_UsbPrinter_Nd.setEnabled(status);
        btn_UsbPrintJpg.setEnabled(status);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // passing true would add it to the container a second time.
        View root = inflater.inflate(
                R.layout.fragment_posprinter, container, false);
        ButterKnife.bind(this, root);//binding
        //语言判断
        if(!(getResources().getConfiguration().locale.getLanguage().equals(""))) {
            englishflag = true;
            btn_UsbPrinter_OpenBox.setText("Open Drawer");
            btn_UsbPrinter_Module.setText("Print Module Test");
            btn_UsbPrinter_Pos.setText("Print Demo");
            btn_UsbPrinter_WeightInfo.setText("Print Weight Info");
            btn_UsbPrinter_Test.setText("Print Self Test Page");
            btn_UsbPrinter_Nd.setText("Set concentration");
        }

        mPosPrinter = ValneVex.Printer.PosPrinter.getInstance(root.getContext());
        //设置按钮
        if (mPosPrinter.Open()) {
            // Open succeeded, so every action is enabled and a short toast is shown; on failure
            // they all stay disabled and the toast is long.
            setbuttonenabled(true);
            Toast.makeText(root.getContext(), "", Toast.LENGTH_SHORT).show();

        } else {
            setbuttonenabled(false);
            Toast.makeText(root.getContext(), "", Toast.LENGTH_LONG).show();
        }
        //弹开钱箱
        btn_UsbPrinter_OpenBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosPrinter.WriteData(new byte[]{});
            }
        });
        //自测
        btn_UsbPrinter_Test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosPrinter.WriteData(new byte[]{});
            }
        });
        btn_UsbPrinter_WeightInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打印重量信息
                String textData;
                // The values are read from FrmScale.mweightInfo at click time; the English text
                // puts net and tare weight on one line and gross weight on its own line, while the
                // other text puts all three after a single label.
                if (englishflag) {
                    textData = "Example Trading\r\n" +
                            "\nNet：   " + FrmScale.mweightInfo.getNetWeight() + "" + FrmScale.mweightInfo.getTareWeight() + "\r\n" +
                            "\nGross： " + FrmScale.mweightInfo.getGrossWeight() + "";
                } else {
                    textData = "示例贸易商行\r\n" +
                            "\n净重： " + FrmScale.mweightInfo.getNetWeight() + "" + FrmScale.mweightInfo.getTareWeight() + "" + FrmScale.mweightInfo.getGrossWeight() + "";

                }
                // If the encoding is rejected, the stack trace is printed and nothing is sent to
                // the printer.
                try {
                    mPosPrinter.WriteData(textData.getBytes(""));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
        btn_UsbPrinter_Pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打印示例
                try (InputStream in = getActivity().getAssets().open("288.bin")) {
                    byte[] buffer = new byte[in.available()];
                    if (in.read(buffer) != -1) {
                        mPosPrinter.WriteData(buffer);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        btn_UsbPrinter_Module.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 打印模式测试
                mPosPrinter.WriteData(new byte[]{});
            }
        });
        btn_UsbPrinter_Nd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打印浓度显示
                TextView weight1 = getActivity().findViewById(R.id.et_compare_in);
                String model = Build.MODEL;
                // Global.ReadNd2 is called before Global.nd2 is used below as the dialog's
                // preselected item.
                Global.ReadNd2();
                //按机型设置打印浓度
                if (model.indexOf("") == 0) {
                    final byte[] setdata2 = {};
                    final String items[] = {"1", "2", "3", "4"};
                    AlertDialog.Builder ndDialog =
                            new AlertDialog.Builder(getActivity());
                    ndDialog.setTitle("");
                    ndDialog.setSingleChoiceItems(items, Global.nd2,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // A tap writes the item's number times a per-choice factor:
                                    // index 0 gives 1*0x30 = 0x30, index 1 gives 2*0x00 = 0x00,
                                    // index 2 gives 3*0x06 = 0x12, index 3 gives 4*0x08 = 0x20.
                                    if (which == 0) {
                                        setdata2[4] = (byte) ((Integer.parseInt(items[which])) * 0x30 & 0xff);
                                    }
                                    if (which == 1) {

                                        setdata2[4] = (byte) ((Integer.parseInt(items[which])) * 0x00 & 0xff);
                                    }
                                    if (which == 2) {
                                        setdata2[4] = (byte) ((Integer.parseInt(items[which])) * 0x06 & 0xff);
                                    }
                                    if (which == 3) {
                                        setdata2[4] = (byte) ((Integer.parseInt(items[which])) * 0x08 & 0xff);
                                    }

                                    // The choice is saved in memory and through SetNd2 on the tap
                                    // itself, before confirmation, so dismissing the dialog still
                                    // keeps it.
                                    Global.nd2 = which;
                                    Global.SetNd2(which);
                                }
                            }
                    );
                    ndDialog.setPositiveButton("",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The confirm button rebuilds the byte from the saved index
                                    // instead of the item text: 0*0x30 = 0x00, 1*0x00 = 0x00,
                                    // 2*0x06 = 0x0C, 3*0x08 = 0x18.
                                    if (Global.nd2 == 0) {

                                        setdata2[4] = (byte) ((Global.nd2) * 0x30 & 0xff);
                                    }
                                    if (Global.nd2 == 1) {

                                        setdata2[4] = (byte) ((Global.nd2) * 0x00 & 0xff);
                                    }
                                    if (Global.nd2 == 2) {
                                        setdata2[4] = (byte) ((Global.nd2) * 0x06 & 0xff);
                                    }
                                    if (Global.nd2 == 3) {
                                        setdata2[4] = (byte) ((Global.nd2) * 0x08 & 0xff);
                                    }
                                    // The toast only appears when WriteData reports success; on
                                    // failure the dialog closes with no message.
                                    if (mPosPrinter.WriteData(setdata2)) {
                                        Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
                                        //放大toast文字
                                        LinearLayout toastView = (LinearLayout) toast.getView();
                                        TextView toastMessage = (TextView) toastView.getChildAt(0);
                                        // The toast text is enlarged to size 30 by editing the
                                        // first child of the toast's view.
                                        toastMessage.setTextSize(30);
                                        toast.show();
                                    }

                                }
                            }
                    );

                    ndDialog.create().show();
                }
                //按机型设置打印浓度
                if (model.indexOf("") == 0) {
                    final byte[] setdata2 = {};
                    final String items[] = {"0", "1", "2", "3"};
                    AlertDialog.Builder ndDialog =
                            new AlertDialog.Builder(getActivity());
                    ndDialog.setTitle("");//弹出框的标题
                    ndDialog.setSingleChoiceItems(items, Global.nd2,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // In this branch each item's text equals its index, so a tap
                                    // and the confirm button write the same value at offset 19:
                                    // choosing "2" writes 2 both ways.
                                    setdata2[19] = (byte) ((Integer.parseInt(items[which])) & 0xff);
                                    Global.nd2 = which;
                                    Global.SetNd2(which);
                                }
                            }
                    );
                    ndDialog.setPositiveButton("",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    setdata2[19] = (byte) ((Global.nd2) & 0xff);

                                    if (mPosPrinter.WriteData(setdata2)) {
                                        Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
                                        //放大toast文字
                                        LinearLayout toastView = (LinearLayout) toast.getView();
                                        TextView toastMessage = (TextView) toastView.getChildAt(0);
                                        toastMessage.setTextSize(30);
                                        toast.show();
                                    }

                                }
                            }
                    );

                    ndDialog.create().show();
                }
                //按机型设置打印浓度
                if (model.indexOf("") == 0) {
                    final byte[] setdata2 = {};
                    final String items[] = {"1", "2", "3", "4"};
                    AlertDialog.Builder ndDialog =
                            new AlertDialog.Builder(getActivity());
                    ndDialog.setTitle("");
                    ndDialog.setSingleChoiceItems(items, Global.nd2,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Here the items start at "1", so a tap writes index+1 at
                                    // offset 15 (choosing "3", index 2, writes 3), while the
                                    // confirm button writes Global.nd2, the index itself (2).
                                    setdata2[15] = (byte) ((Integer.parseInt(items[which])) & 0xff);
                                    Global.nd2 = which;
                                    Global.SetNd2(which);
                                }
                            }
                    );
                    ndDialog.setPositiveButton("",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    setdata2[15] = (byte) ((Global.nd2) & 0xff);

                                    if (mPosPrinter.WriteData(setdata2)) {
                                        Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
                                        //放大toast文字
                                        LinearLayout toastView = (LinearLayout) toast.getView();
                                        TextView toastMessage = (TextView) toastView.getChildAt(0);
                                        toastMessage.setTextSize(30);
                                        toast.show();
                                    }

                                }
                            }
                    );

                    ndDialog.create().show();
                }

            }
        });
        return root;
    }

    /**
     * Uses getActivity, so it must only be called while the fragment is attached.
     */
    public void success() {
        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0x696 is the request code passed to startActivityForResult in onUsbprintjpg; any other
        // code is ignored.
        switch (requestCode) {
            case 0x696:
                // A cancelled or failed pick does nothing, and data is only read on RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    ContentResolver cr = this.getActivity().getContentResolver();
                    // The stream is closed when this try block exits, after decodeStream has
                    // consumed it, so the print thread holds only the decoded Bitmap.
                    try (InputStream in = cr.openInputStream(uri)) {
                        // The copy count is read once, here on the UI thread.
                        final int cnt = Integer.parseInt(print_cnt.getText().toString());
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Prints up to cnt copies, stopping at the first false from
                                // PrintLabelBitmap; a count of 0 or less prints nothing, and a
                                // count of 3 makes at most 3 calls with a 100 ms pause after each.
                                for(int i=0;i<cnt;i++){
                                    if(!mPosPrinter.PrintLabelBitmap(bitmap))
                                        break;
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        // An interrupt only shortens that pause, and the loop goes
                                        // on to the next copy.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();

                    } catch (IOException | NumberFormatException e) {
                        // Reached, for example, when print_cnt is empty; the error is logged and
                        // no print thread is started.
                        Log.e("Exception", e.getMessage(), e);
                    }

                }
                break;
            default:
                break;

        }
    }
    @OnClick(R.id.btn_UsbPrintJpg)
    public void onUsbprintjpg() {
        // Asks any app that can supply an image for one, with read permission on the returned URI
        // granted to this app.
        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
        intent1.setType("image/*");
        intent1.addCategory(Intent.CATEGORY_DEFAULT);
        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser result comes back to onActivityResult under request code 0x696.
        startActivityForResult(Intent.createChooser(intent1, ""), 0x696);
    }

}
