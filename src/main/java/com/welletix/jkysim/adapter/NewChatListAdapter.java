/*
 * Binds the messages of one chat to a multi-type list adapter, with a separate layout for each
 * kind of message and each side: left rows are the other party's (cmd 1) and right rows are the
 * current user's (cmd 0). When a holder is created, onCreateDefViewHolder does one-time sizing for
 * its type. convert then sends each row to a content binder by view type. For every type except 7
 * and 8 it also runs the shared binders for resend, send progress, avatar and name, time stamp and
 * avatar click. Image thumbnails go through a 3 MB LruCache or an ImageLoadRunnable on a worker
 * thread that posts the bitmap back only if the recycled view still shows the same message. Audio
 * state is shared through clientMsgIdByPlaying and one AudioRecordPlayUtil, and several binders
 * read chatGroup, so setChatGroup must run before rows bind.
 */
package com.welletix.jkysim.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.collection.LruCache;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welletix.action.OpenActionUtil;
import com.welletix.action.UpgradeActionUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.AudioMessageBody;
import com.welletix.im.aidl.body.DrugGuideBody;
import com.welletix.im.aidl.body.HealthTemplateBody;
import com.welletix.im.aidl.body.ImageMessageBody;
import com.welletix.im.aidl.body.PrescriptionBody;
import com.welletix.im.aidl.body.RichLickBody;
import com.welletix.im.aidl.body.RichTextBody;
import com.welletix.im.aidl.body.TextMessageBody;
import com.welletix.im.model.UserInfo;
import com.welletix.im.model.event.H5JumpEvent;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.emoji.EmojiParser;
import com.welletix.jkysbase.emoji.ParseEmojiMsgUtil;
import com.welletix.jkyscommon.proxy.CommonProxyImpl;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.R;
import com.welletix.jkysim.activity.ImgPreviewActivity;
import com.welletix.jkysim.activity.NewChatActivity;
import com.welletix.jkysim.anim.AudioPlayingAnimation;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.listener.UserInfoResponseCallback;
import com.welletix.jkysim.util.AudioRecordPlayUtil;
import com.welletix.jkysim.util.ChatMessageUtil;
import com.welletix.jkysim.widget.CustomLinkMovementMethod;
import com.welletix.jkysim.widget.DrugGuideListView;
import com.welletix.jkysim.widget.MaskImage;
import com.welletix.jkysim.widget.PrecribedDrugListView;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.CopyDialog;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedSliderActivity;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Each ChatMessage supplies an item type, and the adapter maps it to one of the layouts registered
 * in the constructor. CustomChatViewHolder carries the drug list helpers that are built once per
 * holder and filled on every bind.
 */
public class NewChatListAdapter extends BaseMultiItemQuickAdapter<ChatMessage, CustomChatViewHolder> {

    /**
     * Filled only by the constructor's user info callback on success. It stays null until then.
     */
    public UserInfo loginUserInfo;

    /**
     * 聊天分组信息
     */
    private ChatGroup chatGroup;

    /**
     * Profiles of other users, keyed by user id. Outside code fills it through
     * getToUserHashMapInMemory. setToUser reads it when an incoming message carries no avatar of
     * its own, and it copies a hit back into the message.
     */
    private HashMap<Long, UserInfo> toUserHashMapInMemory = new HashMap<>();

    /**
     * The current user's avatar path, relative to IMGlobal.fileServerPath. It stays empty until
     * the user info callback succeeds, so the user's own rows show the default avatar until then.
     */
    private String avatar = "";

    private LayoutInflater inflater;

    /**
     * Example: on a 1080 px wide screen, thumbnailW is (int)(1080 * 0.36) = 388. That is the
     * largest width of an image bubble and the width that scaleImage scales larger pictures down
     * to.
     */
    private int screenW;
    private int thumbnailW;

    /**
     * When isServiceSession is true, serviceName replaces the other party's name. The flag also
     * selects the service default avatars and turns off avatar clicks.
     */
    private String serviceName;
    private boolean isServiceSession;

    /**
     * Held weakly, so rows and click handlers do not keep the activity alive. Each use goes
     * through getActivity and gives up when it returns null.
     */
    private WeakReference<NewChatActivity> activityWR;

    /**
     * -1 means nothing is playing. Otherwise it holds the client id of the audio message last
     * tapped to start, and a second tap on the same message stops it. It is public and is also
     * reset by stopPlayAudio.
     */
    public long clientMsgIdByPlaying = -1;//当前正在播放的消息

    private AudioRecordPlayUtil mAudioRecordPlayUtil;

    //聊天的左侧的位图
    private Drawable mDrawableLeft;
    //聊天的右侧的位图
    private Drawable mDrawableRight;

    /**
     * 重复点击
     */
    private long lastClickTime = 0;

    /**
     * Time of the last tap on the upgrade link that was let through. Because it starts at 0, the
     * first tap always passes the 3 second throttle in setTextContent.
     */
    private long lastTouchTime = 0;

    /**
     * Starts with no data because null is passed to the base adapter. Types 18 and 19 reuse the
     * text layouts but have no case of their own in convert, so its default branch binds them with
     * setTextContent.
     */
    public NewChatListAdapter(NewChatActivity activityW, AudioRecordPlayUtil audioRecordPlayUtil) {
        super(null);

        activityWR = new WeakReference<NewChatActivity>(activityW);

        screenW = DeviceUtil.getScreenW();
        thumbnailW = (int) (screenW * 0.36);

        // Built from the application context rather than the activity. The drug guide and
        // prescription list widgets use it to inflate their child rows.
        this.inflater = LayoutInflater.from(activityW.getApplicationContext());

        this.mAudioRecordPlayUtil = audioRecordPlayUtil;

        // Asks the host for the logged-in user's profile. On success it keeps the avatar for the
        // user's own rows and the whole profile in loginUserInfo. A failure or a null profile
        // leaves both unchanged.
        IMController.getInstance().getUserInfoCallback().getUserInfo(new UserInfoResponseCallback() {
            @Override
            public void onResponse(UserInfo userinfo) {
                if (userinfo != null) {
                    avatar = userinfo.getAvatar();
                    loginUserInfo = userinfo;
                }
            }

            @Override
            public void onFail() {

            }
        },BaseCommonUtil.getUid());

        //添加不同的消息item类型
        addItemType(1, R.layout.listitem_chat_left_text);
        addItemType(2, R.layout.listitem_chat_right_text);

        addItemType(3, R.layout.listitem_chat_left_image);
        addItemType(4, R.layout.listitem_chat_right_image);

        addItemType(5, R.layout.listitem_chat_left_audio);
        addItemType(6, R.layout.listitem_chat_right_audio);

        addItemType(9, R.layout.listitem_chat_left_richlink);
        addItemType(10, R.layout.listitem_chat_right_richlink);
        addItemType(16, R.layout.listitem_chat_left_rich_text);
        addItemType(17, R.layout.listitem_chat_right_rich_text);

        //用药指导
        addItemType(14, R.layout.listitem_chat_left_drug_guide);
        addItemType(15, R.layout.listitem_chat_right_drug_guide);

        addItemType(12, R.layout.listitem_chat_left_prescribed_drug);
        addItemType(13, R.layout.listitem_chat_right_prescribed_drug);

        addItemType(11, R.layout.listitem_chat_unsend_richlink);
        addItemType(8, R.layout.listitem_chat_prompt);
        addItemType(7, R.layout.listitem_chat_padding);
        addItemType(18, R.layout.listitem_chat_left_text);
        addItemType(19, R.layout.listitem_chat_right_text);

    }

    /**
     * Returns null once the activity has been collected. Each caller here checks for null and
     * stops quietly.
     */
    private NewChatActivity getActivity(){
        return activityWR.get();
    }

    /**
     * Loads one image row off the main thread. It keeps the holder and message captured at bind
     * time, so it must compare the view's tag with the message before drawing, because the holder
     * may have been rebound to another row meanwhile.
     */
    class ImageLoadRunnable implements Runnable{

        private BaseViewHolder helper;
        private ChatMessage item;

        public ImageLoadRunnable(BaseViewHolder helper, ChatMessage item){
            this.helper = helper;
            this.item = item;
        }

