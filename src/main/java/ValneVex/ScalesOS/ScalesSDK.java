package ValneVex.ScalesOS;

import ValneVex.OPOUtil;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class ScalesSDK {
    private static final String TAG = "ScalesSDK";
    private static ScalesSDK instance;
    /**
     * Overwritten on every getInstance call; the polling thread always reads the latest context.
     */
    private static Context mcontext;
    private static boolean mNowAutoMode = false;

    static {
        System.loadLibrary("oposcalessdk");
    }

    private static WeightChangedListener mWeightChangedListener;
    /**
     * 设置回调监听
     */

    public void setWeightChangedListener(WeightChangedListener weightChangedListener) {
        mWeightChangedListener = weightChangedListener;
    }


    private static WeightInfo minfo;
    // 由JNI回调
    private static void OPO_OnOPOModule(String result) {
        try {
            // Any callback from the native side marks the module as being in automatic mode.
            if (!mNowAutoMode) {
                mNowAutoMode = true;
            }

            if (mWeightChangedListener != null) {
                // minfo is created in the constructor, so callbacks before getInstance would throw
                // here and only be logged.
                minfo.updata(result);
                mWeightChangedListener.onWeightChanged(minfo);
            }

        } catch (Exception e) {
            Log.d(TAG, "OPO_OnOPOModule Exception: " + e.toString());
        }
    }

    /**
     * 称重模块返回的数据监听

     */
    public interface WeightChangedListener {
        void onWeightChanged(WeightInfo weightInfo);
    }

    //获取实例
    public static synchronized ScalesSDK getInstance(Context context) {
        // The context is stored before the null check, so later calls replace it even though no
        // new instance is made.
        mcontext = context;
        if (instance == null) {
            instance = new ScalesSDK();

            // The polling thread is started only once, with the first instance, and only when a
            // context is given. It runs forever and is never stopped.
            if(context !=null) {

                Thread run = new Thread() {
                    public void run() {
                        while (true) {
                            try {
                                sleep(1000);

                                // ReadThread is called every second with true only while the app
                                // is in the foreground.
                                ReadThread(OPOUtil.isAPPBackground(mcontext) == false);

                            } catch (Exception e) {
                            }
                        }
                    }

                };
                run.start();
            }


        }

        return instance;
    }

    public static synchronized ScalesSDK getInstance(Context context, WeightChangedListener listener) {
        // The listener is static, so it is replaced for every user of the singleton.
        mWeightChangedListener = listener;
        return getInstance(context);
    }


    private ScalesSDK() {
        mNowAutoMode = false;
        minfo = new WeightInfo();
        // The string is the JNI class path the native side calls back into; renaming or moving
        // this class breaks callbacks. A non-zero result means success here.
        if (SetModuleCallBack("ValneVex/ScalesOS/ScalesSDK") != 0) {
            Log.d(TAG, "SetModuleCallBack: OK");
        } else {
            Log.d(TAG, "SetModuleCallBack: Fail");
        }
    }


    /**
     * 设备打开接口 参数：设备路径  如 /dev/ttyPS1 ；返回值：true 成功 其他失败
     * @param devFileAdmin 设备路径File
     * @return 返回值：true 成功 其他失败
     */
    public boolean Open(File devFileAdmin) {
        if (devFileAdmin.canRead() && devFileAdmin.canWrite()) {

            // The native Open reports success as non-zero, unlike most commands here, where 0
            // means success.
            if (Open(devFileAdmin.getAbsolutePath()) != 0) {

                // Success requires SetAutoMode to return a positive value, although its own doc
                // comment states that 0 means success.
                if (SetAutoMode() > 0) {
                    return true;
                }
            } else {
                Log.e(TAG, "native open returns null");
            }

        } else {
            Log.e(TAG, "OpenFail: device not canRead not canWrite");
        }

        return false;
    }

    public WeightInfo getWeihtInfo() {
        return minfo;
    }

    public String getVersion(){
        // Returns null when the native send fails.
        return OPOModuleSend(0x50030000,0,null,0);
    }

    //----------------------------------------------------------------------------------------秤


    /**
     * 调零接口  返回值：0:成功 其他失败
     *
     * */
    public native int Zero();

    /**
     * 置皮接口  返回值：0:成功 其他失败
     *
     * */
    public native int Tare();


    /**
     * 去皮接口  参数：皮重  返回值：0:成功 其他失败
     *
     * */
    public native int PreTare(int tareweight);


    /**
     * 退皮接口  返回值：0:成功 其他失败 用于清除用户去皮重量
     *
     * */
    public native int ExitTare();

    //用于修改重力加速度
    // 参数：重力加速度；校准模式(校准;不校准)
    // 返回值：0:成功 其他失败

    /**
     *  用于修改重力加速度
     * @param gravityad 重力加速度
     * @param mode 校准模式(校准;不校准)
     * @return 返回值：0:成功 其他失败
     */
    public native int SetGravity(int gravityad, int mode);


    /**
     * 置秤接口  返回值：0:成功 其他失败    （置秤用于清除校准重量）
     * @return
     */
    public native int FallRehab();


    /**
     * 输出模式 0：自动模式 （默认）
     * 1：查询模式，工作于查询模式时需要发送送去代码”ER”进入自动模式 后再发送查询代码 “R“
     * 返回值：0:成功 其他失败
     *
     * */
    private static native int SetAutoMode();

    /**
     * 设置风平参数
     * @param mode 0：禁用 1：1%，2: 2%，3：5%，4：10% （默认2%）
     * @return 返回值：0:成功 其他失败
     */
    public native int SetWindLevel(int mode);


    public native int Close();

    /**
     * 读取串口数据测试函数
     */
    public static native void ReadThread(boolean IsMainactivity);

    /**
     * 注册开票模块自动模式事件处理函数
     * @param classNameReceive  开票模块自动模式事件处理函数名
     * @return 		 0 :失败  其他:成功
     */

    private static native int SetModuleCallBack(String classNameReceive);

    /**
     * 注册出厂模式事件处理函数
     * @param classNameReceive 出厂模式事件处理函数名
     * @return 		 0 :失败  其他:成功
     */

    public native int SetFactoryCallBack(String classNameReceive);

    //  接口不对外开放   用于打开串口等操作
    
    /**
     * @param addrPath 设备路径
     * @return 返回值   0 :失败  其他:成功
     */
    private static native int Open(String addrPath);

    
    /**
     * 开票模块开启事务
     * @param cmd       命令
     * @param str       数据
     * @param strLen    数据长度
     * @return          失败:null  成功: Json字符串
     */
    public native String OPOModuleSend(int cmd, int str, byte[] strType, int strLen);

    /**
     * 获取重量信息（只能在自动模式下使用）
     * @return          Json信息字符串
     */
    public native String GetResult();
    
    /**
     * 读取自动模式重量信息缓存
     * @return          Json信息字符串
     */
    public native String ReadResultCache();

    
    /**
     * 下载固件
     * @param path  固件路径
     * @param name  固件名称
     * @return      下载结果
     */
    public native int DownloadProgramme(String path, String name);


}
