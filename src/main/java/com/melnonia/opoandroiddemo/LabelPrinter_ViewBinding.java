/*
 * Finds the label printer screen's twelve buttons and one status text view by id in a source
 * hierarchy and assigns them to LabelPrinter fields. No click listeners are attached, so unbind
 * only has fields to null. The constructor must finish before the target reads these fields, and
 * unbind can run only once, since it clears target first.
 */
package com.melnonia.opoandroiddemo;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LabelPrinter_ViewBinding implements Unbinder {
  private LabelPrinter target;

  @UiThread
  public LabelPrinter_ViewBinding(LabelPrinter target, View source) {
    this.target = target;

    // Throws through ButterKnife if the id is missing or the view is not a Button; the quoted
    // description names the field in that error.
    target.btn_Printer_Open = Utils.findRequiredViewAsType(source, R.id.btn_Printer_Open, "field 'btn_Printer_Open'", Button.class);
    target.btn_Printer_Close = Utils.findRequiredViewAsType(source, R.id.btn_Printer_Close, "field 'btn_Printer_Close'", Button.class);
    target.btn_Printer_Num = Utils.findRequiredViewAsType(source, R.id.btn_Printer_Num, "field 'btn_Printer_Num'", Button.class);
    target.btn_Printer_photo = Utils.findRequiredViewAsType(source, R.id.btn_Printer_photo, "field 'btn_Printer_photo'", Button.class);
    target.btn_Printer_Print = Utils.findRequiredViewAsType(source, R.id.btn_Printer_Print, "field 'btn_Printer_Print'", Button.class);
    target.btn_Printer_Set = Utils.findRequiredViewAsType(source, R.id.btn_Printer_Set, "field 'btn_Printer_Set'", Button.class);
    target.btn_Printer_Set2 = Utils.findRequiredViewAsType(source, R.id.btn_Printer_Set2, "field 'btn_Printer_Set2'", Button.class);
    target.btn_Printer_Set3 = Utils.findRequiredViewAsType(source, R.id.btn_Printer_Set3, "field 'btn_Printer_Set3'", Button.class);
    target.btn_Printer_Study = Utils.findRequiredViewAsType(source, R.id.btn_Printer_Study, "field 'btn_Printer_Study'", Button.class);
    target.btn_Printer_SensorStudy = Utils.findRequiredViewAsType(source, R.id.btn_Printer_SensorStudy, "field 'btn_Printer_SensorStudy'", Button.class);
    target.btn_Printer_test = Utils.findRequiredViewAsType(source, R.id.btn_Printer_test, "field 'btn_Printer_test'", Button.class);
    target.btn_Printer_WeightInfo = Utils.findRequiredViewAsType(source, R.id.btn_Printer_WeightInfo, "field 'btn_Printer_WeightInfo'", Button.class);
    target.tv_Printer_Status = Utils.findRequiredViewAsType(source, R.id.tv_Printer_Status, "field 'tv_Printer_Status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelPrinter target = this.target;
    // Clearing target before the fields makes any later unbind call throw instead of nulling
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the inflated views be collected even if the LabelPrinter
    // object lives on.
    target.btn_Printer_Open = null;
    target.btn_Printer_Close = null;
    target.btn_Printer_Num = null;
    target.btn_Printer_photo = null;
    target.btn_Printer_Print = null;
    target.btn_Printer_Set = null;
    target.btn_Printer_Set2 = null;
    target.btn_Printer_Set3 = null;
    target.btn_Printer_Study = null;
    target.btn_Printer_SensorStudy = null;
    target.btn_Printer_test = null;
    target.btn_Printer_WeightInfo = null;
    target.tv_Printer_Status = null;
  }
}
