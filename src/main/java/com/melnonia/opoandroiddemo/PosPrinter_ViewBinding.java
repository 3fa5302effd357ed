/*
 * Connects PosPrinter's annotated fields to the views of an inflated layout and sends clicks on
 * the image-print button to onUsbprintjpg. The constructor looks up each view by id and fails if
 * one is missing or has the wrong type; unbind nulls those fields and removes the listener, and a
 * binding can be unbound only once.
 */
package com.melnonia.opoandroiddemo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PosPrinter_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null value to detect a second call.
   */
  private PosPrinter target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View btnUsbPrintJpgView;

  @UiThread
  public PosPrinter_ViewBinding(final PosPrinter target, View source) {
    this.target = target;

    View view;
    target.btn_UsbPrinter_OpenBox = Utils.findRequiredViewAsType(source, R.id.btn_UsbPrinter_OpenBox, "field 'btn_UsbPrinter_OpenBox'", Button.class);
    target.btn_UsbPrinter_Test = Utils.findRequiredViewAsType(source, R.id.btn_UsbPrinter_Test, "field 'btn_UsbPrinter_Test'", Button.class);
    target.btn_UsbPrinter_WeightInfo = Utils.findRequiredViewAsType(source, R.id.btn_UsbPrinter_WeightInfo, "field 'btn_UsbPrinter_WeightInfo'", Button.class);
    target.btn_UsbPrinter_Pos = Utils.findRequiredViewAsType(source, R.id.btn_UsbPrinter_Pos, "field 'btn_UsbPrinter_Pos'", Button.class);
    target.btn_UsbPrinter_Module = Utils.findRequiredViewAsType(source, R.id.btn_UsbPrinter_Module, "field 'btn_UsbPrinter_Module'", Button.class);
    target.btn_UsbPrinter_Nd = Utils.findRequiredViewAsType(source, R.id.btn_UsbPrinter_Nd, "field 'btn_UsbPrinter_Nd'", Button.class);
    target.print_cnt = Utils.findRequiredViewAsType(source, R.id.print_cnt, "field 'print_cnt'", EditText.class);
    // This view is fetched as a plain View because it backs both a field and a click method;
    // castView then checks its type for the field.
    view = Utils.findRequiredView(source, R.id.btn_UsbPrintJpg, "field 'btn_UsbPrintJpg' and method 'onUsbprintjpg'");
    target.btn_UsbPrintJpg = Utils.castView(view, R.id.btn_UsbPrintJpg, "field 'btn_UsbPrintJpg'", Button.class);
    btnUsbPrintJpgView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a
    // double tap opens the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUsbprintjpg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PosPrinter target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_UsbPrinter_OpenBox = null;
    target.btn_UsbPrinter_Test = null;
    target.btn_UsbPrinter_WeightInfo = null;
    target.btn_UsbPrinter_Pos = null;
    target.btn_UsbPrinter_Module = null;
    target.btn_UsbPrinter_Nd = null;
    target.print_cnt = null;
    target.btn_UsbPrintJpg = null;

    // Removing the listener drops the anonymous listener's hold on the target fragment.
    btnUsbPrintJpgView.setOnClickListener(null);
    btnUsbPrintJpgView = null;
  }
}
