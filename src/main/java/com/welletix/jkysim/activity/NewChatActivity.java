package com.welletix.jkysim.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welletix.action.NetworkActionUtil;
import com.welletix.action.OpenActionUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.AudioMessageBody;
import com.welletix.im.aidl.body.DrugDetail;
import com.welletix.im.aidl.body.DrugGuideBody;
import com.welletix.im.aidl.body.FileMessageBody;
import com.welletix.im.aidl.body.HealthTemplateBody;
import com.welletix.im.aidl.body.ImageMessageBody;
import com.welletix.im.aidl.body.RichLickBody;
import com.welletix.im.aidl.body.TextMessageBody;
import com.welletix.im.model.AttachReqData;
import com.welletix.im.model.AttachRespData;
import com.welletix.im.model.DoctorOrderModel;
import com.welletix.im.model.DrugModel;
import com.welletix.im.model.HealthRecipePojo;
import com.welletix.im.model.RichLinkModel;
import com.welletix.im.model.UserInfo;
import com.welletix.im.model.event.ChatGroupRefreshEvent;
import com.welletix.im.model.event.DrugGuideEvent;
import com.welletix.im.model.event.IMEvent;
import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.BitmapUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.MIUIUtil;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.emoji.ParseEmojiMsgUtil;
import com.welletix.jkysbase.emoji.SelectFaceHelper;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyscommon.ImagePermissionUtil;
import com.welletix.jkyscommon.LoginBaseUtil;
import com.welletix.jkyscommon.proxy.CommonProxyImpl;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.IMManager;
import com.welletix.jkysim.R;
import com.welletix.jkysim.adapter.IMPrescriptionAdapter;
import com.welletix.jkysim.adapter.NewChatListAdapter;
import com.welletix.jkysim.anim.AudioPlayingAnimation;
import com.welletix.jkysim.anim.MAnimController;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.db.UserDBService;
import com.welletix.jkysim.listener.OnIMMessageListener;
import com.welletix.jkysim.listener.UserInfoResponseCallback;
import com.welletix.jkysim.model.ChatStatusResp;
import com.welletix.jkysim.model.QuickAnswerResp;
import com.welletix.jkysim.network.IMApiManager;
import com.welletix.jkysim.network.MedicalApiManager;
import com.welletix.jkysim.service.PushService;
import com.welletix.jkysim.service.ServiceManager;
import com.welletix.jkysim.util.AndroidBug5497Workaround;
import com.welletix.jkysim.util.AudioRecordPlayUtil;
import com.welletix.jkysim.util.ChatMessageUtil;
import com.welletix.jkysim.util.CounltAdviseJumpUtil;
import com.welletix.jkysim.util.GroupUtil;
import com.welletix.jkysim.util.MessageNotifyManager;
import com.welletix.jkysim.widget.QuickResponseView;
import com.welletix.jkysim.widget.ResendDialogView;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.model.UploadSingleFileModel;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;
import com.welletix.jkyswidgetactivity.base.BaseListActivity;
import com.welletix.model.OrderAdvisoryInfo;
import com.zenmetix.nimlibrary.AVCallCenter;
import com.zenmetix.nimlibrary.AppAVCallStateSubScriber;
import com.zenmetix.nimlibrary.CallState;
import com.zenmetix.nimlibrary.ImJumpSuccessEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements several callback interfaces so that IM messages, gateway responses (successResult and
 * errorResult), layout changes, dialog clicks and video-call state all report to this one
 * instance. The IM listener, the EventBus subscription and the call-center subscription are
 * removed again in onDestroy.
 */
public class NewChatActivity extends BaseListActivity implements OnIMMessageListener, View.OnLayoutChangeListener, GWResponseListener, View.OnClickListener, AppAVCallStateSubScriber {
  /**
   * sendTextMsg(String) refuses texts of this length or longer, so the longest text that is sent
   * has 1999 characters.
   */
  private static final int MAX_MSG_LEN = 2000;
  /**
   * Request code for the thumbnail picker; onActivityResult accepts its answer only with
   * resultCode 257 and a non-empty "tu_ji" list.
   */
  private static final int REQ_FROM_GALLERY = 1001;
  /**
   * On RESULT_OK with this request code, onActivityResult puts the returned "item" extra back into
   * the adapter through setItem.
   */
  public static final int REQ_FROM_IMG_PREVIEW = 1003;
  /**
   * Static handler that holds only a weak reference, so a message still in the queue does not keep
   * a finished activity alive, and messages for a collected activity are dropped. It is given to
   * the adapter through setUIHandler and to IMApiManager.queryUsersInfo.
   */
  private static class MyHandler extends Handler {
    private WeakReference<NewChatActivity> mActivityWR;
    public MyHandler(NewChatActivity activity){
      mActivityWR = new WeakReference<NewChatActivity>(activity);
    }

    /**
     * Applies fetched profiles to chatGroup. Every uid is marked false in uidsMap so
     * batchQueryUsersInfo stops asking for it; then the patient, the proxy doctor (patient app
     * only) or the doctor (only when no proxy is set) takes the nickname and avatar. Only a
     * changed patient or doctor nickname sets isNeedUpdate and leads to a database write; a
     * changed proxy-doctor name does not.
     */
    private void groupProcess(NewChatActivity activity, NewChatListAdapter adapter, List<UserInfo> userInfos) {
      boolean isNeedUpdate = false;
      for (UserInfo userInfo : userInfos) {
        activity.uidsMap.put(userInfo.getUid(), false);
        if (userInfo.getUid() == activity.chatGroup.getPatientId()) {
          // A missing stored name counts as a change, so a group without a patient name is written
          // on its first lookup.
          if (null == activity.chatGroup.getPatientName() || !activity.chatGroup.getPatientName().equals(userInfo.getNickName())) {
            isNeedUpdate = true;
          }
          activity.chatGroup.setPatientName(userInfo.getNickName());
          activity.chatGroup.setPatientAvatar(userInfo.getAvatar());
        } else if (IMGlobal.TYPE == IMGlobal.PATIENT && activity.chatGroup.getProxyDoctorId() != null && userInfo.getUid() == activity.chatGroup.getProxyDoctorId()) {
          activity.chatGroup.setDoctorName(userInfo.getNickName());
          activity.chatGroup.setDoctorAvatar(userInfo.getAvatar());
        } else if (activity.chatGroup.getProxyDoctorId() == null && userInfo.getUid() == activity.chatGroup.getDoctorId()) {
          if (null == activity.chatGroup.getDoctorName() || !activity.chatGroup.getDoctorName().equals(userInfo.getNickName())) {
            isNeedUpdate = true;
          }
          activity.chatGroup.setDoctorName(userInfo.getNickName());
          activity.chatGroup.setDoctorAvatar(userInfo.getAvatar());
        }
      }
      // The adapter and the title both read names from chatGroup, so they are refreshed after
      // every batch whether or not a name changed.
      adapter.setChatGroup(activity.chatGroup);
      activity.setTitle();
      if (isNeedUpdate) {
        // The group write runs on an io thread with an empty subscriber, so groupProcess returns
        // without waiting for the database.
        Observable.create(new ObservableOnSubscribe<Object>() {
          @Override
          public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
            ChatGroupDBService.getInstance().update(activity.chatGroup);
          }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
      }
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      NewChatActivity activity = mActivityWR.get();
      // The weak reference is empty once the activity has been collected; such late messages are
      // ignored.
      if(activity==null){
        return;
      }
      NewChatListAdapter adapter = (NewChatListAdapter) activity.mAdapter;
      switch (msg.what) {
        case HandleMsgType.TYPE_RESEND_TEXT://重发消息
          activity.resendMsg((ChatMessage) msg.obj);
          break;
        // what 256 carries the user lookup as an ArrayList of UserInfo. An empty list returns
        // before groupProcess, so the asked-for uids stay true in uidsMap and are requested again
        // by the next batch query.
        case 256:// user info query result
          List<UserInfo> userInfos = (ArrayList<UserInfo>) msg.obj;
          if (userInfos.size() == 0) {
            return;
          }
          // updateMessageList first refreshes the sender fields of the rows already in the
          // adapter; groupProcess then refreshes the group's names and the title from the same
          // profiles.
          activity.updateMessageList(userInfos);
          groupProcess(activity, adapter, userInfos);
          break;
        // Lets the adapter hand an updated message object back through the handler so it is put
        // into the list on the main thread.
        case HandleMsgType.TYPE_UI_REFRESH:
          ChatMessage chatMessage = (ChatMessage) msg.obj;
          adapter.setItem(chatMessage);
          break;
        default:
          break;
      }
    }
  }
  /**
   * Which input control is showing: Text shows the edit box, Voice shows the hold-to-talk button;
   * switchToInputState flips between them and the emoji button forces Text.
   */
  private enum InputState {
    Text, Voice
  }
  /**
   * Toggle for the extra-actions panel: More means the next press of the more button opens the
   * panels, Input means the next press closes them.
   */
  private enum MoreState {
    More, Input
  }
  /**
   * ButterKnife assigns these views by generated resource id; its generated binder writes the
   * fields directly, which is why they are not private.
   */
  @BindView(2131427397)
  TextView rightTv;
  @BindView(2131427386)
  ImageView mBtnMicrophone;
  @BindView(2131427593)
  ImageView mIvMore;
  @BindView(2131427415)
  EditText mEtInput;
  @BindView(2131427398)
  TextView mBtnInputVoice;
  @BindView(2131427429)
  Button mBtnSend;
  @BindView(2131427426)
  View mViewRecordingContainer;
  @BindView(2131427427)
  ImageView mImageViewRecordingIndicator;
  @BindView(2131427417)
  LinearLayout mLlMoreContainer;
  @BindView(2131427418)
  LinearLayout mLlMoreContainerOne;
  @BindView(2131427420)
  LinearLayout chatMoreGuideLL;
  @BindView(2131427421)
  LinearLayout chatMoreHealthRecipeLL;
  @BindView(2131427422)
  LinearLayout chatMorePrescriedDrugLL;
  @BindView(2131427423)
  LinearLayout chatMoreVideoLL;
  @BindView(2131427430)
  LinearLayout chatTopRightLL;
  @BindView(2131427869)
  TextView mTvTitle;
  @BindView(2131427507)
  RelativeLayout endChatRl;
  @BindView(2131427831)
  LinearLayout startChatLL;
  @BindView(2131427832)
  TextView startChatTV;
  @BindView(2131427364)
  View addFaceToolView;
  @BindView(2131427730)
  QuickResponseView quickResponseView;
  @BindView(2131427732)
  RecyclerView recycleView;
  @BindView(2131427515)
  View expand;
  @BindView(2131427518)
  TextView expand_tv;
  /**
   * The conversation on screen, read from the "chatGroup" extra; onSession swaps in a fresh copy
   * and backProcess returns it to the caller. Most send paths read chatGroup.getGroupId()
   * directly, so a group must be present before anything is sent.
   */
  private ChatGroup chatGroup;
  /**
   * Set when the start-chat bar opens another screen; onResume then asks for the order status once
   * more and clears it.
   */
  private boolean isNeedRefreshOrderStatus;
  /**
   * The latest consultation order from the last_orderstatus response; the start-chat click passes
   * it to CounltAdviseJumpUtil.
   */
  private OrderAdvisoryInfo orderAdvisoryInfo;
  private ResendDialogView resendDialogView;
  CommonDialog endChatDialog;
  private CommonDialog retryDialog;
  CommonDialog noRepeatDialog;
  private String serviceName;
  /**
   * Peer id for the video call, set in initVariable: the service id in a service session,
   * otherwise the doctor when the current user is the group's patient and the patient in every
   * other case.
   */
  private long to;
  private InputState mInputState = InputState.Text;
  private MoreState mMoreState = MoreState.More;
  /**
   * User ids seen in this chat: true means a network lookup is still wanted, false means its
   * result has arrived. loginUserQueryProcess and updateMessageUserInfo add ids only when the key
   * is absent, groupProcess flips them to false, and batchQueryUsersInfo reads the true ones.
   */
  private HashMap<Long, Boolean> uidsMap = new HashMap<>();
  private Animation mAnimZoomIn;
  private Animation mAnimZoomOut;
  private MAnimController mAnimControllerZoomIn;
  private MAnimController mAnimControllerZoomOut;
  /**
   * getData runs initListData on its first call only; every later call pages older messages
   * through refreshProcess.
   */
  private boolean isInitData = true;

  private AudioRecordPlayUtil mAudioRecordPlayerUtil;
  private IMManager manager;
  /**
   * Makes onDoctorReplyReward fire the reward callback at most once per screen; it is saved and
   * restored with the instance state.
   */
  private boolean isReply;
  private CommonDialog exitEditDialog;
  /**
   * The message the resend dialog acts on; resendMsg(ChatMessage) sets it before showing the
   * dialog, and resend, resendFile and resendMsg() read it.
   */
  private ChatMessage mResendItem;
  private CommonDialog signDialog;


  private RichLinkModel richLinkModel;
  private DoctorOrderModel doctorOrderModel;

  private String welcome;
  /**
   * From the "isNeedNotifyCaller" extra; when true, onDoctorReplyReward posts an IMEvent on
   * EventBus every time it runs.
   */
  private boolean isNeedNotifyCaller;
  /**
   * Records whether the current call reached Conneted, so a hang-up can report the call length
   * instead of a cancellation; AtomicBoolean because call state may be reported off the main
   * thread.
   */
  private AtomicBoolean videoConnected = new AtomicBoolean(false);

  private IMPrescriptionAdapter imPrescriptionAdapter;

  private InputMethodManager inputMethodManager;
  /**
   * True for group type 3. It hides the consultation controls and the title button, takes the
   * title from serviceName and makes toUserProcess and updateMessageList skip user lookups.
   */
  private boolean isServiceSession;
  /**
   * Whether the emoji panel is open; sendEmoji toggles it and it is saved and restored with the
   * instance state.
   */
  private boolean isVisbilityFace;
  private SelectFaceHelper mFaceHelper;
  /**
   * When this flag and MIUIUtil.isMIUIV6() are both true, onCreate installs
   * AndroidBug5497Workaround before super.onCreate runs.
   */
  protected boolean isMIUI = true;
  private int screenHeight = 0;
  /**
   * One third of the screen height; onLayoutChange treats a shrink of the chat root by more than
   * this as the keyboard opening and scrolls to the newest row.
   */
  private int keyHeight = 0;
  /**
   * Status value that intentHandler passes to getChatStatus; when the store_advisory response
   * comes back with this status, successResult updates the title button but does not place a call.
   */
  private int QUERY_STAUS_FORBUTTON = 777;
  /**
   * Messages restored from saved state; onResume runs them through onMessageProcess and clears the
   * list. Only onRestoreInstanceState adds to it.
   */
  private List<ChatMessage> mUnHandledListData = new ArrayList<>();
  /**
   * Cleared when a Finish message reaches a shop-assistant patient or store_advisory reports a
   * consultation; after that, back and the end-chat button leave the screen without a confirm
   * dialog.
   */
  boolean chatAlive = true;
  /**
   * The one running timeout timer, or null; startTimeCount creates a new one only while this is
   * null, and cancelTimeCount nulls it.
   */
  TimeCount timeCount = null;

