/*
 * Provides a scale panel fragment that drives a ScalesSDK device and shows its readings.
 * onCreateView inflates and binds the layout, switches labels to English for non-Chinese locales,
 * picks the device path, and gets the SDK with a listener whose readings are posted to the
 * TextViews. The buttons open the device at the path in the EditText, close it, zero, tare and
 * query the result. Open and close also set Global.Switch2, which onCreateView reads to restore
 * the button states. The enter button closes the label printer through the activity's static
 * field, then starts ToolActivity and finishes the host.
 */
package com.melnonia.opoandroiddemo;

import ValneVex.ScalesOS.ScalesSDK;
import ValneVex.ScalesOS.WeightInfo;

import android.app.Fragment;
import android.content.Intent;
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

import java.io.File;

public class FrmScale extends Fragment {
    @BindView(R.id.btn_Scales_Close)
    Button btn_Scales_Close;
    @BindView(R.id.btn_Scales_Zero)
    Button btn_Scales_Zero;
    @BindView(R.id.btn_Scales_Tare)
    Button btn_Scales_Tare;
    @BindView(R.id.btn_Scales_GetResult)
    Button btn_Scales_GetResult;
    @BindView(R.id.btn_Scales_Open)
    Button btn_Scales_Open;
    @BindView(R.id.tv_Printer_isZero)
    TextView tv_Printer_isZero;
    @BindView(R.id.tv_Scales_net)
    TextView tv_Scales_net;
    @BindView(R.id.tv_Scales_net_text)
    TextView tv_Scales_net_text;

    @BindView(R.id.tv_Scales_gross)
    TextView tv_Scales_gross;
    @BindView(R.id.tv_Scales_gross_text)
    TextView tv_Scales_gross_text;

