/*
 * Builds and sends a comment on a test data item. The comment holds text with emoji, @friend and
 * #car type# inserts, and an optional image. Input is capped at MAX_TEXT_LENGTH, with a live
 * remaining-character counter and a send menu item that is enabled only when text exists.
 * handleSubmit checks network, login and content, then PubMsg posts a multipart request whose
 * reply HdlHttpResp parses. On success the activity closes and CTestDataChangedNotify broadcasts
 * the change. Images arrive from the Matisse picker or an argument URL, are saved to a timestamped
 * file by SaveTmpUploadFile, and that path is attached on send.
 */
package com.IxneRel.TestComment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.CAsyncHttpClient;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.IxneRel.Today.CTestDataChangedNotify;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import net.bravevel.app.AppContext;
import net.bravevel.app.CarType.CarBrandActivity;
import net.bravevel.app.GlideApp;
import net.bravevel.app.base.BaseFragment;
import net.bravevel.app.bean.User;
import net.bravevel.app.emoji.EmojiKeyboardFragment;
import net.bravevel.app.emoji.Emojicon;
import net.bravevel.app.emoji.InputHelper;
import net.bravevel.app.emoji.OnEmojiClickListener;
import net.bravevel.app.ui.Glide4Engine;
import net.bravevel.app.ui.dialog.CommonDialog;
import net.bravevel.app.ui.dialog.DialogHelper;
import net.bravevel.app.util.FileUtil;
import net.bravevel.app.util.ImageUtils;
import net.bravevel.app.util.SimpleTextWatcher;
import net.bravevel.app.util.StringUtils;
import net.bravevel.app.util.TDevice;
import net.bravevel.app.util.UIHelper;

public class PubTestCommentFragment extends BaseFragment implements OnEmojiClickListener {
    public static Handler PubMsgHdl;

    EditText mEtInput;  //输入框
    ImageButton mIbEmoji;
    ImageButton mIbPicture;
    ImageButton mIbMention;
    ImageButton mIbTrendSoftware;
    TextView mTvClear;
    View mLyImage;
    ImageView mIvImage;  //图片

    private final EmojiKeyboardFragment keyboardFragment = new EmojiKeyboardFragment();

    /**
     * Shared cap for the counter, the submit check and InsertStringToText truncation.
     */
    private static final int MAX_TEXT_LENGTH = 1024; //最大长度

    private boolean mIsKeyboardVisible;

    public final static int ACTION_TYPE_ALBUM = 0;
    public final static int ACTION_TYPE_PHOTO = 1;
    public final static String ACTION_TYPE = "action_type";
    public final static String FROM_IMAGEPAGE_KEY = "from_image_page";
    /**
     * Path of the image to attach; PubMsg adds a file part only while this is non-null.
     */
    private String uploadFileName=null;
    public int TestDataSeq=0;
    public int ParentMSeq=0;
    @Override
    public void initData() {

    }

    void DispUploadImage(String fn){
        // Clearing first keeps the previous image from showing while Glide loads the new one,
        // scaled to fit 400x300.
        mIvImage.setImageBitmap(null);
        GlideApp.with(mIvImage).load(fn).override(400,300).fitCenter().into(mIvImage);
        mLyImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        // Opens the soft keyboard on entry and resizes the layout so the input and emoji bar stay
        // above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private MenuItem mSendMenu;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.pub_topic_menu, menu);
        // Kept so updateMenuState can toggle the send item as the text changes.
        mSendMenu = menu.findItem(R.id.public_menu_send);
        updateMenuState();
    }
    public void updateMenuState() {
        // The text watcher can fire (via the draft setText in initView) before the menu exists, so
        // a null menu is skipped.
        if (mSendMenu == null) return;
        int length = mEtInput.getText().length();
        // Raw length is checked, so whitespace-only text enables send; handleSubmit trims and
        // rejects it.
        if (length == 0) {
            mSendMenu.setEnabled(false);
            mSendMenu.setIcon(R.drawable.actionbar_unsend_icon);
        } else {
            mSendMenu.setEnabled(true);
            mSendMenu.setIcon(R.drawable.actionbar_send_icon);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.public_menu_send) {
            handleSubmit();
        }
        return true;
    }

