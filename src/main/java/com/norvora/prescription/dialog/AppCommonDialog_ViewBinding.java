/*
 * Wires the five views of an AppCommonDialog from a root view into the dialog's fields and clears
 * them on unbind. Each lookup uses findRequiredViewAsType, which throws if an id is absent or has
 * the wrong type. unbind may run once only.
 */
package com.norvora.prescription.dialog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvora.prescription.R;

public class AppCommonDialog_ViewBinding implements Unbinder {
  private AppCommonDialog target;

  @UiThread
  public AppCommonDialog_ViewBinding(AppCommonDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_btnleft_2, "field 'tvLeft'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_btnright_2, "field 'tvRight'", TextView.class);
    target.desTv = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'desTv'", TextView.class);
    target.dialog_icon = Utils.findRequiredViewAsType(source, R.id.dialog_icon, "field 'dialog_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppCommonDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind finds null and throws instead of clearing again.
    this.target = null;

    target.tvTitle = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.desTv = null;
    target.dialog_icon = null;
  }
}
