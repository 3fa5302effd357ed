/*
 * Runs a label printer screen through ValneVex.Printer.LabelPrinter: onCreateView binds the views,
 * picks English or Chinese wording, fetches the printer object and calls init, which wires every
 * button. Open and Close switch the shared Global.Switch1 flag and the fragment's isOpen flag, and
 * setbutton keeps the Open button and the other controls in opposite enabled states. While the
 * printer is open, a background thread polls it every 200 ms and posts a status text to the UI
 * thread, stopping once isOpen is cleared. The other buttons send commands, parse byte replies
 * into readings, print bitmaps, or edit settings kept through Global. execOnActivityResult scales
 * a picked image to the print width and prints it.
 */
package com.melnonia.opoandroiddemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A new instance comes from the empty constructor; all setup waits for onCreateView, because the
 * bound views and mLabelPrinter exist only after it.
 */
public class LabelPrinter extends Fragment{
    private static final String TAG ="LabelPrinter";
    /**
     * Decided once in onCreateView; every label and status text set later reads it to choose
     * between the English and the Chinese wording.
     */
    private boolean englishflag=false;
    /**
     * Loop condition shared by the polling threads; it is set when polling starts and cleared by
     * Close or onDestroyView, after which a running loop finishes its current cycle and exits.
     */
    private boolean isOpen=false;
    /**
     * Rewrites the fixed labels in English; it must run after ButterKnife.bind because it writes
     * to the bound views, and polling later overwrites the status text it sets.
     */
    private void zhtoenglish(){
        tv_Printer_Status.setText("Printer：");
        btn_Printer_Set.setText("Set up");
        btn_Printer_Set2.setText("Set up");
        btn_Printer_Set3.setText("Set up");
        btn_Printer_Open.setText("Open");
        btn_Printer_Close.setText("Close");
        btn_Printer_Num.setText("printer mileage");
        btn_Printer_Study.setText("Paper Study");
        btn_Printer_test.setText("Print Module Test");
        btn_Printer_WeightInfo.setText("Print Weight Info");
        btn_Printer_photo.setText("Read TestValue");
        btn_Printer_Print.setText("Print Demo Test");
    }
    /**
     * The fields below are filled by ButterKnife.bind in onCreateView and are null before then.
     */
    @BindView(R.id.tv_Printer_Status)
    TextView tv_Printer_Status;//状态
    @BindView(R.id.btn_Printer_SensorStudy)
    Button btn_Printer_SensorStudy;//取纸侦测学习
    @BindView(R.id.btn_Printer_Open)
    Button btn_Printer_Open;//开启
    @BindView(R.id.btn_Printer_Num)
    Button btn_Printer_Num;//读取用纸里程
    @BindView(R.id.btn_Printer_Close)
    Button btn_Printer_Close;//关闭
    @BindView(R.id.btn_Printer_test)
    Button btn_Printer_test;//打印机自测
    @BindView(R.id.btn_Printer_WeightInfo)
    Button btn_Printer_WeightInfo;//打印重量数据
    @BindView(R.id.btn_Printer_photo)
    Button btn_Printer_photo;//读取传感器测试值
    @BindView(R.id.btn_Printer_Print)
    Button btn_Printer_Print;//打印演示
    @BindView(R.id.btn_Printer_Study)
    Button btn_Printer_Study;//取纸矫正学习
    @BindView(R.id.btn_Printer_Set)
    Button btn_Printer_Set;//出纸步进设置
    @BindView(R.id.btn_Printer_Set2)
    Button btn_Printer_Set2;//出纸浓度设置
    @BindView(R.id.btn_Printer_Set3)
    Button btn_Printer_Set3;//出纸速度设置

    /**
     * Printer handle used by the listeners, the polling threads and execOnActivityResult; it must
     * be set before init, which starts polling at once if the printer is already open.
     */
    public ValneVex.Printer.LabelPrinter mLabelPrinter;

    /**
     * When true, the polling loops keep sleeping but skip all printer I/O and status updates; the
     * shown code only reads it.
     */
    public boolean isPaused=false;

    public LabelPrinter() {}

