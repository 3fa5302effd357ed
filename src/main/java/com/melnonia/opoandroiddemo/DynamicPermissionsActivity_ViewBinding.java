/*
 * Finds the two guideline views by id in a root view and assigns them to the activity's fields;
 * the one-argument constructor uses the window's decor view as that root. unbind clears both
 * fields and the target.
 */
package com.melnonia.opoandroiddemo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DynamicPermissionsActivity_ViewBinding implements Unbinder {
  private DynamicPermissionsActivity target;

  @UiThread
  public DynamicPermissionsActivity_ViewBinding(DynamicPermissionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DynamicPermissionsActivity_ViewBinding(DynamicPermissionsActivity target, View source) {
    this.target = target;

    target.guideline_scan = Utils.findRequiredViewAsType(source, R.id.guideline_scan, "field 'guideline_scan'", Guideline.class);
    target.guideline_printer = Utils.findRequiredViewAsType(source, R.id.guideline_printer, "field 'guideline_printer'", Guideline.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicPermissionsActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.guideline_scan = null;
    target.guideline_printer = null;
  }
}