    @BindView(R.id.tv_Scales_tare_text)
    TextView tv_Scales_tare_text;
    @BindView(R.id.tv_Scales_Device_lbl)
    TextView tv_Scales_Device_lbl;
    @BindView(R.id.tv_Scales_tare)
    TextView tv_Scales_tare;
    @BindView(R.id.tv_Scales_Device)
    EditText tv_Scales_Device;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_getMode)
    TextView tv_getMode;
    @BindView(R.id.tv_Scales_Zero_text)
    TextView tv_Scales_Zero_text;
    @BindView(R.id.tv_Scales_Mode_text)
    TextView tv_Scales_Mode_text;
    @BindView(R.id.tv_Scales_Status_text)
    TextView tv_Scales_Status_text;

    /**
     * Static, so the click timer is shared by every instance of this fragment.
     */
    private static long lastClickTime;

    /**
     * Set to the net weight string on each listener update, on the UI thread.
     */
    public String zl;

    public Double zlx;

    /**
     * Holds the latest SDK reading; it starts as an empty WeightInfo in onCreateView and is
     * replaced on each callback.
     */
    public static WeightInfo mweightInfo;

    private static final int MIN_CLICK_DELAY_TIME = 300;
    private static final String TAG = "scale fragment";

    private long exitTime = 0;
    public boolean switch2 = false;
    /**
     * Null until onCreateView runs; every button handler calls it without a check.
     */
    private ScalesSDK mScalesSDK;

    public FrmScale() {
    }

    @OnClick(R.id.enter)
    public void OnClickMz() {
        // Null when the label panel was never added. When present, its close button is clicked
        // from code before the screen changes.
        if(DynamicPermissionsActivity.framlabel!=null) {
            DynamicPermissionsActivity.framlabel.btn_Printer_Close.callOnClick();
        }

        Intent intent = new Intent(getActivity(), ToolActivity.class); //从起点到终点activity
        startActivity(intent); //启动ToolActivity
        getActivity().finish();
    }



    @OnClick(R.id.btn_Scales_GetResult)
    public void OnClickGetResult(){
        // Whatever string the SDK returns is shown as a long toast.
        String str = mScalesSDK.GetResult();
        Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.btn_Scales_Zero)
    public void OnClickZero(){
        // A return of 1 shows the success toast; any other value shows the failure toast.
        if(mScalesSDK.Zero() == 1)
        {
            Toast toast = Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT);
            // The toast's default view is cast to a LinearLayout so its first child, the message
            // TextView, can be enlarged to size 30.
            LinearLayout linearLayout = (LinearLayout) toast.getView();
            TextView messageTextView = (TextView) linearLayout.getChildAt(0);
            messageTextView.setTextSize(30);
            toast.show();
        }
        else
        {
            Toast toast = Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT);
            LinearLayout linearLayout = (LinearLayout) toast.getView();
            TextView messageTextView = (TextView) linearLayout.getChildAt(0);
            messageTextView.setTextSize(30);
            toast.show();
        }
    }

    @OnClick(R.id.btn_Scales_Tare)
    public void OnClickTare(){
        // tv_status holds the last getStatus value from the listener; while it reads "UnStable",
        // tare is not sent. A successful tare shows no toast.
        if("UnStable".equals(tv_status.getText().toString()))
        {
            Toast toast = Toast.makeText(getActivity(), "重量不稳定", Toast.LENGTH_SHORT);
            LinearLayout linearLayout = (LinearLayout) toast.getView();
            TextView messageTextView = (TextView) linearLayout.getChildAt(0);
            messageTextView.setTextSize(30);
            toast.show();
        }
        else if(mScalesSDK.Tare() != 1){
            Toast toast = Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT);
            LinearLayout linearLayout = (LinearLayout) toast.getView();
            TextView messageTextView = (TextView) linearLayout.getChildAt(0);
            messageTextView.setTextSize(30);
            toast.show();
        }
    }

    /**
     * Returns true when more than 300 ms have passed since the previous call. Every call resets
     * the timer.
     */
    public static boolean isNotFastClick() {
        long currentTime = System.currentTimeMillis();
        long curr = currentTime - lastClickTime;
        boolean flag = false;
        // Example: a call 250 ms after the previous one returns false, and a call after 350 ms
        // returns true.
        if (curr > MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentTime;
        return flag;
    }

    /**
     * With kt true, the operating buttons are enabled and Open is disabled; false reverses this,
     * so only Open can be pressed.
     */
    public void setbuttonenabled(boolean kt){
        //开启、关机
        btn_Scales_Open.setEnabled(!kt);
        btn_Scales_GetResult.setEnabled(kt);
        btn_Scales_Tare.setEnabled(kt);
        btn_Scales_Zero.setEnabled(kt);
        btn_Scales_Close.setEnabled(kt);
    }

    @OnClick(R.id.btn_Scales_Open)
    public void OnClickopen(){
        // The device path comes from the EditText. If Open returns false, the flag and the buttons
        // stay as they were.
        if (mScalesSDK.Open(new File(tv_Scales_Device.getText().toString())))
        {
            Global.Switch2 = true;
            setbuttonenabled(true);
        }
    }

    @OnClick(R.id.btn_Scales_Close)
    public void OnClickclose(){
        // The flag and the buttons are reset whatever Close does.
        Global.Switch2 = false;
        mScalesSDK.Close();
        setbuttonenabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_scale, container, false);
        ButterKnife.bind(this, v);
        // For any language other than "zh", the layout's labels are replaced with English text.
        if(!getResources().getConfiguration().locale.getLanguage().equals("zh")) {
            btn_Scales_Close.setText("Close");
            btn_Scales_Zero.setText("Zero");
            btn_Scales_Tare.setText("Tare");
            btn_Scales_GetResult.setText("GetResult");
            btn_Scales_Open.setText("Open");

            tv_Scales_Device_lbl.setText("Device:");
            tv_Scales_net_text.setText("Net: ");
            tv_Scales_tare_text.setText("Tare: ");
            tv_Scales_gross_text.setText("Gross: ");

            tv_Scales_Zero_text.setText("Zero:");
            tv_Scales_Mode_text.setText("Mode:");
            tv_Scales_Status_text.setText("Status:");
        }
        //HSP500设备改为ttyS1
        if(Build.MODEL.indexOf("HSP500")==0){
            tv_Scales_Device.setText("/dev/ttyS1");
        }


        mweightInfo = new WeightInfo();

        // Restores the buttons from the shared flag, so a recreated fragment matches whether the
        // scale was left open.
        setbuttonenabled(Global.Switch2);

        mScalesSDK = ScalesSDK.getInstance(v.getContext(), new ScalesSDK.WeightChangedListener() {
            @Override
            public void onWeightChanged(WeightInfo weightInfo) {
                mweightInfo = weightInfo;

                // The SDK calls back on its own thread, so the TextViews are updated on the UI
                // thread.
                tv_Scales_net.post(new Runnable() {
                    @Override
                    public void run() {
                        zl = weightInfo.getNetWeight();
                        tv_Scales_net.setText(weightInfo.getNetWeight()+weightInfo.getUnit());
                        tv_Scales_tare.setText(weightInfo.getTareWeight()+weightInfo.getUnit());
                        tv_Scales_gross.setText(weightInfo.getGrossWeight()+weightInfo.getUnit());
                        tv_status.setText(weightInfo.getStatus());
                        tv_getMode.setText(weightInfo.getMode());
                        // The zero indicator comes from the boolean getZero, not from the weight
                        // text.
                        if(weightInfo.getZero())
                            tv_Printer_isZero.setText("zero ->0<-");
                        else
                            tv_Printer_isZero.setText("no zero");
                    }
                });
            }
        });

        return v;
    }
}
