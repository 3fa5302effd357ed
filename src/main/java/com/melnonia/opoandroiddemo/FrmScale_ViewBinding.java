/*
 * Binds the scale screen's widgets for a FrmScale target: it finds each view by id in a source
 * hierarchy, stores it in a FrmScale field, and routes clicks on six views to FrmScale handler
 * methods. The constructor fills every field and listener before returning, so the target can use
 * them straight away. unbind reverses both steps, and it works only once because the first call
 * clears target. The six View fields hold the clickable views so unbind can still remove their
 * listeners after the target's own fields are nulled.
 */
package com.melnonia.opoandroiddemo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FrmScale_ViewBinding implements Unbinder {
  private FrmScale target;

  /**
   * Holds the same view as btn_Scales_Open so unbind can detach its listener without reading the
   * target field, which it has already cleared by then.
   */
  private View scalesOpenView;

  private View scalesCloseView;

  private View scalesTareView;

  private View scalesZeroView;

  private View scalesGetResultView;

  /**
   * The enter view has no target field, so this reference is the only handle unbind has to remove
   * its listener.
   */
  private View enterView;

  @UiThread
  public FrmScale_ViewBinding(final FrmScale target, View source) {
    this.target = target;

    View view;
    // The view must exist under this id and be a TextView; otherwise ButterKnife throws, and the
    // quoted description names the field in the error message.
    target.tv_Scales_Device_lbl = Utils.findRequiredViewAsType(source, R.id.tv_Scales_Device_lbl, "field 'tv_Scales_Device_lbl'", TextView.class);
    target.tv_Scales_net_text = Utils.findRequiredViewAsType(source, R.id.tv_Scales_net_text, "field 'tv_Scales_net_text'", TextView.class);
    target.tv_Scales_tare_text = Utils.findRequiredViewAsType(source, R.id.tv_Scales_tare_text, "field 'tv_Scales_tare_text'", TextView.class);
    target.tv_Scales_gross_text = Utils.findRequiredViewAsType(source, R.id.tv_Scales_gross_text, "field 'tv_Scales_gross_text'", TextView.class);
    target.tv_Scales_Zero_text = Utils.findRequiredViewAsType(source, R.id.tv_Scales_Zero_text, "field 'tv_Scales_Zero_text'", TextView.class);
    target.tv_Scales_Status_text = Utils.findRequiredViewAsType(source, R.id.tv_Scales_Status_text, "field 'tv_Scales_Status_text'", TextView.class);
    target.tv_Scales_Mode_text = Utils.findRequiredViewAsType(source, R.id.tv_Scales_Mode_text, "field 'tv_Scales_Mode_text'", TextView.class);
    // The lookup and the cast are separate steps because one view both fills a field and gets a
    // listener; the description names both so a missing id points at each use.
    view = Utils.findRequiredView(source, R.id.btn_Scales_Open, "field 'btn_Scales_Open' and method 'OnClickopen'");
    target.btn_Scales_Open = Utils.castView(view, R.id.btn_Scales_Open, "field 'btn_Scales_Open'", Button.class);
    scalesOpenView = view;
    // The debouncing listener drops clicks that arrive before the current one has been handled on
    // the main thread, so a double tap calls OnClickopen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickopen();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_Scales_Close, "field 'btn_Scales_Close' and method 'OnClickclose'");
    target.btn_Scales_Close = Utils.castView(view, R.id.btn_Scales_Close, "field 'btn_Scales_Close'", Button.class);
    scalesCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickclose();
      }
    });
    target.tv_Scales_net = Utils.findRequiredViewAsType(source, R.id.tv_Scales_net, "field 'tv_Scales_net'", TextView.class);
    target.tv_Scales_tare = Utils.findRequiredViewAsType(source, R.id.tv_Scales_tare, "field 'tv_Scales_tare'", TextView.class);
    target.tv_Scales_gross = Utils.findRequiredViewAsType(source, R.id.tv_Scales_gross, "field 'tv_Scales_gross'", TextView.class);
    target.tv_Printer_isZero = Utils.findRequiredViewAsType(source, R.id.tv_Printer_isZero, "field 'tv_Printer_isZero'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_getMode = Utils.findRequiredViewAsType(source, R.id.tv_getMode, "field 'tv_getMode'", TextView.class);
    // This id must be an EditText, unlike the other tv_ fields; a plain TextView in the layout
    // makes the cast fail here.
    target.tv_Scales_Device = Utils.findRequiredViewAsType(source, R.id.tv_Scales_Device, "field 'tv_Scales_Device'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_Scales_Tare, "field 'btn_Scales_Tare' and method 'OnClickTare'");
    target.btn_Scales_Tare = Utils.castView(view, R.id.btn_Scales_Tare, "field 'btn_Scales_Tare'", Button.class);
    scalesTareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickTare();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_Scales_Zero, "field 'btn_Scales_Zero' and method 'OnClickZero'");
    target.btn_Scales_Zero = Utils.castView(view, R.id.btn_Scales_Zero, "field 'btn_Scales_Zero'", Button.class);
    scalesZeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickZero();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_Scales_GetResult, "field 'btn_Scales_GetResult' and method 'OnClickGetResult'");
    target.btn_Scales_GetResult = Utils.castView(view, R.id.btn_Scales_GetResult, "field 'btn_Scales_GetResult'", Button.class);
    scalesGetResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickGetResult();
      }
    });
    // Only the click handler is bound; the view is never stored on the target.
    view = Utils.findRequiredView(source, R.id.enter, "method 'OnClickMz'");
    enterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickMz();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FrmScale target = this.target;
    // A second unbind throws rather than silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_Scales_Device_lbl = null;
    target.tv_Scales_net_text = null;
    target.tv_Scales_tare_text = null;
    target.tv_Scales_gross_text = null;
    target.tv_Scales_Zero_text = null;
    target.tv_Scales_Status_text = null;
    target.tv_Scales_Mode_text = null;
    target.btn_Scales_Open = null;
    target.btn_Scales_Close = null;
    target.tv_Scales_net = null;
    target.tv_Scales_tare = null;
    target.tv_Scales_gross = null;
    target.tv_Printer_isZero = null;
    target.tv_status = null;
    target.tv_getMode = null;
    target.tv_Scales_Device = null;
    target.btn_Scales_Tare = null;
    target.btn_Scales_Zero = null;
    target.btn_Scales_GetResult = null;

    // Each anonymous listener captures target, so clearing it stops the views from keeping the
    // fragment reachable after unbinding.
    scalesOpenView.setOnClickListener(null);
    scalesOpenView = null;
    scalesCloseView.setOnClickListener(null);
    scalesCloseView = null;
    scalesTareView.setOnClickListener(null);
    scalesTareView = null;
    scalesZeroView.setOnClickListener(null);
    scalesZeroView = null;
    scalesGetResultView.setOnClickListener(null);
    scalesGetResultView = null;
    enterView.setOnClickListener(null);
    enterView = null;
  }
}
