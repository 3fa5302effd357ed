/*
 * An Application subclass whose sendBroadcast builds a log line and broadcasts it under the action
 * "action.refreshLog" in the extra "log".
 */
package com.melnonia.opoandroiddemo;

import android.app.Application;
import android.content.Intent;

public class Sendmessage extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
  }

  public void sendBroadcast(String msg1,String sta,String msg2) {
    Intent intent = new Intent();
    intent.setAction("action.refreshLog");
    // A non-null sta wins and gives "msg1:failed sta"; otherwise msg2 is appended, or "success"
    // when msg2 is null.
    if(sta!=null) {
      intent.putExtra("log", msg1 + ":failed " + sta);
    } else {
      if (msg2!=null)
        intent.putExtra("log", msg1 + ":" + msg2 );
      else
        intent.putExtra("log", msg1 + ":success" );
    }
    sendBroadcast(intent);
  }
}