        /**
         * setChatImage tags the view with the message's local path, or with its remote url when
         * there is no local path. Example: a row rebound to a message tagged b.jpg while a.jpg is
         * still loading no longer matches, so a.jpg is dropped. An untagged view counts as a
         * match.
         */
        private boolean isTagMatch(){
            ImageMessageBody msgBody = (ImageMessageBody) item.getBody();
            MaskImage lastImg = (MaskImage) helper.getView(R.id.image);//异步返回时，View可能已经被复用了

            String localFileUrl,fileUrl;

            String itemTag = (String) lastImg.getTag();
            fileUrl = msgBody.getFileUrl();
            localFileUrl = msgBody.getLocalFileUrl();

            if(itemTag == null){//此View从未被放入tag
                return true;
            }

            if(localFileUrl != null && itemTag.equals(localFileUrl)){
                return true;
            }

            if(fileUrl != null && itemTag.equals(fileUrl)){
                return true;
            }

            return false;
        }

        @Override
        public void run() {

            // Checked before any decoding, so no work is spent on a row that has already scrolled
            // to another message.
            if(!isTagMatch()){//异步执行时,ImageView已经被复用，不是这条消息的了
                return;
            }

            MaskImage imageView = (MaskImage)helper.getView(R.id.image);
            ImageMessageBody msgBody = (ImageMessageBody) item.getBody();
            String fileUrl = msgBody.getFileUrl();
            String localFileUrl = msgBody.getLocalFileUrl();
            String thumbnailLocalFilePath = msgBody.getThumbnailLocal();

            // Decodes the thumbnail on the worker thread. An empty path or a file that fails to
            // decode takes the else branch, which builds a thumbnail from the original.
            Bitmap thumbBM = TextUtils.isEmpty(thumbnailLocalFilePath) ? null : BitmapFactory.decodeFile(thumbnailLocalFilePath);
            if (thumbBM != null) {

                // Checked again because decoding takes time, and the holder can be rebound while
                // it runs.
                if(!isTagMatch()){
                    return;
                }
                //缩略图文件可能已不存在，解码失败时改为从原图生成
                Bitmap showBM = thumbBM;
                if(showBM != null) {
                    // Stored under the same thumbnail path key that setChatImage looks up, so the
                    // next bind of this message draws at once without a worker.
                    mLruCacheBitmapCache.put(thumbnailLocalFilePath, showBM);
                    // The worker cannot touch the view, so setImage is posted to run on the main
                    // thread.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImage(showBM);
                        }
                    });
                }

            } else {
                // A local original is used directly. Otherwise ImageUtil maps the server url to a
                // version sized to thumbnailW, and OpenActionUtil resolves it to a local file. If
                // that yields null, scaleImage returns null and the placeholder stays.
                File localFile;
                if (!TextUtils.isEmpty(localFileUrl)) {
                    localFile = new File(localFileUrl);
                } else {
                    String destUrl = ImageUtil.getDestImageUrl(IMGlobal.fileServerPath + msgBody.getFileUrl(), thumbnailW);
                    localFile = OpenActionUtil.getImageFile(IMGlobal.context, destUrl);
                }

                //保存已经缩放的本地路径和图片
                Bitmap showBM = NewChatListAdapter.this.scaleImage(localFile, item, true);

                // Checked again after the slow scale and file write, for the same recycling reason
                // as above.
                if(!isTagMatch()){
                    return;
                }

                if (showBM != null) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImage(showBM);
                        }
                    });
                }
            }

        }
    }

    //图片内存缓存
    private final LruCache<String, Bitmap> mLruCacheBitmapCache= new LruCache<String, Bitmap>((int) (1024 * 1024 * 3)) {//3M

        // Only logs when an entry is pushed out for space. The evicted bitmap is not recycled, so
        // a view still showing it is not affected.
        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            if (evicted) {
                JkysLog.e("IMTAG2", "hard cache is full , push to soft cache");
            }
        }

        // Weighs entries in bytes, so the 3 MB limit (3,145,728) applies to pixel memory. Example:
        // a 388x291 bitmap in the default ARGB_8888 format has 1552 row bytes times 291 rows,
        // which is 451,632 bytes. About six such thumbnails fit before eviction starts.
        @Override
        public int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    /**
     * 获取此消息要显示的默认头像
     *
     * @param item
     * @return
     */
    private int getDefaultId(ChatMessage item) {
        // The checks run in order. In a service session the other party's message (cmd 1) always
        // gets the service avatar, whatever the role. Any other case that matches no role rule,
        // such as a role other than PATIENT or DOCTOR, gets one of the two generic defaults,
        // chosen by isServiceSession.
        int defaultId;
        if (isServiceSession && ChatMessageUtil.getCmd(item) == 1) {//服务会话中对方的头像，使用服务专用默认头像
            defaultId = R.drawable.service_default_avatar;
        } else if (IMGlobal.TYPE == IMGlobal.PATIENT && ChatMessageUtil.getCmd(item) == 0) {
            defaultId = R.drawable.patient_avatar_default;
        } else if (IMGlobal.TYPE == IMGlobal.PATIENT && ChatMessageUtil.getCmd(item) == 1) {
            defaultId = R.drawable.doctor_avatar_default;
        } else if (IMGlobal.TYPE == IMGlobal.DOCTOR && ChatMessageUtil.getCmd(item) == 0) {
            defaultId = R.drawable.doctor_avatar_default;
        } else if (IMGlobal.TYPE == IMGlobal.DOCTOR && ChatMessageUtil.getCmd(item) == 1) {
            defaultId = R.drawable.patient_avatar_default;
        } else {
            if (isServiceSession){
                defaultId = R.drawable.im_service_default_avatar;
            }else {
                defaultId = R.drawable.im_avatar_default;
            }

        }
        return defaultId;
    }

    /**
     * Returns the entry before the given position, or null for position 0 or an index out of
     * range. The create date is a number turned into a string, so the emptiness check is passed by
     * every entry, and the search stops at the immediate predecessor.
     */
    private ChatMessage getPreItemWithDate(int currentItemPosition) {
        List<ChatMessage> listDatas = getData();
        if (currentItemPosition > 0 && currentItemPosition < listDatas.size()) {
            for (int i = currentItemPosition - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(listDatas.get(i).getCreateDate()+"")) {
                    return listDatas.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Rows without an avatar view get no listener. The click forwards (1, item) to the host's
     * listener only when that listener exists, the session is not a service session, the message
     * is the other party's, and the group type is not 5.
     */
    private void setAvatarListener(BaseViewHolder helper, final ChatMessage item){
        ImageView ivAvatar = (ImageView) helper.getView(R.id.iv_head_icon);
        if (ivAvatar == null) {
            return;
        }

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //不是服务会话,且是对方的头像，可以点击。呼出SDK调用方提供的业务代码
                if ( IMController.getInstance().getOnClickListener() != null && !isServiceSession
                        && ChatMessageUtil.getCmd(item) == 1
                        && chatGroup.getType() != 5 ) {

                    // && binds tighter than ||, so this reads: a doctor app tapping the group's
                    // patient, or a patient app tapping the group's doctor. An assistant's message
                    // in the same group is ignored.
                    if(IMGlobal.TYPE == IMGlobal.DOCTOR && item.getOwnerId() == chatGroup.getPatientId() || IMGlobal.TYPE == IMGlobal.PATIENT && item.getOwnerId() == chatGroup.getDoctorId()){
                        IMController.getInstance().getOnClickListener().onClick(1, item);
                    }

                }
            }
        });
    }

    /**
     * Binds an audio bubble: the length label, a play icon on the bubble's inner side, and a tap
     * that either stops the current playback or starts this message. It relies on the drawables
     * prepared by setupAudioViews when the holder was created.
     */
    private void setChatAudio(BaseViewHolder helper, final ChatMessage item) {
        TextView audio = (TextView) helper.getView(R.id.text);
        int soundTime = ((AudioMessageBody)item.getBody()).getAudioLength();
        // Example: a length of 12 is shown as 12″.
        String soundTimeStr = soundTime + "″";

        audio.setText("");
        helper.setText(R.id.sound_time, soundTimeStr);

        if (ChatMessageUtil.getCmd(item) == 1) {
            audio.setCompoundDrawables(mDrawableLeft, null, null, null);
        } else if (ChatMessageUtil.getCmd(item) == 0) {
            audio.setCompoundDrawables(null, null, mDrawableRight, null);
        }

        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioMessageBody audioBody = (AudioMessageBody) item.getBody();

                //防止重复点击，确保动画只显示一次。进行间隔检测
                long currentTime = System.currentTimeMillis();

                // lastClickTime is shared by every audio row. Example: a tap at t and a tap on any
                // audio bubble at t+600 ms drops the second one, so the play animation is not
                // started twice.
                if (currentTime - lastClickTime < 1000) {
                    JkysLog.e("IMTAG","点击太频繁");
                    return;
                }

                lastClickTime = currentTime;


                // A second tap on the message that is playing stops it. Tapping a different
                // message falls through to start that one.
                if (item.getClientMsgId() == clientMsgIdByPlaying) {

                    JkysLog.e("IMTAG", "停止播放");
                    clientMsgIdByPlaying = -1;
                    if (mAudioRecordPlayUtil.isPlaying()) {
                        mAudioRecordPlayUtil.stopPlaying();
                        AudioPlayingAnimation.stop();
                    }

                } else {
                    JkysLog.e("IMTAG","开始播放");

                    clientMsgIdByPlaying = item.getClientMsgId();

                    String localFilePath = audioBody.getLocalFileUrl();

                    // Prefers the local recording. Otherwise the server path is prefixed to the
                    // remote file url. When both are empty it returns without playing.
                    if (TextUtils.isEmpty(localFilePath) && !TextUtils.isEmpty(audioBody.getFileUrl())) {
                        localFilePath = IMGlobal.fileServerPath + audioBody.getFileUrl();
                    }

                    if (TextUtils.isEmpty(localFilePath)) {
                        return;
                    }

                    JkysLog.e("IMTAG","开始播放1");

                    // Any earlier playback and its animation are stopped before the new file is
                    // set, so only one bubble animates at a time.
                    mAudioRecordPlayUtil.stopPlaying();
                    AudioPlayingAnimation.stop();

                    // The offline check applies only to server urls. A local file plays without a
                    // network, and offline the toast is shown instead of starting a request.
                    if (localFilePath.startsWith(IMGlobal.fileServerPath) && !NetworkUtil.isNetworkAvailable()) {//仅服务端音频文件url，并且网络不通时
                        NewChatActivity activity = getActivity();
                        if(activity == null){
                            return;
                        }
                        ZernToast.showToast(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.network_not_available));
                        return;
                    }

                    mAudioRecordPlayUtil.setFileName(localFilePath);

                    // Playback starts on a worker thread. When startPlaying returns false for a
                    // file that is not an http or https url, the failure is treated as a storage
                    // access problem.
                    ThreadPoolTools.getInstance().postWorkerTask(new Runnable() {
                        @Override
                        public void run() {
                            if (false == mAudioRecordPlayUtil.startPlaying(item)) {

                                //本地文件不存在时，为网络文件
                                boolean isNetworkAudio;
                                String fileName = mAudioRecordPlayUtil.getOutputFileName();
                                if (fileName.startsWith("http://")
                                        || fileName.startsWith("https://")) {
                                    isNetworkAudio = true;
                                } else {
                                    isNetworkAudio = false;
                                }

                                if (!isNetworkAudio) {//本地音频播放失败,在主线程弹出权限提示
                                    // On API 23 and above, the storage permission dialog and the
                                    // animation stop are posted to the main thread, because they
                                    // touch UI from the worker.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionUtil.showSpecialPermissionsJumpDialog(
                                                        (BaseTopActivity) BaseTopActivity.getTopActivity(), "存储");
                                                AudioPlayingAnimation.stop();

                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });

                    // Runs on the main thread right after the task is queued, so the animation
                    // starts before playback is confirmed. The failure path above stops it again.
                    AudioPlayingAnimation.play(helper, item);
                }
            }
        });
    }

    /**
     * Binds an image bubble from three sources, in order: a cached thumbnail, a thumbnail decoded
     * synchronously from disk, or a placeholder followed by an ImageLoadRunnable. It also tags the
     * view so the runnable can detect recycling.
     */
    private void setChatImage(final BaseViewHolder helper, final ChatMessage item) {
        final MaskImage imgMsg = (MaskImage) helper.getView(R.id.image);

        //通过蒙层，解决了图片圆角的绘制问题。避免图片覆盖了背景，而弄成直角
        if (item.getCmd() == 1) {
            imgMsg.setMaskResource(R.drawable.bg_chat_bubble_left);
        } else {
            imgMsg.setMaskResource(R.drawable.bg_chat_bubble_right);
        }

        ImageMessageBody imgBody = (ImageMessageBody) item.getBody();


        String localFilePath = imgBody.getLocalFileUrl();
        String fileUrl = imgBody.getFileUrl();
        String thumbnailLocalFilePath = imgBody.getThumbnailLocal();

        // This tag is the value ImageLoadRunnable.isTagMatch compares against, so the two must
        // choose the path the same way: local first, then remote.
        imgMsg.setTag(TextUtils.isEmpty(localFilePath) ? fileUrl : localFilePath);

        setOnImageClickListener(imgMsg, item);

        //优先显示本地缩略图，否则先显示占位图
        Bitmap bitmap = null;
        // A cache miss decodes the thumbnail on the main thread and caches it, so later binds of
        // the same message are served from memory.
        if (!TextUtils.isEmpty(thumbnailLocalFilePath)) {
            bitmap = mLruCacheBitmapCache.get(thumbnailLocalFilePath);
            //内存缓存里没有时，同步读文件并解码
            if(bitmap == null){

                bitmap = BitmapFactory.decodeFile(thumbnailLocalFilePath);

                if (!TextUtils.isEmpty(thumbnailLocalFilePath) && bitmap != null) {
                    mLruCacheBitmapCache.put(thumbnailLocalFilePath, bitmap);
                }
            }

        }

        // No usable thumbnail: the placeholder is shown and a loader is queued. Thumbnail and
        // local originals use postWorkerTaskTwo, and remote-only images use postWorkerTask. A
        // message with none of the three paths keeps the placeholder.
        if (TextUtils.isEmpty(thumbnailLocalFilePath) || bitmap == null) {
            setDefaultImage(imgMsg);
            if (!TextUtils.isEmpty(thumbnailLocalFilePath)) {
                ThreadPoolTools.getInstance().postWorkerTaskTwo(new ImageLoadRunnable(helper, item));
            } else if (!TextUtils.isEmpty(localFilePath)) {
                ThreadPoolTools.getInstance().postWorkerTaskTwo(new ImageLoadRunnable(helper, item));
            }else if (!TextUtils.isEmpty(fileUrl)) {
                ThreadPoolTools.getInstance().postWorkerTask(new ImageLoadRunnable(helper, item));
            }
        } else {
            imgMsg.setImage(bitmap);
        }
    }

    /**
     * Shows the time label unless the message came less than two minutes after the one before it
     * in the list. The row's position is found by searching for its id.
     */
    private void setChatTime(BaseViewHolder helper, final ChatMessage item) {
        NewChatActivity activity = getActivity();
        if(activity == null){
            return;
        }
        List<ChatMessage> listDatas = getData();
        if(listDatas == null || listDatas.size() == 0){
            return;
        }
        int curItemPos = 0;//定位到当前需要指定时间的ChatMessage位置。
        // A match needs a positive id. If nothing matches, curItemPos stays 0, the predecessor is
        // null, and the time is shown.
        for (int i = 0; i < listDatas.size(); i++) {
            ChatMessage msg = listDatas.get(i);

            if ((msg.getClientMsgId() > 0 && (msg.getClientMsgId() == item.getClientMsgId()))
                    || (msg.getServerMsgId() > 0 && (msg.getServerMsgId() == item.getServerMsgId())))
            {
                curItemPos = i;
                break;
            }
        }

        TextView tvShowTime = (TextView) helper.getView(R.id.time);

        if (tvShowTime == null) {
            return;
        }

        ChatMessage preItemWithDate = getPreItemWithDate(curItemPos);

        int isShow = 0;
        if (preItemWithDate != null) {
            long preItemTime = preItemWithDate.getCreateDate();
            long currentItemTime = item.getCreateDate();

            // The difference is in milliseconds, divided down to seconds. Example: 119,000 ms
            // gives 119 s, which is below 120, so the label is hidden. At 120 s it shows.
            if (((currentItemTime - preItemTime) / 1000) < 120) {
                isShow = 8;
            }

        }
        // 0 is View.VISIBLE and 8 is View.GONE.
        tvShowTime.setVisibility(isShow);
        // The text is set even when the label is hidden, so a rebind that shows it never displays
        // stale text.
        tvShowTime.setText(BaseCommonUtil.formatTime(activity.getApplicationContext(), item.getCreateDate()));
    }


    /**
     * Resets both dimensions to wrap content before showing the placeholder, so it is measured at
     * its own size and not at the size set for a previous image.
     */
    private void setDefaultImage(MaskImage imageView) {
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(para);

        imageView.setImageResource(R.drawable.im_default_image);

    }


    /**
     * 设置用药指导的数据
     */
    private void setDrugGuideContent(final CustomChatViewHolder helper, final ChatMessage item) {
        // Binds a drug guide card. The click reads the message from the view's tag rather than
        // from the captured item, so it always acts on whatever message the recycled view
        // currently shows.
        DrugGuideBody drugGuideBody = (DrugGuideBody)item.getBody();

        final RelativeLayout whole_item_rl = (RelativeLayout) helper.getView(R.id.whole_item_layout);
        whole_item_rl.setTag(R.id.item_im_tag, item);
        whole_item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatMessage chatMessageEntity = (ChatMessage) view.getTag(R.id.item_im_tag);
                if (chatMessageEntity == null) {
                    return;
                }
                String url = null;
                DrugGuideBody drugGuideBody = (DrugGuideBody)chatMessageEntity.getBody();
                // The patient app opens the recommendation list and the doctor app opens its
                // preview page, both keyed by the med id. Any other role posts nothing.
                if (IMGlobal.TYPE == IMGlobal.PATIENT) {
                    url = "recommend_list.html?id=" + drugGuideBody.getMedId();
                } else if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
                    url = "recommend_list_preview.html?id=" + drugGuideBody.getMedId();
                }

                if(url != null){
                    // The page is not opened here. The jump goes through the default EventBus as
                    // an H5JumpEvent for a subscriber to handle.
                    EventBus.getDefault().post(new H5JumpEvent(url));
                }
            }
        });

        // Shows at most five entries. Example: 8 items creates 5 child rows and passes subList(0,
        // 5). A null list leaves the child list as it was.
        if(item != null && item.getBody() !=null && drugGuideBody.getItems() != null){
            List itemList = drugGuideBody.getItems();
            int itemListSize = itemList.size();
            if(itemListSize > 5){//最大只能5条记录
                itemListSize = 5;
            }
            helper.drugGuideListView.addViewToList(itemListSize);
            //为子列表设置数据
            helper.drugGuideListView.setListData(itemList.subList(0,itemListSize));
        }
    }

    /*
    * 设置聊天消息头部的名字，如果是服务会话头部填写的是服务名字，如果是真实会话头部填写的是对方名字
    */
    private void setName(BaseViewHolder helper, String name,long ownerId) {
        // In a service session the name is used as given (setToUser passes serviceName). Otherwise
        // the patient app names only the group doctor and labels everyone else as an assistant.
        // The doctor app names the patient and adds a role suffix to other senders.
        if (isServiceSession) {
            helper.setText(R.id.tv_chat_name, name);
        } else {
            if (IMGlobal.TYPE == IMGlobal.PATIENT) {//对于患者,如果是医生直接显示名字，否则一律以医助显示
                if (ownerId == chatGroup.getDoctorId()) {
                    helper.setText(R.id.tv_chat_name, name);
                } else {
                    helper.setText(R.id.tv_chat_name, "医助");
                }

            } else if (IMGlobal.TYPE == IMGlobal.DOCTOR) {//对于医生
                if (ownerId == chatGroup.getPatientId()) {
                    helper.setText(R.id.tv_chat_name, name);
                } else {
                    // When the current user is the group's doctor, other non-patient senders get
                    // the assistant suffix. Otherwise they get the doctor suffix.
                    if(chatGroup.getDoctorId() == BaseCommonUtil.getUid()){
                        helper.setText(R.id.tv_chat_name, name + "(医助)");
                    }else{
                        helper.setText(R.id.tv_chat_name, name + "(医生)");
                    }

                }
            }
        }
    }

    /*
    * 针对失败的消息，处理重传事件
    * */
    private void setOnClickListener(ImageView imageView, ChatMessage item) {
        // Sets a tap on the failed icon that hands the message to the activity's handler for
        // resending. setUIHandler must have been called before the first tap.
        if (imageView == null) {
            return;
        }

        final ChatMessage tmpItem = item;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // what = 6 and the message object are all the handler receives. How the message is
                // resent is up to that handler.
                Message msg = new Message();
                msg.what = 6;
                msg.obj = tmpItem;
                mUIHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Opens the full-size preview for this message. The message is passed as the "item" extra.
     */
    private void setOnImageClickListener(MaskImage imageView, final ChatMessage item) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final NewChatActivity activity = getActivity();
                if(activity == null){
                    return;
                }
                Intent intent = new Intent(activity, ImgPreviewActivity.class);

                intent.putExtra("item", item);
                // Started for result with request code 1003, so the answer comes back to the
                // activity's onActivityResult, not to the adapter.
                activity.startActivityForResult(intent, 1003);
            }
        });
    }

    /**
     * Binds a prescription card: illness, doctor and auditor name pills, the order date, and up to
     * five drug rows. A tap posts a jump to the detail page for the app's role.
     */
    private void setPrescribedDrugContent(CustomChatViewHolder helper, final ChatMessage item) {
        RelativeLayout whole_item_rl = (RelativeLayout) helper.getView(R.id.whole_item_layout);
        PrescriptionBody prescriptionBody = (PrescriptionBody)item.getBody();

        whole_item_rl.setTag(R.id.item_im_tag, item);
        whole_item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message comes from the view tag set below, so the click follows rebinding of
                // the recycled view.
                ChatMessage chatMessageEntity = (ChatMessage) view.getTag(R.id.item_im_tag);
                PrescriptionBody prescriptionBody = (PrescriptionBody)chatMessageEntity.getBody();
                String url = null;
                if (IMGlobal.TYPE == IMGlobal.DOCTOR) {//采用医生界面
                    url = "recipe_detail.html?from=gongzuozhan&id=" + prescriptionBody.getMedId();

                } else if (IMGlobal.TYPE == IMGlobal.PATIENT) {//采用患者界面
                    url = "recipe_detail.html?from=tangyi&id=" + prescriptionBody.getMedId();
                }

                if(url != null){
                    EventBus.getDefault().post(new H5JumpEvent(url));
                }

            }
        });

        TextView tv_diabetes_name = (TextView) helper.getView(R.id.diabetes_name_tv);

        TextView tv_physician_name = (TextView) helper.getView(R.id.physician_name_tv);
        tv_diabetes_name.setText(prescriptionBody.getIllness());
        String doctorName = prescriptionBody.getDoctorName();

        // An empty doctor name removes the pill background as well as the text, so no blank pill
        // is drawn. Auditor names get the same treatment below.
        if (TextUtils.isEmpty(doctorName)) {
            tv_physician_name.setBackground(null);
            tv_physician_name.setText("");
        } else {
            tv_physician_name.setText(doctorName);
            tv_physician_name.setBackgroundResource(R.drawable.name_bg);
        }


        TextView tv_distributor_name = (TextView) helper.getView(R.id.distributor_name_tv);
        //审核人
        String auditorName = prescriptionBody.getAuditorName();

        if (!TextUtils.isEmpty(auditorName)) {
            tv_distributor_name.setText(auditorName);
            tv_distributor_name.setBackgroundResource(R.drawable.name_bg);
        } else {
            tv_distributor_name.setText("");
            tv_distributor_name.setBackground(null);
        }

        TextView tv_prescribe_date = (TextView) helper.getView(R.id.prescribe_date_tv);


        // Formats the order time as year, month and day with Chinese unit characters.
        tv_prescribe_date.setText(TimeUtil.getFormatTime(prescriptionBody.getOrderTime(), "yyyy年MM月dd日"));


        // Same five-row limit as the drug guide: a prescription with 7 details shows the first 5.
        if(item != null && item.getBody() !=null && prescriptionBody.getDetailModelList() != null){
            List detailModelList = prescriptionBody.getDetailModelList();
            int itemListSize = detailModelList.size();
            if(itemListSize > 5){//最大只能5条记录
                itemListSize = 5;
            }
                helper.precribedDrugListView.addViewToList(itemListSize);
                //为子列表设置数据
                helper.precribedDrugListView.setListData(detailModelList.subList(0,itemListSize));
        }
    }

    /**
     * Binds a centered prompt row. Exception rows show their error text or hide when it is empty.
     * No-reply rows may get a link. Any other type shows its text body.
     */
    private void setPrompt(BaseViewHolder helper, ChatMessage item) {
        TextView promptTv = (TextView) helper.getView(R.id.prompt_tv);
        // Cleared first because the holder may have carried the no-reply link listener from
        // another row.
        promptTv.setOnClickListener(null);

        if (item.getType().equals("Exception")) {
            String errMsg = item.getErrMessage();
            if (TextUtils.isEmpty(errMsg)) {
                promptTv.setVisibility(View.GONE);
            } else {
                promptTv.setVisibility(View.VISIBLE);
                promptTv.setText(errMsg);
            }
        } else if (item.getType().equals("FinishNoReply")) {//无人应答
            promptTv.setVisibility(View.VISIBLE);

            TextMessageBody textMsgBody = (TextMessageBody) item.getBody();
            String msgText = textMsgBody.getText();

            // The link is added only when the current user is the group's patient. Other viewers
            // just see the text with a comma appended.
            if (BaseCommonUtil.getUid() == chatGroup.getPatientId()) {//仅患者端才有效，点击"找其他医生咨询"
                String msgContent = msgText + "您可以点击<font color='#4991fd'><u>找其他医生咨询<u></font>";
                // HTML ignores raw newlines, so each one becomes a line break tag before parsing.
                msgContent = msgContent.replace("\n", "<br/>");

                Spanned spanned = null;
                // The flags variant of fromHtml exists only from API 24. Older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(msgContent, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(msgContent);
                }

                promptTv.setText(spanned);
                promptTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Activity activity = activityWR.get();
                        if(activity == null){
                            return;
                        }
                        // The whole prompt is the click target, not just the underlined words. It
                        // opens the doctor recommendation page for the group's doctor after
                        // logging two events.
                        String url = IMGlobal.h5Path + "wechat-official-account/build/disease/#/recommendDoctor?noReply=true&doctorId=" + chatGroup.getDoctorId();
                        LogController.insertLog("page-doctor-recommend3");
                        LogController.insertLog("event-over-change");
                        CommonProxyImpl.getCommonProxy().openH5Page(activity,url);
                    }
                });
            } else {
                msgText = msgText + "，";
                promptTv.setText(msgText);
            }
        } else {
            TextMessageBody textMsgBody = (TextMessageBody) item.getBody();
            String msgText = textMsgBody.getText();
            promptTv.setText(msgText);
            promptTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the card for a rich link that has not been sent yet. Send swaps it for a real message,
     * and close discards it.
     */
    private void setRichLinkUnsendContent(BaseViewHolder helper, final ChatMessage item) {
        final NewChatActivity activity = getActivity();
        if(activity == null){
            return;
        }

        TextView desc_tv = (TextView) helper.getView(R.id.desc_tv);
        RichLickBody richLickBody = (RichLickBody)item.getBody();
        desc_tv.setText(richLickBody.getLinkDetail());

        ImageView iconImg = (ImageView) helper.getView(R.id.richlink_iv);
        if (richLickBody.getLinkImg() != null) {
            OpenActionUtil.loadImage(activity, richLickBody.getLinkImg(), iconImg, R.drawable.richlink_default_logo);
        } else if(richLickBody.getLogo() == 1){
            iconImg.setImageResource(R.drawable.richlink_logo);
        } else if(richLickBody.getLogo() == 2){
            iconImg.setImageResource(R.drawable.prescription_logo);
        } else{
            iconImg.setImageResource(R.drawable.richlink_default_logo);
        }

        View sendBtn = helper.getView(R.id.send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NewChatActivity activity = getActivity();
                if(activity == null){
                    return;
                }

                // The card is removed from the activity's unsent list first. Then a fresh rich
                // link message is built from it and sent.
                activity.removeRichLinkUnSendMsg(item);//从未发送的消息列表中移除该跳转消息
                //创建跳转消息,并发送
                activity.sendRichLinkMsg(ChatMessageUtil.createRichLinkModel(item));
            }
        });

        View closeBtn = helper.getView(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewChatActivity activity = getActivity();
                if(activity == null){
                    return;
                }
                activity.removeRichLinkUnSendMsg(item);//从未发送的消息列表中移除该跳转消息
                // Close only removes the card from the activity's list, so the whole list is
                // refreshed here to drop the row.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds a rich text message: emoji-parsed text with links that open in the H5 page, then a
     * strip of up to four images. Any exception is printed and stops binding, which can leave the
     * row partly filled.
     */
    private void setRichTextContent(BaseViewHolder helper, final ChatMessage item) {
        try {
            final NewChatActivity activity = getActivity();
            if(activity == null){
                return;
            }

            if (item.getType().equals("RichText")) {
                final TextView textTv = (TextView) helper.getView(R.id.text);

                RichTextBody textBody = (RichTextBody) item.getBody();

                if (!TextUtils.isEmpty(textBody.getText())) {
                    textTv.setVisibility(View.VISIBLE);

                    //解析表情
                    String msgContent = EmojiParser.getInstance(activity.getApplicationContext()).parseEmoji(textBody.getText());
                    // Emoji markers are converted first, and the result is turned into a styled
                    // string with expression images.
                    textTv.setText(ParseEmojiMsgUtil.getExpressionString(activity.getApplicationContext(), msgContent));

                    //解析链接
                    CharSequence text = textTv.getText();
                    SpannableString ss = new SpannableString(text);
                    URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);
                    // For each link span, a MyURLSpan is attached over the same range, so a tap
                    // opens the address through the host's H5 page opener.
                    for (URLSpan span : spans) {
                        MyURLSpan myURLSpan = new MyURLSpan(activity, span.getURL());
                        ss.setSpan(myURLSpan, ss.getSpanStart(span), ss.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    textTv.setText(ss);

                    //长按复制
                    textTv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showCopyDialog(textTv.getText().toString());
                            // Returning false leaves the long press unconsumed after the copy
                            // dialog opens.
                            return false;
                        }
                    });
                    // Without a movement method, a TextView does not deliver taps to its clickable
                    // spans.
                    textTv.setMovementMethod(CustomLinkMovementMethod.getInstance());

                } else {
                    textTv.setVisibility(View.GONE);
                }

                //解析图片
                LinearLayout img_ll = (LinearLayout) helper.getView(R.id.img_ll);
                List<String> imageList = textBody.getImageList();
                if (imageList != null && imageList.size() > 0) {

                    // The list is kept on the view, so the click reads the list of the message
                    // currently bound.
                    img_ll.setTag(imageList);
                    img_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> imgList = (List<String>) v.getTag();
                            // The slider reads its images from a static list. It is rebuilt with
                            // full server urls, and the static selection is cleared before the
                            // slider is started at the first image.
                            PhotoSelectedSliderActivity.imageList = new ArrayList<>();
                            PhotoSelectedThumbnailActivity.selectedImages = null;
                            for (String imgURL : imgList) {
                                PhotoSelectedSliderActivity.imageList.add(IMGlobal.fileServerPath + imgURL);
                            }
                            Intent intent = new Intent(activity, PhotoSelectedSliderActivity.class);
                            intent.putExtra("maxImageSelectCount", imgList.size());
                            intent.putExtra("index", 0);
                            activity.startActivity(intent);
                        }
                    });
                }
                ImageView img1 = (ImageView) helper.getView(R.id.img_1);
                ImageView img2 = (ImageView) helper.getView(R.id.img_2);
                ImageView img3 = (ImageView) helper.getView(R.id.img_3);
                ImageView img4 = (ImageView) helper.getView(R.id.img_4);

                // Each of the four slots is shown or hidden explicitly, so a recycled row never
                // keeps images from an earlier message.
                if (imageList != null && imageList.size() != 0) {
                    if (imageList.size() == 1) {
                        img1.setVisibility(View.VISIBLE);
                        OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(0), img1, R.drawable.default_bg);

                        img2.setVisibility(View.GONE);
                        img3.setVisibility(View.GONE);
                        img4.setVisibility(View.GONE);
                    } else if (imageList.size() == 2) {
                        img1.setVisibility(View.VISIBLE);
                        OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(0), img1, R.drawable.default_bg);

                        img2.setVisibility(View.VISIBLE);
                        OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(1), img2, R.drawable.default_bg);

                        img3.setVisibility(View.GONE);
                        img4.setVisibility(View.GONE);
                    } else if (imageList.size() == 3) {
                        img1.setVisibility(View.VISIBLE);
                        OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(0), img1, R.drawable.default_bg);

                        img2.setVisibility(View.VISIBLE);
                        OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(1), img2, R.drawable.default_bg);

                        img3.setVisibility(View.VISIBLE);
                        OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(2), img3, R.drawable.default_bg);

                        img4.setVisibility(View.GONE);
                    } else {
                        // Four or more images: only the first four are shown. Example: six images
                        // load indices 0 to 3, while the slider still receives all six.
                        img1.setVisibility(View.VISIBLE);
                        OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(0), img1, R.drawable.default_bg);

                        img2.setVisibility(View.VISIBLE);
                        OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(1), img2, R.drawable.default_bg);

                        img3.setVisibility(View.VISIBLE);
                        OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(2), img3, R.drawable.default_bg);

                        img4.setVisibility(View.VISIBLE);
                        OpenActionUtil.loadImage(activity, IMGlobal.fileServerPath + imageList.get(3), img4, R.drawable.default_bg);
                    }

                } else {
                    img1.setVisibility(View.GONE);
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);
                }


            }
        } catch (Exception e) {
            // Swallowing the exception keeps one malformed message from breaking the list.
            e.printStackTrace();
        }
    }

    /**
     * Binds a jump card. Template messages open the template page built from the H5 base path and
     * template id. Any other type is read as a rich link that opens its own address.
     */
    private void setRickLinkContent(BaseViewHolder helper, final ChatMessage item) {
        final NewChatActivity activity = getActivity();
        if(activity == null){
            return;
        }
        if (item.getType().equals("Template")) {
            HealthTemplateBody body = (HealthTemplateBody) item.getBody();

            helper.setText(R.id.jump_title_tv, body.getTitle());
            helper.setText(R.id.jump_desc_tv, body.getDesc());

            ImageView iconImg = (ImageView) helper.getView(R.id.jump_iv);
            if(body.getImIconImg() != null){
                OpenActionUtil.loadImage(activity, body.getImIconImg(), iconImg, R.drawable.im_default_image);
            } else {
                iconImg.setImageResource(R.drawable.im_default_image);
            }

            View rootView = helper.getView(R.id.jump_ll);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    NewChatActivity activity = getActivity();
                    if(activity == null){
                        return;
                    }
                    HealthTemplateBody templateBody= (HealthTemplateBody)item.getBody();
                    String url =  CommonProxyImpl.getCommonProxy().getH5_PATH() + "collection/chufang/index.html?inApp=true&chat=1&id=" + templateBody.getTemplateId();
                    CommonProxyImpl.getCommonProxy().openH5Page(activity, url);
                }
            });
        } else {
            ImageView iconImg = (ImageView) helper.getView(R.id.jump_iv);
            RichLickBody richLickBody = (RichLickBody) item.getBody();
            helper.setText(R.id.jump_title_tv, richLickBody.getLinkTitle());
            helper.setText(R.id.jump_desc_tv, richLickBody.getLinkDetail());

            if (!TextUtils.isEmpty(richLickBody.getLinkImg())) {
                String linkUrl = richLickBody.getLinkImg();
                if (!linkUrl.startsWith("http")) {
                    linkUrl = "http://" + linkUrl;
                }
                OpenActionUtil.loadImage(activity, linkUrl, iconImg, R.drawable.im_default_image);
            } else if(richLickBody.getLogo() == 1){
                iconImg.setImageResource(R.drawable.richlink_logo);
            } else if(richLickBody.getLogo() == 2){
                iconImg.setImageResource(R.drawable.prescription_logo);
            } else{
                iconImg.setImageResource(R.drawable.richlink_default_logo);
            }

            View rootView = helper.getView(R.id.jump_ll);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    NewChatActivity activity = getActivity();
                    if(activity == null){
                        return;
                    }
                    RichLickBody body = (RichLickBody) item.getBody();
                    // The address is read again from the message at click time and opened as
                    // given, with no prefix added.
                    CommonProxyImpl.getCommonProxy().openH5Page(activity, body.getLinkAddress());

                }
            });
        }
    }

    /**
     * 设置发送中进度条和发送失败提示
     **/
    private void setSendingProcess(BaseViewHolder helper, ChatMessage item) {
        // Rows without a progress bar are skipped. Sent state 1 hides the bar. States 3 and 5 show
        // the failed icon and hide the bar. Any other state shows the bar.
        ProgressBar probar = (ProgressBar) helper.getView(R.id.sending_bar);
        ImageView failed = (ImageView) helper.getView(R.id.failed);
        if (probar != null) {
            int visibile = 0;
            if (1 == item.getSent()) {
                visibile = 8;
            }
            if (failed != null) {
                // Only a row that has a failed icon can hide the bar for states 3 and 5. Without
                // the icon, those states leave the bar visible.
                if (3 == item.getSent() || 5 == item.getSent()) {
                    failed.setVisibility(View.VISIBLE);
                    visibile = 8;
                } else {
                    failed.setVisibility(View.GONE);
                }
            }

            JkysLog.i("msg", "ChatActivity  visibile:" + visibile);
            probar.setVisibility(visibile);
        }
    }

    /**
     * 文本类型消息的绑定数据
     **/
    private void setTextContent(BaseViewHolder helper, final ChatMessage item) {
        // Binds a plain text bubble. Messages of type Text get emoji, links and copy on long
        // press. Any other type reaching here, including types 18 and 19, shows an unsupported
        // notice whose tap starts an upgrade check.
        try {
            final NewChatActivity activity = getActivity();
            if(activity == null){
                return;
            }
            TextView textTv = (TextView) helper.getView(R.id.text);

            if (item.getType().equals("Text")) {

                TextMessageBody textMsgBody = (TextMessageBody) item.getBody();
                //解析表情
                String msgContent = EmojiParser.getInstance(activity.getApplicationContext()).parseEmoji(textMsgBody.getText());
                textTv.setText(ParseEmojiMsgUtil.getExpressionString(activity.getApplicationContext(), msgContent));


                //解析链接
                CharSequence text = textTv.getText();
                SpannableString ss = new SpannableString(text);
                int end = ss.length();
                URLSpan[] spans = ss.getSpans(0, end, URLSpan.class);
                for (URLSpan span : spans) {
                    MyURLSpan myURLSpan = new MyURLSpan(activity, span.getURL());
                    // Same link handling as in rich text: each URLSpan gets a MyURLSpan on the
                    // same range, so links open through the H5 page opener.
                    ss.setSpan(myURLSpan, ss.getSpanStart(span), ss.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                textTv.setText(ss);

                textTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showCopyDialog(textTv.getText().toString());
                        return false;
                    }
                });

                textTv.setMovementMethod(CustomLinkMovementMethod.getInstance());
            } else {
                // Legacy fromHtml is used here on every API level, unlike the prompt row.
                textTv.setText(Html.fromHtml("当前版本不支持该类型消息，" + "<font color='#4991fd'><u>点此更新版本<u></font>"));

                //点击检查更新，3秒内不重复触发
                textTv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        // Only ACTION_UP starts the check, and it is consumed. Other actions
                        // return false, so the view handles them as usual.
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_UP:
                                long currentTime = System.currentTimeMillis();
                                // Example: taps at 0 ms and 2,500 ms run the check only once. The
                                // next tap at or after 3,000 ms from the first runs it again.
                                if (lastTouchTime > 0 && currentTime - lastTouchTime < 3000) {
                                    return true;
                                }
                                NewChatActivity activity = getActivity();
                                if(activity == null){
                                    return true;
                                }
                                UpgradeActionUtil.checkUpgrade(activity,null, 2);
                                lastTouchTime = currentTime;
                                return true;
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One dialog is created on first use and then reused with new content. It is shown only if it
     * is not already open.
     */
    private void showCopyDialog(String text) {
        NewChatActivity activity = getActivity();
        if(activity == null){
            return;
        }
        if (copyDialog == null) {
            copyDialog = new CopyDialog(activity, text);
        } else {
            copyDialog.setCopyContent(text);
        }
        if (!copyDialog.isShowing()) {
            copyDialog.showDialog();
        }
    }

    /**
     * Bound to the activity that was current at first use.
     */
    private CopyDialog copyDialog;

    /**
     * 设置发送或者收取消息的头像
     **/
    private void setToUser(BaseViewHolder helper, final ChatMessage item) {
        // Resolves the avatar and name for a row. Incoming messages use the message's own fields
        // or the in-memory profile map. Own messages use the logged-in user's avatar. The default
        // avatar is drawn first and the remote one is loaded over it.
        final NewChatActivity activity = getActivity();
        if(activity == null){
            return;
        }
        //设置默认头像/对方/自己
        int defaultId = getDefaultId(item);
        //如果是对方的头像，需要从内存中提取过来
        try {
            String toAvatar = null;
            String toName = null;

            // Only incoming rows set a name. Own rows leave the name view as the layout has it.
            if (1 == ChatMessageUtil.getCmd(item)) {
                toAvatar = item.getOwnerAvatar();
                toName = item.getOwnerName();

                if (TextUtils.isEmpty(toAvatar)) {

                    long toUserId =  item.getOwnerId();

                    // Outside the doctor app, when the group has a proxy doctor, any sender other
                    // than the current user is looked up as the proxy doctor.
                    if(IMGlobal.TYPE != IMGlobal.DOCTOR && chatGroup.getProxyDoctorId() != null){
                        if(item.getOwnerId() != BaseCommonUtil.getUid()){//来源非本人
                            toUserId = chatGroup.getProxyDoctorId();
                        }
                    }

                    UserInfo toUserEntity = toUserHashMapInMemory.get(toUserId);

                    if (toUserEntity != null) {
                        toAvatar = toUserEntity.getAvatar();
                        toName = toUserEntity.getNickName();
                        // The hit is written back into the message, so later binds take it
                        // straight from the message and skip the map.
                        item.setOwnerName(toName);
                        item.setOwnerAvatar(toAvatar);

                    }

                }

                if (isServiceSession) {
                    toName = serviceName;
                }

                // With no name known, the avatar is cleared as well, so the row shows only the
                // default avatar and an empty name.
                if (toName == null) {
                    toName = toAvatar = "";
                }

                setName(helper, toName, item.getOwnerId());

                // Stored avatars are relative paths, so the file server path is prefixed before
                // loading.
                if (!TextUtils.isEmpty(toAvatar)) {
                    toAvatar = IMGlobal.fileServerPath + toAvatar;
                }

            } else {
                if (!TextUtils.isEmpty(avatar)) {
                    toAvatar = IMGlobal.fileServerPath + avatar;
                }
            }

            ImageView headPic = (ImageView) helper.getView(R.id.iv_head_icon);
            // Set first so that a recycled row never shows the previous sender's face while the
            // new one loads or when there is none.
            headPic.setImageResource(defaultId);
            if (!TextUtils.isEmpty(toAvatar)) {
                OpenActionUtil.loadImage(activity, toAvatar, headPic, defaultId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A clickable span that opens its url in the host's H5 page. It holds the activity weakly, so
     * a span kept in text does not keep the activity alive.
     */
    public static class MyURLSpan extends ClickableSpan {

        private String url;

        private WeakReference<NewChatActivity> activityWR;

        public MyURLSpan(NewChatActivity activityBase, String url) {
            this.url = url;
            activityWR = new WeakReference<NewChatActivity>(activityBase);
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void onClick(View widget) {
            NewChatActivity activityBase = activityWR.get();
            if(activityBase == null){
                return;
            }

            CommonProxyImpl.getCommonProxy().openH5Page(activityBase,url);

        }

        /**
         * Keeps the default link drawing from ClickableSpan: link color and underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }
    }

    /**
     * Loads the left and right play icons once per adapter. Bounds are set to the intrinsic size
     * because setCompoundDrawables draws a drawable only within bounds it already has.
     */
    private void setupAudioViews() {
        AppCompatActivity activity = getActivity();
        if(activity == null){
            return;
        }

        //初始化资源
        if (null == mDrawableLeft) {
            mDrawableLeft = activity.getResources().getDrawable(R.drawable.icon_playing_left);
            mDrawableLeft.setBounds(0, 0, mDrawableLeft.getIntrinsicWidth(), mDrawableLeft.getIntrinsicHeight());

        }

        if (null == mDrawableRight) {
            mDrawableRight = activity.getResources().getDrawable(R.drawable.icon_playing_right);
            mDrawableRight.setBounds(0, 0, mDrawableRight.getIntrinsicWidth(), mDrawableRight.getIntrinsicHeight());
        }
    }

    /**
     * Creates the drug guide child list for the holder once. setDrugGuideContent later sizes and
     * fills it on each bind.
     */
    private void setupDrugGuideView(CustomChatViewHolder helper) {
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        LinearLayout drugGuide_ll = (LinearLayout) helper.getView(R.id.drug_guide_ll);
        helper.drugGuideListView = new DrugGuideListView(activity.getApplicationContext(), inflater,drugGuide_ll);
    }

    /**
     * Caps the image bubble at the thumbnail width: 388 px on a 1080 px screen.
     */
    private void setupImageViews(BaseViewHolder helper) {
        MaskImage imgMsg = (MaskImage) helper.getView(R.id.image);
        imgMsg.setMaxWidth(thumbnailW);//设置图片大小
    }

    /**
     * Creates the prescription drug child list for the holder once. setPrescribedDrugContent
     * refills it on each bind.
     */
    private void setupPrescribedDrugView(CustomChatViewHolder helper) {
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        LinearLayout prescribedDrug_ll = (LinearLayout) helper.getView(R.id.prescribed_drug_ll);
        helper.precribedDrugListView = new PrecribedDrugListView(activity.getApplicationContext(), inflater,prescribedDrug_ll);
    }

    private void setupPromptViews(BaseViewHolder helper) {
        TextView promptTv = (TextView) helper.getView(R.id.prompt_tv);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) promptTv.getLayoutParams();
        // Example: 1080 * 0.64 = 691.2, truncated to 691 px.
        layoutParams.width = (int) (screenW * 0.64);//设置弹性对话框的宽度
        promptTv.setLayoutParams(layoutParams);
    }

    /**
     * Sets the jump card's root width to 64% of the screen, the same width used for prompts and
     * text.
     */
    private void setuRichLinkViews(BaseViewHolder helper) {
        LinearLayout root = (LinearLayout) helper.getView(R.id.jump_ll);
        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
        rootLayoutParams.width = (int) (screenW * 0.64); //设置弹性对话框的宽度
        root.setLayoutParams(rootLayoutParams);
    }

    /**
     * Sizes the four square image slots to fit a bubble 64% of the screen wide, with five 10 dp
     * gaps.
     */
    private void setupRichTextViews(BaseViewHolder helper) {

        NewChatActivity activity = getActivity();
        if(activity == null){
            return;
        }

        int imgW;
        int width = (int) (screenW * 0.64);
        int boundWidth = DeviceUtil.dp2px(10);
        //4张图片之间共5个间距
        imgW = (width - boundWidth * 5) / 4;

        LinearLayout.LayoutParams layoutParams1= (LinearLayout.LayoutParams) helper.getView(R.id.img_1).getLayoutParams();
        layoutParams1.leftMargin = boundWidth;
        layoutParams1.rightMargin = boundWidth;
        layoutParams1.width = imgW;
        layoutParams1.height = imgW;

        LinearLayout.LayoutParams layoutParams2= (LinearLayout.LayoutParams) helper.getView(R.id.img_2).getLayoutParams();
        layoutParams2.rightMargin = boundWidth;
        layoutParams2.width = imgW;
        layoutParams2.height = imgW;

        // img_2 to img_4 all receive the same params object, with a right margin only. Only img_1
        // has the left margin, so together they fill the five gaps.
        helper.getView(R.id.img_1).setLayoutParams(layoutParams1);
        helper.getView(R.id.img_2).setLayoutParams(layoutParams2);
        helper.getView(R.id.img_3).setLayoutParams(layoutParams2);
        helper.getView(R.id.img_4).setLayoutParams(layoutParams2);
    }

    /**
     * Caps the text bubble at 64% of the screen width so long messages wrap.
     */
    private void setupTextViews(BaseViewHolder helper) {
        TextView textTv = (TextView) helper.getView(R.id.text);
        textTv.setMaxWidth((int) (screenW * 0.64));//设置弹性对话框的宽度
    }

    /**
     * 生成缩略图并放入内存缓存
     **/
    public Bitmap scaleImage(File file, ChatMessage item) {
        // Same as the three-argument form with updateDB false: the new thumbnail path is kept only
        // in the message object.
        return scaleImage(file, item, false);
    }

    /**
     * 生成缩略图并放入内存缓存
     *
     * @param updateDB 为true时，同时更新数据库中的消息
     **/
    public Bitmap scaleImage(File file, ChatMessage item, boolean updateDB) {

        // Decodes the file, reuses it as its own thumbnail when it is no wider than thumbnailW, or
        // writes a scaled JPEG next to it. On success the thumbnail path is recorded in the
        // message and the bitmap is cached. A null file or an undecodable file returns null.
        if (file == null) {
            return null;
        }

        ImageMessageBody itemBody = (ImageMessageBody)item.getBody();

        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return null;
        }

        // No scaling is needed here, so the original file's path becomes the thumbnail path and
        // the cache key.
        if (bitmap.getWidth() <= thumbnailW) {//不超过既定缩略图宽度的图片，直接作为缩略图

            String thumnailFilePath = file.getAbsolutePath();
            itemBody.setThumbnailLocal(thumnailFilePath);
            if(updateDB){
                ChatMessageDBService.getInstance().update(item);
            }
            mLruCacheBitmapCache.put(thumnailFilePath, bitmap);

            return bitmap;
        } else {
            // The height keeps the aspect ratio. Example: 1600x1200 with thumbnailW 388 gives h =
            // 1200 * 388 / 1600 = 291.
            int h = bitmap.getHeight() * thumbnailW / bitmap.getWidth();
            Bitmap fixedIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file.getPath()), thumbnailW, h, true);

            // The thumbnail is written in the same directory, with the prefix thumbnail_ added to
            // the original file name.
            String mPicFileName = "thumbnail_" + file.getName();
            String thumnailImgUrl = file.getParentFile().getPath() + "/" + mPicFileName;

            File thumnailFile = null;

            boolean compressRet = false;
            try {
                thumnailFile = new File(thumnailImgUrl);
                if (!thumnailFile.exists()) {
                    thumnailFile.createNewFile();
                }

                FileOutputStream thumnailFos = new FileOutputStream(thumnailFile);
                // JPEG at quality 80. The result is true only if encoding succeeded.
                compressRet = fixedIcon.compress(Bitmap.CompressFormat.JPEG, 80, thumnailFos);
                thumnailFos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only a successful write records the path and fills the cache. A later bind then
            // reads the thumbnail file from that path.
            if(compressRet){
                String thumnailFilePath = thumnailFile.getAbsolutePath();
                itemBody.setThumbnailLocal(thumnailFilePath);
                mLruCacheBitmapCache.put(thumnailFilePath, fixedIcon);

                if(updateDB){
                    ChatMessageDBService.getInstance().update(item);
                }
            }

            // The scaled bitmap is returned even when the write failed, so the row still shows it
            // this time.
            return fixedIcon;
        }
    }


    /**
     * Replaces the list entry for this message through updateUI.
     */
    public void setItem(ChatMessage item) {

        updateUI(item);
    }

    public int dp2px(int dp) {
        return DeviceUtil.dp2px(dp);
    }

    /**
     * Prefers the server id once one exists, and falls back to the client id for messages not yet
     * acknowledged by the server.
     */
    public String getTag(ChatMessage item) {
        if (item.getServerMsgId() > 0) {
            return String.valueOf(item.getServerMsgId());
        } else {
            return String.valueOf(item.getClientMsgId());
        }
    }

    @Override
    protected CustomChatViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        CustomChatViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        switch (viewType){
            case 1:
            case 2:
                setupTextViews(viewHolder);
                break;

            case 16:
            case 17:
                setupRichTextViews(viewHolder);
                break;

            case 4:
            case 3:
                setupImageViews(viewHolder);
                break;

            case 5:
            case 6:
                setupAudioViews();
                break;

            case 14:
            case 15:
                setupDrugGuideView(viewHolder);
                break;

            case 13:
            case 12:
                setupPrescribedDrugView(viewHolder);
                break;

            case 8:
                setupPromptViews(viewHolder);
                break;
        }
        return viewHolder;
    }

    /**
     * Returns the live map, not a copy, so callers add profiles straight into what setToUser
     * reads.
     */
    public HashMap<Long, UserInfo> getToUserHashMapInMemory() {

        return toUserHashMapInMemory;
    }

    /**
     * Several binders read the group's doctor, patient and proxy ids and its type, so this must be
     * set before the first bind.
     */
    public void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    /**
     * Content binding comes first, then the shared parts. Types 7 and 8 have no avatar, time or
     * status views, so they skip the shared part.
     */
    @Override
    protected void convert(CustomChatViewHolder helper, ChatMessage item) {

        int itemViewType = helper.getItemViewType();

        switch (itemViewType){
            case 1:
            case 2:
                setTextContent(helper, item);
                break;

            case 3:
            case 4:
                setChatImage(helper, item);
                break;

            case 5:
            case 6:
                setChatAudio(helper, item);
                break;

            case 16:
            case 17:
                setRichTextContent(helper, item);
                break;

            case 9:
            case 10:
                setRickLinkContent(helper, item);
                break;

            case 15:
            case 14:
                setDrugGuideContent(helper, item);
                break;

            case 13:
            case 12:
                setPrescribedDrugContent(helper, item);
                break;

            case 11:
                setRichLinkUnsendContent(helper, item);
                break;

            case 8:
                setPrompt(helper, item);
                break;

            case 7:
                break;
            default:
                setTextContent(helper, item);
                break;
        }

        if(itemViewType != 7 &&
           itemViewType != 8){

            // Only states 3 and 5 attach the resend tap. A recycled icon keeps its old listener,
            // but setSendingProcess hides the icon in other states.
            if(item.getSent() == 3 || item.getSent() == 5){
                //发送失败的消息，点击失败图标重发
                ImageView imageView = (ImageView) helper.getView(R.id.failed);
                setOnClickListener(imageView, item);
            }

            // Progress, avatar, time and avatar click run on every bind, so a recycled holder
            // never keeps another message's state.
            setSendingProcess(helper, item);//正在发送时的等待圈

            setToUser(helper, item);

            setChatTime(helper, item);

            setAvatarListener(helper, item);
        }
    }

    /**
     * Finds the first entry with the same nonzero client id or, failing that, the same nonzero
     * server id. setData replaces that entry in place. A message with no match changes nothing.
     */
    public void updateUI(ChatMessage item) {
        if (item == null) {
            return;
        }

        List<ChatMessage> listDatas = getData();

        for (int i = 0; i < listDatas.size(); i++) {
            ChatMessage msg = listDatas.get(i);
            // Checked per entry, so an entry whose client id differs can still match on server id
            // in the else branch.
            if (item.getClientMsgId() != 0l && item.getClientMsgId() == msg.getClientMsgId()) {
                setData(i, item);
                break;
            } else if (item.getServerMsgId() != 0 && item.getServerMsgId() == msg.getServerMsgId()) {
                setData(i, item);
                break;
            }
        }

    }

    /**
     * Applies the same matching as updateUI to each message in the list. Each one scans the data
     * from the start, so cost grows with both list sizes.
     */
    public void updateList(List<ChatMessage> list) {

        List<ChatMessage> listDatas = getData();

        for (ChatMessage item : list) {
            for (int i = 0; i < listDatas.size(); i++) {
                ChatMessage msg = listDatas.get(i);
                if (item.getClientMsgId() != 0l && item.getClientMsgId() == msg.getClientMsgId()) {
                    setData(i, item);
                    break;
                } else if (item.getServerMsgId() != 0 && item.getServerMsgId() == msg.getServerMsgId()) {
                    setData(i, item);
                    break;
                }
            }
        }
    }

    /**
     * Receives the resend messages sent from failed icon taps.
     */
    public void setUIHandler(Handler mUIHandler) {
        this.mUIHandler = mUIHandler;
    }

    private Handler mUIHandler;

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceSession(boolean serviceSession) {
        isServiceSession = serviceSession;
    }

    /**
     * Does nothing when no message is marked as playing. Otherwise it clears the mark, and stops
     * the player and the animation only if the player reports that it is playing.
     */
    public void stopPlayAudio() {
        if (clientMsgIdByPlaying != -1){
            clientMsgIdByPlaying = -1;
            if (mAudioRecordPlayUtil.isPlaying()) {
                mAudioRecordPlayUtil.stopPlaying();
                AudioPlayingAnimation.stop();
            }
        }
    }
}