    /**
     * flag true means the printer is open: only Open is enabled when closed, and every other
     * control is enabled only when open, so commands cannot be clicked without an open device.
     */
    public void setbutton(boolean flag){
        btn_Printer_Open.setEnabled(!flag);
        btn_Printer_Num.setEnabled(flag);
        btn_Printer_Close.setEnabled(flag);
        btn_Printer_photo.setEnabled(flag);
        btn_Printer_Print.setEnabled(flag);
        btn_Printer_Set.setEnabled(flag);
        btn_Printer_Set2.setEnabled(flag);
        btn_Printer_Set3.setEnabled(flag);
        btn_Printer_Study.setEnabled(flag);
        btn_Printer_test.setEnabled(flag);
        btn_Printer_WeightInfo.setEnabled(flag);
        btn_Printer_SensorStudy.setEnabled(flag);
    }
    /**
     * Restores the screen to the state kept in Global.Switch1, then installs all click listeners;
     * if the printer is already open it restarts polling here, because Open stays disabled and its
     * own polling thread cannot be started.
     */
    private void init(){
        setbutton(Global.Switch1);
        if (Global.Switch1)
        {
            isOpen=true;
            // Polling thread for a printer that was already open when this view was built.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Both flags must hold: Close clears Switch1 and isOpen, while onDestroyView
                    // clears only isOpen, and either one ends this loop.
                    while (Global.Switch1 && isOpen)
                    {
                        try
                        {
                            // Sleeps first, so the first query comes 200 ms after start; an
                            // interrupt only prints a trace and the loop goes on.
                            Thread.sleep(200);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        if (!isPaused)
                        {
                            // The write and the status query run on this worker thread, so the UI
                            // thread never waits on the device.
                            mLabelPrinter.WriteData(new byte[]{}, 50);
                            int status = mLabelPrinter.GetStatus();

                            // setText has to run on the UI thread, so each cycle posts one update
                            // to the view's queue; status is captured as an effectively final
                            // local.
                            tv_Printer_Status.post(new Runnable()
                            {
                                @Override
                                public void run() {
                                    // Codes 0 to 6 each have their own text, with 3 (lid open) and
                                    // 4 (head temperature) also having Chinese texts; a code
                                    // outside 0 to 6 leaves the label as it was and only writes a
                                    // debug log.
                                    if (status == 1) {
                                        if(englishflag){
                                            tv_Printer_Status.setText("Printer：Missing paper");
                                        }else {
                                            tv_Printer_Status.setText("");
                                        }
                                    } else if (status == 3) {
                                        if(englishflag){
                                            tv_Printer_Status.setText("Printer：Open lid");
                                        }else {
                                            tv_Printer_Status.setText("打印机：开盖");
                                        }
                                    } else if (status == 4) {
                                        if(englishflag){
                                            tv_Printer_Status.setText("Printer: high temperature");
                                        }else {
                                            tv_Printer_Status.setText("打印机：头片高温");
                                        }
                                    } else if (status == 5) {
                                        if(englishflag){
                                            tv_Printer_Status.setText("Printer：Location anomaly");
                                        }else {
                                            tv_Printer_Status.setText("");
                                        }
                                    } else if (status == 2) {
                                        if(englishflag){
                                            tv_Printer_Status.setText("Printer：No take paper");
                                        }else {
                                            tv_Printer_Status.setText("");
                                        }
                                    } else if (status == 6) {
                                        if(englishflag){
                                            tv_Printer_Status.setText("Printer：busy");
                                        }else {
                                            tv_Printer_Status.setText("");
                                        }
                                    } else if (status == 0) {
                                        if(englishflag){
                                            tv_Printer_Status.setText("Printer：OK");
                                        }else {
                                            tv_Printer_Status.setText("");
                                        }
                                    }else {
                                        Log.d("liboposcalessdk", "run: ");
                                    }
                                }
                            });
                        }
                    }
                }
            }).start();
        }
        // On a successful Open the shared and local flags are set, the controls are enabled and
        // polling starts; on failure only a toast appears and the state is unchanged.
        btn_Printer_Open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLabelPrinter.Open())
                {
                    // Global.Switch1 outlives this view, so a recreated fragment's init sees the
                    // printer as open and resumes polling.
                    Global.Switch1=true;
                    isOpen=true;
                    setbutton(true);
                    // Unlike the loop in init, this one checks only isOpen, and its status mapping
                    // also covers code 8.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            while (isOpen)
                            {
                                try { Thread.sleep(200); } catch (InterruptedException e) { e.printStackTrace(); }
                                if (!isPaused)
                                {
                                    mLabelPrinter.WriteData(new byte[]{}, 50);
                                    int status = mLabelPrinter.GetStatus();

                                    tv_Printer_Status.post(new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            if (status == 1) {
                                                if(englishflag){
                                                    tv_Printer_Status.setText("Printer：Missing paper");
                                                }else {
                                                    tv_Printer_Status.setText("");
                                                }
                                            } else if (status == 3) {
                                                if(englishflag){
                                                    tv_Printer_Status.setText("Printer：Open lid");
                                                }else {
                                                    tv_Printer_Status.setText("打印机：开盖");
                                                }
                                            } else if (status == 4) {
                                                if(englishflag){
                                                    tv_Printer_Status.setText("Printer: high temperature");
                                                }else {
                                                    tv_Printer_Status.setText("打印机：头片高温");
                                                }
                                            } else if (status == 5) {
                                                if(englishflag){
                                                    tv_Printer_Status.setText("Printer：Location anomaly");
                                                }else {
                                                    tv_Printer_Status.setText("");
                                                }
                                            } else if (status == 2) {
                                                if(englishflag){
                                                    tv_Printer_Status.setText("Printer：No take paper");
                                                }else {
                                                    tv_Printer_Status.setText("");
                                                }
                                            } else if (status == 6) {
                                                if(englishflag){
                                                    tv_Printer_Status.setText("Printer：busy");
                                                }else {
                                                    tv_Printer_Status.setText("");
                                                }
                                            } else if (status == 0) {
                                                if(englishflag){
                                                    tv_Printer_Status.setText("Printer：OK");
                                                }else {
                                                    tv_Printer_Status.setText("");
                                                }
                                            } else if (status == 8) {
                                                if(englishflag){
                                                    tv_Printer_Status.setText("Printer：error Open lid");
                                                }else {
                                                    tv_Printer_Status.setText("");
                                                }
                                            } else {
                                                Log.d("liboposcalessdk", "run: ");
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }).start();

                    // Enlarges the toast text to 30 by reaching into the toast's default layout,
                    // whose first child is the message TextView.
                    Toast toast=Toast.makeText(getActivity(),"打印机开启成功", Toast.LENGTH_LONG);
                    LinearLayout lin=(LinearLayout)toast.getView();
                    TextView mv1=(TextView)lin.getChildAt(0);
                    mv1.setTextSize(30);
                    toast.show();
                }
                else
                {
                    Toast toast=Toast.makeText(getActivity(),"打印机开启失败", Toast.LENGTH_LONG);
                    LinearLayout lin=(LinearLayout)toast.getView();
                    TextView mv1=(TextView)lin.getChildAt(0);
                    mv1.setTextSize(30);
                    toast.show();
                }
            }
        });
        // Closes the device and clears both flags, so each polling loop ends after its current
        // cycle and only Open stays enabled.
        btn_Printer_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLabelPrinter.Close();
                Global.Switch1=false;
                isOpen=false;
                setbutton(false);
            }
        });
        // Mileage query: writes a request, reads the reply and shows the count found after a
        // "LINS:" marker, trying the whole exchange twice.
        btn_Printer_Num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is read with ReadData(200) only when the write reports success.
                boolean b= mLabelPrinter.WriteData(new byte[] { }, 200);
                if (b)
                {
                    //查数据
                    byte[] sData = mLabelPrinter.ReadData(200);
                    if (sData != null && sData.length > 0)
                    {
                        String s = new String(sData);
                        // Takes the last "LINS:" marker, so if the reply holds several, the newest
                        // one counts.
                        int index = s.lastIndexOf("LINS:");
                        // Needs the 5-byte marker plus 4 value bytes, so index + 9 must not exceed
                        // the reply length.
                        if (index >= 0 && index + 9 <= sData.length)
                        {
                            // Assembles a big-endian 32-bit count from the four bytes after the
                            // marker; & 0xFF stops sign extension. Example: 00 00 3E 80 gives
                            // 16000, which the division below turns into 2.0.
                            int i1 = ((sData[index + 5] & 0x000000FF) << 24);
                            int i2 = ((sData[index + 6] & 0x000000FF) << 16);
                            int i3 = ((sData[index + 7] & 0x000000FF) << 8);
                            int i4 = ((sData[index + 8] & 0x000000FF) << 0);
                            int i =  i1 | i2 | i3 | i4;
                            // An all-ones value (-1) is skipped, so the button keeps its previous
                            // text.
                            if (i != 0xFFFFFFFF)
                            {
                                double d = i;
                                d = d / 8000;
                                String s1 = String.format("", d);
                                if(englishflag){
                                    btn_Printer_Num.setText("printer mileage："+s1+"");
                                }else {
                                    btn_Printer_Num.setText(""+s1+"");
                                }
                            }
                            // Returns once a complete marker was found, even when its value was
                            // skipped; only a failed write, an empty reply or no usable marker
                            // leads to the second attempt below.
                            return;
                        }
                    }
                }

                // Second attempt with the same write and parse; if it also yields nothing, the
                // label simply stays unchanged.
                boolean b2 = mLabelPrinter.WriteData(new byte[] { }, 200);
                if (b2){
                    //查数据
                    byte[] sData = mLabelPrinter.ReadData(200);
                    if (sData != null && sData.length > 0)
                    {
                        String s = new String(sData);
                        int index = s.lastIndexOf("LINS:");
                        if (index >= 0 && index + 9 <= sData.length)
                        {
                            int i1 = ((sData[index + 5] & 0x000000FF) << 24);
                            int i2 = ((sData[index + 6] & 0x000000FF) << 16);
                            int i3 = ((sData[index + 7] & 0x000000FF) << 8);
                            int i4 = ((sData[index + 8] & 0x000000FF) << 0);
                            int i =  i1 | i2 | i3 | i4;
                            if (i != 0xFFFFFFFF)
                            {
                                double d = i;
                                d = d / 8000;
                                String s1 = String.format("", d);
                                if(englishflag){
                                    btn_Printer_Num.setText("printer mileage："+s1+"");
                                }else {
                                    btn_Printer_Num.setText(""+s1+"");
                                }
                            }
                        }
                    }
                }
            }
        });
        // The write's result is ignored and no reply is read, so the user gets no feedback.
        btn_Printer_Study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLabelPrinter.WriteData(new byte[] { });
            }
        });
        // Sensor learning: sends a request, then reads a fixed-format reply that carries a result
        // flag and a raw reading.
        btn_Printer_SensorStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = mLabelPrinter.WriteData(new byte[]{}, 100);
                if (b)
                {
                    byte[] sData = mLabelPrinter.ReadData(200);
                    // Accepts only a 6-byte reply starting with the ASCII bytes t, h, d; any other
                    // reply, or a failed write, leaves the label unchanged.
                    if (sData!=null && sData.length == 6 && sData[0] == 't' && sData[1] == 'h' && sData[2] == 'd')
                    {
                        // Byte 3 is the result flag, and only zero counts as success.
                        if (sData[3] == 0x00) {
                            // Bytes 4 and 5 form a little-endian 16-bit value scaled by 3.3/4096;
                            // example: bytes 0x00, 0x08 give 2048, which becomes 1.65.
                            int value = (sData[5] & 0x000000FF) * 256 + (sData[4] & 0x000000FF);
                            double voltage = value / 4096.0 * 3.3;
                            btn_Printer_SensorStudy.setText("取纸侦测学习成功:" + String.format("", voltage));
                        } else {
                            btn_Printer_SensorStudy.setText("取纸侦测学习失败");
                        }
                    }
                }
            }
        });
        // The self-test write is sent only when the status is 0; in any other state the click does
        // nothing and shows nothing.
        btn_Printer_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status = mLabelPrinter.GetStatus();
                if (status == 0)
                    mLabelPrinter.WriteData(new byte[] { });
            }
        });
        // Renders net, tare and gross from FrmScale.mweightInfo into one bitmap and prints it only
        // when the status is 0; both steps run on the UI thread.
        btn_Printer_WeightInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status = mLabelPrinter.GetStatus();
                if (status == 0)
                {
                    Bitmap bmp = ComUntil.creatTextBitmap(
                            "" + FrmScale.mweightInfo.getNetWeight(),
                            "Tare： " + FrmScale.mweightInfo.getTareWeight(),
                            "Gross：" + FrmScale.mweightInfo.getGrossWeight(), 34, 8);

                    mLabelPrinter.PrintLabelBitmap(bmp);
                }
            }
        });
        // Test value read: the reply must be exactly 2 bytes, low byte first, scaled like the
        // sensor reading; example: 0xFF, 0x0F give 4095, about 3.30.
        btn_Printer_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = mLabelPrinter.WriteData(new byte[] { }, 100);
                if (b)
                {
                    byte[] sData = mLabelPrinter.ReadData(200);
                    if (sData != null && sData.length == 2)
                    {
                        int value = (sData[1] & 0x000000FF) * 256 + (sData[0] & 0x000000FF);
                        double voltage = value / 4096.0 * 3.3;
                        if(englishflag){
                            btn_Printer_photo.setText("Read TestValue："+String.format("", voltage));
                        }else {
                            btn_Printer_photo.setText("" + String.format("", voltage));
                        }

                    }
                }
            }
        });
        // Each click starts its own thread, which decodes the asset image and prints it only when
        // the status is 0.
        btn_Printer_Print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // v is the clicked button, used here only for its Context to open the
                        // asset.
                        Bitmap map = ComUntil.getAssetsBitmap(v.getContext(), "log.jpg");

                        int status = mLabelPrinter.GetStatus();
                        if (status == 0) {
                            mLabelPrinter.PrintLabelBitmap(map);
                        }
                    }
                }).start();

            }
        });
        // Paper step setting: loads the saved choice, shows a single-choice dialog and sends the
        // chosen value when it is confirmed.
        btn_Printer_Set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nineteen choices whose dialog index equals the number shown, so Global.cz holds
                // both the index and the step number.
                final String[] itemcz={"0","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18"};
                byte[] setdata={};
                byte[] mcz=new byte[2];
                // Reads two bytes from a file on shared storage to choose which saved value Global
                // loads; a missing file or a read error is only printed, and the dialog still
                // opens with the current Global.cz.
                try (FileInputStream fis = new FileInputStream("/storage/emulated/0/cz.txt"))
                {
                    fis.read(mcz);
                    // A zero second byte selects ReadCz1, any other value selects ReadCz2.
                    if(mcz[1]==0)
                    {
                        Global.ReadCz1();

                    }else
                    {
                        Global.ReadCz2();

                    }

                }
                catch (FileNotFoundException e)
                {
                      e.printStackTrace();
                }
                catch (IOException e)
                {
                e.printStackTrace();
                }

                AlertDialog.Builder singleChooseDialog=new AlertDialog.Builder(getActivity());
                singleChooseDialog.setTitle("请选择出纸步进");
                // Global.cz preselects the current choice, so it must be a valid index from 0 to
                // 18.
                singleChooseDialog.setSingleChoiceItems(itemcz, Global.cz, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choices 0 to 9 go to SetCz1 and choices 10 to 18 to SetCz2, each after
                        // SetCz; Global.cz takes the index in both cases.
                        if(Integer.parseInt(itemcz[which])<=9)
                        {
                            setdata[5]=1;
                            setdata[6]=(byte)(((9-(Integer.parseInt(itemcz[which])))&0xff)*5);
                            Global.cz=which;
                            Global.SetCz(which);
                            Global.SetCz1(which);

                        }else
                        {
                            setdata[5]=0;
                            setdata[6]=(byte)((((Integer.parseInt(itemcz[which]))-9)&0xff)*5);
                            Global.cz=which;
                            Global.SetCz(which);
                            Global.SetCz2(which);
                        }
                    }

                });
                // Recomputes from Global.cz instead of the last tap, so confirming without a tap
                // still uses the preselected value; the toast appears only when the write
                // succeeds.
                singleChooseDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(Global.cz<=9)
                        {
                            setdata[5]=1;
                            setdata[6]=(byte)(((9-Global.cz)&0xff)*5);

                        }else
                        {
                            setdata[5]=0;
                            setdata[6]=(byte)((((Global.cz)-9)&0xff)*5);
                        }
                        if (mLabelPrinter.WriteData(setdata)) {

                            Toast toast1 = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
                            LinearLayout lin1 = (LinearLayout) toast1.getView();
                            TextView mv2 = (TextView) lin1.getChildAt(0);
                            mv2.setTextSize(30);
                            toast1.show();
                        }

                    }
                });
                AlertDialog  alertDialog = singleChooseDialog.create();
                alertDialog.show();

            }
        });
        // Density setting: Global.ReadNd refreshes Global.nd before it preselects one of six
        // choices, 0 to 5, and a tap stores the index in Global.nd and passes it to SetNd.
        btn_Printer_Set2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] setdata2={};
                final String[] itemnd={"0","1","2","3","4","5"};
                Global.ReadNd();
                AlertDialog.Builder singleChooseDialog=new AlertDialog.Builder(getActivity());
                singleChooseDialog.setTitle("");
                singleChooseDialog.setSingleChoiceItems(itemnd, Global.nd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setdata2[3]=(byte)((Integer.parseInt(itemnd[which]))&0xff);
                        Global.nd=which;
                        Global.SetNd(which);

                    }

                });
                // Confirming takes the value from Global.nd, so the preselected choice is used
                // when nothing was tapped.
                singleChooseDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        setdata2[3]=(byte)((Global.nd)&0xff);
                        if (mLabelPrinter.WriteData(setdata2)) {

                            Toast toast1 = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
                            LinearLayout lin1 = (LinearLayout) toast1.getView();
                            TextView mv2 = (TextView) lin1.getChildAt(0);
                            mv2.setTextSize(30);
                            toast1.show();
                        }
                    }
                });
                AlertDialog  alertDialog2 = singleChooseDialog.create();
                alertDialog2.show();
            }
        });
        // Speed setting: Global.ReadSd refreshes Global.sd before it preselects one of four
        // choices, 0 to 3, and a tap stores the index in Global.sd and passes it to SetSd.
        btn_Printer_Set3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] itemsd={"0","1","2","3"};
                byte[] setdata3={};
                Global.ReadSd();
                AlertDialog.Builder singleChooseDialog=new AlertDialog.Builder(getActivity());
                singleChooseDialog.setTitle("");
                singleChooseDialog.setSingleChoiceItems(itemsd, Global.sd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setdata3[2]=(byte)((Integer.parseInt(itemsd[which]))&0xff);
                        Global.sd=which;
                        Global.SetSd(which);

                    }

                });
                // Confirming takes the value from Global.sd, and the toast appears only when the
                // write succeeds.
                singleChooseDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        setdata3[2]=(byte)((Global.sd)&0xff);
                        if (mLabelPrinter.WriteData(setdata3)) {

                            Toast toast1 = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
                            LinearLayout lin1 = (LinearLayout) toast1.getView();
                            TextView mv2 = (TextView) lin1.getChildAt(0);
                            mv2.setTextSize(30);
                            toast1.show();
                        }
                    }
                });
                AlertDialog  alertDialog3 = singleChooseDialog.create();
                alertDialog3.show();
            }
        });
    }

    /**
     * Order matters: bind before zhtoenglish touches the views, and obtain mLabelPrinter before
     * init, whose listeners and polling use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_labelprinter, container, false);
        ButterKnife.bind(this, view);
        // The device language decides englishflag once per created view; when the check passes,
        // the labels switch to English right away.
        String lang=getResources().getConfiguration().locale.getLanguage();
        if(!lang.equals("")){
            englishflag=true;
            zhtoenglish();
        }

        // Fetched through getInstance with the view's Context before init needs it.
        mLabelPrinter = ValneVex.Printer.LabelPrinter.getInstance(view.getContext());
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends this fragment's status polling; a new view polls again while the printer is open.
        isOpen=false;
    }
    /**
     * A plain public method, not a lifecycle override, so it runs only when a caller passes
     * results in; it handles only request code 0 with RESULT_OK.
     */
    public void execOnActivityResult(int requestCode,int resultCode,Intent data){
        // Requires the fragment to be attached, since getActivity supplies the resolver.
        ContentResolver resolver = getActivity().getContentResolver();
        if(requestCode==0 && resultCode==Activity.RESULT_OK){

            try {
                // Loads the picked image from the URI in the returned Intent.
                Bitmap mBitmap=MediaStore.Images.Media.getBitmap(resolver,data.getData());

                double mh=mBitmap.getHeight();
                double mw=mBitmap.getWidth();

                // scale to the 448-dot print width
                double size=448.0/mw;
                // Keeps the aspect ratio: an 896 by 600 image gives size 0.5 and bottom 300.
                int bottom=(int)(mh*size);
                Log.d(TAG,"bottom:"+bottom);
                // The right edge 447 is the last column of the 448-dot width, so the image fills
                // the full width.
                mBitmap= ComUntil.scaleCanvas(mBitmap,new Rect(0,0,447,bottom));
                // Prints on the calling thread and reports the result in a short toast on success
                // or a long one on failure.
                if(mLabelPrinter.PrintLabelBitmap(mBitmap)){
                    Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getActivity(), "Fail", Toast.LENGTH_LONG).show();
                }

            }

            catch (IOException e) {
                // A failed image load is only logged; nothing is printed and no toast appears.
                Log.e("TAG-->Error", e.toString());
            }
        }

    }

}
