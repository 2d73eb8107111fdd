/*
 * Binds MineFragment's view fields: ButterKnife.bind(this, view) in MineFragment reaches the
 * constructor, which looks up each id in the inflated view and writes the typed result straight
 * into the fragment's field. unbind reverses this by nulling every field and dropping the target,
 * and may be called only once.
 */
package com.ralberex.zgw.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralberex.zgw.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or the view has another
    // type, naming the field in the message.
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", RadioButton.class);
    target.btnDownloaded = Utils.findRequiredViewAsType(source, R.id.btn_downloaded, "field 'btnDownloaded'", RadioButton.class);
    target.btnReward = Utils.findRequiredViewAsType(source, R.id.btn_reward, "field 'btnReward'", RadioButton.class);
    target.actionMenu = Utils.findRequiredViewAsType(source, R.id.action_menu, "field 'actionMenu'", ImageView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", TextView.class);
    target.userNickname = Utils.findRequiredViewAsType(source, R.id.user_nickname, "field 'userNickname'", TextView.class);
    target.userMobile = Utils.findRequiredViewAsType(source, R.id.user_mobile, "field 'userMobile'", TextView.class);
    target.userMail = Utils.findRequiredViewAsType(source, R.id.user_mail, "field 'userMail'", TextView.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'layoutInfo'", LinearLayout.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call fails at the check above instead of nulling an
    // already cleared fragment.
    this.target = null;

    target.btnShare = null;
    target.btnDownloaded = null;
    target.btnReward = null;
    target.actionMenu = null;
    target.avatar = null;
    target.userNickname = null;
    target.userMobile = null;
    target.userMail = null;
    target.layoutInfo = null;
    target.bottomNavigation = null;
  }
}
