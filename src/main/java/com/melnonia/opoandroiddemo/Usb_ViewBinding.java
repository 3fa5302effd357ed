/*
 * Binds the Usb fragment's views through ButterKnife. The constructor looks up five buttons and
 * the usb_path text view in the given view, stores them into Usb's fields, and attaches click
 * listeners that call Usb's handlers. unbind reverses each of these steps.
 */
package com.melnonia.opoandroiddemo;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Usb_ViewBinding implements Unbinder {
  /**
   * The target is kept until unbind, where null marks the bindings as already cleared.
   */
  private Usb target;

  /**
   * Each clickable view is remembered so that unbind can detach its listener.
   */
  private View usbDownloadView;

  private View usbGxView;

  private View usbReadView;

  private View usbCloseView;

  private View usbOpenView;

  @UiThread
  public Usb_ViewBinding(final Usb target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing. The text names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.usb_download, "field 'usb_download' and method 'Clickdownload'");
    target.usb_download = Utils.castView(view, R.id.usb_download, "field 'usb_download'", Button.class);
    usbDownloadView = view;
    // DebouncingOnClickListener, from ButterKnife, suppresses rapid repeated clicks before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Clickdownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.usb_gx, "field 'usb_gx' and method 'Click_gx'");
    target.usb_gx = Utils.castView(view, R.id.usb_gx, "field 'usb_gx'", Button.class);
    usbGxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click_gx();
      }
    });
    view = Utils.findRequiredView(source, R.id.usb_read, "field 'usb_read' and method 'Clickread'");
    target.usb_read = Utils.castView(view, R.id.usb_read, "field 'usb_read'", Button.class);
    usbReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Clickread();
      }
    });
    view = Utils.findRequiredView(source, R.id.usb_close, "field 'usb_close' and method 'Clickclose'");
    target.usb_close = Utils.castView(view, R.id.usb_close, "field 'usb_close'", Button.class);
    usbCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Clickclose();
      }
    });
    view = Utils.findRequiredView(source, R.id.usb_open, "field 'usb_open' and method 'Clickopen'");
    target.usb_open = Utils.castView(view, R.id.usb_open, "field 'usb_open'", Button.class);
    usbOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Clickopen();
      }
    });
    // usb_path is only assigned to its field and gets no click handler.
    target.usb_path = Utils.findRequiredViewAsType(source, R.id.usb_path, "field 'usb_path'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Usb target = this.target;
    // A second unbind throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usb_download = null;
    target.usb_gx = null;
    target.usb_read = null;
    target.usb_close = null;
    target.usb_open = null;
    target.usb_path = null;

    // Removing the listeners stops the views from keeping the Usb target reachable.
    usbDownloadView.setOnClickListener(null);
    usbDownloadView = null;
    usbGxView.setOnClickListener(null);
    usbGxView = null;
    usbReadView.setOnClickListener(null);
    usbReadView = null;
    usbCloseView.setOnClickListener(null);
    usbCloseView = null;
    usbOpenView.setOnClickListener(null);
    usbOpenView = null;
  }
}
