/*
 * Connects a conversation fragment to the views of its layout and sends the layout's clicks and
 * touches to the fragment's handler methods. The constructor looks up each view by id in the given
 * root view and assigns the cast result to a field on the fragment. For views that have a handler,
 * it also keeps the view in a private field so that unbind can remove the listener later. Call
 * unbind once, after construction and when the fragment's views go away; a second call throws.
 * Most taps go through ButterKnife's debouncing listener, which drops rapid repeated clicks, while
 * the two touch bindings receive every touch event.
 */
package cn.brimetec.chat.kit.conversation;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.widget.InputAwareLayout;

import com.obtevia.lawyer.R;
import com.obtevia.lawyer.view.VerticalTextview;

/**
 * Implements the Unbinder contract, so the fragment keeps this object and calls unbind to drop
 * every reference made here; after that the instance is spent and cannot be rebound.
 */
public class ConversationFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields are filled in. A null value means unbind has already run, and
   * the guard in unbind checks exactly that.
   */
  private ConversationFragment target;

  /**
   * This field and the other bound fields below hold only views that got a listener. They exist so
   * unbind can detach each listener, including the method-only views further down that the
   * fragment has no field for.
   */
  private View boundMsgRecyclerView;

  private View boundIvShrinkPhone;

  private View boundIvPhone;

  private View boundIvShrinkPhoto;

  private View boundIvPhoto;

  private View boundIvShrinkShop;

  private View boundIvShop;

  private View boundTvPhone;

  private View boundTvPhoto;

  private View boundTopNoticeIntentError;

  private View boundTopNoticeInternetError;

  private View boundTopNoticeImServiceStatusError;

  private View boundTopNoticeImConnectedError;

  private View boundTopNoticeOrderApiError;

  private View boundTopNoticeMsgSendError;

  private View boundImChangePhone;

  private View boundBtnGiveup;

  private View boundImReconnect;

  private View boundImSendCard;

  private View boundBtnStart;

  private View boundLlIcQue;

  private View boundArticleFwgf;

  private View boundContentLayout;

  /**
   * Every lookup is required: if the source tree lacks an id, or the view is not the expected
   * type, ButterKnife throws an IllegalStateException carrying the quoted description. Bindings
   * run in order, so an exception partway through leaves earlier fragment fields set and later
   * ones untouched.
   */
  public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs both a fragment field and a listener, so
    // each id is looked up only once.
    View view;
    target.rootLinearLayout = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'rootLinearLayout'", InputAwareLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The message list is bound both as a field and as a touch source. It is found once as a plain
    // View, then cast for the field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.msgRecyclerView, "field 'recyclerView' and method 'clickView'");
    target.recyclerView = Utils.castView(view, R.id.msgRecyclerView, "field 'recyclerView'", RecyclerView.class);
    boundMsgRecyclerView = view;
    // A touch listener runs before the view's own touch handling. If clickView returns true, the
    // event is consumed and the RecyclerView never sees it, so its scrolling depends on that
    // return value.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.clickView(p0, p1);
      }
    });
    target.inputPanel = Utils.findRequiredViewAsType(source, R.id.inputPanelFrameLayout, "field 'inputPanel'", ConversationInputPanel.class);
    target.multiMessageActionContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.multiMessageActionContainerLinearLayout, "field 'multiMessageActionContainerLinearLayout'", LinearLayout.class);
    target.ll_phone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'll_phone'", LinearLayout.class);
    target.ll_photo = Utils.findRequiredViewAsType(source, R.id.ll_photo, "field 'll_photo'", LinearLayout.class);
    target.ll_shop = Utils.findRequiredViewAsType(source, R.id.ll_shop, "field 'll_shop'", LinearLayout.class);
    // The phone, photo and shop entries each come as a pair of images, a shrink image and a full
    // image, and each image has its own handler method on the fragment.
    view = Utils.findRequiredView(source, R.id.iv_shrink_phone, "field 'iv_shrink_phone' and method 'onShrinkPhoneClick'");
    target.iv_shrink_phone = Utils.castView(view, R.id.iv_shrink_phone, "field 'iv_shrink_phone'", ImageView.class);
    boundIvShrinkPhone = view;
    // The debouncing listener forwards a tap to doClick only when no other debounced click is
    // still pending, so a double tap calls onShrinkPhoneClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShrinkPhoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone, "field 'iv_phone' and method 'onPhoneImageViewClick'");
    target.iv_phone = Utils.castView(view, R.id.iv_phone, "field 'iv_phone'", ImageView.class);
    boundIvPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneImageViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shrink_photo, "field 'iv_shrink_photo' and method 'onShrinkPhotoClick'");
    target.iv_shrink_photo = Utils.castView(view, R.id.iv_shrink_photo, "field 'iv_shrink_photo'", ImageView.class);
    boundIvShrinkPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShrinkPhotoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'iv_photo' and method 'onPhotoImageViewClick'");
    target.iv_photo = Utils.castView(view, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    boundIvPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoImageViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shrink_shop, "field 'iv_shrink_shop' and method 'onShrinkShopClick'");
    target.iv_shrink_shop = Utils.castView(view, R.id.iv_shrink_shop, "field 'iv_shrink_shop'", ImageView.class);
    boundIvShrinkShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShrinkShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shop, "field 'iv_shop' and method 'onShopImageViewClick'");
    target.iv_shop = Utils.castView(view, R.id.iv_shop, "field 'iv_shop'", ImageView.class);
    boundIvShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopImageViewClick();
      }
    });
    // Bound as a field only; nothing here reacts to taps on it.
    target.tv_remain_time = Utils.findRequiredViewAsType(source, R.id.tv_remain_time, "field 'tv_remain_time'", TextView.class);
    // The phone and photo text views are tap targets with their own handlers, separate from the
    // image handlers bound above.
    view = Utils.findRequiredView(source, R.id.tv_phone, "field 'tv_phone' and method 'onPhoneLayoutClick'");
    target.tv_phone = Utils.castView(view, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    boundTvPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_photo, "field 'tv_photo' and method 'onPhotoLayoutClick'");
    target.tv_photo = Utils.castView(view, R.id.tv_photo, "field 'tv_photo'", TextView.class);
    boundTvPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoLayoutClick();
      }
    });
    // Each top notice banner is cast to ViewGroup, so the whole container, not one child, takes
    // the tap and routes it to that banner's handler.
    view = Utils.findRequiredView(source, R.id.im_top_notice_intentError, "field 'topNoticeIntentError' and method 'onIntentErrorClick'");
    target.topNoticeIntentError = Utils.castView(view, R.id.im_top_notice_intentError, "field 'topNoticeIntentError'", ViewGroup.class);
    boundTopNoticeIntentError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIntentErrorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.im_top_notice_internetError, "field 'topNoticeInternetError' and method 'onInternetErrorClick'");
    target.topNoticeInternetError = Utils.castView(view, R.id.im_top_notice_internetError, "field 'topNoticeInternetError'", ViewGroup.class);
    boundTopNoticeInternetError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInternetErrorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.im_top_notice_imServiceStatusError, "field 'topNoticeImServiceStatusError' and method 'onImServiceStatusErrorClick'");
    target.topNoticeImServiceStatusError = Utils.castView(view, R.id.im_top_notice_imServiceStatusError, "field 'topNoticeImServiceStatusError'", ViewGroup.class);
    boundTopNoticeImServiceStatusError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImServiceStatusErrorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.im_top_notice_imConnectedError, "field 'topNoticeImConnectedError' and method 'onImConnectedErrorClick'");
    target.topNoticeImConnectedError = Utils.castView(view, R.id.im_top_notice_imConnectedError, "field 'topNoticeImConnectedError'", ViewGroup.class);
    boundTopNoticeImConnectedError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImConnectedErrorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.im_top_notice_orderApiError, "field 'topNoticeOrderApiError' and method 'onOrderApiErrorClick'");
    target.topNoticeOrderApiError = Utils.castView(view, R.id.im_top_notice_orderApiError, "field 'topNoticeOrderApiError'", ViewGroup.class);
    boundTopNoticeOrderApiError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderApiErrorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.im_top_notice_msgSendError, "field 'topNoticeMsgSendError' and method 'onMsgSendErrorClick'");
    target.topNoticeMsgSendError = Utils.castView(view, R.id.im_top_notice_msgSendError, "field 'topNoticeMsgSendError'", ViewGroup.class);
    boundTopNoticeMsgSendError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMsgSendErrorClick();
      }
    });
    // A plain text field with no listener, so unbind only nulls it and leaves no bound view to
    // clear.
    target.imConnectedCode = Utils.findRequiredViewAsType(source, R.id.im_top_notice_imConnectedError_code, "field 'imConnectedCode'", TextView.class);
    // Cast to AppCompatTextView rather than TextView, so the layout element must be that class or
    // a subclass or castView throws.
    view = Utils.findRequiredView(source, R.id.im_change_phone, "field 'im_change_phone' and method 'imChangePhone'");
    target.im_change_phone = Utils.castView(view, R.id.im_change_phone, "field 'im_change_phone'", AppCompatTextView.class);
    boundImChangePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imChangePhone();
      }
    });
    // The tip text and blueTips are both bound as VerticalTextview. The layout must declare that
    // type at these ids or the lookup fails.
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", VerticalTextview.class);
    target.img_tip = Utils.findRequiredViewAsType(source, R.id.img_tip, "field 'img_tip'", ImageView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", LinearLayout.class);
    // Four text fields for the clock readout, bound from ids with the tv_clock prefix; the field
    // names match the fragment's declared fields, spelling included.
    target.hours = Utils.findRequiredViewAsType(source, R.id.tv_clock_hour, "field 'hours'", TextView.class);
    target.minutes = Utils.findRequiredViewAsType(source, R.id.tv_clock_minute, "field 'minutes'", TextView.class);
    target.seconed = Utils.findRequiredViewAsType(source, R.id.tv_clock_seconed, "field 'seconed'", TextView.class);
    target.mills = Utils.findRequiredViewAsType(source, R.id.tv_clock_mill, "field 'mills'", TextView.class);
    target.red_tips = Utils.findRequiredViewAsType(source, R.id.red_tips, "field 'red_tips'", TextView.class);
    target.warn_tips = Utils.findRequiredViewAsType(source, R.id.warn_tips, "field 'warn_tips'", TextView.class);
    target.blueTips = Utils.findRequiredViewAsType(source, R.id.blue_tips, "field 'blueTips'", VerticalTextview.class);
    target.top_tips = Utils.findRequiredViewAsType(source, R.id.top_tips, "field 'top_tips'", TextView.class);
    target.layout_wait_service = Utils.findRequiredViewAsType(source, R.id.layout_wait_service, "field 'layout_wait_service'", LinearLayout.class);
    // The give-up button is both a fragment field and a click source, and its taps call giveup.
    view = Utils.findRequiredView(source, R.id.btn_giveup, "field 'btn_giveup' and method 'giveup'");
    target.btn_giveup = Utils.castView(view, R.id.btn_giveup, "field 'btn_giveup'", Button.class);
    boundBtnGiveup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.giveup();
      }
    });
    // The only field bound without a cast, so the fragment field receives the raw View for this id
    // and its declared type must accept a View.
    target.tv_space = Utils.findRequiredView(source, R.id.tv_space, "field 'tv_space'");
    target.layout_red = Utils.findRequiredViewAsType(source, R.id.layout_red, "field 'layout_red'", RelativeLayout.class);
    target.layout_warn = Utils.findRequiredViewAsType(source, R.id.layout_warn, "field 'layout_warn'", RelativeLayout.class);
    target.rel_times = Utils.findRequiredViewAsType(source, R.id.rel_times, "field 'rel_times'", LinearLayout.class);
    // Bound as a ConstraintLayout, the only binding of that type here. It has no listener.
    target.im_top_instant_consult = Utils.findRequiredViewAsType(source, R.id.im_top_instant_consult, "field 'im_top_instant_consult'", ConstraintLayout.class);
    // This and the next four bindings are method-only. No fragment field is set, and the bound
    // field here is the only reference kept to the view, which unbind needs to detach the
    // listener.
    view = Utils.findRequiredView(source, R.id.im_reconnect, "method 'reconnectClick'");
    boundImReconnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reconnectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.im_send_card, "method 'imCard'");
    boundImSendCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'startService'");
    boundBtnStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startService();
      }
    });
    // The fragment handler is named ic_que and takes no arguments, so the tap's View is not passed
    // on.
    view = Utils.findRequiredView(source, R.id.ll_ic_que, "method 'ic_que'");
    boundLlIcQue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ic_que();
      }
    });
    // The handler name matches the id, and the debounced tap calls target.article_fwgf with no
    // arguments.
    view = Utils.findRequiredView(source, R.id.article_fwgf, "method 'article_fwgf'");
    boundArticleFwgf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.article_fwgf();
      }
    });
    // The content layout sends touches to the same clickView as the message list. The handler gets
    // the touched View as its first argument and can use it to tell the two sources apart.
    view = Utils.findRequiredView(source, R.id.contentLayout, "method 'clickView'");
    boundContentLayout = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.clickView(p0, p1);
      }
    });
  }

  /**
   * Removes every reference made by the constructor. The fragment's fields and all listeners are
   * cleared, so neither side keeps the other reachable after the views are discarded.
   */
  @Override
  public void unbind() {
    // Copied to a local first because the field is nulled before the fragment fields are cleared
    // below.
    ConversationFragment target = this.target;
    // Guard against a second unbind. Once target is null, every bound field is also null, and
    // running the steps below again would fail on the first listener removal.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first marks this binding as spent before any other state changes.
    this.target = null;

    // Nulls each fragment field the constructor set, in the same order. After this, fragment code
    // that reads one of these fields gets null instead of a detached view, so it must check before
    // use.
    target.rootLinearLayout = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.inputPanel = null;
    target.multiMessageActionContainerLinearLayout = null;
    target.ll_phone = null;
    target.ll_photo = null;
    target.ll_shop = null;
    target.iv_shrink_phone = null;
    target.iv_phone = null;
    target.iv_shrink_photo = null;
    target.iv_photo = null;
    target.iv_shrink_shop = null;
    target.iv_shop = null;
    target.tv_remain_time = null;
    target.tv_phone = null;
    target.tv_photo = null;
    target.topNoticeIntentError = null;
    target.topNoticeInternetError = null;
    target.topNoticeImServiceStatusError = null;
    target.topNoticeImConnectedError = null;
    target.topNoticeOrderApiError = null;
    target.topNoticeMsgSendError = null;
    target.imConnectedCode = null;
    target.im_change_phone = null;
    target.tv_tip = null;
    target.img_tip = null;
    target.tips = null;
    target.hours = null;
    target.minutes = null;
    target.seconed = null;
    target.mills = null;
    target.red_tips = null;
    target.warn_tips = null;
    target.blueTips = null;
    target.top_tips = null;
    target.layout_wait_service = null;
    target.btn_giveup = null;
    target.tv_space = null;
    target.layout_red = null;
    target.layout_warn = null;
    target.rel_times = null;
    target.im_top_instant_consult = null;

    // Each anonymous listener captures the constructor's target parameter. Until it is removed,
    // the view keeps the fragment reachable even after the fields above are null, so every bound
    // view is detached here as well as being dropped.
    boundMsgRecyclerView.setOnTouchListener(null);
    boundMsgRecyclerView = null;
    boundIvShrinkPhone.setOnClickListener(null);
    boundIvShrinkPhone = null;
    boundIvPhone.setOnClickListener(null);
    boundIvPhone = null;
    boundIvShrinkPhoto.setOnClickListener(null);
    boundIvShrinkPhoto = null;
    boundIvPhoto.setOnClickListener(null);
    boundIvPhoto = null;
    boundIvShrinkShop.setOnClickListener(null);
    boundIvShrinkShop = null;
    boundIvShop.setOnClickListener(null);
    boundIvShop = null;
    boundTvPhone.setOnClickListener(null);
    boundTvPhone = null;
    boundTvPhoto.setOnClickListener(null);
    boundTvPhoto = null;
    boundTopNoticeIntentError.setOnClickListener(null);
    boundTopNoticeIntentError = null;
    boundTopNoticeInternetError.setOnClickListener(null);
    boundTopNoticeInternetError = null;
    boundTopNoticeImServiceStatusError.setOnClickListener(null);
    boundTopNoticeImServiceStatusError = null;
    boundTopNoticeImConnectedError.setOnClickListener(null);
    boundTopNoticeImConnectedError = null;
    boundTopNoticeOrderApiError.setOnClickListener(null);
    boundTopNoticeOrderApiError = null;
    boundTopNoticeMsgSendError.setOnClickListener(null);
    boundTopNoticeMsgSendError = null;
    boundImChangePhone.setOnClickListener(null);
    boundImChangePhone = null;
    boundBtnGiveup.setOnClickListener(null);
    boundBtnGiveup = null;
    // These views had no fragment field, so removing the listener and clearing the bound field
    // ends the last reference this binding held to them.
    boundImReconnect.setOnClickListener(null);
    boundImReconnect = null;
    boundImSendCard.setOnClickListener(null);
    boundImSendCard = null;
    boundBtnStart.setOnClickListener(null);
    boundBtnStart = null;
    boundLlIcQue.setOnClickListener(null);
    boundLlIcQue = null;
    boundArticleFwgf.setOnClickListener(null);
    boundArticleFwgf = null;
    // The content layout had a touch listener, not a click listener, so it is cleared with
    // setOnTouchListener, the same as the message list at the top of this block.
    boundContentLayout.setOnTouchListener(null);
    boundContentLayout = null;
  }
}