    public void setTestDataSeq(int tdseq){
        TestDataSeq=tdseq;
    }

    void HdlHttpResp(byte[] bs){
        // Null bytes or unparsable JSON end here without a toast.
        if(bs==null) return;
        String jsstr=new String(bs);
        JSONObject jo;
        try {
            jo=JSON.parseObject(jsstr);
        } catch (JSONException e) {
            return;
        }
        if(jo==null) return;
        int ErrCode=Util.CheckNull(Integer.valueOf(jo.getIntValue("errorCode"))).intValue();
        // A nonzero errorCode shows the server message and re-enables send, which handleSubmit had
        // disabled.
        if(ErrCode!=0){
            AppContext.showToastShort(Util.CheckNull(jo.getString("errorMessage")));
            updateMenuState();
            return;
        }
        Activity ac = getActivity();
        // On success the activity closes first, then the server message is toasted and listeners
        // are told the test data changed.
        if (ac != null) ac.finish();
        AppContext.showToastShort(Util.CheckNull(jo.getString("errorMessage")));
        CTestDataChangedNotify.Instance().BroadcastMsg();
    }

    private void handleSubmit() {
        //检查网络
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tip_network_error);
            return;
        }

        //检查登录
        if (!AppContext.getInstance().isLogin()) {
            //跳转登录
            UIHelper.showLoginActivity(getActivity());
            return;
        }

        //获取推送内容
        String body = mEtInput.getText().toString().trim();

        //校验一下“空的推送”与“超长的推送”
        if (TextUtils.isEmpty(body)) {
            mEtInput.requestFocus();
            AppContext.showToastShort(R.string.tip_content_empty);
            return;
        } else if (body.length() > MAX_TEXT_LENGTH) {
            AppContext.showToastShort(R.string.tip_content_too_long);
            return;
        }

        showWaitDialog(R.string.progress_submit);
        // Disabled to block a second submit; HdlHttpResp on error and the failure handler
        // re-enable it through updateMenuState.
        mSendMenu.setEnabled(false);

        PubMsg(body);

        //隐藏软键盘
        if (mIsKeyboardVisible) {
            Activity activity = getActivity();
            if (activity == null) return;
            View focusView = activity.getCurrentFocus();
            if (focusView == null) return;
            TDevice.hideSoftKeyboard(focusView);
        }
    }

    private final AsyncHttpResponseHandler mPubMsgHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            // Both outcomes close the wait dialog opened in handleSubmit before anything else.
            hideWaitDialog();
            HdlHttpResp(responseBytes);
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
            hideWaitDialog();
            AppContext.showToastShort("分享失败,请稍后重试");
            updateMenuState();
        }
    };

    void PubMsg(String body){
        // handleSubmit has already checked login, so a logged-in user is expected here.
        User user = AppContext.getInstance().getLoginUser();
        RequestParams Req = new RequestParams();
        Req.put("uid",user.getId());
        Req.put("content",body);
        Req.put("TestDataSeq",TestDataSeq);
        Req.put("ParentMSeq",ParentMSeq);
        if(uploadFileName!=null){
            // Multipart is forced once an image path exists; if the file is missing the exception
            // is printed and only the text fields are sent.
            Req.setForceMultipartEntityContentType(true);
            File f = new File(uploadFileName);
            try {
                Req.put("upload",f);
                Req.put("hasimage",1);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        CAsyncHttpClient.HttpClient.post("http://www.app-server.example:8080/tsvr/PubTestComment", Req,mPubMsgHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tweet_pub, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //通过Glide下载图片
        Bundle bundle = getArguments();
        if (bundle != null) {
            // -1 means no action requested; both photo and album open the same picker.
            int actionType = bundle.getInt(ACTION_TYPE, -1);
            switch (actionType) {
                case ACTION_TYPE_PHOTO:
                case ACTION_TYPE_ALBUM:
                    goToSelectPicture();
                    break;
            }

            // An image URL passed in arguments is downloaded and staged like a picked image.
            String url = bundle.getString(FROM_IMAGEPAGE_KEY);
            handleImageUrl(url);
        }
    }

    void SaveTmpUploadFile(Bitmap bitmap){
        File fc = FileUtil.getFilePrefixTimestamp("upload");
        // If no temp file can be made, the previous uploadFileName and preview stay as they were.
        if(fc==null) return;
        uploadFileName=fc.getAbsolutePath();
        CAutoApp.saveFileCompress(bitmap,uploadFileName,false);
        DispUploadImage(uploadFileName);
    }
    private void handleImageUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            // Loaded as a bitmap limited to 800 pixels, then saved as the upload file when ready.
            GlideApp.with(this)
                    .asBitmap()
                    .override(800)
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            SaveTmpUploadFile(bitmap);
                        }
                    });
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mIbEmoji = (ImageButton) view.findViewById(R.id.ib_emoji_keyboard);
        mIbPicture = (ImageButton) view.findViewById(R.id.ib_picture);
        mIbMention = (ImageButton) view.findViewById(R.id.ib_mention);
        mIbTrendSoftware = (ImageButton) view.findViewById(R.id.ib_trend_software);
        mTvClear = (TextView) view.findViewById(R.id.tv_clear);
        mLyImage = view.findViewById(R.id.rl_img); //视图保存图片
        mIvImage=view.findViewById(R.id.iv_img);
        mEtInput = (EditText) view.findViewById(R.id.et_content);

        // Needed so onCreateOptionsMenu is called and the send item appears.
        setHasOptionsMenu(true);

        mIbEmoji.setOnClickListener(this);
        mIbPicture.setOnClickListener(this);
        mIbMention.setOnClickListener(this);
        mIbTrendSoftware.setOnClickListener(this);
        mTvClear.setOnClickListener(this);
        mTvClear.setText(String.valueOf(MAX_TEXT_LENGTH));
        view.findViewById(R.id.iv_clear_img).setOnClickListener(this);
        // Shows remaining characters: 10 typed leaves 1014. This watcher also keeps the send item
        // in step.
        mEtInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvClear.setText(String.valueOf(MAX_TEXT_LENGTH - s.length()));
                updateMenuState();
            }
        });
        // Restores the saved draft and puts the cursor at its end.
        mEtInput.setText(AppContext.getTweetDraft());
        mEtInput.setSelection(mEtInput.getText().toString().length());
        mEtInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvClear.setText(String.valueOf(MAX_TEXT_LENGTH - s.length()));
            }
        });
        String cache = AppContext.getTweetDraft();
        mEtInput.setText(cache);
        mEtInput.setSelection(mEtInput.getText().toString().length());

        // Places the emoji keyboard fragment into its container; its clicks type into or delete
        // from mEtInput.
        getFragmentManager().beginTransaction()
                .replace(R.id.emoji_keyboard_fragment, keyboardFragment)
                .commit();
        keyboardFragment.setOnEmojiClickListener(new OnEmojiClickListener() {
            @Override
            public void onEmojiClick(Emojicon emojicon) {
                InputHelper.input2OSC(mEtInput, emojicon);
            }

            @Override
            public void onDeleteButtonClick(View backspace) {
                InputHelper.backspace(mEtInput);
            }
        });

    }

    @Override
    public boolean onBackPressed() {

        final String tweet = mEtInput.getText().toString();
        // Non-empty text opens a draft dialog and returns true so the activity does not finish by
        // itself.
        if (!TextUtils.isEmpty(tweet)) {

            CommonDialog Dlg = DialogHelper.getPinterestDialogCancelable(getActivity());
            Dlg.setMessage(R.string.draft_tweet_message);
            // Cancel discards the draft and closes; OK saves the current text as draft and closes.
            Dlg.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppContext.setTweetDraft("");
                    FragmentActivity ac = getActivity();
                    if (ac != null) {
                        ac.finish();
                    }
                }
            });
            Dlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppContext.setTweetDraft(tweet);
                    getActivity().finish();
                }
            });
            Dlg.show();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_picture) {
            goToSelectPicture();
        } else if (id == R.id.ib_mention) {
            insertMention();
        } else if (id == R.id.ib_trend_software) {
            insertCartype();
        } else if (id == R.id.tv_clear) {
            handleClearWords();
        } else if (id == R.id.iv_clear_img) {
            // Removing the image hides the preview and clears the stored path.
            mIvImage.setImageBitmap(null);
            mLyImage.setVisibility(View.GONE);
            uploadFileName="";
        } else if (id == R.id.ib_emoji_keyboard) {
            // Toggles between the emoji panel and the system keyboard so only one shows at a time.
            if (!keyboardFragment.isShow()) {
                keyboardFragment.showEmojiKeyBoard();
                keyboardFragment.hideSoftKeyboard();
            } else {
                keyboardFragment.hideEmojiKeyBoard();
                keyboardFragment.showSoftKeyboard(mEtInput);
            }
        }

    }

    void GetResultCartype(Intent data){
        if(data==null) return;
        Bundle b=data.getExtras();
        if(b==null) return;
        String CartypeString = b.getString("CarName");
        if(CartypeString==null) return;
        // A car name is wrapped as #name#, inserted at the cursor without selecting it.
        InsertStringToText(String.format("#%s#", CartypeString), false);
    }
    void GetResultFriend(Intent data){
        if(data==null) return;
        Bundle b=data.getExtras();
        if(b==null) return;
        String tarName = b.getString("friendname");
        if(tarName==null) return;
        // A friend name is inserted as @name at the cursor.
        InsertStringToText(String.format("@%s", tarName), false);
    }
    //在输入框合适的位置插入@和#的内容
    void InsertStringToText(String inStr,boolean bSel){
        int orlen=mEtInput.getText().length();
        // Nothing is inserted once the text is already at MAX_TEXT_LENGTH.
        if(orlen>=MAX_TEXT_LENGTH) return;
        int drlen=MAX_TEXT_LENGTH-orlen;
        int SelStart,SelEnd;
        // Fits whole: selection spans the inner text, cursor+1 to cursor+len-1; inserting "#Audi#"
        // at 0 selects positions 1 to 5, i.e. Audi.
        if(drlen>=inStr.length()){
            SelStart=mEtInput.getSelectionStart()+1;
            SelEnd=SelStart+inStr.length();
            SelEnd-=2;
        }else{
            // Too long: the string is cut to the room left, so at 1020 characters "#Audi A4#"
            // becomes "#Aud", and the selection runs from cursor+1 to the end.
            if(drlen<inStr.length()){
                inStr=inStr.substring(0,drlen);
            }
            SelStart=mEtInput.getSelectionStart()+1;
            SelEnd=SelStart+inStr.length();
            SelEnd-=1;
        }
        // If either end passes the cap, both collapse to MAX_TEXT_LENGTH.
        if(SelStart>MAX_TEXT_LENGTH || SelEnd>MAX_TEXT_LENGTH){SelStart=MAX_TEXT_LENGTH;SelEnd=MAX_TEXT_LENGTH;}
        // Inserts at the selection start without replacing any selected text; the computed
        // selection is applied only when bSel is true.
        mEtInput.getText().insert(mEtInput.getSelectionStart(), inStr);
        if(bSel==true){
            mEtInput.setSelection(SelStart, SelEnd);
        }
        return;
    }

    //将webp格式的图片转换成png格式
    static String webpToPNG(String srcWebpFileName){
        // The name needs at least five characters, or substring throws; names not ending in .webp
        // (any case) come back unchanged.
        int slen = srcWebpFileName.length();
        String suffix=srcWebpFileName.substring(slen-5);
        boolean IsWebp=suffix.equalsIgnoreCase(".webp");
        if(IsWebp==false) return srcWebpFileName;

        // Other names are decoded and re-saved through saveFileCompress into a new timestamped
        // file, whose path is returned.
        File fc = FileUtil.getFilePrefixTimestamp("webp");
        String toFileName=fc.getAbsolutePath(); //取临时文件名字
        //将图片转换成png格式
        Bitmap tmpbm=ImageUtils.getBitmapByPath(srcWebpFileName);
        CAutoApp.saveFileCompress(tmpbm, toFileName,true);
        return toFileName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The car-brand and 1098 results are handled without checking resultCode; missing data is
        // ignored by the helpers.
        if (CarBrandActivity.CarBrandActivity_PUBMSG == requestCode) {
            GetResultCartype(data);
            return;
        }
        if (1098 == requestCode) {
            GetResultFriend(data);
            return;
        }

        // Other results need 1 (the host activity's mapping of RESULT_OK) or RESULT_OK itself.
        if (resultCode != 1 && Activity.RESULT_OK != resultCode) {
            return;
        }
        //从图册选择图片成功,对所选择的图片进行压缩保存再发送出去
        if (requestCode == 7969) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            if (mSelected.size() <= 0) return;
            Uri mUri = mSelected.get(0);
            GlideApp.with(this)
                    .asBitmap()
                    .load(mUri)
                    .override(800, 800)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            SaveTmpUploadFile(bitmap);
                        }
                    });
            return;
        }
    }

    private void handleClearWords() {
        String content = mEtInput.getText().toString();

        // Empty text needs no confirmation, so nothing happens.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        CommonDialog Dlg = DialogHelper.getPinterestDialogCancelable(getActivity());
        Dlg.setMessage(R.string.clearwords);
        Dlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clearing fires the text watcher, so the counter returns to 1024 and send is
                // disabled.
                mEtInput.getText().clear();
                if (mIsKeyboardVisible)
                    TDevice.showSoftKeyboard(mEtInput);
            }
        });
        Dlg.setNegativeButton(R.string.cancle, null);
        Dlg.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts with the system keyboard and the emoji panel hidden, including after
        // returning from a picker.
        keyboardFragment.showSoftKeyboard(mEtInput);
        keyboardFragment.hideEmojiKeyBoard();
    }

    private void goToSelectPicture() {
        //检测自己有没有选择相冊权限
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // The picker opens only when the whole storage group is granted; a permanent denial shows
        // a tip, and other denials do nothing.
        XXPermissions.with(getContext()).permission(Permission.Group.STORAGE).request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // One image at most, grid cells a third of the window width minus 5 (1080 gives
                // 355), portrait only, with camera capture through a FileProvider.
                if (all) {
                    //启动图片选择器
                    Matisse.from(getActivity())
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .maxSelectable(1)
                            .gridExpectedSize(getActivity().getWindow().getDecorView().getMeasuredWidth() / 3 - 5)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .theme(R.style.Matisse_Zhihu)
                            .capture(true)
                            .captureStrategy(
                                    new CaptureStrategy(true, "com.UQCheFileProvider7.fileprovider"))
                            .imageEngine(new Glide4Engine())
                            .forResult(7969);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    CAutoApp.Tips("请授权使用相册");
                }
            }
        });
    }

    private void insertMention() {
        UIHelper.showFriendActivity(getActivity());
    }
    private void insertCartype() {
        // CarBrandActivity_PUBMSG is the request code onActivityResult matches to read the chosen
        // car name.
        UIHelper.showCarBrandActivity(getActivity(),CarBrandActivity.CarBrandActivity_PUBMSG);
    }

    @Override
    public void onEmojiClick(Emojicon e) {
        InputHelper.input2OSC(mEtInput, e);
    }

    @Override
    public void onDeleteButtonClick(View v) {

    }
}
