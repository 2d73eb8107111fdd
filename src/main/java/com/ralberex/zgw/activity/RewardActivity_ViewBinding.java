/*
 * Looks up the eight views that RewardActivity marks with @BindView and stores them in its fields,
 * and unbind clears those fields again.
 */
package com.ralberex.zgw.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralberex.zgw.R;

public class RewardActivity_ViewBinding implements Unbinder {
  private RewardActivity target;

  @UiThread
  public RewardActivity_ViewBinding(RewardActivity target) {
    // With no root given, lookups start at the activity window's decor view, so every id in the
    // content layout is in reach.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RewardActivity_ViewBinding(RewardActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the description string
    // names the field in that error.
    target.radioPriceFixed = Utils.findRequiredViewAsType(source, R.id.radio_price_fixed, "field 'radioPriceFixed'", RadioButton.class);
    target.radioPriceFlexible = Utils.findRequiredViewAsType(source, R.id.radio_price_flexible, "field 'radioPriceFlexible'", RadioButton.class);
    target.radioPayWechat = Utils.findRequiredViewAsType(source, R.id.radio_pay_wechat, "field 'radioPayWechat'", RadioButton.class);
    target.radioPayAli = Utils.findRequiredViewAsType(source, R.id.radio_pay_ali, "field 'radioPayAli'", RadioButton.class);
    target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", Button.class);
    target.radioGroupAmount = Utils.findRequiredViewAsType(source, R.id.radio_group_amount, "field 'radioGroupAmount'", RadioGroup.class);
    target.radioGroupPlatform = Utils.findRequiredViewAsType(source, R.id.radio_group_platform, "field 'radioGroupPlatform'", RadioGroup.class);
    target.etPriceFlexible = Utils.findRequiredViewAsType(source, R.id.et_price_flexible, "field 'etPriceFlexible'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardActivity target = this.target;
    // A second unbind throws, since the first one sets target to null before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioPriceFixed = null;
    target.radioPriceFlexible = null;
    target.radioPayWechat = null;
    target.radioPayAli = null;
    target.btnPay = null;
    target.radioGroupAmount = null;
    target.radioGroupPlatform = null;
    target.etPriceFlexible = null;
  }
}