  /**
   * Touching the edit box closes the more and emoji panels; returning false lets the EditText
   * still handle the touch, take focus and place the cursor.
   */
  View.OnTouchListener inputTouch = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      mLlMoreContainer.setVisibility(View.GONE);
      mLlMoreContainerOne.setVisibility(View.GONE);
      addFaceToolView.setVisibility(View.GONE);
      return false;
    }
  };

  // swaps the send button and the "more" button depending on whether there is text
  TextWatcher mOnTextChanged = new TextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      if (s.toString().length() > 0) {
        mAnimControllerZoomIn.play(mBtnSend, View.VISIBLE);
        mAnimControllerZoomOut.play(mIvMore, View.GONE);
      } else {
        mAnimControllerZoomIn.play(mBtnSend, View.GONE);
        mAnimControllerZoomOut.play(mIvMore, View.VISIBLE);
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  };

  SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
    @Override
    public void onFaceDeleted() {
      // Backspace from the emoji panel. Because substring runs to the end of the text, a whole tag
      // is removed only when the cursor is at the end and the text ends with a ']' that closes the
      // last '['. Otherwise one
      // character before the cursor is removed. Example: "hi[smile]" with the cursor at 9 removes
      // "[smile]" and leaves "hi". At position 0 nothing is removed.
      int selection = mEtInput.getSelectionStart();
      String text = mEtInput.getText().toString();
      if (selection > 0) {
        String tail = text.substring(selection - 1);
        if ("]".equals(tail)) {
          // remove the whole emoji tag
          int start = text.lastIndexOf("[");
          if (start >= 0 && text.indexOf("]", start) == selection - 1) {
            mEtInput.getText().delete(start, selection);
            return;
          }
        }
        mEtInput.getText().delete(selection - 1, selection);
      }
    }

    @Override
    public void onFaceSelected(SpannableString spannableString) {
      if (spannableString != null) {
        // Appends at the end of the text, not at the cursor.
        mEtInput.append(spannableString);
      }
    }
  };

  /**
   * Sends on Enter key-down and consumes it, so Enter never inserts a newline; every other key is
   * left to the EditText.
   */
  private View.OnKeyListener mOnEnter = new View.OnKeyListener() {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
        sendTextMsg();
        return true;
      }
      return false;
    }
  };

  /**
   * Hold-to-talk: pressing starts recording, and releasing sends only recordings longer than 300
   * ms and shorter than 60 000 ms; anything else is stopped and dropped. A 250 ms tap is dropped
   * and a 4 s hold is sent. Returning true for every event keeps the later UP and CANCEL events
   * coming to this listener.
   */
  View.OnTouchListener mToSpeakListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          recordSound();
          break;
        case MotionEvent.ACTION_UP:
          if (mAudioRecordPlayerUtil.getRecordMilliseconds() > 300 && mAudioRecordPlayerUtil.getRecordMilliseconds() < 60000) {
            sendSoundFile();
          } else {
            mViewRecordingContainer.setVisibility(View.GONE);
            mAudioRecordPlayerUtil.stopRecording();
          }
          break;
        // A cancelled gesture, such as the finger sliding off the button, always drops the
        // recording.
        case MotionEvent.ACTION_CANCEL:
          mViewRecordingContainer.setVisibility(View.GONE);
          mAudioRecordPlayerUtil.stopRecording();
          break;
        default:
          break;
      }
      return true;
    }
  };

  private AudioRecordPlayUtil.OnInfoListener mOnAudioInfoListener = new AudioRecordPlayUtil.OnInfoListener() {
    @Override
    public void onMaxDuration() {
      // Reaching the recorder's length limit sends the recording the same way a finger release
      // does.
      sendSoundFile();
    }

    @Override
    public void onPlayCompletion() {
      ((NewChatListAdapter) mAdapter).clientMsgIdByPlaying = -1L;
      mAudioRecordPlayerUtil.stopPlaying();
      if (Looper.myLooper() == Looper.getMainLooper()) {
        AudioPlayingAnimation.stop();
      } else {
        ThreadPoolTools.getInstance().postMainTask(new Runnable() {
          @Override
          public void run() {
            AudioPlayingAnimation.stop();
          }
        });
      }
    }

    @Override
    public void onMaxFileSize() {
    }

    @Override
    public void onVolume(int volume) {
    }
  };

  /**
   * Handler for resend requests and user lookups; see MyHandler.
   */
  Handler mUIHandler = new MyHandler(this);
  /**
   * clientMsgId to upload start time in ms for files still uploading (sent 4). TimeCount fails
   * entries that are about 60 s old; fileSendSuccess and failedProcess remove them.
   */
  private HashMap<Long, Long> fileSending = new HashMap<>();
  /**
   * clientMsgId to send time in ms for messages waiting for delivery (sent 2). TimeCount fails
   * entries that are about 10 s old; failedProcess and onMessageProcess remove them.
   */
  private HashMap<Long, Long> msgSending = new HashMap<>();


  /**
   * Sends the photo at mPhotoPath, which startCamera set before the camera opened. Scaling and the
   * upload start run on an io thread; adding the row, tracking it and scrolling happen on the main
   * thread. Without a network only a toast is shown and nothing is sent.
   */
  private void HandleCameraSend(){
    if (!NetworkUtil.isNetworkAvailable()) {
      Toast.makeText(getApplicationContext(), "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
      return;
    }
    Observable.create(new ObservableOnSubscribe<ChatMessage>() {
      @Override
      public void subscribe(ObservableEmitter<ChatMessage> emitter) throws Exception {
        ChatMessage chatMessage = sendImageMsg(mPhotoPath);
        emitter.onNext(chatMessage);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ChatMessage>() {
      @Override
      public void accept(ChatMessage chatMessage) throws Exception {
        fileSending.put(chatMessage.getClientMsgId(), System.currentTimeMillis());
        startTimeCount();
        mAdapter.addData(chatMessage);
        int length = mAdapter.getData().size();
        rvList.scrollToPosition(length-1);
      }
    });
  }
  /**
   * Does the camera path's work for every selected path in order; all new rows are added to the
   * adapter in one call once every upload has started, so the list changes once.
   */
  private void HandleGallerySend(final ArrayList<String> mSelectedImage){
    if (!NetworkUtil.isNetworkAvailable()) {
      Toast.makeText(getApplicationContext(), "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
      return;
    }
    Observable.create(new ObservableOnSubscribe<Object>() {
      @Override
      public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        List<ChatMessage> chatMessages2 = new ArrayList<ChatMessage>();
        for (int i = 0; i < mSelectedImage.size(); i++) {
          String thumbPath = mSelectedImage.get(i);
          ChatMessage chatMessage = sendImageMsg(thumbPath);
          chatMessages2.add(chatMessage);
        }
        emitter.onNext(chatMessages2);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
      @Override
      public void accept(Object o) throws Exception {
        List<ChatMessage> chatMessages2 = (List<ChatMessage>) o;
        for (ChatMessage msg : chatMessages2) {
          fileSending.put(msg.getClientMsgId(), System.currentTimeMillis());
          startTimeCount();
        }
        mAdapter.addData(chatMessages2);
        int length = mAdapter.getData().size();
        rvList.scrollToPosition(length-1);
      }
    });
  }

  /**
   * Sets a message's owner name and avatar from the given user id: first the adapter's memory
   * cache, then the user database, keeping any database hit in the cache. When neither has the
   * user, both fields are set to null so the row does not show stale data.
   */
  private void applyChatUserInfoIdByProxyId(ChatMessage chatMsg, HashMap<Long, UserInfo> toUserInfos, Long userId) {
    UserInfo userInfo = null;
    if (toUserInfos.containsKey(userId)) {
      userInfo = toUserInfos.get(userId);
    } else {
      userInfo = UserDBService.getInstance().findUserByUid(userId);
      if (userInfo != null) {
        toUserInfos.put(userId, userInfo);
      }
    }
    if (userInfo != null) {
      chatMsg.setOwnerAvatar(userInfo.getAvatar());
      chatMsg.setOwnerName(userInfo.getNickName());
    } else {
      chatMsg.setOwnerAvatar(null);
      chatMsg.setOwnerName(null);
    }
  }

  /**
   * Adds a system text that exists only on this device: it is marked sent (1) and written to the
   * database but never given to the manager, so the other party does not receive it. Used for call
   * progress hints.
   */
  private ChatMessage autoInsertSysText(String contents) {
    ChatMessage chatMessage = ChatMessageUtil.createChatMessage("SysText", chatGroup.getGroupId());
    chatMessage.setSent(1);
    chatMessage.setResend(1);
    ((TextMessageBody) chatMessage.getBody()).setText(contents);
    ChatMessageDBService.getInstance().insert(chatMessage);
    mAdapter.addData(chatMessage);
    int length = mAdapter.getData().size();
    rvList.scrollToPosition(length-1);
    return chatMessage;
  }

  /**
   * Sends a system text to the other party like any chat message and tracks it for the timeout,
   * but unlike sendMsg it does not call onDoctorReplyReward or close the panels.
   */
  private ChatMessage autoSendSysText(String contents) {
    ChatMessage chatMessage = ChatMessageUtil.createChatMessage("SysText", chatGroup.getGroupId());
    ((TextMessageBody) chatMessage.getBody()).setText(contents);

    manager.sendChatMessage(chatMessage);
    msgSending.put(chatMessage.getClientMsgId(), System.currentTimeMillis());
    startTimeCount();
    mAdapter.addData(chatMessage);
    int length = mAdapter.getData().size();
    rvList.scrollToPosition(length-1);
    return chatMessage;
  }

  /**
   * Puts the possibly updated chatGroup into the result with RESULT_OK before finishing, for the
   * calling screen to read.
   */
  private void backProcess() {
    Intent intent = new Intent();
    intent.putExtra("chatGroup", chatGroup);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * Collects every uid still marked true in uidsMap with a positive value and asks for them in one
   * request. Example: {5: true, 7: false, 0: true} requests only 5.
   */
  private void batchQueryUsersInfo() {
    List<Long> uids = new ArrayList<>();
    for (Map.Entry<Long, Boolean> entry : uidsMap.entrySet()) {
      if (entry.getValue()) {
        Long userId = entry.getKey();
        if (userId > 0) {
          uids.add(userId);
        }
      }
    }
    queryUsersInfo(uids);
  }

  /**
   * Ends the consultation on the server and hangs up any video call with the other party. When the
   * current user is the group's patient the doctor is the peer; otherwise the current user is
   * taken as the doctor and the patient is the peer. The loading dialog shown here is hidden by
   * successResult or errorResult.
   */
  private void callEndChat() {
    showLoadDialog();
    long patientId = 0;
    long doctorId = 0;
    long toUid = 0;
    if (chatGroup != null && chatGroup.getPatientId() == BaseCommonUtil.getUid()) {
      patientId = BaseCommonUtil.getUid();
      doctorId = chatGroup.getDoctorId();
      toUid = doctorId;
    } else if (chatGroup != null) {
      patientId = chatGroup.getPatientId();
      doctorId = BaseCommonUtil.getUid();
      toUid = patientId;
    }
    MedicalApiManager.getInstance().endChat(this, doctorId, patientId, chatGroup.getGroupId());
    AVCallCenter.Companion.getSInstance().doHangUpIm(toUid + "");
  }

  /**
   * CUPCAKE is API level 3, so both version checks pass on every device this code runs on.
   */
  private void displayInputMethod(boolean show) {
    if (show) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
        inputMethodManager.showSoftInput(mEtInput, 0);
      }
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
        inputMethodManager.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);
      }
    }
  }

  /**
   * Labels the prescription expand toggle: expanded shows the collapse label with an up arrow,
   * collapsed shows the count, e.g. "3条消息" for three prescriptions, with a down arrow. setBounds
   * is needed because setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing
   * without bounds.
   */
  private void drawExpandView() {
    if (imPrescriptionAdapter == null) {
      return;
    }
    if (imPrescriptionAdapter.isExpanded()) {
      expand_tv.setText("收 起");
      Drawable drawable = getResources().getDrawable(R.drawable.expand_up_icon);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      expand_tv.setCompoundDrawables(null, null, drawable, null);
    } else {
      expand_tv.setText(imPrescriptionAdapter.getDataList().size() + "条消息");
      Drawable drawable = getResources().getDrawable(R.drawable.expand_down_icon);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      expand_tv.setCompoundDrawables(null, null, drawable, null);
    }
  }

  /**
   * Marks a message failed and redraws its row: 5 when the upload failed, 3 when the send failed.
   * resend later reads this value to choose between re-uploading and re-sending. The state change
   * and database write run on an io thread; the tracking entry is removed and the row redrawn on
   * the main thread.
   */
  private void failedProcess(final ChatMessage chatMsg, final boolean isFileSendFailed) {
    Observable.create(new ObservableOnSubscribe<ChatMessage>() {
      @Override
      public void subscribe(ObservableEmitter<ChatMessage> emitter) throws Exception {
        if (isFileSendFailed) {
          chatMsg.setSent(5);
        } else {
          chatMsg.setSent(3);
        }
        updateDB(chatMsg);
        emitter.onNext(chatMsg);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ChatMessage>() {
      @Override
      public void accept(ChatMessage s) throws Exception {
        if (isFileSendFailed) {
          fileSending.remove(chatMsg.getClientMsgId());
        } else {
          msgSending.remove(chatMsg.getClientMsgId());
        }
        updateUI(chatMsg);
      }
    });
  }

  /**
   * Called after the upload returned its URLs: persists the message, sets it to sending (2) and
   * hands it to the manager as a file message. Tracking then moves from fileSending to msgSending
   * with a fresh timestamp, so the delivery timeout starts now; an upload that took 40 s still
   * gets about 10 s for delivery.
   */
  private void fileSendSuccess(final ChatMessage chatMsg) {
    Observable.create(new ObservableOnSubscribe<ChatMessage>() {
      @Override
      public void subscribe(ObservableEmitter<ChatMessage> emitter) throws Exception {
        updateDB(chatMsg);
        chatMsg.setSent(2);
        manager.sendFileMessage(chatMsg);
        emitter.onNext(chatMsg);
        emitter.onComplete();
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<ChatMessage>() {
      @Override
      public void accept(ChatMessage s) throws Exception {
        onDoctorReplyReward();
        fileSending.remove(chatMsg.getClientMsgId());
        msgSending.put(chatMsg.getClientMsgId(), System.currentTimeMillis());
        startTimeCount();
        updateUI(chatMsg);
      }
    });
  }

  /**
   * type is QUERY_STAUS_FORBUTTON for the button check from intentHandler and 100 from the video
   * entry; the result is handled in successResult under store_advisory.
   */
  private void getChatStatus(int type) {
    MedicalApiManager.getInstance().getChatStatus(this, chatGroup.getGroupId(), type);
  }

  /**
   * Title precedence: serviceName in a service session, then a non-empty group title, then the
   * group name when GroupUtil allows it, then the other party's name, and finally
   * "patient(doctor)" for someone who is neither. Example: a third party viewing patient A with
   * doctor B sees "A(B)", and missing names become empty strings. When no branch applies the
   * result is null.
   */
  private String getCustomTitle() {
    if (isServiceSession) {
      return serviceName;
    }
    if (chatGroup != null && !TextUtils.isEmpty(chatGroup.getGroupTitle())) {
      return chatGroup.getGroupTitle();
    }
    if (GroupUtil.isShowGroupName(chatGroup)) {
      return chatGroup.getGroupName();
    }
    if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getPatientId()) {
      return chatGroup.getDoctorName() == null ? "" : chatGroup.getDoctorName();
    }
    if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getDoctorId()) {
      return chatGroup.getPatientName() == null ? "" : chatGroup.getPatientName();
    }
    if (chatGroup != null) {
      String patientName = chatGroup.getPatientName() == null ? "" : chatGroup.getPatientName();
      String doctorName = chatGroup.getDoctorName() == null ? "" : chatGroup.getDoctorName();
      return patientName + "(" + doctorName + ")";
    }
    return null;
  }

  /**
   * Builds an attachment request from the file's name plus the current user's token and uid.
   */
  private AttachReqData getDetail(String localFileUrl) {
    File file = new File(localFileUrl);
    AttachReqData aData = new AttachReqData();
    aData.setFileName(file.getName());
    aData.setUserToken(BaseCommonUtil.getToken());
    aData.setUserName(BaseCommonUtil.getUid()+"");
    return aData;
  }

  /**
   * Builds the prescription card: UNAUDIT or "1" gets the awaiting-review text, REJECT or "3" the
   * rejected text, and any other status leaves the detail unset. The link points at the recipe
   * detail page for the given id under IMGlobal.h5Path.
   */
  private RichLinkModel getPrescriptionRichLink(String status, String id) {
    RichLinkModel richLinkModel = new RichLinkModel();
    richLinkModel.setLinkTitle("处方信息");
    if (status.equals("UNAUDIT") || status.equals("1")) {
      richLinkModel.setLinkDetail("电子处方开具成功，等待药师审核药方");
    } else if (status.equals("REJECT") || status.equals("3")) {
      richLinkModel.setLinkDetail("处方已被药师驳回，请确认或者重新开具的处方，点击可查看详情。");
    }
    richLinkModel.setLinkAddress(IMGlobal.h5Path + "collection/internetHospital/dist/page/recipe_detail_unchecked.html?id=" + id);
    return richLinkModel;
  }

  /**
   * Fetches up to 100 messages of this group from the server starting at realLastGlobalMsgId and
   * passes them to the given observer through HistoryMessageObserverImpl. Without a network the
   * observer gets an error and then completion on the main thread, which InitObserverImpl and
   * RefreshObserverImpl turn into their error handling.
   */
  private void historymessage(final Observer<? super List<ChatMessage>> subscriber, int realLastGlobalMsgId) {
    if (!NetworkUtil.isNetworkAvailable()) {
      ThreadPoolTools.getInstance().postMainTask(new Runnable() {
        @Override
        public void run() {
          subscriber.onError(new RuntimeException("网络不可用"));
          subscriber.onComplete();
        }
      });
      return;
    }
    if(chatGroup==null)
      return;
    long groupId = chatGroup.getGroupId();
    IMApiManager.historymessage(groupId, realLastGlobalMsgId, 100, new HistoryMessageObserverImpl(this,subscriber,realLastGlobalMsgId));
  }


  /**
   * Inserts a new file message; the three-argument form with true updates an existing row instead.
   */
  private void imageHandleAndSend(ChatMessage chatMessage, String photoPath) {
    imageHandleAndSend(chatMessage, photoPath, false);
  }

  /**
   * Registers this screen as the controller's message listener, which onDestroy removes. It runs
   * in onCreate, so manager is set before any load or send.
   */
  private void initIM() {
    manager = IMManager.getInstance();
    IMController.getInstance().setOnIMMessageListener(this);
  }

  /**
   * First load, run on an io thread. Temporary messages of the group are first moved into the main
   * table; if any were moved, the group's preview and time are refreshed, the group is saved, a
   * ChatGroupRefreshEvent is posted and a group ack is sent. The stored last global message id
   * then picks the source: a known id loads the newest 20 local rows, while no stored id, -1, or
   * rows without a login uid lead to a fetch from the server starting at 0.
   */
  private void initListData() {
    Observer<List<ChatMessage>> observer = new InitObserverImpl(this);
    Observable.create(new ObservableOnSubscribe<List<ChatMessage>>() {
      @Override
      public void subscribe(ObservableEmitter<List<ChatMessage>> emitter) throws Exception {
        if (chatGroup == null) {
          emitter.onNext(new ArrayList<ChatMessage>());
          emitter.onComplete();
          return;
        }
        boolean isTrans = ChatMessageDBService.getInstance().transferFromTempToChatMessage(chatGroup.getGroupId());
        if (isTrans) {
          ChatMessage newestMsg = ChatMessageDBService.getInstance().getNewestMessage(chatGroup.getGroupId());
          String preview = ChatMessageUtil.getChatGroupContent(newestMsg);
          chatGroup.setContent(preview);
          chatGroup.setTime(newestMsg.getCreateDate());
          if (ChatGroupDBService.getInstance().exist(chatGroup)) {
            ChatGroupDBService.getInstance().update(newestMsg);
          } else {
            ChatGroupDBService.getInstance().insert(chatGroup);
          }
          EventBus.getDefault().post(new ChatGroupRefreshEvent(chatGroup));
          IMManager.getInstance().sendGroupStatusAck(chatGroup.getGroupId());
        }
        String final_msgId_str;
        if (isServiceSession) {
          // A service session keeps its last global id under the "serviceGroup" key instead of the
          // group id.
          final_msgId_str = OpenActionUtil.find("serviceGroup");
        } else {
          final_msgId_str = OpenActionUtil.find(String.valueOf(chatGroup.getGroupId()));
        }
        // -100 stands for "no stored id"; it is only compared and never sent to the server.
        int realLastGlobalMsgId = -100;
        if (!TextUtils.isEmpty(final_msgId_str)) {
          realLastGlobalMsgId = Integer.parseInt(final_msgId_str);
        }
        // When any local row has no login uid, the group's local messages are cleaned and the
        // server branch below is taken.
        boolean isHasLoginUidNull = ChatMessageDBService.getInstance().isHasLoginUidNull(chatGroup.getGroupId());
        if (isHasLoginUidNull) {
          ChatMessageDBService.getInstance().clean(chatGroup.getGroupId());
        }
        if (realLastGlobalMsgId != -100 && realLastGlobalMsgId != -1 && !isHasLoginUidNull) {
          List<ChatMessage> history = manager.getMessagesByIndexForDesc(chatGroup.getGroupId(), 0, 20);
          // An empty local page gets the welcome message stored and shown, provided
          // createFirstMessage builds one.
          if (history == null || history.size() == 0) {
            ChatMessage helloMsg = ChatMessageUtil.createFirstMessage(chatGroup, isServiceSession, welcome);
            if (helloMsg != null) {
              manager.insertHelloMsg(helloMsg);
              history.add(helloMsg);
            }
          }
          toUserProcessAndQueryFromNetwork(history);
          initMsgState(history);
          emitter.onNext(history == null ? new ArrayList<ChatMessage>() : history);
          emitter.onComplete();
        } else {
          // On this branch the result reaches observer through HistoryMessageObserverImpl, not
          // through this emitter.
          historymessage(observer, 0);
        }
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
  }


  /**
   * Runs on every loaded page. No timer covers messages from an earlier run, so rows stored as
   * sending are turned into failures and persisted; resend can then retry them.
   */
  private void initMsgState(List<ChatMessage> chatMessages) {
    if (chatMessages != null) {
      for (int i = 0; i < chatMessages.size(); i++) {
        ChatMessage chatMessage = chatMessages.get(i);
        if (chatMessage != null) {
          if (chatMessage.getSent() == 2) {//发送中的消息标记为发送失败
            chatMessage.setSent(3);
            manager.update(chatMessage);
          }
          if (chatMessage.getSent() == 4) {//文件发送中的消息标记为发送失败
            chatMessage.setSent(5);
            manager.update(chatMessage);
          }
        }
      }
    }
  }

  /**
   * Derives session state from chatGroup; it runs in onCreate before super.onCreate and again in
   * onNewIntent. It builds the zoom animations used by mOnTextChanged, the keyboard threshold and
   * mAudioRecordPlayerUtil, and publishes the group id in ServiceManager.curGroupId, which
   * onDestroy resets to 0.
   */
  private void initVariable() {
    isDisableLoadMore=true;
    if (chatGroup != null && chatGroup.getType() == 3) {
      isServiceSession = true;
      to = chatGroup.getServiceId();
      // In a service session the patient's doctorId is replaced with the service id, so code
      // reading getDoctorId treats the service as the doctor.
      if (chatGroup != null && chatGroup.getPatientId() == BaseCommonUtil.getUid()) {
        chatGroup.setDoctorId(to);
      }
    } else {
      isServiceSession = false;
      if (chatGroup != null && chatGroup.getPatientId() == BaseCommonUtil.getUid()) {
        to = chatGroup.getDoctorId();
      } else if (chatGroup != null) {
        to = chatGroup.getPatientId();
      }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    mAnimZoomIn = AnimationUtils.loadAnimation(this, R.anim.chat_button_zoom_in);
    mAnimZoomOut = AnimationUtils.loadAnimation(this, R.anim.chat_button_zoom_out);
    mAnimControllerZoomIn = new MAnimController(mAnimZoomIn);
    mAnimControllerZoomOut = new MAnimController(mAnimZoomOut);
    screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
    // Example: a display 1920 px high gives keyHeight 640.
    keyHeight = screenHeight / 3;
    if (chatGroup != null) {
      ServiceManager.curGroupId = chatGroup.getGroupId();
    }
    // Created only once, so a second initVariable from onNewIntent keeps the recorder the adapter
    // already holds.
    if (mAudioRecordPlayerUtil == null) {
      mAudioRecordPlayerUtil = new AudioRecordPlayUtil(mOnAudioInfoListener, this, null);
    }
  }

  /**
   * Hands mUIHandler and the group to the adapter, then sets the bottom bars by role: a service
   * session hides both; the group's patient gets a start-chat bar that stays disabled until
   * last_orderstatus arrives, hidden in the shop-assistant role; anyone else gets the end-chat
   * bar, with the message list laid out above it.
   */
  private void initViewAfter() {
    ((NewChatListAdapter) mAdapter).setUIHandler(mUIHandler);
    if (chatGroup != null) {
      ((NewChatListAdapter) mAdapter).setChatGroup(chatGroup);
    }
    if (isServiceSession) {
      startChatLL.setVisibility(View.GONE);
      endChatRl.setVisibility(View.GONE);
    } else if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getPatientId()) {
      if (IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT) {
        startChatLL.setVisibility(View.GONE);
      } else {
        startChatLL.setVisibility(View.VISIBLE);
        startChatLL.setEnabled(false);
      }
      startChatTV.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.text_999999)));
      endChatRl.setVisibility(View.GONE);
    } else {
      startChatLL.setVisibility(View.GONE);
      endChatRl.setVisibility(View.VISIBLE);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
      layoutParams.addRule(RelativeLayout.ABOVE, R.id.end_chat_rl);
    }
  }

  /**
   * Builds the resend dialog with this activity as its click listener, then sets the input
   * listeners, the more-panel items and the title button.
   */
  private void initViewBefore() {
    resendDialogView = new ResendDialogView(this,this);
    setListener();
    setBottomMoreUI();
    setRightTV();
  }

  /**
   * Stores a welcome message built from welcome and the session kind; createFirstMessage may
   * return null, and then nothing is stored.
   */
  private ChatMessage insertWelcome() {
    ChatMessage chatMessage = ChatMessageUtil.createFirstMessage(chatGroup, isServiceSession, welcome);
    if (chatMessage != null) {
      manager.insertHelloMsg(chatMessage);
    }
    return chatMessage;
  }

  /**
   * Reads the launch extras; missing ones leave the fields null or false. Depending on role it
   * also starts network requests that need the new chatGroup: the button-state query for a
   * shop-assistant patient, the quick-answer check, and the prescription list in the doctor app.
   */
  private void intentHandler(Intent intent) {
    isNeedNotifyCaller = intent.getBooleanExtra("isNeedNotifyCaller", false);

    chatGroup = (ChatGroup) intent.getSerializableExtra("chatGroup");

    richLinkModel = (RichLinkModel) intent.getSerializableExtra("richLinkModel");

    doctorOrderModel = (DoctorOrderModel) intent.getSerializableExtra("doctorOrderModel");

    welcome = intent.getStringExtra("welcome");

    serviceName = intent.getStringExtra("serviceName");

    // getChatStatus reads chatGroup.getGroupId(), so this request needs a group in the intent.
    if ((IMGlobal.TYPE == IMGlobal.PATIENT && IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT)) {
      getChatStatus(QUERY_STAUS_FORBUTTON);
    }

    queryAnswerFromService();

    if (chatGroup != null && IMGlobal.TYPE == IMGlobal.DOCTOR) {
      IMApiManager.getImPrescription(chatGroup.getGroupId(), this);
    }
  }

  /**
   * Requests the latest consultation order between doctor and patient; the shop-assistant role
   * skips it. When the current user is the group's patient the group's doctor is used, otherwise
   * the current user is taken as the doctor. Callers pass type 1 when opening or resuming and 2
   * from the end-chat button.
   */
  private void isCanChatProcess(int type) {
    long doctorId = 0;
    if (chatGroup != null && chatGroup.getPatientId() == BaseCommonUtil.getUid()) {
      doctorId = chatGroup.getDoctorId();
    } else if (chatGroup != null) {
      doctorId = BaseCommonUtil.getUid();
    }
    if (IMGlobal.patientRole != IMGlobal.SHOP_ASSISTANT) {
      MedicalApiManager.getInstance().getOrderInfo(this, doctorId, chatGroup.getPatientId(), type, chatGroup.getGroupId());
    }
  }

  /**
   * Compares element by element in order with equals; lists of different sizes are unequal.
   */
  private boolean isEqual(List<ChatMessage> oldList, List<ChatMessage> newList) {

    if (oldList == null && newList != null) {
      return false;
    }
    if (oldList != null && newList == null) {
      return false;
    }
    if (oldList.size() != newList.size()) {
      return false;
    }
    for (int i = 0; i < oldList.size(); i++) {
      if (!oldList.get(i).equals(newList.get(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Queues the group's doctor-side ids in uidsMap and reports whether anything new was queued. The
   * proxy doctor is added when the current user is not the group's doctor; the doctor is added
   * unless the current user is the patient or the doctor, or the id is already known. Example: a
   * third party in a group with doctor 9 and no proxy adds 9 and gets true; a second call gets
   * false.
   */
  private boolean loginUserQueryProcess() {
    boolean isBatchQuery = false;
    if (chatGroup != null && chatGroup.getDoctorId() != BaseCommonUtil.getUid() && chatGroup.getProxyDoctorId() != null) {
      if (!uidsMap.containsKey(chatGroup.getProxyDoctorId())) {
        uidsMap.put(chatGroup.getProxyDoctorId(), true);
        isBatchQuery = true;
      }
    }
    if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getPatientId() ||  chatGroup != null && BaseCommonUtil.getUid() ==  chatGroup.getDoctorId() || uidsMap.containsKey(chatGroup.getDoctorId())) {
      return isBatchQuery;
    }
    uidsMap.put(chatGroup.getDoctorId(), true);
    isBatchQuery = true;
    return isBatchQuery;
  }

  /**
   * Merges a page of older messages into the list. Each incoming message, walked from the end,
   * replaces the row with the same server or client id or is put in front; in the doctor app
   * "用药申请" cards are dropped. The merged list is sorted by createDate ascending. When the result
   * is just the incoming page followed by the old rows, addData prepends the page; otherwise the
   * whole list is replaced.
   */
  private void messagesUIProcess(List<ChatMessage> chatMessages) {
    Log.d("===Chat====", "DATASOURCE:=====" +  GsonUtil.getCommonGson().toJson(chatMessages));
    List<ChatMessage> oldDatas = mAdapter.getData();
    Log.d("===Chat====", "ADAPTER:=====" +  GsonUtil.getCommonGson().toJson(oldDatas));
    int oldLength = oldDatas.size();
    if (oldLength > 0) {
      List<ChatMessage> newList = new ArrayList<ChatMessage>();
      newList.addAll(oldDatas);
      for (int i = chatMessages.size() - 1; i >= 0; i--) {
        ChatMessage chatMessage = chatMessages.get(i);
        updateMessageUserInfo(chatMessage);
        if (chatMessage.getBody() instanceof RichLickBody && "用药申请".equals(((RichLickBody) chatMessage.getBody()).getLinkTitle()) && IMGlobal.TYPE == IMGlobal.DOCTOR) {
          continue;
        }
        int position = getPosition(chatMessage, newList);
        if (position >= 0) {
          newList.set(position, chatMessage);
        } else {
          newList.add(0, chatMessage);
        }
      }
      // Collections.sort is stable, so rows with the same createDate keep their merged order.
      Collections.sort(newList, new Comparator<ChatMessage>() {
        @Override
        public int compare(ChatMessage lhs, ChatMessage rhs) {
          if (lhs.getCreateDate() > rhs.getCreateDate()) {
            return 1;
          } else if (lhs.getCreateDate() < rhs.getCreateDate()) {
            return -1;
          } else {
            return 0;
          }
        }
      });
      // Example: 20 old rows and 20 older rows coming in give diffLength 20; if the first 20
      // sorted rows equal the page in order and the rest equal the old rows, only a prepend is
      // sent to the adapter.
      int newLength = newList.size();
      int diffLength = newLength - oldLength;
      if (diffLength > 0) {
        // A page that replaced or skipped any row fails the first isEqual check and takes the
        // replaceData branch.
        if (isEqual(chatMessages, newList.subList(0, diffLength)) && isEqual(oldDatas, newList.subList(diffLength, newLength))) {
          mAdapter.addData(0, chatMessages);
        } else {
          mAdapter.replaceData(newList);
        }
      } else {
        mAdapter.replaceData(newList);
      }
    } else {
      // With an empty list the page is shown as it is, minus the doctor-app "用药申请" cards, removed
      // backwards so the indices still to visit stay valid.
      if (chatMessages != null) {
        for (int i = chatMessages.size() - 1; i >= 0; i--) {
          ChatMessage chatMessage = chatMessages.get(i);
          if (chatMessage != null && chatMessage.getBody() instanceof RichLickBody && "用药申请".equals(((RichLickBody) chatMessage.getBody()).getLinkTitle()) && IMGlobal.TYPE == IMGlobal.DOCTOR) {
            chatMessages.remove(i);
          }
        }
      }
      mAdapter.replaceData(chatMessages);
    }
    int newDataLength = mAdapter.getData().size();
    // Scrolling to offset - 1 brings the newest of the prepended rows into view next to where the
    // old first row was, instead of jumping to the top. Example: going from 20 to 40 rows scrolls
    // to index 19.
    int offset = newDataLength - oldLength;
    if (newDataLength > 0) {
      if (offset > 0) {
        rvList.getLayoutManager().scrollToPosition(offset - 1);
      }
    }
    Log.d("===Chat====", "ADAPTER2:=====" +  GsonUtil.getCommonGson().toJson(mAdapter.getData()));
  }

  /**
   * Called after the user sends. It posts an IMEvent when the caller asked for it; then, in the
   * doctor app only, the reward callback fires with 1 at most once per screen and never in a
   * service session. isReply is set before the service check, so a reply in a service session also
   * uses up the single reward.
   */
  private void onDoctorReplyReward() {
    if(isNeedNotifyCaller){
      EventBus.getDefault().post(new IMEvent());
    }
    if (IMGlobal.TYPE != IMGlobal.DOCTOR) {
      return;
    }
    if (isReply) {
      return;
    } else {
      isReply = true;
    }
    if (!isServiceSession && IMController.getInstance().getTaskRewardCallback() != null) {
      IMController.getInstance().getTaskRewardCallback().onReward(1);
    }
  }

  /**
   * Only for a patient in the shop-assistant role with a group. Offline, the retry dialog is
   * shown, and its retry button calls this again; otherwise the has_answer query answers in
   * successResult or errorResult.
   */
  private void queryAnswerFromService(){
    if (chatGroup != null && IMGlobal.TYPE == IMGlobal.PATIENT && IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT) {
      if (!NetworkUtil.isNetworkAvailable()) {
        showRetryDialog();
        return;
      }
      IMApiManager.queryHasAnswer(chatGroup.getGroupId(), this);
    }
  }

  /**
   * Removes the current user's uid, walking backwards so a removal does not shift entries still to
   * check, then requests the rest; the answer reaches mUIHandler as what 256. A null or empty list
   * sends nothing, but a list holding only the own uid still sends an empty request.
   */
  private void queryUsersInfo(List<Long> uids) {
    if (uids != null && uids.size() > 0) {
      for (int i = uids.size() - 1; i >= 0; i--) {
        Long uids_uid = uids.get(i);
        if ((uids_uid == BaseCommonUtil.getUid())) {
          uids.remove(i);
        }
      }
      IMApiManager.queryUsersInfo(uids, mUIHandler);
    }
  }

  /**
   * Records only when the audio permission check passes; a later grant does not start recording,
   * see onRequestPermissionsResult.
   */
  private void recordSound() {
    if (PermissionUtil.checkAudioPermission(this)) {
      startRecord();
    }
  }

  /**
   * Loads the next older page for pull-to-refresh. The local database is read with the index range
   * from the adapter size to that size plus 20. When it has nothing left, the stored last global
   * id picks the source: a positive id continues from the server at that id, -1 restarts from 0,
   * -2 reports the end of history, and any other value emits the empty page.
   */
  private void refreshProcess() {
    if (chatGroup != null && chatGroup.getGroupId() > 0) {
      Observer observer = new RefreshObserverImpl(this);
      Observable.create(new ObservableOnSubscribe<List<ChatMessage>>() {
        @Override
        public void subscribe(ObservableEmitter<List<ChatMessage>> emitter) throws Exception {
          if (chatGroup == null) {
            return;
          }
          int currentCount = mAdapter.getData().size();
          List<ChatMessage> lessons = manager.getMessagesByIndexForDesc(chatGroup.getGroupId(), currentCount, currentCount + 20);
          if (lessons != null && lessons.size() > 0) {
            toUserProcessAndQueryFromNetwork(lessons);
            initMsgState(lessons);
            emitter.onNext(lessons);
            emitter.onComplete();
          } else {
            JkysLog.e("IMTAG", "refreshProcess 0=");
            String final_msgId_str = OpenActionUtil.find(String.valueOf(chatGroup.getGroupId()));
            int realLastGlobalMsgId = Integer.parseInt(final_msgId_str);
            JkysLog.e("IMTAG", "refreshProcess newestNetStart=" + realLastGlobalMsgId);
            if (realLastGlobalMsgId > 0) {
              historymessage(observer, realLastGlobalMsgId);
            } else if (realLastGlobalMsgId == -1) {
              historymessage(observer, 0);
            } else if (realLastGlobalMsgId == -2) {
              // RefreshObserverImpl.onError parses the message "-2" back into a number to show the
              // all-loaded toast and call doSuc(false).
              emitter.onError(new Exception("-2"));
            } else {
              toUserProcessAndQueryFromNetwork(lessons);
              initMsgState(lessons);
              if (lessons != null) {
                emitter.onNext(lessons);
              } else {
                emitter.onError(new Throwable());
              }
              emitter.onComplete();
            }
          }
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
  }

  /**
   * True when a row with the same clientMsgId is already listed; the server id is not checked.
   */
  private boolean repeatMsg(ChatMessage message) {
    List<ChatMessage> data = mAdapter.getData();
    for (ChatMessage item : data) {
      if (item.getClientMsgId() == message.getClientMsgId()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Confirm action of the resend dialog: closes the dialog and, with a network, re-uploads a
   * message whose upload failed (5) or re-sends any other message. An exception while starting the
   * upload is caught and only printed.
   */
  private void resend() {
    JkysLog.d("IMTAG", "resendMsg0");
    resendDialogView.dismiss();
    if (!NetworkUtil.isNetworkAvailable()) {
      toast("网络异常,请稍后重试");
      return;
    }
    if (mResendItem.getSent() == 5) {
      try {
        resendFile();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      resendMsg();
    }
  }

  /**
   * On an io thread: marks the message as uploading (4) and starts the upload again. An audio
   * message whose local file is gone goes back to 5 and a toast is shown. The row is then
   * persisted, and on the main thread it is tracked in fileSending and redrawn if still listed.
   */
  private void resendFile() {
    Observable.create(new ObservableOnSubscribe<Object>() {
      @Override
      public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        mResendItem.setSent(4);
        if (mResendItem.getType().equals("Image")) {
          uploadFile(mResendItem);
        } else if (mResendItem.getType().equals("Audio")) {
          AudioMessageBody audioMessageBody = (AudioMessageBody) mResendItem.getBody();
          String localFileUrl = audioMessageBody.getLocalFileUrl();
          File file = new File(localFileUrl);
          if (file.exists()) {
            uploadFile(mResendItem);
          } else {
            mResendItem.setSent(5);
            emitter.onError(new Exception("示例应用录音文件不存在"));
            return;
          }
        }
        manager.updateFileMsg(mResendItem);
        emitter.onNext(true);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onNext(Object o) {
        fileSending.put(mResendItem.getClientMsgId(), System.currentTimeMillis());
        startTimeCount();
        int index = getPosition(mResendItem, mAdapter.getData());
        if (index >= 0) {
          mAdapter.setData(index, mResendItem);
        }
      }

      @Override
      public void onError(Throwable e) {
        Toast.makeText(getApplicationContext(), "示例应用录音文件不存在", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onComplete() {
      }
    });
  }

  /**
   * Marks the message as sending (2), asks the manager to resend it and starts its timeout from
   * now; the row is redrawn only if it is still listed.
   */
  private void resendMsg() {
    mResendItem.setSent(2);
    JkysLog.d("IMTAG","resendMsg" + mResendItem.getClientMsgId());
    manager.resendChatMessage(mResendItem);
    msgSending.put(mResendItem.getClientMsgId(), System.currentTimeMillis());
    startTimeCount();
    int position = getPosition(mResendItem, mAdapter.getData());
    if (position >= 0) {
      mAdapter.setData(position, mResendItem);
    }
  }

  /**
   * Reached from MyHandler for TYPE_RESEND_TEXT; the dialog's confirm later reaches resend()
   * through onClick with tag 100.
   */
  private void resendMsg(ChatMessage chatMessage) {
    mResendItem = chatMessage;
    resendDialogView.showAtLocation(mBtnSend, Gravity.CENTER, 0, 0);
  }

  /**
   * Uses the rich link from the intent once: with the direct-sending option it is sent at once,
   * otherwise an unsent preview card is added to the page. The field is then cleared, so a later
   * call does not add it again. A non-empty page is merged through messagesUIProcess.
   */
  private void richLinkProcess(List<ChatMessage> chatMessages) {
    if (chatMessages == null) {
      chatMessages = new ArrayList<>();
    }
    if (richLinkModel != null) {
      if (richLinkModel.getOpt() != null && richLinkModel.getOpt().equals(RichLinkModel.IMOption.DIRECT_SENDING_RICHLINK)) {
        sendRichLinkMsg(richLinkModel);
      } else {
        addUnSendRichLinkMsg(richLinkModel, chatMessages);
      }
      richLinkModel = null;
    }
    if (chatMessages != null && chatMessages.size() > 0) {
      messagesUIProcess(chatMessages);
    }
  }

  /**
   * Title button action. It does nothing in a service session or without a registered click
   * listener. The group's patient either ends the consultation (shop-assistant role) or sees the
   * top-right panel for 3 s; everyone else logs an event and passes 3 and the patient id to the
   * controller's listener.
   */
  private void rightTextClckProcess() {
    if(isServiceSession) {
      return;
    }
    if (IMController.getInstance().getOnClickListener() == null) {
      return;
    }
    if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getPatientId()) {
      if (IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT) {
        showEndChatDialogByShopAssistant();
      } else if (chatTopRightLL != null && chatTopRightLL.getVisibility() == View.GONE) {
        chatTopRightLL.setVisibility(View.VISIBLE);
        ThreadPoolTools.getInstance().postMainTask(new Runnable() {
          @Override
          public void run() {
            if (chatTopRightLL != null) {
              chatTopRightLL.setVisibility(View.GONE);
            }
          }
        }, 3000L);
      }
    } else if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getDoctorId()) {
      LogController.insertLog("event-patient-detail-advice");
      if (chatGroup != null) {
        IMController.getInstance().getOnClickListener().onClick(3, chatGroup.getPatientId());
      }
    }else{
      LogController.insertLog("event-patient-detail-advice");
      if (chatGroup != null) {
        IMController.getInstance().getOnClickListener().onClick(3, chatGroup.getPatientId());
      }
    }
  }

  /**
   * Length is whole seconds rounded down, at least 1: 2500 ms gives 2 and 800 ms gives 1. The
   * upload starts before the row is inserted as a file message, and the message is returned for
   * the caller to show and track.
   */
  private ChatMessage sendAudioMsg(String contentUrl) {
    int length = mAudioRecordPlayerUtil.getRecordMilliseconds() / 1000;
    if (length <= 0) {
      length = 1;
    }
    ChatMessage chatMessage = ChatMessageUtil.createChatMessage("Audio", chatGroup.getGroupId());
    AudioMessageBody messageBody = (AudioMessageBody) chatMessage.getBody();
    messageBody.setLocalFileUrl(contentUrl);
    messageBody.setAudioLength(length);
    uploadFile(chatMessage);
    manager.insertFileMsg(chatMessage);
    return chatMessage;
  }

  /**
   * Sends at most the first five drugs of the event; seven drugs give five items. With a null
   * event the drug-guide body is sent as createChatMessage built it.
   */
  private void sendDrugGuide(DrugGuideEvent event) {
    ChatMessage chatMessage = ChatMessageUtil.createChatMessage("DrugGuide", chatGroup.getGroupId());
    List<DrugDetail> items = new ArrayList<>();
    if (event != null) {
      List<DrugModel> drugModels = event.getDrugList();
      int size = drugModels.size() > 5 ? 5 : drugModels.size();
      for (int i = 0; i < size; i++) {
        DrugModel drugModel = drugModels.get(i);
        DrugDetail drugDetail = new DrugDetail();
        drugDetail.setSkuId(drugModel.getSkuId());
        drugDetail.setDrugName(drugModel.getDrugName());
        drugDetail.setName(drugModel.getName());
        drugDetail.setSpecification(drugModel.getSpecification());
        drugDetail.setMainImg(drugModel.getMainImg());
        items.add(drugDetail);
      }
      DrugGuideBody drugGuideBody = (DrugGuideBody) chatMessage.getBody();
      drugGuideBody.setItems(items);
      drugGuideBody.setMedId(event.getId());
    }
    sendMsg(chatMessage);
  }

  /**
   * Toggles the emoji panel and creates the helper on first use. Opening hides the keyboard and
   * shows the send button; closing hides the send button. Both branches end with the more panels
   * hidden.
   */
  private void sendEmoji() {
    if (mFaceHelper == null) {
      mFaceHelper = new SelectFaceHelper(this, addFaceToolView);
      mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
    }
    if (isVisbilityFace) {
      isVisbilityFace = false;
      addFaceToolView.setVisibility(View.GONE);
      setSendBtnVisible(false);
      mBtnSend.setVisibility(View.GONE);
      mLlMoreContainer.setVisibility(View.GONE);
      mLlMoreContainerOne.setVisibility(View.GONE);
    } else {
      isVisbilityFace = true;
      addFaceToolView.setVisibility(View.VISIBLE);
      displayInputMethod(false);
      setSendBtnVisible(true);
      mBtnSend.setVisibility(View.VISIBLE);
      mLlMoreContainer.setVisibility(View.GONE);
      mLlMoreContainerOne.setVisibility(View.GONE);
    }
  }

  /**
   * Sends the path returned by BitmapUtil.saveBigPic rather than the original path; the camera and
   * gallery paths call it on an io thread.
   */
  private ChatMessage sendImageMsg(String ImageUrl) {
    String thumbPath = BitmapUtil.saveBigPic(getApplicationContext(), ImageUrl);
    ChatMessage chatMessage = ChatMessageUtil.createChatMessage("Image", chatGroup.getGroupId());
    imageHandleAndSend(chatMessage, thumbPath);
    return chatMessage;
  }

  /**
   * Main send path: hands the message to the manager, tracks it for the delivery timeout, shows
   * it, closes the more panels and counts it as a reply.
   */
  private void sendMsg(ChatMessage chatMessage) {
    manager.sendChatMessage(chatMessage);
    msgSending.put(chatMessage.getClientMsgId(), System.currentTimeMillis());
    startTimeCount();
    mAdapter.addData(chatMessage);
    mLlMoreContainerOne.setVisibility(View.GONE);
    mLlMoreContainer.setVisibility(View.GONE);
    onDoctorReplyReward();
    int length = mAdapter.getData().size();
    rvList.scrollToPosition(length-1);
  }

  /**
   * Shows and stores the message as already sent (1) through IMManager.sendMsgOnlyUpdateDB; it is
   * not put in msgSending, so no timeout applies.
   */
  private void sendMsgOnlyUpdateDB(ChatMessage chatMsg) {
    chatMsg.setSent(1);
    mAdapter.addData(chatMsg);
    mLlMoreContainerOne.setVisibility(View.GONE);
    mLlMoreContainer.setVisibility(View.GONE);
    IMManager.getInstance().sendMsgOnlyUpdateDB(chatMsg);
    onDoctorReplyReward();
    int length = mAdapter.getData().size();
    rvList.scrollToPosition(length-1);
  }

  /**
   * After a prescription is issued: the pending-review card goes through sendMsgOnlyUpdateDB,
   * while the explanatory system text is sent through autoSendSysText and tracked.
   */
  private void sendPrescriptionDrugProcess(DoctorOrderModel doctorOrderModel) {
    sendPrescriptionRichLink("UNAUDIT", String.valueOf(doctorOrderModel.getId()));
    autoSendSysText("电子处方已开具成功，正在等待药师审核药方，请耐心等待。");
  }

  private void sendPrescriptionRichLink(String status, String id) {
    ChatMessage chatMessage = ChatMessageUtil.createChatMessage("RichLink", getPrescriptionRichLink(status, id), chatGroup.getGroupId());
    RichLickBody richLickBody = (RichLickBody) chatMessage.getBody();
    richLickBody.setLogo(2);
    sendMsgOnlyUpdateDB(chatMessage);
  }

  /**
   * Stops the overlay and the recorder first, so nothing keeps recording whatever happens next.
   * Offline, the recording is dropped with a toast. On an io thread a file longer than 300 ms is
   * sent; a missing file or a duration of -1 shows the failure toast; an existing file of 300 ms
   * or less ends quietly with nothing sent.
   */
  private void sendSoundFile() {
    mViewRecordingContainer.setVisibility(View.GONE);
    mAudioRecordPlayerUtil.stopRecording();
    if (!NetworkUtil.isNetworkAvailable()) {
      toast("网络异常,请稍后重试");
      return;
    }
    Observable.create(new ObservableOnSubscribe<ChatMessage>() {
      @Override
      public void subscribe(ObservableEmitter<ChatMessage> emitter) throws Exception {
        String contentUrl = mAudioRecordPlayerUtil.getOutputFileName();
        File file = new File(contentUrl);
        if (file.exists()) {
          if (mAudioRecordPlayerUtil.getRecordMilliseconds() > 300) {
            ChatMessage chatMessage = sendAudioMsg(contentUrl);
            emitter.onNext(chatMessage);
          } else if (mAudioRecordPlayerUtil.getRecordMilliseconds() == -1) {
            emitter.onError(new Exception("示例应用录音失败"));
          }
        } else {
          emitter.onError(new Exception("示例应用录音失败"));
        }
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ChatMessage>() {
      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onNext(ChatMessage chatMessage) {
        fileSending.put(chatMessage.getClientMsgId(), System.currentTimeMillis());
        startTimeCount();
        mAdapter.addData(chatMessage);
        int length = mAdapter.getData().size();
        rvList.scrollToPosition(length-1);
      }

      @Override
      public void onError(Throwable e) {
        Toast.makeText(NewChatActivity.this, "示例应用录音失败", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onComplete() {
      }
    });
  }

  /**
   * Copies the chosen health recipe's title, description, icon and id into a template message and
   * sends it the same way sendMsg does.
   */
  private void sendTemplateMsg(HealthRecipePojo healthRecipePojo) {
    ChatMessage chatMessage = ChatMessageUtil.createChatMessage("Template", chatGroup.getGroupId());
    HealthTemplateBody iMTemplate = (HealthTemplateBody) chatMessage.getBody();
    iMTemplate.setTitle(healthRecipePojo.getTitle());
    iMTemplate.setDesc(healthRecipePojo.getDesc());
    iMTemplate.setImIconImg(healthRecipePojo.getImIconImg());
    iMTemplate.setTemplateId(healthRecipePojo.getId());
    manager.sendChatMessage(chatMessage);
    msgSending.put(chatMessage.getClientMsgId(), System.currentTimeMillis());
    startTimeCount();
    mAdapter.addData(chatMessage);
    int length = mAdapter.getData().size();
    rvList.scrollToPosition(length-1);
    mLlMoreContainerOne.setVisibility(View.GONE);
    mLlMoreContainer.setVisibility(View.GONE);
    onDoctorReplyReward();
  }

  /**
   * Converts the edit box content, emoji spans included, into message text; empty text only shows
   * a toast. The box is cleared after sendTextMsg(String) returns, including when that call
   * refused the text as too long.
   */
  private void sendTextMsg() {
    if (!NetworkUtil.isNetworkAvailable()) {
      Toast.makeText(getApplicationContext(), "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
      return;
    }
    JkysLog.d("exist", "sendTextMsg");
    String str = ParseEmojiMsgUtil.convertToMsg(mEtInput.getText());
    if (!TextUtils.isEmpty(str)) {
      sendTextMsg(str);
      mEtInput.setText("");
    } else {
      Toast.makeText(getApplicationContext(), "消息不能为空，请输入", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Also used for template texts arriving on EventBus. Lengths of MAX_MSG_LEN or more are refused
   * with a toast: 2000 characters are refused and 1999 are sent.
   */
  private void sendTextMsg(String text) {
    if (text.length() >= MAX_MSG_LEN) {
      toast("最大字数不能超过2000");
      return;
    }
    ChatMessage chatMessage = ChatMessageUtil.createChatMessage("Text", chatGroup.getGroupId());
    ((TextMessageBody) chatMessage.getBody()).setText(text);
    manager.sendChatMessage(chatMessage);
    msgSending.put(chatMessage.getClientMsgId(), System.currentTimeMillis());
    startTimeCount();
    mAdapter.addData(chatMessage);
    int length = mAdapter.getData().size();
    rvList.scrollToPosition(length-1);
    onDoctorReplyReward();
  }

  /**
   * Picks the extra actions by role: the shop-assistant role shows video and hides recipe and
   * guide; a service session hides all doctor tools; otherwise the prescribe action needs
   * IMGlobal.canPrescribe == 1, and recipe and guide appear only in the doctor app and not for
   * group type 5. It also attaches an empty prescription adapter that the im_prescription response
   * fills later.
   */
  private void setBottomMoreUI() {
    if (IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT) {
      chatMoreVideoLL.setVisibility(View.VISIBLE);
      chatMoreHealthRecipeLL.setVisibility(View.GONE);
      chatMoreGuideLL.setVisibility(View.GONE);
    } else {
      chatMoreVideoLL.setVisibility(View.GONE);
      if (isServiceSession) {
        chatMoreHealthRecipeLL.setVisibility(View.GONE);
        chatMoreGuideLL.setVisibility(View.GONE);
        chatMorePrescriedDrugLL.setVisibility(View.GONE);
      } else {
        if (IMGlobal.canPrescribe != null && IMGlobal.canPrescribe == 1) {
          chatMorePrescriedDrugLL.setVisibility(View.VISIBLE);
        } else {
          chatMorePrescriedDrugLL.setVisibility(View.GONE);
        }
        if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
          chatMoreHealthRecipeLL.setVisibility(View.VISIBLE);
          chatMoreGuideLL.setVisibility(View.VISIBLE);

          if(chatGroup.getType() == 5){
            chatMoreHealthRecipeLL.setVisibility(View.GONE);
            chatMoreGuideLL.setVisibility(View.GONE);
            chatMorePrescriedDrugLL.setVisibility(View.GONE);
          }
        } else {
          chatMoreHealthRecipeLL.setVisibility(View.GONE);
          chatMoreGuideLL.setVisibility(View.GONE);
        }
      }
    }
    recycleView.setLayoutManager(new LinearLayoutManager(context));
    imPrescriptionAdapter = new IMPrescriptionAdapter(new ArrayList<>(), context, false);
    recycleView.setAdapter(imPrescriptionAdapter);
  }

  /**
   * Also registers for EventBus, which onDestroy undoes. EventBus refuses to register the same
   * subscriber twice, so this must run once per instance.
   */
  private void setListener() {
    mEtInput.setOnKeyListener(mOnEnter);
    mEtInput.setOnTouchListener(inputTouch);
    mEtInput.addTextChangedListener(mOnTextChanged);
    mBtnInputVoice.setOnTouchListener(mToSpeakListener);
    EventBus.getDefault().register(this);
  }

  /**
   * Title button by role: the shop-assistant patient gets the end-consultation action, other
   * patients the assistant-service entry, everyone else the patient-detail entry. It is hidden in
   * service sessions and for doctors in group type 5.
   */
  private void setRightTV() {
    if (isServiceSession) {
      rightTv.setVisibility(View.GONE);
    } else {
      rightTv.setVisibility(View.VISIBLE);
      if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getPatientId()) {
        if (IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT) {
          rightTv.setText("结束咨询");
        } else {
          rightTv.setText("医助服务");
        }
      } else if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getDoctorId()) {
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("病人详情");
      } else {
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("病人详情");
      }
      if (chatGroup.getType() == 5 && IMGlobal.TYPE == IMGlobal.DOCTOR) {
        rightTv.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Shows either the send button or the more panels; the second panel row appears only in the
   * doctor app.
   */
  private void setSendBtnVisible(boolean flag) {
    if (flag) {
      mBtnSend.setVisibility(View.VISIBLE);
      mLlMoreContainer.setVisibility(View.GONE);
      mLlMoreContainerOne.setVisibility(View.GONE);
    } else {
      mBtnSend.setVisibility(View.GONE);
      mLlMoreContainer.setVisibility(View.VISIBLE);
      if(IMGlobal.TYPE == IMGlobal.DOCTOR){
        mLlMoreContainerOne.setVisibility(View.VISIBLE);
      }
    }
  }

  private void setTitle() {
    if (mTvTitle != null) {
      mTvTitle.setText(getCustomTitle());
    }
  }

  /**
   * Built once and reused. endChatDialog is shared with showEndChatDialogByShopAssistant, so
   * whichever version is built first is the one both methods show.
   */
  private void showEndChatDialogByDoctor() {
    if (endChatDialog == null) {
      endChatDialog = new CommonDialog.Builder()
        .setDes("")
        .setTwobutton(true)
        .setCheckable(false)
        .setButtonText("再等等", "我已解决")
        .setTitle("为了能给患者提供更优质的服务，请确认你已解决患者的疑问")
        .setImportantPosLeftOrRight(false)
        .setClickListenerfirtst(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            endChatDialog.dissmiss();
          }
        })
        .setClickListenersecond(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            endChatDialog.dissmiss();
            callEndChat();
          }
        })
        .build(this);
    }
    endChatDialog.show();
  }

  /**
   * When the consultation is already over, the screen closes without asking. The CommonDialog
   * colors set here are static fields, so they keep these values after this screen closes.
   */
  private void showEndChatDialogByShopAssistant() {
    if (!chatAlive) {
      backProcess();
      return;
    }
    if (endChatDialog == null) {
      CommonDialog.notImportabtTextColor = ContextCompat.getColor(this, R.color.green_32c795);
      CommonDialog.notImportabtTextColorBg = R.drawable.shape_corner_green;
      CommonDialog.importabtTextColor = ContextCompat.getColor(this, R.color.white);
      CommonDialog.importabtTextColorBg = R.drawable.shape_corner_red;
      endChatDialog = new CommonDialog.Builder()
        .setDes("退出或返回后，咨询将自动关闭，且未处理的用药咨询将自动取消")
        .setTwobutton(true)
        .setCheckable(false)
        .setButtonText("继续等待", "确定结束")
        .setTitle("结束咨询")
        .setImportantPosLeftOrRight(false)
        .setClickListenerfirtst(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            endChatDialog.dissmiss();
          }
        })
        .setClickListenersecond(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            endChatDialog.dissmiss();
            callEndChat();
          }
        })
        .build(this);
    }
    endChatDialog.show();
  }

  /**
   * Confirm dialog whose second button finishes the screen without the result that backProcess
   * sets.
   */
  private void showExitEditDialog(){
    if (exitEditDialog == null) {
      exitEditDialog = new CommonDialog.Builder()
        .setDes("")
        .setTwobutton(true)
        .setCheckable(false)
        .setImportantPosLeftOrRight(false)
        .setButtonText("再等等", "我已解决")
        .setTitle("为了能给患者提供优质的服务，请确认您已解决患者的疑问")
        .setImportantPosLeftOrRight(true)
        .setLy(600)
        .setClickListenerfirtst(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            exitEditDialog.dissmiss();
          }
        })
        .setClickListenersecond(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            exitEditDialog.dissmiss();
            finish();
          }
        })
        .build(this);
    }
    exitEditDialog.show();
  }

  /**
   * Shows the recording overlay and starts its frame animation; a background that is not an
   * AnimationDrawable throws ClassCastException, which is caught and printed.
   */
  private void showRecordingImage() {
    try {
      mViewRecordingContainer.setVisibility(View.VISIBLE);
      ((AnimationDrawable) mImageViewRecordingIndicator.getBackground()).start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shown when the user has no signature URL. The set-up button opens an activity loaded by class
   * name, so when that class is missing the exception is only printed and the dialog still closes.
   */
  private void showSignDialog() {
    if (signDialog == null) {
      signDialog = new CommonDialog.Builder()
        .setDes("")
        .setTwobutton(true)
        .setCheckable(false)
        .setImportantPosLeftOrRight(false)
        .setButtonText("暂不设置", "去设置")
        .setTitle("该功能需要先进行手写签名的设置")
        .setImportantPosLeftOrRight(true)
        .setLy(600)
        .setClickListenerfirtst(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            signDialog.dissmiss();
          }
        })
        .setClickListenersecond(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try{
              Class clazz = Class.forName("com.welletix.activity.SignaturePadActivity");
              Intent intent = new Intent(NewChatActivity.this, clazz);
              startActivity(intent);
            }catch (ClassNotFoundException e){
              e.printStackTrace();
            }
            signDialog.dissmiss();
          }
        })
        .build(this);
    }
    signDialog.show();
  }

  /**
   * Hides the panels and keeps the path the photo will be written to; HandleCameraSend sends that
   * path when request 258 returns RESULT_OK.
   */
  private void startCamera() {
    mLlMoreContainerOne.setVisibility(View.GONE);
    mLlMoreContainer.setVisibility(View.GONE);

    mPhotoPath = ImagePermissionUtil.takePhotoCheckSelfPermission(this, 258);
  }

  /**
   * Opens the picker only when storage permission is already granted; a grant given later opens it
   * from onRequestPermissionsResult.
   */
  private void startGallery() {
    mLlMoreContainerOne.setVisibility(View.GONE);
    mLlMoreContainer.setVisibility(View.GONE);
    if (PermissionUtil.checkWriteStoragePermission(this)) {
      startPhotoSelectedThumbnailActivity();
    }
  }

  /**
   * Single-image picker without the take-photo tile; its result arrives under REQ_FROM_GALLERY.
   */
  private void startPhotoSelectedThumbnailActivity() {
    Intent i = new Intent(this, PhotoSelectedThumbnailActivity.class);
    i.putExtra("maxImageSelectCount", 1);//可选择的图片数量
    i.putExtra("isShowTakePhoto", false);//第一个是否显示拍照
    startActivityForResult(i, REQ_FROM_GALLERY);
  }

  /**
   * Stops any playback first so player and recorder never run together, then records to a fresh
   * random .amr name. A positive result means recording did not start: on API 23 and above, 1
   * opens the microphone settings dialog and 2 the storage one. No overlay is shown in that case.
   */
  private void startRecord() {
    if (mAudioRecordPlayerUtil.isPlaying()) {
      mAudioRecordPlayerUtil.stopPlaying();
      AudioPlayingAnimation.stop();
    }
    mAudioRecordPlayerUtil.setFileName(UUID.randomUUID().toString() + ".amr");
    final int startRecordingResult = mAudioRecordPlayerUtil.startRecording();
    if (startRecordingResult > 0) {
      if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
        if(startRecordingResult == 1){
          PermissionUtil.showSpecialPermissionsJumpDialog(this,"麦克风");
        }else if(startRecordingResult == 2){
          PermissionUtil.showSpecialPermissionsJumpDialog(this,"存储");
        }
      }
      return;
    }
    showRecordingImage();
  }

  /**
   * Always closes the more and emoji panels, then swaps between the edit box with keyboard and the
   * hold-to-talk button.
   */
  private void switchToInputState() {
    mLlMoreContainer.setVisibility(View.GONE);
    mLlMoreContainerOne.setVisibility(View.GONE);
    addFaceToolView.setVisibility(View.GONE);
    switch (mInputState) {
      case Voice: {
        mInputState = InputState.Text;
        mBtnMicrophone.setImageResource(R.drawable.btn_chat_microphone);
        mEtInput.setVisibility(View.VISIBLE);
        mBtnInputVoice.setVisibility(View.GONE);
        displayInputMethod(true);
      }
      break;
      case Text: {
        mInputState = InputState.Voice;
        mBtnMicrophone.setImageResource(R.drawable.btn_chat_keyboard);
        mEtInput.setVisibility(View.GONE);
        mBtnInputVoice.setVisibility(View.VISIBLE);
        displayInputMethod(false);
      }
      break;
    }
  }

  /**
   * Opening shows the first panel row, the second row in the doctor app only, hides the emoji
   * panel and the keyboard; closing hides both rows.
   */
  private void switchToMoreState() {
    switch (mMoreState) {
      case More: {
        mMoreState = MoreState.Input;
        mLlMoreContainer.setVisibility(View.VISIBLE);
        if(IMGlobal.TYPE == IMGlobal.DOCTOR){
          mLlMoreContainerOne.setVisibility(View.VISIBLE);
        }
        addFaceToolView.setVisibility(View.GONE);
        displayInputMethod(false);
      }
      break;
      case Input: {
        mMoreState = MoreState.More;
        mLlMoreContainer.setVisibility(View.GONE);
        mLlMoreContainerOne.setVisibility(View.GONE);
      }
      break;
    }
  }

  /**
   * Reports whether a new uid was queued for the group's doctors or the message's sender; service
   * sessions never look users up.
   */
  private boolean toUserProcess(ChatMessage chatMessage) {
    if(isServiceSession) return  false;
    boolean isNeedQuery = loginUserQueryProcess();
    if (updateMessageUserInfo(chatMessage)) {
      isNeedQuery = true;
    }
    return isNeedQuery;
  }

  private boolean toUserProcess(List<ChatMessage> chatMessages) {
    if(isServiceSession) return  false;
    boolean isNeedQuery = loginUserQueryProcess();
    if (chatMessages != null) {
      for (ChatMessage chatMessage : chatMessages) {
        if (updateMessageUserInfo(chatMessage)) {
          isNeedQuery = true;
        }
      }
    }
    return isNeedQuery;
  }

  /**
   * Fills sender data from memory and the database first, then sends one request for the ids that
   * are still unknown.
   */
  private void toUserProcessAndQueryFromNetwork(List<ChatMessage> chatMessages) {
    if (toUserProcess(chatMessages)) {
      batchQueryUsersInfo();
    }
  }

  /**
   * Applies fetched profiles to the rows already shown. A row matches when the profile is the
   * proxy doctor (with a proxy) or the row's owner (without one), and the row is not the current
   * user's; the first matching profile wins. With a proxy and the current user not the doctor, the
   * row takes the proxy doctor's data; a non-doctor app with a proxy leaves the row alone;
   * otherwise the row takes the profile, which is also cached in the adapter.
   */
  private void updateMessageList(List<UserInfo> userInfos) {
    if(isServiceSession) return;
    final NewChatListAdapter adapter = (NewChatListAdapter) mAdapter;
    List<ChatMessage> chatMessages = adapter.getData();
    if (chatMessages == null) {
      return;
    }
    for (ChatMessage chatMsg : chatMessages) {
      for (UserInfo userInfo : userInfos) {
        if (((chatGroup.getProxyDoctorId() != null && userInfo.getUid() == chatGroup.getProxyDoctorId())
          || (chatGroup.getProxyDoctorId() == null && userInfo.getUid() == chatMsg.getOwnerId()))
          && chatMsg.getOwnerId() != BaseCommonUtil.getUid()) {
          if (chatGroup.getDoctorId() != BaseCommonUtil.getUid() && chatGroup.getProxyDoctorId() != null && chatGroup.getProxyDoctorId() == userInfo.getUid()) {
            if (chatMsg.getOwnerId() != BaseCommonUtil.getUid()) {
              adapter.getToUserHashMapInMemory().put(userInfo.getUid(), userInfo);
              UserInfo toUserInfo = userInfo;
              if (toUserInfo != null) {
                chatMsg.setOwnerAvatar(toUserInfo.getAvatar());
                chatMsg.setOwnerName(toUserInfo.getNickName());
              } else {
                chatMsg.setOwnerAvatar(null);
                chatMsg.setOwnerName(null);
              }
              updateMessageUserInfo(chatMsg);
            }
          } else if (IMGlobal.TYPE != IMGlobal.DOCTOR && chatGroup.getProxyDoctorId() != null) {
            // a patient keeps the proxy doctor's info for this message
          } else {
            adapter.getToUserHashMapInMemory().put(userInfo.getUid(), userInfo);
            UserInfo toUserInfo = userInfo;
            if (toUserInfo != null) {
              chatMsg.setOwnerAvatar(toUserInfo.getAvatar());
              chatMsg.setOwnerName(toUserInfo.getNickName());
            } else {
              chatMsg.setOwnerAvatar(null);
              chatMsg.setOwnerName(null);
            }
            updateMessageUserInfo(chatMsg);
          }
          break;
        }
      }
    }
    // Every row may have changed, so the whole list is redrawn.
    adapter.notifyDataSetChanged();
    Log.d("===Chat====", "updateMess:=====" + GsonUtil.getCommonGson().toJson(adapter.getData()));
  }

  /**
   * For a message not sent by the current user: queues its owner in uidsMap if the id is new,
   * queues the proxy doctor when the current user is not the doctor, then fills owner name and
   * avatar. With a proxy and the current user not the doctor, the proxy doctor's data always
   * replaces the owner's; otherwise data is filled only while the avatar is empty. Returns whether
   * a network lookup is needed.
   */
  private boolean updateMessageUserInfo(ChatMessage chatMsg) {
    HashMap<Long, UserInfo> toUserInfos = ((NewChatListAdapter) mAdapter).getToUserHashMapInMemory();
    boolean isNeedQuery = false;
    if (chatMsg != null && chatMsg.getOwnerId() != BaseCommonUtil.getUid()) {
      if (!uidsMap.containsKey(chatMsg.getOwnerId())) {
        uidsMap.put(chatMsg.getOwnerId(), true);
        isNeedQuery = true;
      }
      if (chatGroup.getProxyDoctorId() != null && chatGroup.getDoctorId() != BaseCommonUtil.getUid() && !uidsMap.containsKey(chatGroup.getProxyDoctorId())) {
        uidsMap.put(chatGroup.getProxyDoctorId(), true);
        isNeedQuery = true;
      }
      if (chatGroup.getDoctorId() != BaseCommonUtil.getUid() && chatGroup.getProxyDoctorId() != null) {
        applyChatUserInfoIdByProxyId(chatMsg, toUserInfos, chatGroup.getProxyDoctorId());
      } else if (TextUtils.isEmpty(chatMsg.getOwnerAvatar())) {
        applyChatUserInfoIdByProxyId(chatMsg, toUserInfos, chatMsg.getOwnerId());
      }
    }
    return isNeedQuery;
  }

  /**
   * Ignored while the list is empty.
   */
  private void updateUI(ChatMessage message) {
    if (mAdapter.getData().size() != 0 && message != null) {
      ((NewChatListAdapter) mAdapter).updateUI(message);
    }
  }

  /**
   * On an io thread: when the group has unread messages, the app-wide unread count is lowered
   * through the controller's listener, the messages are marked read and the group's unread count
   * is zeroed and saved. Zero unread changes nothing. Runs on every resume.
   */
  private void updateUnread() {
    Observable.create(new ObservableOnSubscribe<Object>() {
      @Override
      public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        JkysLog.e("IMTAG_crash", "ChatActivity 更新未读消息数");
        if (chatGroup == null) {
          return;
        }
        int count = manager.getUnreadCount(chatGroup.getGroupId());
        if (count > 0) {
          IMController.getInstance().getUpdateUnreadListener().updateAppMsgCountByReadGroup(getApplicationContext(), count);
          manager.readMessage(chatGroup.getGroupId());
          chatGroup.setUnread(0);
          manager.sessionUpdate(chatGroup, false);
        }
        emitter.onNext(true);
        emitter.onComplete();
        JkysLog.e("IMTAG_crash", "ChatActivity 更新未读消息数 0");
      }
    }).subscribeOn(Schedulers.io()).subscribe();
  }

  /**
   * Posts the message's local file as the multipart part "fileUploads" with user and device fields
   * to the gateway's IM upload path. The answer goes to an UploadSubscriber holding only a weak
   * reference to this screen. The body must be a FileMessageBody with a local path.
   */
  private void uploadFile(final ChatMessage chatMessage) {
    FileMessageBody body = (FileMessageBody) chatMessage.getBody();
    File file = new File(body.getLocalFileUrl());
    Map<String, String> map = new HashMap<>();
    map.put("uid", BaseCommonUtil.getUid()+"");
    map.put("fileName", file.getName());
    map.put("appVer", DeviceUtil.getAppVer(IMGlobal.context));
    map.put("appType", "" + BaseCommonUtil.APP_TYPE);
    map.put("os", "Android");
    map.put("osType", DeviceUtil.getDeviceName());
    map.put("deviceUUID", DeviceUtil.getDeviceUUID(IMGlobal.context));
    UploadSingleFileModel model = new UploadSingleFileModel();
    model.setBaseUrl(NetworkActionUtil.getGwBaseUrl(this));
    model.setMethodType(HttpMethodType.POST);
    model.setExtraParams(map);
    model.setFile(file);
    model.setFileKey("fileUploads");
    model.setUrl("api/chat/1.0/im_upload");
    model.settClass(AttachRespData.class);
    model.setObserver(new UploadSubscriber(this,chatMessage));
    NetworkActionUtil.uploadSingleFile(getApplicationContext(), model);
  }

  /**
   * Builds the unsent preview card (sent 1) and adds it to items only; nothing is stored or sent.
   * removeRichLinkUnSendMsg takes it out again.
   */
  public void addUnSendRichLinkMsg(RichLinkModel richLinkModel, List<ChatMessage> items) {
    final ChatMessage chatMsg = ChatMessageUtil.createChatMessage("RichLink_UnSend", richLinkModel, chatGroup.getGroupId());
    RichLickBody richLickBody = (RichLickBody) chatMsg.getBody();
    richLickBody.setLogo(1);
    chatMsg.setSent(1);
    items.add(chatMsg);
  }

  /**
   * Stops the timer and clears the field so the next startTimeCount builds a new one.
   */
  public void cancelTimeCount() {
    if (timeCount != null) {
      timeCount.cancel();
    }
    timeCount = null;
  }

  /**
   * Failure side of the gateway requests, chosen by request path. For order_over a String payload
   * is shown as the message, and the shop-assistant role leaves the screen even on failure. For
   * has_answer and submit_answer, code 5001 hides the quick-response view; other has_answer
   * failures open the retry dialog and other submit_answer failures show a toast.
   */
  @Override
  public void errorResult(Serializable t, String serviceIteratedOverFilter, int status, int code) {
    hideLoadDialog();
    if (serviceIteratedOverFilter.equals("/api/order-advisory/2.0/order_over")) {
      if (t != null && t instanceof String) {
        toast((String) t);
      } else {
        toast("结束咨询失败");
      }
      if (IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT) {
        backProcess();
      }
    } else if ("api/drugstore/1.0/has_answer".equals(serviceIteratedOverFilter)) {
      if (quickResponseView != null && code == 5001) {
        quickResponseView.setVisibility(View.GONE);
      } else {
        showRetryDialog();
      }
    } else if ("api/drugstore/1.0/submit_answer".equals(serviceIteratedOverFilter)) {
      if (quickResponseView != null && code == 5001) {
        quickResponseView.setVisibility(View.GONE);
      } else {
        toast("网络异常，请重试！");
      }
    }
  }

  @Override
  public void finish() {
    super.finish();
  }

  /**
   * mAudioRecordPlayerUtil is handed to the adapter, so initVariable must have created it before
   * this runs.
   */
  @Override
  public BaseQuickAdapter getAdapter() {
    return new NewChatListAdapter(this, mAudioRecordPlayerUtil);
  }

  /**
   * Finds a listed message by clientMsgId, searching from the newest row; null when it is no
   * longer listed.
   */
  public ChatMessage getChatMessage(long time) {
    List<ChatMessage> chatMessages = mAdapter.getData();
    ChatMessage result = null;
    for (int i = chatMessages.size() - 1; i >= 0; i--) {
      ChatMessage msg = chatMessages.get(i);
      if (time == msg.getClientMsgId()) {
        result = msg;
        break;
      }
    }
    return result;
  }

  @Override
  public void getData() {
    // The first call builds the list; every later call pages older messages.
    if (isInitData) {
      initListData();
      isInitData = false;
    } else {
      refreshProcess();
    }
  }

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_chat_new;
  }

  @Override
  public String getNewTitle() {
    return getCustomTitle();
  }

  /**
   * Returns the index of the last row that matches by server id or by client id, or -1. A zero id
   * is never used for matching. Example: an incoming message with serverMsgId 0 and clientMsgId 42
   * matches the row whose clientMsgId is 42.
   */
  public int getPosition(ChatMessage chatMsg, List<ChatMessage> size) {
    int index = -1;
    for (int i = size.size() - 1; i >= 0; i--) {
      ChatMessage msg = size.get(i);
      if ((chatMsg.getServerMsgId() != 0 && chatMsg.getServerMsgId() == msg.getServerMsgId())
        || (chatMsg.getClientMsgId() != 0 && chatMsg.getClientMsgId() == msg.getClientMsgId())) {
        index = i;
        break;
      }
    }
    return index;
  }

  @Override
  public void hideLoadDialog() {
    super.hideLoadDialog();
  }

  /**
   * After the base setup, a patient app requests the order status with type 1, and a loading
   * dialog is shown that the load observers and the gateway callbacks hide.
   */
  @Override
  protected void initView(Bundle savedInstanceState) {
    initViewBefore();
    super.initView(savedInstanceState);
    initViewAfter();
    if (IMGlobal.TYPE == IMGlobal.PATIENT) {
      isCanChatProcess(1);
    }
    showLoadDialog();
  }

  /**
   * Turns video-call states into chat texts. Waiting adds a local hint; connecting sets
   * videoConnected and sends a connected text; refusal or failure to connect adds a local hint,
   * sends a cancel text and unsubscribes. A self hang-up computes the call length from the call
   * center's time base.
   */
  @Override
  public void notificationState(CallState state) {
    if (state.equals(CallState.Watting)) {
      autoInsertSysText("视频正在接通中，请稍等......");
    } else if (state.equals(CallState.Conneted)) {
      videoConnected.set(true);
      autoSendSysText("视频已接通，请开始咨询");
    } else if (state.equals(CallState.Refused)) {
      autoInsertSysText("医生可能正在忙碌，无法及时回复，建议图文进行咨询，医生看到后会第一时间给予回复......");
      autoSendSysText("视频已取消");
      videoConnected.set(false);
      AVCallCenter.Companion.getSInstance().unRegister(this);
    } else if (state.equals(CallState.UnConnected)) {
      autoInsertSysText("医生可能正在忙碌，无法及时回复，建议图文进行咨询，医生看到后会第一时间给予回复......");
      autoSendSysText("视频已取消");
      videoConnected.set(false);
      AVCallCenter.Companion.getSInstance().unRegister(this);
    } else if (state.equals(CallState.HangUpSelf)) {
      // Example: 125 000 ms since the time base gives 125 s, shown as "2:05".
      long currentClockMillisecond = (SystemClock.elapsedRealtime() - AVCallCenter.Companion.getSInstance().getTimebase()) / 1000;
      long minutes = currentClockMillisecond / 60;
      long seconds = currentClockMillisecond % 60;
      String dateStr = minutes +":" + (seconds<10?("0"+seconds):seconds);
      // Only a shop-assistant patient who is still subscribed reports the outcome, and it
      // unsubscribes right after, so a repeated callback sends nothing more.
      if (IMGlobal.TYPE == IMGlobal.PATIENT &&
        IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT &&
        AVCallCenter.Companion.getSInstance().getAppAVCallStateSubScriberPool().contains(this)){
        if (videoConnected.get()) {
          autoSendSysText("视频通话已结束，通话时长" + dateStr);
        } else {
          autoSendSysText("视频已取消");
        }
        AVCallCenter.Companion.getSInstance().unRegister(this);
        videoConnected.set(false);
      }
      // The time base is reset and this screen unsubscribed on every self hang-up, whether or not
      // it reported anything.
      AVCallCenter.Companion.getSInstance().setTimebase(SystemClock.elapsedRealtime());
      AVCallCenter.Companion.getSInstance().unRegister(this);
    }
  }

  /**
   * Hides the keyboard for every result before looking at the request code.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    JkysLog.e("chat_trace", "ChatActivity onActivityResult 0");
    super.onActivityResult(requestCode, resultCode, data);
    JkysLog.e("chat_trace", "ChatActivity onActivityResult");
    displayInputMethod(false);
    switch (requestCode) {
      case REQ_FROM_GALLERY: {
        // 257 is the success code this picker is expected to return; the chosen paths come under
        // "tu_ji".
        if (resultCode == 257 && data != null) {
          ArrayList<String> mSelectedImage = (ArrayList<String>) data.getSerializableExtra("tu_ji");
          if (mSelectedImage != null && mSelectedImage.size() > 0) {
            HandleGallerySend(mSelectedImage);
          }
        }
        break;
      }
      case 258: {// camera
        JkysLog.e("chat_trace", "ChatActivity 拍照");
        if (Activity.RESULT_OK == resultCode) {
          HandleCameraSend();
        } else if (System.currentTimeMillis() - ImageUtil.startCameraTime <= 800 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          PermissionUtil.showSpecialPermissionsJumpDialog(this, "相机");
        }
        break;
      }
      case REQ_FROM_IMG_PREVIEW:
        if (Activity.RESULT_OK == resultCode ) {
          // A missing or wrongly typed "item" extra is caught and printed.
          try {
            ChatMessage item = (ChatMessage) data.getSerializableExtra("item");
            ((NewChatListAdapter) mAdapter).setItem(item);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * The shop-assistant role must confirm ending the consultation unless it is already over; every
   * other role returns the group to the caller.
   */
  @Override
  public void onBackPressed() {
    if (IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT) {
      showEndChatDialogByShopAssistant();
    } else {
      backProcess();
    }
  }

  /**
   * Receives clicks from the resend dialog built with this activity as listener: a view tagged 100
   * confirms the resend. The keyboard is hidden for any view with an Integer tag.
   */
  @Override
  public void onClick(View v) {
    if (v.getTag() != null && v.getTag() instanceof Integer) {
      int index = (int) v.getTag();
      if (index == 100) {
        resend();
      }
      BaseCommonUtil.hideKeyBoard(this);
    }
  }

  /**
   * intentHandler, initVariable and initIM run before super.onCreate, so chatGroup, the recorder
   * and manager are all set when the base class runs. The call-center subscription starts here and
   * ends in onDestroy or after a call ends.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    AVCallCenter.Companion.getSInstance().register(this);
    intentHandler(getIntent());
    initVariable();
    initIM();
    if (isMIUI) {
      if (MIUIUtil.isMIUIV6()) {
        AndroidBug5497Workaround.assistActivity(this);
      }
    }
    super.onCreate(savedInstanceState);
    AVCallCenter.Companion.getSInstance().setTopWindowToken(getWindow().getDecorView().getWindowToken());
    // Posts ImJumpSuccessEvent on EventBus once the screen has been created.
    EventBus.getDefault().post(new ImJumpSuccessEvent());
  }

  /**
   * Undoes what onCreate, setListener and initIM set up: the timer, audio playback and recording,
   * the IM listener, EventBus and the call-center subscription, and sets ServiceManager.curGroupId
   * back to 0.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    BaseCommonUtil.hideKeyBoard(this);
    cancelTimeCount();
    if (mAudioRecordPlayerUtil != null) {
      mAudioRecordPlayerUtil.stopPlaying();
      mAudioRecordPlayerUtil.stopRecording();
      AudioPlayingAnimation.stop();
    }
    IMController.getInstance().removeOnIMMessageListener(this);
    EventBus.getDefault().unregister(this);
    AVCallCenter.Companion.getSInstance().unRegister(this);
    ServiceManager.curGroupId = 0;
  }

  //已开具处方
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(DoctorOrderModel e) {
    // A DoctorOrderModel posted on EventBus means a prescription was issued; the card and system
    // text are added on the main thread.
    sendPrescriptionDrugProcess(e);
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                             int oldBottom) {
    // Example: with keyHeight 640, a bottom edge moving from 1800 to 1000 is a shrink of 800 and
    // scrolls to the newest row; a zero bottom on either side is ignored.
    if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
      rvList.scrollToPosition(mAdapter.getData().size() - 1);
    }
  }

  /**
   * Drops messages whose ChatGroup belongs to another group, walking backwards so removal keeps
   * the indices valid, then processes the rest. Messages without a ChatGroup object stay here and
   * are checked by group id in onMessageProcess.
   */
  @Override
  public void onMessage(List<ChatMessage> chatMessages, int type) {
    if(chatMessages == null){
      return;
    }
    for(int i = chatMessages.size()-1;i>=0;i--){
      ChatMessage chatMessage = chatMessages.get(i);
      if(chatMessage.getChatGroup()!= null && chatMessage.getChatGroup().getGroupId() !=chatGroup.getGroupId()){
        chatMessages.remove(i);
      }
    }
    if (chatGroup == null) {
      return;
    }
    onMessageProcess(chatMessages);
  }

  /**
   * Applies incoming messages for this group: new rows are added and queue sender lookups, known
   * rows are redrawn. A Finish message updates the bars and, for a shop-assistant patient, ends
   * the chat. Every message of the group clears its msgSending entry, so its timeout will not fail
   * it. Sender lookups go out in one batch at the end.
   */
  public void onMessageProcess(List<ChatMessage> chatMessages) {
    JkysLog.e("IMTAG", "onMessageProcess");
    if (chatMessages == null || chatMessages.size() == 0) {
      return;
    }
    boolean isNeedQuery = false;
    for (int i = 0; i < chatMessages.size(); i++) {
      ChatMessage chatMessage = chatMessages.get(i);
      if (chatGroup == null || (chatMessage.getGroupId() == chatGroup.getGroupId())) {
        // A "REV" message adds no row; it only marks the matching local message as sent (1).
        if(!"REV".equals(chatMessage.getType())){
          int index = getPosition(chatMessage, mAdapter.getData());
          if (index < 0) {
            if (toUserProcess(chatMessage)) {
              isNeedQuery = true;
            }
            mAdapter.addData(chatMessage);
          } else {
            updateUI(chatMessage);
          }
          if(chatMessage.getType().equals("Finish")) {
            if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getPatientId()) {
              if (IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT) {
                startChatLL.setVisibility(View.GONE);
                rightTv.setVisibility(View.GONE);
                chatAlive = false;
              } else {
                startChatLL.setVisibility(View.VISIBLE);
              }
            } else {
              startChatLL.setVisibility(View.GONE);
            }
            // Only an order info that was already loaded is replaced with a new blank one.
            if (orderAdvisoryInfo != null) {
              orderAdvisoryInfo = new OrderAdvisoryInfo();
            }
          }
        }else {
          JkysLog.e("IMTAG_crash", "更新UI状态");
          updateSendStateToSucess(chatMessage);
        }
        msgSending.remove(chatMessage.getClientMsgId());
      }
    }
    if (isNeedQuery) {
      batchQueryUsersInfo();
    }
  }

  /**
   * A drug guide chosen in another screen arrives here on the main thread and is sent with at most
   * five items.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(DrugGuideEvent event) {
    sendDrugGuide(event);
    LogController.insertLog("event-send-medication-guidance");
  }

  /**
   * Reuses this screen for a new launch: the extras are read again, the session fields recomputed,
   * and any new rich link or prescription is applied to the current list.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    intentHandler(intent);
    initVariable();
    richLinkProcess(mAdapter.getData());
    if (doctorOrderModel != null) {
      sendPrescriptionDrugProcess(doctorOrderModel);
    }
  }

  /**
   * Sets PushService.curGroupId to -1 while paused; onResume sets the group id again. Playing
   * audio is stopped too.
   */
  @Override
  protected void onPause() {
    PushService.curGroupId = -1;
    super.onPause();
    LogController.onPageEnd(this);
    ((NewChatListAdapter) mAdapter).stopPlayAudio();
  }

  /**
   * Template text chosen in another screen arrives here and goes through the length check of
   * sendTextMsg(String).
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(TemplateListBeanEvent e) {
    sendTextMsg(e.getContent());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final HealthRecipePojo healthRecipePojo) {
    // A health recipe chosen in another screen is sent as a template message and logged.
    sendTemplateMsg(healthRecipePojo);
    LogController.insertLog("event-send-health-prescription");
  }

  /**
   * Looks only at the first permission and its result. Granted storage opens the picker and
   * granted camera runs startCamera again; for the microphone only a denial is handled, so
   * recording needs another press after a grant. Denials go to permissionsResultProcess with a
   * label.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    isRequestPermissionsResultProcessed = true;
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if(permissions == null || permissions.length == 0){
      return;
    }
    if(permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        startPhotoSelectedThumbnailActivity();
      }else{
        permissionsResultProcess(grantResults[0],"存储",Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
    }else if(permissions[0].equals(Manifest.permission.CAMERA)){
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        startCamera();
      }else{
        permissionsResultProcess(grantResults[0],"拍照",Manifest.permission.CAMERA);
      }
    }else if(permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
      if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        permissionsResultProcess(grantResults[0],"录音",Manifest.permission.RECORD_AUDIO);
      }
    }
  }

  /**
   * Restores the four values onSaveInstanceState stored and reconnects the IM manager after
   * restoring the login info; manager was set by initIM in onCreate, which always runs before this
   * callback. Any failure is caught and printed.
   */
  @Override
  protected void onRestoreInstanceState(Bundle outState) {
    try {
      Serializable serializable = outState.getSerializable("mUnHandledListData");
      if(null != serializable)
      {
        mUnHandledListData.addAll((ArrayList<ChatMessage>)serializable);
      }
      isReply = outState.getBoolean("isReply");
      isVisbilityFace = outState.getBoolean("isVisbilityFace");
      mPhotoPath = outState.getString("mPhotoPath");

      LoginBaseUtil.setLoginInfo();
      manager.connect();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs on every return to the screen: listens for layout changes, clears unread counts, logs the
   * page, marks the group current for PushService and cancels IM notifications.
   */
  @Override
  protected void onResume() {
    super.onResume();
    JkysLog.e("IMTAG_crash", "ChatActivity onResume");
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
      View view = findViewById(R.id.chat_rl);
      view.addOnLayoutChangeListener(this);
    }
    updateUnread();
    JkysLog.e("IMTAG", "ChatActivity onResume");
      if (isServiceSession) {
        LogController.insertLog("page-customer-service-im");
      }else{
        LogController.insertLog("page-im-advice");
      }
      if(chatGroup != null) {
        PushService.curGroupId = chatGroup.getGroupId();
      }
    // Messages restored from saved state are shown once and then dropped.
    if (mUnHandledListData != null) {
      onMessageProcess(mUnHandledListData);
      mUnHandledListData.clear();
    }
    MessageNotifyManager.cancelIMNotify(getApplicationContext());
    LogController.onPageEnd(this);
    // Set by the start-chat click, so the order status is asked for again only after returning
    // from that flow.
    if (isNeedRefreshOrderStatus) {
      isNeedRefreshOrderStatus = false;
      isCanChatProcess(1);
    }
    // With a non-empty call token a service loaded by class name is started; a missing class is
    // only printed.
    if(!TextUtils.isEmpty(AVCallCenter.Companion.getSInstance().getYxtoken())){
      try{
        Class clazz = Class.forName("com.zenmetix.nim.service.FloatingChatService");
        Intent service = new Intent(this, clazz);
        startService(service);
      }catch (ClassNotFoundException e){
        e.printStackTrace();
      }
    }
  }

  /**
   * super is not called, so this override writes only the pending messages, the reward flag, the
   * emoji flag and the photo path; the lint warning for that is suppressed.
   */
  @SuppressLint("MissingSuperCall")
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    JkysLog.e("chat_trace", "ChatActivity onSaveInstanceState");
    try {
      outState.putSerializable("mUnHandledListData", (ArrayList<ChatMessage>)mUnHandledListData);
      outState.putBoolean("isReply", isReply);
      outState.putBoolean("isVisbilityFace", isVisbilityFace);
      outState.putString("mPhotoPath", mPhotoPath);
    } catch (Exception e) {
      e.printStackTrace();
    }
    JkysLog.e("chat_trace", "ChatActivity onSaveInstanceState 1");
  }

  /**
   * Swaps chatGroup for the matching group of a session update so later reads see its new fields;
   * groups for other conversations are ignored.
   */
  @Override
  public void onSession(List<ChatGroup> chatGroups) throws RemoteException {
    for(ChatGroup group:chatGroups){
      if(group.getGroupId()==chatGroup.getGroupId()){
        chatGroup = group;
        break;
      }
    }
  }

  /**
   * ButterKnife sends clicks on the bound ids here, and the branches compare against R.id
   * constants. Every click ends by hiding the keyboard.
   */
  @OnClick({2131427389, 2131427392, 2131427386, 2131427593, 2131427592, 2131427424, 2131427411, 2131427429,
    2131427423, 2131427420, 2131427506, 2131427831, 2131427421, 2131427397, 2131427394, 2131427419, 2131427422,
    2131427515})
  public void onViewClicked(View view) {
    int id = view.getId();
    if (id == R.id.btn_left_tv || id == R.id.btn_left_iv) {
      onBackPressed();
    } else if (id == R.id.btn_chat_microphone) {
      switchToInputState();
    } else if (id == R.id.iv_chat_more) {
      switchToMoreState();
    } else if (id == R.id.iv_chat_emoji) {
      // Coming from voice mode, the text box is brought back first so the emoji panel has a box to
      // write into.
      if(mInputState.equals(InputState.Voice)) {
        mInputState = InputState.Text;
        mBtnMicrophone.setImageResource(R.drawable.btn_chat_microphone);
        mEtInput.setVisibility(View.VISIBLE);
        mBtnInputVoice.setVisibility(View.GONE);
        displayInputMethod(true);
        isVisbilityFace = false;
        addFaceToolView.setVisibility(View.GONE);
        setSendBtnVisible(false);
        mBtnSend.setVisibility(View.GONE);
        mLlMoreContainer.setVisibility(View.GONE);
        mLlMoreContainerOne.setVisibility(View.GONE);
      }
      sendEmoji();
    } else if (id == R.id.chat_more_video_ll) {
      // Asks for the store-advisory status with 100; successResult places the video call only when
      // the answer allows it.
      getChatStatus(100);
    } else if (id == R.id.chat_photo) {
      startGallery();
    } else if (id == R.id.chat_camera) {
      startCamera();
    } else if (id == R.id.chat_text_send) {
      sendTextMsg();
    } else if (id == R.id.chat_more_guide_ll) {
      Intent intent3 = new Intent(this, TemplateActivity.class);
      startActivity(intent3);
    } else if (id == R.id.end_chat_btn) {
      showLoadDialog();
      isCanChatProcess(2);
      LogController.insertLog("event-click-close-dialogue");
    } else if (id == R.id.btn_right_tv) {
      rightTextClckProcess();
    } else if (id == R.id.start_chat_ll) {
      // Marks that the order status must be asked for again on return.
      isNeedRefreshOrderStatus = true;
      CounltAdviseJumpUtil.jumptoTarget(orderAdvisoryInfo, this, chatGroup.getDoctorId());
    } else if (id == R.id.chat_more_health_recipe_ll) {
      try {
        LogController.insertLog("event-click-health-prescription");
        Class clazz = Class.forName("com.newjkys.activity.HealthPrescriptionMainActivity");
        Intent intent4 = new Intent(this, clazz);
        intent4.putExtra("patientID", chatGroup.getPatientId());
        startActivity(intent4);
      }catch (Exception e){
        e.printStackTrace();
      }
    } else if (id == R.id.chat_more_drug_guide_ll) {
      try {
        Class clazz = Class.forName("com.newjkys.activity.AssistantAdivseActivity");
        Intent intent4 = new Intent(this, clazz);
        intent4.putExtra("patientID", chatGroup.getPatientId());
        startActivity(intent4);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    } else if (id == R.id.chat_more_prescried_drug_ll) {
      LogController.insertLog("event-click-im-prescribes");
      // The prescribe screen opens only when the user has a signature URL; otherwise the signature
      // set-up dialog appears. A failed lookup does nothing.
      IMController.getInstance().getUserInfoCallback().getUserInfo(new UserInfoResponseCallback() {
        @Override
        public void onResponse(UserInfo info) {
          if(info!=null && !TextUtils.isEmpty(info.getSignUrl())){
            try {
              Class clazz = Class.forName("com.newjkys.activity.DoctorAdviseActivity");
              Intent intent4 = new Intent(NewChatActivity.this, clazz);
              intent4.putExtra("patientID", chatGroup.getPatientId());
              startActivity(intent4);
            } catch (ClassNotFoundException e) {
              e.printStackTrace();
            }
          }else{
            showSignDialog();
          }
        }

        @Override
        public void onFail() {

        }
      },BaseCommonUtil.getUid());
    } else if (id == R.id.expand) {
      if(null != recycleView &&null != imPrescriptionAdapter){
        imPrescriptionAdapter.changeExpanded();
        drawExpandView();
      }
    }
    BaseCommonUtil.hideKeyBoard(this);
  }

  /**
   * Removes the unsent preview card matched by server or client id; nothing happens when it is not
   * listed.
   */
  public void removeRichLinkUnSendMsg(ChatMessage msg) {
    int index = getPosition(msg, mAdapter.getData());
    if (index >= 0) {
      mAdapter.remove(index);
    }
  }

  /**
   * Sends a rich-link card with logo 1, tracks it for the timeout and counts it as a reply.
   */
  public ChatMessage sendRichLinkMsg(RichLinkModel richLinkModel) {
    ChatMessage chatMessage = ChatMessageUtil.createChatMessage("RichLink", richLinkModel, chatGroup.getGroupId());
    RichLickBody richLickBody = (RichLickBody) chatMessage.getBody();
    richLickBody.setLogo(1);
    manager.sendChatMessage(chatMessage);
    msgSending.put(chatMessage.getClientMsgId(), System.currentTimeMillis());
    startTimeCount();
    mAdapter.addData(chatMessage);
    int length = mAdapter.getData().size();
    rvList.scrollToPosition(length-1);
    onDoctorReplyReward();
    return chatMessage;
  }

  /**
   * Built fresh on every call. Exit finishes the screen; retry stays open while still offline,
   * otherwise closes, asks for the quick answer again and shows a loading dialog.
   */
  public void showRetryDialog() {
    retryDialog = new CommonDialog.Builder()
      .setHasTitle(true)
      .setTitle("网络异常")
      .setDes("由于网络异常，无法进行连接！")
      .setTwobutton(true)
      .setCheckable(false)
      .setButtonText("退出", "重试")
      .setImportantPosLeftOrRight(false)
      .setClickListenerfirtst(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          finish();
        }
      })
      .setClickListenersecond(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(!NetworkUtil.isNetworkAvailable()){
            toast("网络异常，请保持您的网络连接畅通");
          }else {
            retryDialog.dissmiss();
            queryAnswerFromService();
            showLoadDialog();
          }
        }
      })
      .build(this);
    retryDialog.show();
  }

  /**
   * Starts a 3-minute timer ticking every second unless one is already running; at the end,
   * TimeCount.process starts a new one while sends are still pending.
   */
  public void startTimeCount() {
    if (timeCount != null)
      return;
    timeCount = new TimeCount(3 * 60 * 1000, 1000);
    timeCount.start();
  }

  /**
   * Success side of the gateway requests, chosen by request path; the loading dialog is hidden
   * first for every path.
   */
  @Override
  public void successResult(Serializable t, String serviceIteratedOverFilter, int status, int code) {
    hideLoadDialog();

    // Enables the start-chat bar and keeps the order. With status 1 it may show the no-reply
    // prompt and sets the bar by whether the patient can consult; with status 2 it shows the
    // doctor's end-chat confirm while the consultation is ongoing, otherwise a toast.
    if (serviceIteratedOverFilter.equals("api/order-advisory/1.0/last_orderstatus")) {
      if (startChatLL == null || startChatTV == null) {
        return;
      }
      startChatLL.setEnabled(true);
      startChatTV.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_4991fd));
      orderAdvisoryInfo = (OrderAdvisoryInfo) t;
      if (status == 1) {
        // The last order id the no-reply prompt was shown for is kept per group through SpUtil, so
        // the prompt appears at most once per order.
        long id = SpUtil.getSP(getApplicationContext(), chatGroup.getGroupId() + "", -1L);
        if (orderAdvisoryInfo.isNoRepeat()) {
          if (BaseCommonUtil.getUid() == chatGroup.getPatientId() && id != orderAdvisoryInfo.getId()) {
            SpUtil.inputSP(getApplicationContext(), chatGroup.getGroupId() + "", orderAdvisoryInfo.getId());
            if (noRepeatDialog == null) {
              noRepeatDialog = new CommonDialog.Builder()
                .setHasTitle(false)
                .setDes("由于医生工作繁忙，暂时还未看到您的提问，未免耽误病情，您是否需要更换医生进行咨询")
                .setTwobutton(true)
                .setCheckable(false)
                .setButtonText("继续等回复", "咨询其他医生")
                .setImportantPosLeftOrRight(false)
                .setClickListenerfirtst(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    noRepeatDialog.dissmiss();
                    LogController.insertLog("event-time-wait");
                  }
                })
                .setClickListenersecond(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    LogController.insertLog("page-doctor-recommend2");
                    LogController.insertLog("event-time-change");
                    String newUrl = IMGlobal.h5Path + "wechat-official-account/build/disease/#/otherDoctor?doctorId=" + chatGroup.getDoctorId();
                    CommonProxyImpl.getCommonProxy().openH5Page(NewChatActivity.this, newUrl);
                    noRepeatDialog.dissmiss();
                  }
                })
                .build(this);
            }
            noRepeatDialog.show();
          }
        }
        if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getPatientId()) {
          if (orderAdvisoryInfo.isCanConsult()) {
            startChatLL.setVisibility(View.GONE);
          } else {
            if (IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT) {
              startChatLL.setVisibility(View.GONE);
            } else {
              startChatLL.setVisibility(View.VISIBLE);
            }
          }
        } else {
          startChatLL.setVisibility(View.GONE);
        }
      } else if (status == 2) {
        if (orderAdvisoryInfo.isTalking()) {
          showEndChatDialogByDoctor();
        } else {
          toast("该咨询已结束，请勿重复点击");
        }
      }
    } else if (serviceIteratedOverFilter.equals("/api/order-advisory/2.0/order_over")) {
      // After a successful end, the shop-assistant patient leaves the screen, other patients see
      // the start-chat bar, and everyone else gets a success toast.
      if (startChatLL == null) {
        return;
      }
      if (chatGroup != null && BaseCommonUtil.getUid() == chatGroup.getPatientId()) {
        if (IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT) {
          startChatLL.setVisibility(View.GONE);
          backProcess();
        } else {
          startChatLL.setVisibility(View.VISIBLE);
        }
      } else {
        startChatLL.setVisibility(View.GONE);
        toast("结束咨询成功");
      }
    } else if (serviceIteratedOverFilter.equals("/api/order-advisory/2.0/store_advisory")) {
      // A reported consultation hides the title button and ends the chat for the back and end-chat
      // actions.
      ChatStatusResp chatStatusResp = (ChatStatusResp) t;
      if (chatStatusResp.isConsult()) {
        rightTv.setVisibility(View.GONE);
        chatAlive = false;
      }
      if (status != QUERY_STAUS_FORBUTTON) {
        // Advisory type 4 without a consultation places the call to the peer in to; any failure
        // while placing it shows a toast.
        if (chatStatusResp.getDoctorAdvisoryType() == 4 && !chatStatusResp.isConsult()) {
          try {
            AVCallCenter.Companion.getSInstance().register(this);
            AVCallCenter.Companion.getSInstance().generateCallInfo(chatGroup.getGroupId(), AVCallCenter.Companion.getSInstance().getMyName(), getCustomTitle());
            AVCallCenter.Companion.getSInstance().doCall(this, to + "", getCustomTitle());
          } catch (Exception e) {
            toast("发起通讯失败");
          }
        } else {
          toast("该咨询方式暂不支持视频");
        }
      }
    } else if ("api/drugstore/1.0/im_prescription".equals(serviceIteratedOverFilter)) {
      // Shows the prescription list when it has items, and hides the list and the toggle when it
      // is empty.
      if (t instanceof List<?>) {
        List prescriptionModels = (List) t;
        if (getApplicationContext() != null && null != recycleView && null != expand && null != imPrescriptionAdapter) {
          if (prescriptionModels.size() > 0) {
            recycleView.setVisibility(View.VISIBLE);
            imPrescriptionAdapter.setDataList(prescriptionModels);
            // The expand toggle appears only with two or more prescriptions.
            expand.setVisibility(prescriptionModels.size() > 1 ? View.VISIBLE : View.GONE);
            if(prescriptionModels.size() > 1){
              drawExpandView();
            }
            imPrescriptionAdapter.notifyDataSetChanged();
          } else {
            recycleView.setVisibility(View.GONE);
            expand.setVisibility(View.GONE);
          }
        }
      }
    } else if("api/drugstore/1.0/has_answer".equals(serviceIteratedOverFilter) || "api/drugstore/1.0/submit_answer".equals(serviceIteratedOverFilter)){
      // The keyboard is hidden after a submit. A positive answer shows the quick-response view
      // with the group id; otherwise it is hidden.
      QuickAnswerResp quickAnswerResp = (QuickAnswerResp) t;
      if("api/drugstore/1.0/submit_answer".equals(serviceIteratedOverFilter)){
        BaseCommonUtil.hideKeyBoard(this);
      }
      if (null == quickResponseView) {
        return;
      }
      if (quickAnswerResp.isHasAnswer()) {
        quickResponseView.setVisibility(View.VISIBLE);
        quickResponseView.setData(quickAnswerResp, chatGroup.getGroupId(), this);
      } else {
        quickResponseView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Writes the message's current state through the IM manager.
   */
  public void updateDB(ChatMessage message) {
    manager.update(message);
  }

  /**
   * Marks the last row matching by server or client id as sent (1) and redraws only that row; the
   * search and match rules are the same as in getPosition.
   */
  public void updateSendStateToSucess(ChatMessage chatMessage) {
    List<ChatMessage> chatMessages = mAdapter.getData();
    for (int i = chatMessages.size() - 1; i >= 0; i--) {
      ChatMessage msg = chatMessages.get(i);
      if ((chatMessage.getServerMsgId() != 0 && chatMessage.getServerMsgId() == msg.getServerMsgId())
        || (chatMessage.getClientMsgId() != 0 && chatMessage.getClientMsgId() == msg.getClientMsgId())) {
        msg.setSent(1);
        mAdapter.notifyItemChanged(i);
        break;
      }
    }
  }

  /**
   * The adapter's scaleImage runs first and the body is read again afterwards, before the local
   * path is set and the upload starts. flag true updates an existing file row, false inserts a new
   * one.
   */
  private void imageHandleAndSend(ChatMessage chatMessage, String thumbPath, boolean flag) {
    File imageFile = new File(thumbPath);
    ImageMessageBody imageMessageBody = (ImageMessageBody) chatMessage.getBody();
    ((NewChatListAdapter) mAdapter).scaleImage(imageFile, chatMessage);
    imageMessageBody = (ImageMessageBody) chatMessage.getBody();
    imageMessageBody.setLocalFileUrl(thumbPath);
    uploadFile(chatMessage);
    if (flag) {
      manager.updateFileMsg(chatMessage);
    } else {
      manager.insertFileMsg(chatMessage);
    }
  }

  @Override
  public IBinder asBinder() {
    return null;
  }

  @Override
  public void hangup() {
  }

  @Override
  public void itemChildClick(BaseQuickAdapter adapter, View view, int position) {
  }

  @Override
  public void itemClick(BaseQuickAdapter adapter, View view, int position) {
  }

  @Override
  public void onStatusChanged(int status, String msg) {
  }

  /**
   * Timeout timer for pending sends, an inner class because it reads msgSending, fileSending and
   * the adapter. It ticks every second for up to 3 minutes and stops itself once both maps are
   * empty.
   */
  class TimeCount extends CountDownTimer {
    public TimeCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      JkysLog.e("chat_trace", "new TimeCount");
    }

    /**
     * Lists msgSending entries at least 10 s old and fileSending entries at least 60 s old. For
     * each one still in the list: a tracked file no longer uploading (not 4) or a tracked message
     * no longer sending (not 2) is dropped; a message still uploading fails as a file, one still
     * sending fails as a message. Example: a text sent at T and still 2 at T+10 s fails with sent
     * 3.
     */
    private void process(boolean isFinish) {
      Iterator<Map.Entry<Long, Long>> entries = msgSending.entrySet().iterator();
      long timeNow = System.currentTimeMillis();
      List<Long> list = null;
      while (entries.hasNext()) {
        Map.Entry<Long, Long> entry = entries.next();
        long diffTime = timeNow - entry.getValue();
        if (diffTime >= 10 * 1000) {
          if (list == null) {
            list = new ArrayList<>();
          }
          list.add(entry.getKey());
        }
      }
      entries = fileSending.entrySet().iterator();
      while (entries.hasNext()) {
        Map.Entry<Long, Long> entry = entries.next();
        long diffTime = timeNow - entry.getValue();
        if (diffTime >= 60 * 1000) {
          if (list == null) {
            list = new ArrayList<>();
          }
          list.add(entry.getKey());
        }
      }
      if (list == null || list.size() == 0)
        return;
      Iterator<Long> ite = list.iterator();
      while (ite.hasNext()) {
        Long item = ite.next();
        ChatMessage chatMsg = getChatMessage(item);
        // Entries whose message is no longer in the adapter are left alone, since getChatMessage
        // returns null for them.
        if (chatMsg != null && fileSending.containsKey(chatMsg.getClientMsgId())
          && chatMsg.getSent() != 4) {
          fileSending.remove(chatMsg.getClientMsgId());
        } else if (chatMsg != null && msgSending.containsKey(chatMsg.getClientMsgId())
          && chatMsg.getSent() != 2) {
          msgSending.remove(chatMsg.getClientMsgId());
        }
        long diffTime = 0;
        // If the entry was already removed, the age stays 0 and the message is not failed.
        if (chatMsg != null && chatMsg.getSent() == 4) {
          Long time = fileSending.get(chatMsg.getClientMsgId());
          if (time != null) {
            diffTime = System.currentTimeMillis() - time;
          }
          if (diffTime >= 10 * 1000) {
            failedProcess(chatMsg, true);
          }
        } else if (chatMsg != null && chatMsg.getSent() == 2) {
          Long time = msgSending.get(chatMsg.getClientMsgId());
          if (time != null) {
            diffTime = System.currentTimeMillis() - time;
          }
          if (diffTime >= 5 * 1000) {
            failedProcess(chatMsg, false);
          }
        }
      }
      // Only the end of the timer restarts it, and only while sends are still pending.
      if (isFinish) {
        if (msgSending.isEmpty() == false || fileSending.isEmpty() == false) {
          startTimeCount();
        }
      }
    }

    @Override
    public void onFinish() {
      JkysLog.e("chat_trace", "onFinish");
      // The field is cleared before process(true), so the startTimeCount in process can create a
      // new timer.
      cancelTimeCount();
      process(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      JkysLog.e("chat_trace", "onTick");
      // With nothing pending the timer stops early.
      if (msgSending.isEmpty() && fileSending.isEmpty()) {
        cancelTimeCount();
        return;
      }
      process(false);
    }
  }//TimeCount
  /**
   * Upload result handler with a weak reference, so a finished activity is not kept alive by a
   * running upload. On success the image or audio body gets the server URL, and the message is
   * handed on through fileSendSuccess; any exception while doing so fails it as a file.
   */
  public static class UploadSubscriber implements Observer<AttachRespData> {
    ChatMessage chatMessage;
    WeakReference<NewChatActivity> activityWR;
    public UploadSubscriber(NewChatActivity ctx, ChatMessage chatMessage) {
      this.chatMessage = chatMessage;
      this.activityWR = new WeakReference<>(ctx);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
      if(activityWR==null||activityWR.get()==null){
        return;
      }
      activityWR.get().failedProcess(chatMessage,true);
    }

    @Override
    public void onNext(AttachRespData response) {
      if(activityWR==null||activityWR.get()==null){
        return;
      }
      NewChatActivity ctx = activityWR.get();
      if (chatMessage.getType().equals("Image")) {
        try {
          ImageMessageBody imageMessageBody = (ImageMessageBody) chatMessage.getBody();
          imageMessageBody.setFileUrl(response.getFileUrl());
          imageMessageBody.setFileSize(response.getFileSize());
          imageMessageBody.setThumbnail(response.getThumbnail());
          // When the timer already failed the upload (5), the URLs are kept and the message is
          // failed as a send (3) instead, so a later resend sends it again without uploading.
          if (chatMessage.getSent() == 5) {
            ctx.failedProcess(chatMessage, false);
            return;
          }
          ctx.fileSendSuccess(chatMessage);
        } catch (Exception e) {
          ctx.failedProcess(chatMessage, true);
          e.printStackTrace();
        }
      } else if (chatMessage.getType().equals("Audio")) {
        try {
          AudioMessageBody audioMessageBody = (AudioMessageBody) chatMessage.getBody();
          audioMessageBody.setFileUrl(response.getFileUrl());
          if (chatMessage.getSent() == 5) {
            ctx.failedProcess(chatMessage, false);
            return;
          }
          ctx.fileSendSuccess(chatMessage);
        } catch (Exception e) {
          ctx.failedProcess(chatMessage, true);
        }
      }
    }
  }

  /**
   * Receives the first page for initListData: applies the intent's rich link and prescription,
   * hides the loader and reports success. An error shows its message as a toast and reports it to
   * the base list.
   */
  private static class InitObserverImpl implements Observer<List<ChatMessage>> {
    private WeakReference<NewChatActivity> activityWR;

    public InitObserverImpl(NewChatActivity activity) {
      this.activityWR = new WeakReference<>(activity);
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(List<ChatMessage> integer) {
      NewChatActivity chatActivity = activityWR.get();
      if(chatActivity == null){
        return;
      }
      chatActivity.richLinkProcess(integer);
      if (chatActivity.doctorOrderModel != null) {
        chatActivity.sendPrescriptionDrugProcess(chatActivity.doctorOrderModel);
      }
      chatActivity.hideLoadDialog();
      chatActivity.doSuc(true);
    }

    @Override
    public void onError(Throwable e) {
      NewChatActivity chatActivity = activityWR.get();
      if(chatActivity == null){
        return;
      }

      ZernToast.showToast(chatActivity, e.getMessage() + "");
      chatActivity.doError(e);
      chatActivity.hideLoadDialog();
    }

    @Override
    public void onComplete() {

    }
  }

  /**
   * Receives older pages for refreshProcess. Success always calls doSuc(true) and merges any rows;
   * an error whose message parses to -2 ends paging with doSuc(false) and an all-loaded toast, and
   * every other error, parseable or not, goes to doError.
   */
  private static class RefreshObserverImpl implements Observer<List<ChatMessage>> {
    private WeakReference<NewChatActivity> activityWR;

    public RefreshObserverImpl(NewChatActivity activity) {
      this.activityWR = new WeakReference<>(activity);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(List<ChatMessage> chatMessages) {
      NewChatActivity chatActivity = activityWR.get();
      if(chatActivity == null){
        return;
      }
      chatActivity.doSuc(true);
      if (chatMessages == null || chatMessages.size() == 0) {
        return;
      }
      chatActivity.messagesUIProcess(chatMessages);
    }

    @Override
    public void onError(Throwable e) {
      NewChatActivity chatActivity = activityWR.get();
      if(chatActivity == null){
        return;
      }
      try {
        int type = Integer.parseInt(e.getMessage());
        if (type == -2) {
          chatActivity.doSuc(false);
          ZernToast.showToast(chatActivity, "所有聊天记录加载完毕");
        }else{
          chatActivity.doError(e);
        }
      } catch (NumberFormatException e2) {
        chatActivity.doError(e);
        e2.printStackTrace();
      }
    }

    @Override
    public void onComplete() {

    }
  }

  /**
   * Adapts a server history fetch to the waiting init or refresh observer, keeping newestNetStart
   * to know whether this is the first page.
   */
  private static class HistoryMessageObserverImpl implements  Observer<List<ChatMessage>>{
    private WeakReference<NewChatActivity> activityWR;
    private Observer<? super List<ChatMessage>> subscriber;
    private int newestNetStart;
    public  HistoryMessageObserverImpl(NewChatActivity activity, Observer<? super List<ChatMessage>> subscriber, int newestNetStart) {
      this.activityWR = new WeakReference<>(activity);
      this.subscriber = subscriber;
      this.newestNetStart = newestNetStart;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(List<ChatMessage> chatMessages) {
      NewChatActivity chatActivity = activityWR.get();
      if(chatActivity == null){
        return;
      }
      // On the first page of a group with no stored messages, the welcome message is stored and
      // added to the list, so an empty chat still shows it.
      if(newestNetStart==0&&chatActivity.chatGroup!=null&&!ChatMessageDBService.getInstance().hasChatMsg(chatActivity.chatGroup.getGroupId())){
        if(chatMessages==null){
          chatMessages = new ArrayList<>();
        }
        ChatMessage chatMessage = chatActivity.insertWelcome();
        if(chatMessage!=null)
          chatMessages.add(chatMessage);
      }
      // Server rows get the same sender filling and stuck-state cleanup as local ones before being
      // passed on.
      chatActivity.toUserProcessAndQueryFromNetwork(chatMessages);
      chatActivity.initMsgState(chatMessages);

      subscriber.onNext(chatMessages);
      subscriber.onComplete();
    }

    @Override
    public void onError(Throwable e) {
      NewChatActivity chatActivity = activityWR.get();
      if(chatActivity == null){
        return;
      }
      // Any server error reaches the waiting observer as a generic RuntimeException followed by
      // completion.
      subscriber.onError(new RuntimeException("网络错误"));
      subscriber.onComplete();
    }

    @Override
    public void onComplete() {

    }
  }

  /**
   * what codes for MyHandler: 6 asks for the resend dialog, 9 replaces a row with the attached
   * message; 256 is used for user lookups.
   */
  public interface HandleMsgType {
    int TYPE_RESEND_TEXT = 6;//重发文本
    int TYPE_UI_REFRESH = 9;
  }

}
